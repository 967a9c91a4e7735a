/*
 * Builds monitoring snapshots of sessions and channels from the bootstrap's session and channel
 * managers. Each snapshot is a new NetChannelMonitoringInfo filled from a session, with its
 * connection part looked up through NetConnectionMonitoring. Channel snapshots also add the
 * channel id and remote address. The map methods walk the live pools and call the single-id lookup
 * for each entry, so each result is a freshly built map.
 */
package com.galralia.network.monitoring;

import com.galralia.network.base.NetSessionInfo;
import com.galralia.network.enums.ChannelTypeEnum;
import com.galralia.network.net.bootstrap.INetBootstrap;
import com.galralia.network.net.channel.INetChannel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class NetChannelMonitoring {
	/**
	 * Both managers are read from this on every call, so results reflect the pools at call time.
	 */
	private final INetBootstrap bootstrap;

	public NetChannelMonitoring(INetBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}
	
	public NetChannelMonitoringInfo getSessionInfo(String sessionId) {
		// A null or empty id returns null before the manager is touched. An id with no stored
		// session also returns null.
		if (sessionId == null || sessionId.isEmpty()) {
			return null;
		}
		
		NetSessionInfo sessionInfo = bootstrap.getSessionManager().getSession(sessionId);
		if (sessionInfo == null) {
			return null;
		}
		
		return getConnectionMonitoringInfo(sessionInfo);
	}

	/**
	 * The channel type is chosen by checks in a fixed order: server first, then passive client,
	 * and anything else counts as active client. The type is stored as the constant name, e.g.
	 * "PASSIVE_CLIENT", while the status is stored by getCode(). If the connection id is unknown
	 * to the connection manager, connectionInfo stays null.
	 */
	private NetChannelMonitoringInfo getConnectionMonitoringInfo(NetSessionInfo sessionInfo) {
		NetChannelMonitoringInfo channelMonInfo = new NetChannelMonitoringInfo();
		// NetConnectionMonitoring has no fields, so a new instance per call carries no state over.
		NetConnectionMonitoring connMon = new NetConnectionMonitoring();
		NetConnectionMonitoringInfo connMonInfo = connMon.getConnectionInfo(sessionInfo.getConnectionInfo().getConnectionId());
		
		channelMonInfo.setConnectionInfo(connMonInfo);
		channelMonInfo.setSessionId(sessionInfo.getSessionId());
		// ChannelStatusEnum codes equal their names, so this stores strings such as "RUN".
		channelMonInfo.setChannelStatus(sessionInfo.getChannelStatus().getCode());
		if (sessionInfo.isServer()) {
			channelMonInfo.setChannelType(ChannelTypeEnum.SERVER.name());
		} else if (sessionInfo.isPassiveClient()) {
			channelMonInfo.setChannelType(ChannelTypeEnum.PASSIVE_CLIENT.name());
		} else {
			channelMonInfo.setChannelType(ChannelTypeEnum.ACTIVE_CLIENT.name());
		}

		return channelMonInfo;
	}
	
	/**
	 * The result has one entry per pooled session, keyed by session id. A session whose id is
	 * null, empty or not found by getSession maps to null. Sessions sharing an id collapse into
	 * one entry.
	 */
	public Map<String, NetChannelMonitoringInfo> getSessionInfo() {
		Map<String, NetChannelMonitoringInfo> sessionInfos = new HashMap<String, NetChannelMonitoringInfo>();

		Iterator<NetSessionInfo> iter = bootstrap.getSessionManager().getSessionPool().iterator();
		while (iter.hasNext()) {
			NetSessionInfo entry = iter.next();

			NetChannelMonitoringInfo sessionInfo = getSessionInfo(entry.getSessionId());
			sessionInfos.put(entry.getSessionId(), sessionInfo);
		}

		return sessionInfos;
	}
	
	/**
	 * A null or empty id, or an id the channel manager cannot find, gives null. Unlike a session
	 * snapshot, the result also carries the channel id and remote address.
	 */
	public NetChannelMonitoringInfo getChannelInfo(String channelId) {
		if (channelId == null || channelId.isEmpty()) {
			return null;
		}
		INetChannel channel = bootstrap.getChannelManager().getChannel(channelId);
		if (channel == null) {
			return null;
		}

		// Requires every channel to have session info, because the helper reads its connection
		// info, status and role flags.
		NetSessionInfo sessionInfo = channel.getSessionInfo();
		NetChannelMonitoringInfo channelMonInfo = getConnectionMonitoringInfo(sessionInfo);

		channelMonInfo.setChannelId(channel.getChannelId());
		channelMonInfo.setRemoteAddress(channel.getRemoteAddress());

		return channelMonInfo;
	}

	/**
	 * Keys are each channel's own getChannelId(), not the pool's entry key. Each value is rebuilt
	 * through getChannelInfo(String), so a channel the manager cannot find by that id maps to
	 * null.
	 */
	public Map<String, NetChannelMonitoringInfo> getChannelInfo() {
		Map<String, NetChannelMonitoringInfo> channelInfos = new HashMap<String, NetChannelMonitoringInfo>();

		Map<String, INetChannel> channelPool = bootstrap.getChannelManager().getChannelPool();

		Iterator<Entry<String, INetChannel>> iter = channelPool.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, INetChannel> entry = iter.next();
			INetChannel channel = entry.getValue();

			NetChannelMonitoringInfo channelInfo = getChannelInfo(channel.getChannelId());
			channelInfos.put(channel.getChannelId(), channelInfo);
		}

		return channelInfos;
	}

	public Map<String, NetChannelMonitoringInfo> getServerChannelInfo() {
		Map<String, NetChannelMonitoringInfo> channelInfos = new HashMap<String, NetChannelMonitoringInfo>();

		Map<String, INetChannel> channelPool = bootstrap.getChannelManager().getChannelPool();

		Iterator<Entry<String, INetChannel>> iter = channelPool.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, INetChannel> entry = iter.next();
			INetChannel channel = entry.getValue();
			
			// Reads the session's server flag directly, so every pooled channel must have session
			// info.
			if (channel.getSessionInfo().isServer() == false) {
				continue;
			}

			NetChannelMonitoringInfo channelInfo = getChannelInfo(channel.getChannelId());
			channelInfos.put(channel.getChannelId(), channelInfo);
		}

		return channelInfos;
	}

	/**
	 * Keeps every channel whose session is not a server, passive and active clients alike. With
	 * getServerChannelInfo it covers the whole pool: a pool of 1 server and 2 client channels
	 * yields maps of sizes 1 and 2.
	 */
	public Map<String, NetChannelMonitoringInfo> getClientChannelInfo() {
		Map<String, NetChannelMonitoringInfo> channelInfos = new HashMap<String, NetChannelMonitoringInfo>();

		Map<String, INetChannel> channelPool = bootstrap.getChannelManager().getChannelPool();

		Iterator<Entry<String, INetChannel>> iter = channelPool.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, INetChannel> entry = iter.next();
			INetChannel channel = entry.getValue();
			
			if (channel.getSessionInfo().isServer()) {
				continue;
			}

			NetChannelMonitoringInfo channelInfo = getChannelInfo(channel.getChannelId());
			channelInfos.put(channel.getChannelId(), channelInfo);
		}

		return channelInfos;
	}
}
