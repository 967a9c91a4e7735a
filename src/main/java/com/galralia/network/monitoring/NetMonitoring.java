/*
 * Answers monitoring queries about connections, sessions and channels, and can start a background
 * task that prints channel tables to the console. Each query method builds a fresh
 * NetConnectionMonitoring or NetChannelMonitoring and delegates to it, so nothing is cached
 * between calls. Channel and session queries bind that helper to the bootstrap given at
 * construction. consolWrite and setMonitoringInterval both act on one shared
 * NetMonitoringConsolWrite, so an interval set after printing has started applies to the loop that
 * is already running.
 */
package com.galralia.network.monitoring;

import com.galralia.network.net.bootstrap.INetBootstrap;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NetMonitoring implements INetMonitoring {

	private final INetBootstrap bootstrap;
	private final NetMonitoringConsolWrite consolWrite;
	/**
	 * One daemon worker thread, so the endless print loop does not keep the JVM alive. Because
	 * that loop never returns, a second call to consolWrite only queues a task behind it that
	 * never starts.
	 */
	private final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		return thread;
	});
	
	public NetMonitoring(INetBootstrap bootstrap) {
		this.bootstrap = bootstrap;
		this.consolWrite = new NetMonitoringConsolWrite(bootstrap);
	}

	@Override
	public void consolWrite() {
		executor.execute(consolWrite); // Call consolWrite.run()
	}

	@Override
	public void setMonitoringInterval(long interval) { consolWrite.setMonitoringInterval(interval);	}
	
	@Override
	public NetConnectionMonitoringInfo getConnectionInfo(String connectionId) {
		// Connection queries are built without the bootstrap, unlike every channel and session
		// query below.
		NetConnectionMonitoring connMon = new NetConnectionMonitoring();
		return connMon.getConnectionInfo(connectionId);
	}
	
	@Override
	public Map<String, NetConnectionMonitoringInfo> getConnectionInfo() {
		NetConnectionMonitoring connMon = new NetConnectionMonitoring();
		return connMon.getConnectionInfo();
	}
	
	@Override
	public NetChannelMonitoringInfo getSessionInfo(String sessionId) {
		NetChannelMonitoring channelMon = new NetChannelMonitoring(bootstrap);
		return channelMon.getSessionInfo(sessionId);
	}

	@Override
	public Map<String, NetChannelMonitoringInfo> getSessionInfo() {
		NetChannelMonitoring channelMon = new NetChannelMonitoring(bootstrap);
		return channelMon.getSessionInfo();
	}
	
	@Override
	public NetChannelMonitoringInfo getChannelInfo(String channelId) {
		NetChannelMonitoring channelMon = new NetChannelMonitoring(bootstrap);
		return channelMon.getChannelInfo(channelId);
	}
	
	@Override
	public Map<String, NetChannelMonitoringInfo> getChannelInfo() {
		NetChannelMonitoring channelMon = new NetChannelMonitoring(bootstrap);
		return channelMon.getChannelInfo();
	}

	@Override
	public Map<String, NetChannelMonitoringInfo> getServerChannelInfo() {
		NetChannelMonitoring channelMon = new NetChannelMonitoring(bootstrap);
		return channelMon.getServerChannelInfo();
	}

	@Override
	public Map<String, NetChannelMonitoringInfo> getClientChannelInfo() {
		NetChannelMonitoring channelMon = new NetChannelMonitoring(bootstrap);
		return channelMon.getClientChannelInfo();
	}
}
