/*
 * Registry of channels keyed by their getChannelId value. Handlers register and drop channels
 * through the context or channel overloads, and the bootstrap given at construction is only held
 * for callers to read.
 */
package com.galralia.network.net.controller;

import com.galralia.network.net.bootstrap.INetBootstrap;
import com.galralia.network.net.channel.INetChannel;

import io.netty.channel.ChannelHandlerContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetChannelManager {
	final Logger logger = LoggerFactory.getLogger(this.getClass());
	private final INetBootstrap bootstrap;
	private Map<String, INetChannel> channelPool = new HashMap<>();

	public NetChannelManager(INetBootstrap bootstrap) {
		this.bootstrap = bootstrap;
	}

	public INetChannel getChannel(String channelId) {
		// A null or empty id returns null without touching the map.
		if (channelId == null || channelId.isEmpty())
			return null;

		if (logger.isDebugEnabled())
			logger.debug("[getChannel}: channelId: {}", channelId);

		return channelPool.get(channelId);
	}

	public INetChannel putChannel(ChannelHandlerContext ctx) {
		// The context's channel must be one of the INetChannel channel types, or the cast throws
		// ClassCastException.
		return putChannel((INetChannel) ctx.channel());
	}

	public INetChannel putChannel(INetChannel channel) {
		if (logger.isDebugEnabled())
			logger.debug("[putChannel]: channelId: {}", channel.getChannelId());

		// A second channel with the same id replaces the first.
		channelPool.put(channel.getChannelId(), channel);

		return channel;
	}

	public INetChannel inactiveChannel(ChannelHandlerContext ctx) {
		return inactiveChannel((INetChannel) ctx.channel());
	}

	public INetChannel inactiveChannel(INetChannel channel) {
		if (logger.isDebugEnabled())
			logger.debug("[inactiveChannel]: channelId: {}", channel.getChannelId());

		// Removing an unknown id changes nothing, and the channel is returned either way.
		channelPool.remove(channel.getChannelId());

		return channel;
	}

	public INetBootstrap getBootstrap() {
		return bootstrap;
	}

	/**
	 * Returns the live map itself, so changes made through it affect the registry.
	 */
	public Map<String, INetChannel> getChannelPool() {
		return channelPool;
	}

	public void setChannelPool(Map<String, INetChannel> channelPool) {
		this.channelPool = channelPool;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		Set<String> keys = this.channelPool.keySet();
		int ix = 0;
		// Each line comes out as "0) KEY:id,INFO:channel", numbered from 0 in HashMap iteration
		// order rather than registration order.
		for (String key : keys) {
			sb.append("\n");
			sb.append(ix++);
			sb.append(") KEY:");
			sb.append(key);
			sb.append(",INFO:");
			sb.append(this.channelPool.get(key));
		}
		return sb.toString();
	}
}
