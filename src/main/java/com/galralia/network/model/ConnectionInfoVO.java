/*
 * Mutable holder for the settings of one connection: endpoint, server or client mode, socket kind,
 * group, reconnect policy and the business handler. The setters accept any value without checks,
 * so fields never set keep Java defaults: null for objects, 0 for numbers and false for
 * keepConnection.
 */
package com.galralia.network.model;

import com.galralia.network.enums.ConnectionTypeEnum;
import com.galralia.network.enums.SocketTypeEnum;
import com.galralia.network.net.controller.IBusinessWork;

public class ConnectionInfoVO {
	private String connectionId;
	private String ip;
	private int port;
	/**
	 * Held as enum constants here, where the monitoring snapshots hold plain strings.
	 */
	private ConnectionTypeEnum connectionType;
	private SocketTypeEnum socketType;
	private String groupId;
	/**
	 * The accessors drop the field's "is" prefix: isKeepConnection() and
	 * setKeepConnection(boolean).
	 */
	private boolean isKeepConnection;
	private long retryWaitMilliSec;
	/**
	 * Stored as given. Zero or negative values are not rejected.
	 */
	private int maxRetryCount;
	/**
	 * The handler can be named by bean name or supplied as an object. Nothing here checks that the
	 * two agree or that either one is set.
	 */
	private String businessBeanName;
	private IBusinessWork businessWork;

	public String getConnectionId() {
		return connectionId;
	}

	public void setConnectionId(String connectionId) {
		this.connectionId = connectionId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public ConnectionTypeEnum getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(ConnectionTypeEnum connectionType) {
		this.connectionType = connectionType;
	}

	public SocketTypeEnum getSocketType() {
		return socketType;
	}

	public void setSocketType(SocketTypeEnum socketType) {
		this.socketType = socketType;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public boolean isKeepConnection() {
		return isKeepConnection;
	}

	public void setKeepConnection(boolean isKeepConnection) {
		this.isKeepConnection = isKeepConnection;
	}

	public long getRetryWaitMilliSec() {
		return retryWaitMilliSec;
	}

	public void setRetryWaitMilliSec(long retryWaitMilliSec) {
		this.retryWaitMilliSec = retryWaitMilliSec;
	}

	public int getMaxRetryCount() {
		return maxRetryCount;
	}

	public void setMaxRetryCount(int maxRetryCount) {
		this.maxRetryCount = maxRetryCount;
	}

	public String getBusinessBeanName() {
		return businessBeanName;
	}

	public void setBusinessBeanName(String businessBeanName) {
		this.businessBeanName = businessBeanName;
	}

	public IBusinessWork getBusinessWork() {
		return businessWork;
	}

	public void setBusinessWork(IBusinessWork businessWork) {
		this.businessWork = businessWork;
	}
}
