/*
 * Turns the NetConnectionInfo entries held by the NetConnectionManager singleton into flat
 * NetConnectionMonitoringInfo snapshots, either one by id or as a map over all connections. No
 * state is kept between calls.
 */
package com.galralia.network.monitoring;

import com.galralia.network.base.NetConnectionInfo;
import com.galralia.network.net.controller.NetConnectionManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetConnectionMonitoring {
	/**
	 * A null or empty id, or one the manager does not know, returns null. Otherwise each field is
	 * copied into a new object. Connection and socket types are copied by name(), e.g. "CLIENT",
	 * while the length field type uses getCode(), e.g. "ASC" for ASCII.
	 */
	public NetConnectionMonitoringInfo getConnectionInfo(String connectionId) {
		if (connectionId == null || connectionId.isEmpty()) {
			return null;
		}

		NetConnectionInfo connectionInfo = NetConnectionManager.getInstance().getConnectionInfo(connectionId);
		if (connectionInfo == null) {
			return null;
		}
		
		NetConnectionMonitoringInfo connMonInfo = new NetConnectionMonitoringInfo();
		
		connMonInfo.setConnectionId(connectionId);
		connMonInfo.setIp(connectionInfo.getIp());
		connMonInfo.setPort(connectionInfo.getPort());
		// The stored connection must have a connection type, a socket type and length info, since
		// each is dereferenced here.
		connMonInfo.setConnectionType(connectionInfo.getConnectionType().name());
		connMonInfo.setSocketType(connectionInfo.getSocketType().name());
		connMonInfo.setKeepConnection(connectionInfo.isKeepConnection());
		connMonInfo.setRetryWaitMilliSec(connectionInfo.getRetryWaitMilliSec());
		connMonInfo.setMaxRetryCount(connectionInfo.getMaxRetryCount());
		connMonInfo.setNetworkKey(connectionInfo.getNetworkKey());
		connMonInfo.setBusinessBeanName(connectionInfo.getBusinessBeanName());
		
		connMonInfo.setLengthFieldLength(connectionInfo.getLengthInfo().getLengthFieldLength());
		connMonInfo.setLengthFieldOffset(connectionInfo.getLengthInfo().getLengthFieldOffset());
		connMonInfo.setLengthAdjustment(connectionInfo.getLengthInfo().getLengthAdjustment());
		connMonInfo.setLengthFieldType(connectionInfo.getLengthInfo().getLengthFieldType().getCode());
		connMonInfo.setInitialBytesToStrip(connectionInfo.getLengthInfo().getInitialBytesToStrip());
		connMonInfo.setCharset(connectionInfo.getLengthInfo().getCharset());
		
		return connMonInfo;
	}
	
	/**
	 * Returns null, not an empty map, when the manager supplies no iterator. An iterator with no
	 * connections gives an empty map. Each entry is looked up again by its id, so an id that is
	 * null, empty or unresolvable maps to null.
	 */
	public Map<String, NetConnectionMonitoringInfo> getConnectionInfo() {
		Iterator<NetConnectionInfo> iter = NetConnectionManager.getInstance().getConnectionInfos();
		if (iter == null) {
			return null;
		}

		Map<String, NetConnectionMonitoringInfo> connMonInfos = new HashMap<>();

		while (iter.hasNext()) {
			NetConnectionInfo connectionInfo = iter.next();

			String connectionId = connectionInfo.getConnectionId();
			NetConnectionMonitoringInfo connMonInfo = getConnectionInfo(connectionId);
			connMonInfos.put(connectionId, connMonInfo);
		}

		return connMonInfos;
	}
}
