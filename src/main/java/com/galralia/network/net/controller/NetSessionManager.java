/*
 * Hands out session objects for connections and tracks which ones are active.
 * getSession(connectionInfo) reuses a released object when one is queued, gives it a fresh id and
 * records it as active. removeSession moves the session back for reuse.
 */
package com.galralia.network.net.controller;

import com.galralia.network.base.NetConnectionInfo;
import com.galralia.network.base.NetSessionInfo;
import com.galralia.network.net.bootstrap.INetBootstrap;
import com.galralia.network.util.JavaUtils;
import com.galralia.network.util.StringUtils;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetSessionManager {
	final Logger logger = LoggerFactory.getLogger(this.getClass());
	private final INetBootstrap bootstrap;
	private final Queue<NetSessionInfo> pool = new LinkedBlockingQueue<>();
	private final Queue<NetSessionInfo> sessions = new LinkedBlockingQueue<>();

	public NetSessionManager(INetBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	public NetSessionInfo getSession(NetConnectionInfo connectionInfo) {
		if (logger.isDebugEnabled())
			logger.debug("[getSession] connectionInfo:{}", connectionInfo);

		NetSessionInfo sessionInfo = pool.poll();
		if (sessionInfo == null)
			sessionInfo = new NetSessionInfo(this);

		// A new id is created on every call, including for a recycled object.
		final String sessionId = JavaUtils.craeteUid();
		sessionInfo.init(connectionInfo, sessionId);
		sessions.add(sessionInfo);
		return sessionInfo;
	}

	public NetSessionInfo getSession(String sessionId) {
		if (StringUtils.isEmpty(sessionId))
			return null;

		// Linear scan of the active queue; returns null when the id is empty or matches no active
		// session.
		Iterator<NetSessionInfo> iter = sessions.iterator();
		while (iter.hasNext()) {
			NetSessionInfo entry = iter.next();
			if (sessionId.equals(entry.getSessionId()))
				return entry;
		}
		return null;
	}

	public void removeSession(NetSessionInfo sessionInfo) {
		if (logger.isDebugEnabled())
			logger.debug("[removeSession]: sessionInfo: {}", sessionInfo);

		sessions.remove(sessionInfo);
		// After removal the caller should drop its reference, because a later getSession may
		// reinitialize this same object.
		pool.add(sessionInfo);
	}

	public INetBootstrap getBootstrap() {
		return bootstrap;
	}

	public Queue<NetSessionInfo> getSessionPool() {
		// Returns the live queue of active sessions, not the recycle queue.
		return sessions;
	}
}
