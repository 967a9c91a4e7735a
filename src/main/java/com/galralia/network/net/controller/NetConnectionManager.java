/*
 * Process-wide singleton that indexes connection info in two ways, by network key and by
 * connection id. putConnectionInfo writes the same object into both maps. Lookup by channel
 * prefers the session already attached to the channel. Without one, it falls back to the network
 * key derived from the channel itself, so a channel can find its connection before any session
 * exists.
 */
package com.galralia.network.net.controller;

import com.galralia.network.base.NetConnectionInfo;
import com.galralia.network.net.channel.INetChannel;
import com.galralia.network.util.ChannelUtils;
import com.galralia.network.util.StringUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetConnectionManager {
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	private static final NetConnectionManager instance = new NetConnectionManager();
	private final Map<String, NetConnectionInfo> networkKeyPool = new HashMap<String, NetConnectionInfo>();
	private final Map<String, NetConnectionInfo> connectionIdPool = new HashMap<String, NetConnectionInfo>();

	private NetConnectionManager() {

	}

	public static NetConnectionManager getInstance() {
		return instance;
	}

	public NetConnectionInfo getConnectionInfo(String connectionId) {
		// Ids that StringUtils.isEmpty accepts return null without a lookup.
		if (StringUtils.isEmpty(connectionId)) {
			return null;
		}
		if (logger.isDebugEnabled())
			logger.debug("[getConnectionInfo]: connectionId: {}", connectionId);

		return connectionIdPool.get(connectionId);
	}

	public NetConnectionInfo getConnectionInfo(INetChannel channel) {
		if (logger.isDebugEnabled())
			logger.debug("[getConnectionInfo]: channel: {}", channel.toString());

		if (channel.getSessionInfo() == null) {
			// The cast requires the INetChannel to also be a Netty Channel, which both channel
			// classes here are.
			String networkKey = ChannelUtils.getNetworkKey((Channel) channel);
			if (logger.isDebugEnabled())
				logger.debug("[getConnectionInfo]: networkKey:{}", networkKey);

			return networkKeyPool.get(networkKey);
		}

		// With a session attached, neither map is consulted.
		return channel.getSessionInfo().getConnectionInfo();
	}

	public NetConnectionInfo getConnectionInfo(ChannelHandlerContext ctx) {
		return getConnectionInfo((INetChannel) ctx.channel());
	}

	public void putConnectionInfo(NetConnectionInfo connectionInfo) {
		if (logger.isDebugEnabled())
			logger.debug("[putConnectionInfo]: connectionInfo: {}", connectionInfo);

		// A repeated network key or connection id replaces the earlier entry in that map only.
		networkKeyPool.put(connectionInfo.getNetworkKey(), connectionInfo);
		connectionIdPool.put(connectionInfo.getConnectionId(), connectionInfo);
	}

	public Iterator<String> getNetworkKeys() {
		// Iterates over the live key set; removing through the iterator drops the entry from this
		// index only.
		return networkKeyPool.keySet().iterator();
	}

	public Iterator<String> getConnectionIds() {
		return connectionIdPool.keySet().iterator();
	}

	public Iterator<NetConnectionInfo> getConnectionInfos() {
		return connectionIdPool.values().iterator();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		// Lists only the network-key index, numbered from 0.
		Set<String> keys = this.networkKeyPool.keySet();
		int ix = 0;
		for (String key : keys) {
			sb.append("\n");
			sb.append(ix++);
			sb.append(") KEY:");
			sb.append(key);
			sb.append(",INFO:");
			sb.append(this.networkKeyPool.get(key));
		}
		return sb.toString();
	}
}
