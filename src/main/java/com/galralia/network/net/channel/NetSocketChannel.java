/*
 * Connection channel that adds an id, session info, remote address and WebSocket handshaker to
 * Netty's NIO socket channel. NetServerSocketChannel creates one through the parent constructor
 * for each accepted socket; the other constructors build a channel with no parent. The id is fixed
 * at construction, while session info and handshaker are set later through the setters. The client
 * role flags are read from that session.
 */
package com.galralia.network.net.channel;

import com.galralia.network.base.NetSessionInfo;
import com.galralia.network.util.ChannelUtils;

import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;

import java.net.SocketAddress;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetSocketChannel extends NioSocketChannel implements INetChannel {
	final Logger logger = LoggerFactory.getLogger(this.getClass());
	private NetSessionInfo sessionInfo = null;
	private final String channelId;
	/**
	 * Captured once from the wrapped socket; it is null for the constructors that receive no
	 * socket.
	 */
	private final SocketAddress remoteAddress;

	private WebSocketServerHandshaker handshaker;

	public NetSocketChannel() {
		super();
		this.remoteAddress = null;
		this.channelId = ChannelUtils.getChannelId(this);
		if (logger.isDebugEnabled())	
			logger.debug("[NetSocketChannel] channelId: {}", this.channelId);
	}

	public NetSocketChannel(SelectorProvider provider) {
		super(provider);
		this.remoteAddress = null;
		this.channelId = ChannelUtils.getChannelId(this);
		if (logger.isDebugEnabled())	
			logger.debug("[NetSocketChannel] channelId: {}", this.channelId);
	}

	public NetSocketChannel(SocketChannel socket) {
		super(socket);
		this.remoteAddress = socket.socket().getRemoteSocketAddress();
		this.channelId = ChannelUtils.getChannelId(this);
		if (logger.isDebugEnabled())	
			logger.debug("[NetSocketChannel] channelId: {}", this.channelId);
	}

	public NetSocketChannel(NetServerSocketChannel parent, SocketChannel socket) {
		// Called by NetServerSocketChannel.doReadMessages; passing the listener makes it this
		// channel's parent().
		super(parent, socket);
		this.remoteAddress = socket.socket().getRemoteSocketAddress();
		this.channelId = ChannelUtils.getChannelId(this);
		if (logger.isDebugEnabled())	
			logger.debug("[NetSocketChannel] channelId: {}", this.channelId);
	}

	@Override
	public NetSessionInfo getSessionInfo() {
		return this.sessionInfo;
	}

	@Override
	public NetSessionInfo setSessionInfo(NetSessionInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
		return this.sessionInfo;
	}

	@Override
	public String getChannelId() {
		return this.channelId;
	}

	@Override
	public boolean isServer() {
		return false;
	}

	@Override
	public boolean isActiveClient() {
		// Requires setSessionInfo to have been called first, because the role comes from the
		// session and the field is dereferenced without a null check.
		return this.sessionInfo.isActiveClient();
	}

	@Override
	public boolean isPassiveClient() {
		// Has the same precondition as isActiveClient.
		return this.sessionInfo.isPassiveClient();
	}

	@Override
	public WebSocketServerHandshaker getHandshaker() {
		return handshaker;
	}

	@Override
	public void setHandshaker(WebSocketServerHandshaker handshaker) {
		this.handshaker = handshaker;
	}

	@Override
	public SocketAddress getRemoteAddress() {
		return this.remoteAddress;
	}

	/**
	 * Uses the same layout as the server channel: the superclass description, then channelId and
	 * the session info, each on its own line.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n[PRINT-");
		sb.append(super.toString());
		sb.append("\n channelId:");
		sb.append(this.channelId);
		sb.append("\n INFO:");
		sb.append(this.sessionInfo);
		return sb.toString();
	}
}
