/*
 * Snapshot of one session or channel built by NetChannelMonitoring. Session snapshots leave
 * channelId and remoteAddress null, while channel snapshots fill both.
 */
package com.galralia.network.monitoring;

import java.net.SocketAddress;

public class NetChannelMonitoringInfo {
	/**
	 * Null when the session's connection id is not known to the connection manager.
	 */
	private NetConnectionMonitoringInfo connectionInfo;
	private String channelId;
	private String sessionId;
	/**
	 * Holds a ChannelStatusEnum code such as "RUN".
	 */
	private String channelStatus;
	/**
	 * Holds a ChannelTypeEnum constant name such as "ACTIVE_CLIENT", not its letter code "A".
	 */
	private String channelType;
	/**
	 * Taken from the channel as it was when the snapshot was built.
	 */
	private SocketAddress remoteAddress;

	public NetConnectionMonitoringInfo getConnectionInfo() {
		return connectionInfo;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getChannelStatus() {
		return channelStatus;
	}

	public String getChannelType() {
		return channelType;
	}

	public SocketAddress getRemoteAddress() {
		return remoteAddress;
	}
	
	public void setConnectionInfo(NetConnectionMonitoringInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}
	
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setChannelStatus(String channelStatus) {
		this.channelStatus = channelStatus;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public void setRemoteAddress(SocketAddress remoteAddress) {
		this.remoteAddress = remoteAddress;
	}
}
