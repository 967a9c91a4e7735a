/*
 * Logs connection outcomes off the calling thread. success and fail hand a job to a cached thread
 * pool, and each job writes a debug line with the outcome, submission time and error. When the
 * channel's session has connection info, the line also includes the connection id. Job objects are
 * recycled through jobPool: a finished job returns itself there for the next runJob.
 */
package com.galralia.network.net.controller;

import com.galralia.network.net.channel.INetChannel;

import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetConnectionEventExecutor {
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	private final Executor executor = Executors.newCachedThreadPool();
	private final Queue<NetConnectionEventJob> jobPool = new LinkedBlockingQueue<>();

	private class NetConnectionEventJob implements Runnable {
		private long timeStamp;
		private INetChannel channel;
		private Throwable e;
		private boolean isSuccess;

		public void init(INetChannel channel, Throwable e, boolean isSuccess) {
			// Stamped at submission, so the logged time is when the event was reported, not when
			// the pool ran the job.
			this.timeStamp = System.currentTimeMillis();
			this.channel = channel;
			this.e = e;
			this.isSuccess = isSuccess;
		}

		@Override
		public void run() {
			if (channel != null) {
				if (channel.getSessionInfo() != null && channel.getSessionInfo().getConnectionInfo() != null)
					logger.debug("connection event occured. isServer:{}, isSuccess:{}, cnntId:{}, sessionId:{}, timeStamp:{}, e:{}", channel.getSessionInfo().getConnectionInfo().isServer(), isSuccess, channel.getSessionInfo().getConnectionInfo().getConnectionId(), channel.getChannelId(), this.timeStamp, this.e);
				else
					logger.debug("connection event occured. isSuccess:{}, timeStamp:{}, e:{}", isSuccess, this.timeStamp, this.e);
			} else {
				logger.debug("connection event occured. isSuccess:{}, timeStamp:{}, e:{}", isSuccess, this.timeStamp, this.e);
			}
			// The job is returned to the pool after logging, and the next runJob may reinitialize
			// this object.
			jobPool.add(this);
		}
	}

	public void success(INetChannel channel) {
		runJob(channel, null, true);
	}

	public void fail(INetChannel channel, Throwable e) {
		runJob(channel, e, false);

	}

	private void runJob(INetChannel channel, Throwable e, boolean isSuccess) {
		if (logger.isDebugEnabled())
			logger.debug("[runJob] channel: {}, isSuccess: {}", channel, isSuccess);

		// Takes a finished job if one is queued, otherwise creates a new one.
		NetConnectionEventJob job = jobPool.poll();
		if (job == null)
			job = new NetConnectionEventJob();
		job.init(channel, e, isSuccess);
		executor.execute(job);
	}

}
