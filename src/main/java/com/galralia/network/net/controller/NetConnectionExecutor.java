/*
 * Runs outgoing connection work for one bootstrap. add defers a session's connect call to a cached
 * thread pool using recycled jobs. bind and connect pass straight to the wrapped Netty bootstrap
 * and return its future without waiting.
 */
package com.galralia.network.net.controller;

import com.galralia.network.base.NetSessionInfo;
import com.galralia.network.net.bootstrap.INetBootstrap;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;

import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetConnectionExecutor {
	final Logger logger = LoggerFactory.getLogger(this.getClass());
	private final INetBootstrap bootstrap;
	private final Executor executor = Executors.newCachedThreadPool();
	private final Queue<NetAddConnectionJob> jobPool = new LinkedBlockingQueue<>();

	public NetConnectionExecutor(INetBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	public void add(NetSessionInfo sessionInfo) {
		if (logger.isDebugEnabled())
			logger.debug("[add]: sessionInfo: {}", sessionInfo);

		NetAddConnectionJob job = jobPool.poll();
		if (job == null)
			job = new NetAddConnectionJob();
		job.init(sessionInfo);

		executor.execute(job);
	}

	public ChannelFuture
	bind(int inetPort) {
		if (logger.isDebugEnabled())
			logger.debug("[bind]: inetPort: {}", inetPort);

		// bind is available on either bootstrap type, so no cast is needed here.
		return this.bootstrap.getBootstrap().bind(inetPort);
	}

	public ChannelFuture
	connect(String inetHost, int inetPort) {
		// The bootstrap must be a client Bootstrap; a ServerBootstrap fails this cast with
		// ClassCastException.
		Bootstrap bt = (Bootstrap) this.bootstrap.getBootstrap();

		if (logger.isDebugEnabled())
			logger.debug("[connect]: inetHost: {}, inetPort: {}", inetHost, inetPort);

		return bt.connect(inetHost, inetPort);
	}

	private class NetAddConnectionJob implements Runnable {
		private NetSessionInfo sessionInfo;

		public void init(NetSessionInfo sessionInfo) {
			this.sessionInfo = sessionInfo;
		}

		@Override
		public void run() {
			try {
				sessionInfo.connect();
			} finally {
				// Placed in finally so the job returns to the pool even when connect throws.
				jobPool.add(this);
			}
		}
	}
}
