/*
 * Flat copy of one connection's settings produced by NetConnectionMonitoring: endpoint, mode,
 * socket kind, reconnect policy, handler bean name and the length-field framing parameters. Enum
 * values arrive as strings, so the object holds no enum fields.
 */
package com.galralia.network.monitoring;

import java.nio.charset.Charset;

public class NetConnectionMonitoringInfo {
	private String connectionId;
	private String ip;
	private int port;
	/**
	 * A ConnectionTypeEnum constant name such as "SERVER", not the code "S".
	 */
	private String connectionType;
	/**
	 * A SocketTypeEnum constant name such as "WEB_SOCKET", which here also equals its code.
	 */
	private String socketType;
	/**
	 * The accessors are isKeepConnection() and setKeepConnection(boolean), without a doubled
	 * prefix.
	 */
	private boolean isKeepConnection;
	private long retryWaitMilliSec;
	private int maxRetryCount;
	private String networkKey;
	/**
	 * Only the handler's bean name is recorded. This class has no field for a handler object.
	 */
	private String businessBeanName;

	// length field info
	private int lengthFieldLength;
	/**
	 * The framing numbers are copied unchanged from the connection's length info. No range checks
	 * happen here, so negative values pass through as given.
	 */
	private int lengthFieldOffset;
	private int lengthAdjustment;
	/**
	 * A LengthFieldCharTypeEnum code, so ASCII appears as "ASC" while CHARSET and BINARY match
	 * their names.
	 */
	private String lengthFieldType;
	private int initialBytesToStrip;
	/**
	 * Holds the Charset object itself rather than its name.
	 */
	private Charset charset;

	public String getConnectionId() {
		return connectionId;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getConnectionType() {
		return connectionType;
	}

	public String getSocketType() {
		return socketType;
	}

	public boolean isKeepConnection() {
		return isKeepConnection;
	}

	public long getRetryWaitMilliSec() {
		return retryWaitMilliSec;
	}

	public int getMaxRetryCount() {
		return maxRetryCount;
	}

	public void setMaxRetryCount(int maxRetryCount) {
		this.maxRetryCount = maxRetryCount;
	}

	public String getNetworkKey() {
		return networkKey;
	}

	public String getBusinessBeanName() {
		return businessBeanName;
	}

	public Charset getCharset() {
		return charset;
	}

	public int getLengthFieldLength() {
		return lengthFieldLength;
	}

	public int getLengthFieldOffset() {
		return lengthFieldOffset;
	}

	public int getLengthAdjustment() {
		return lengthAdjustment;
	}

	public String getLengthFieldType() {
		return lengthFieldType;
	}

	public int getInitialBytesToStrip() {
		return initialBytesToStrip;
	}
	
	public void setConnectionId(String connectionId) {
		this.connectionId = connectionId;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	public void setSocketType(String socketType) {
		this.socketType = socketType;
	}

	public void setKeepConnection(boolean isKeepConnection) {
		this.isKeepConnection = isKeepConnection;
	}

	public void setRetryWaitMilliSec(long retryWaitMilliSec) {
		this.retryWaitMilliSec = retryWaitMilliSec;
	}

	public void setNetworkKey(String networkKey) {
		this.networkKey = networkKey;
	}

	public void setBusinessBeanName(String businessBeanName) {
		this.businessBeanName = businessBeanName;
	}

	public void setLengthFieldLength(int lengthFieldLength) {
		this.lengthFieldLength = lengthFieldLength;
	}

	public void setLengthFieldOffset(int lengthFieldOffset) {
		this.lengthFieldOffset = lengthFieldOffset;
	}

	public void setLengthAdjustment(int lengthAdjustment) {
		this.lengthAdjustment = lengthAdjustment;
	}

	public void setLengthFieldType(String lengthFieldType) {
		this.lengthFieldType = lengthFieldType;
	}

	public void setInitialBytesToStrip(int initialBytesToStrip) {
		this.initialBytesToStrip = initialBytesToStrip;
	}

	public void setCharset(Charset charset) {
		this.charset = charset;
	}
}
