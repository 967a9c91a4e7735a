/*
 * Contract shared by the client and server bootstraps. It covers adding connections by id or by
 * settings, access to the underlying Netty bootstrap and to the per-bootstrap executors and
 * managers, and a flag that tells which side the bootstrap is on.
 */
package com.galralia.network.net.bootstrap;

import com.galralia.network.base.NetConnectionInfo;
import com.galralia.network.base.NetSessionInfo;
import com.galralia.network.exception.NetException;
import com.galralia.network.net.controller.NetChannelManager;
import com.galralia.network.net.controller.NetConnectionEventExecutor;
import com.galralia.network.net.controller.NetConnectionExecutor;
import com.galralia.network.net.controller.NetSessionManager;

import io.netty.bootstrap.AbstractBootstrap;

public interface INetBootstrap {

	public NetSessionInfo addConnection(String connectionId) throws NetException;
	public NetSessionInfo addConnection(NetConnectionInfo connectionInfo);
	
	public AbstractBootstrap getBootstrap();
	public NetConnectionExecutor getConnectionExecutor();
	public NetConnectionEventExecutor getEventExecutor();
	public NetSessionManager getSessionManager();
	public NetChannelManager getChannelManager();
	
	/**
	 * True for server bootstraps and false for client bootstraps, as fixed by the two abstract
	 * base classes.
	 */
	public boolean isServer();
}
