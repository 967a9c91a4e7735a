/*
 * Listening server channel that wraps each accepted socket in a NetSocketChannel with itself as
 * parent, so every connection Netty passes on already implements INetChannel. It keeps a channel
 * id computed once at construction, plus an optional session info and handshaker. It reports
 * itself as server-only: not writable, neither client flag, and no remote address.
 */
package com.galralia.network.net.channel;

import com.galralia.network.base.NetSessionInfo;
import com.galralia.network.util.ChannelUtils;

import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;

import java.net.SocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetServerSocketChannel extends NioServerSocketChannel implements INetChannel {
	final Logger logger = LoggerFactory.getLogger(this.getClass());
	private NetSessionInfo sessionInfo = null;
	private final String channelId;
	/**
	 * Always null, because a listening socket has no peer, so getRemoteAddress returns null.
	 */
	private final SocketAddress remoteAddress = null;
	private WebSocketServerHandshaker handshaker;

	public NetServerSocketChannel() {
		super();
		// Computed after super() has finished, and fixed for the channel's life; each constructor
		// repeats this step.
		this.channelId = ChannelUtils.getChannelId(this);
	}

    public NetServerSocketChannel(SelectorProvider provider) {
        super(provider);
		this.channelId = ChannelUtils.getChannelId(this);
    }

    public NetServerSocketChannel(ServerSocketChannel channel) {
        super(channel);
		this.channelId = ChannelUtils.getChannelId(this);
    }

	@Override
    protected int doReadMessages(List<Object> buf) throws Exception {
		SocketChannel channel = javaChannel().accept();
		if (logger.isDebugEnabled())
			logger.debug("[doReadMessages] channel: {}", this);

        try {
            if (channel == null) {
                return 0;
            }

            buf.add(new NetSocketChannel(this, channel));
            return 1;
        } catch (Throwable t) {
            // Wrapping failed, so no Netty channel owns the raw socket and it is closed here. A
            // close failure is only logged, and the method falls through to return 0.
            logger.warn("Failed to create a new channel from an accepted socket.", t);

            try {
                channel.close();
            } catch (Throwable t2) {
                logger.warn("Failed to close a socket.", t2);
            }
        }

        return 0;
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
	public boolean isWritable() {
		return false;
	}

	@Override
	public boolean isServer() {
		return true;
	}

	@Override
	public boolean isActiveClient() {
		return false;
	}

	@Override
	public boolean isPassiveClient() {
		return false;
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
