/*
 * Monitoring view of live network state. It offers single lookups by connection, session or
 * channel id, maps keyed by those ids, and separate maps of server-side and client-side channels.
 * It also offers console output and a reporting-interval setting.
 */
package com.galralia.network.monitoring;

import java.util.Map;

public interface INetMonitoring {
	
	public void consolWrite();
	
	public void setMonitoringInterval(long interval);

	public NetConnectionMonitoringInfo getConnectionInfo(String connectionId);

	public Map<String, NetConnectionMonitoringInfo> getConnectionInfo();
	
	public NetChannelMonitoringInfo getSessionInfo(String sessionId);
	
	public Map<String, NetChannelMonitoringInfo> getSessionInfo();

	public NetChannelMonitoringInfo getChannelInfo(String channelId);
	
	public Map<String, NetChannelMonitoringInfo> getChannelInfo();

	public Map<String, NetChannelMonitoringInfo> getServerChannelInfo();

	public Map<String, NetChannelMonitoringInfo> getClientChannelInfo();
}
