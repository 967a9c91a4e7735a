/*
 * Server bootstrap for WebSocket connections. It loads server settings, creates one
 * NetWebSocketServerHandler, and sets up the ServerBootstrap with a one-thread boss group, a
 * worker group, the NetServerSocketChannel class and a NetWebSocketChannelInitializer for accepted
 * channels.
 */
package com.galralia.network.net.bootstrap;

import com.galralia.network.exception.NetException;
import com.galralia.network.net.channel.NetServerSocketChannel;
import com.galralia.network.net.handler.NetServerSocketChannelHandler;
import com.galralia.network.net.handler.NetWebSocketChannelInitializer;
import com.galralia.network.net.handler.NetWebSocketServerHandler;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

public abstract class WebSocketServerBootstrap extends AbstractServerBootstrap {

	public WebSocketServerBootstrap() {}

	public void websocketBootstrap(String url) throws NetException {
		websocketBootstrap(0, url);
	}
	
	public void websocketBootstrap(int nThreads, String url) throws NetException {
		
		loadServerInfo();
		
		// Configure the server.
		
		NetWebSocketServerHandler handler = new NetWebSocketServerHandler(this);
		// The boss group has one thread for accepting connections; a worker count of 0 falls back
		// to the NioEventLoopGroup default.
		EventLoopGroup bossGroup = new NioEventLoopGroup(1);
		EventLoopGroup workerGroup = new NioEventLoopGroup(nThreads);

		bootstrap.group(bossGroup, workerGroup);
		bootstrap.channel(NetServerSocketChannel.class);
		bootstrap.handler(new NetServerSocketChannelHandler());
		// The one handler created above goes into the initializer, so every accepted connection is
		// given that same handler instance.
		bootstrap.childHandler(new NetWebSocketChannelInitializer(this, handler));
	}
}
