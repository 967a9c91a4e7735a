/*
 * Common server-side implementation of INetBootstrap, built the same way as the client version. It
 * holds a Netty ServerBootstrap and its own connection executor, event executor, session manager
 * and channel manager, and passes this bootstrap to the executor and both managers. Subclasses
 * implement loadServerInfo and set up the protected bootstrap. addConnection by id looks up the
 * settings in the NetConnectionManager singleton, gets a session for them and queues that session
 * for the connection executor. isServer returns true, which lets shared code tell the two sides
 * apart.
 */
package com.galralia.network.net.bootstrap;

import com.galralia.network.base.NetConnectionInfo;
import com.galralia.network.base.NetSessionInfo;
import com.galralia.network.exception.NetException;
import com.galralia.network.net.controller.NetChannelManager;
import com.galralia.network.net.controller.NetConnectionEventExecutor;
import com.galralia.network.net.controller.NetConnectionExecutor;
import com.galralia.network.net.controller.NetConnectionManager;
import com.galralia.network.net.controller.NetSessionManager;

import io.netty.bootstrap.AbstractBootstrap;
import io.netty.bootstrap.ServerBootstrap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractServerBootstrap implements INetBootstrap {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * A ServerBootstrap rather than a plain Bootstrap, so subclasses can assign separate boss and
	 * worker groups and a child handler.
	 */
	protected final ServerBootstrap bootstrap = new ServerBootstrap();
	/**
	 * These helpers are built during field initialization, before the subclass constructor runs,
	 * and each keeps a reference to this bootstrap.
	 */
	private final NetConnectionExecutor connectionExecutor = new NetConnectionExecutor(this);
	private final NetConnectionEventExecutor eventExecutor = new NetConnectionEventExecutor();
	private final NetSessionManager sessionManager = new NetSessionManager(this);
	private final NetChannelManager  channelManager = new NetChannelManager(this);
	
	
	public AbstractServerBootstrap() {}

	public abstract void loadServerInfo();
	
	@Override
	public NetSessionInfo addConnection(String connectionId) throws NetException {
		
		if (logger.isDebugEnabled()) {
			logger.debug("addConnection: connectionId = " + connectionId);
		}
		
		NetConnectionManager manager = NetConnectionManager.getInstance();
		NetConnectionInfo connectionInfo = manager.getConnectionInfo(connectionId);
		// Unknown ids fail with a NetException naming the id. No session is requested and nothing
		// is queued.
		if (connectionInfo == null) {
			throw new NetException(String.format("Connection info is not exist. ConnectionId:%s", connectionId));
		}

		return addConnection(connectionInfo);
	}
	
	@Override
	public NetSessionInfo addConnection(NetConnectionInfo connectionInfo) {

		// The session is whatever NetSessionManager returns for these settings.
		NetSessionInfo sessionInfo = sessionManager.getSession(connectionInfo);
		if (logger.isDebugEnabled()) {
			logger.debug("addConnection. connectionId:{}, sessionId:{}", connectionInfo.getConnectionId(), sessionInfo.getSessionId());
		}
		
		// The session is queued on the executor before it is returned, so the caller gets the same
		// object the executor holds.
		connectionExecutor.add(sessionInfo);
		
		return sessionInfo;
	}
	
	@Override
	public AbstractBootstrap getBootstrap() {return this.bootstrap;}

	@Override
	public NetConnectionExecutor getConnectionExecutor() {return this.connectionExecutor;}
	
	@Override
	public NetConnectionEventExecutor getEventExecutor() {return this.eventExecutor; }

	@Override
	public NetSessionManager getSessionManager() { return this.sessionManager; }
	
	@Override
	public NetChannelManager getChannelManager() { return this.channelManager; }
	 
	@Override
	public boolean isServer() { return true;}
}
