/*
 * Common contract of this package's Netty channels. It lets managers and handlers read a channel's
 * id, session, role flags, remote address and WebSocket handshaker without knowing whether it is
 * the listening channel or an accepted connection. setSessionInfo returns the value it just
 * stored.
 */
package com.galralia.network.net.channel;

import com.galralia.network.base.NetSessionInfo;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;

import java.net.SocketAddress;

public interface INetChannel {

	public String getChannelId();

	public NetSessionInfo getSessionInfo();

	public NetSessionInfo setSessionInfo(NetSessionInfo netSessionInfo);

	public ChannelFuture disconnect();

	public boolean isWritable();

	public ChannelFuture writeAndFlush(Object buf);

	public boolean isServer();

	public boolean isActiveClient();

	public boolean isPassiveClient();

	public SocketAddress getRemoteAddress();

	public WebSocketServerHandshaker getHandshaker();

	public void setHandshaker(WebSocketServerHandshaker handshaker);

	public ChannelFuture close();

	public Channel parent();

	@Override
	public String toString();

}
