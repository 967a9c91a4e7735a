/*
 * Server bootstrap for plain sockets. It loads server settings and then sets up the
 * ServerBootstrap with a boss group and a worker group, the NetServerSocketChannel class, a
 * handler for the listening channel and NetChannelInitializer for each accepted channel.
 */
package com.galralia.network.net.bootstrap;

import com.galralia.network.net.channel.NetServerSocketChannel;
import com.galralia.network.net.handler.NetChannelInitializer;
import com.galralia.network.net.handler.NetServerSocketChannelHandler;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

public abstract class NetServerBootstrap extends AbstractServerBootstrap {

	public NetServerBootstrap() {}

	public void socketBootstrap() {
		socketBootstrap(0);
	}
	
	public void socketBootstrap(int nThreads) {
	
		loadServerInfo();
		
		// Configure the server.
		EventLoopGroup bossGroup = new NioEventLoopGroup(1);
		// The boss group has one thread for accepting connections. Passing 0 here makes
		// NioEventLoopGroup use its default worker thread count.
		EventLoopGroup workerGroup = new NioEventLoopGroup(nThreads);

		bootstrap.group(bossGroup, workerGroup);
		bootstrap.channel(NetServerSocketChannel.class);
		bootstrap.handler(new NetServerSocketChannelHandler());
		// The handler applies to the listening channel, while childHandler initializes every
		// accepted connection.
		bootstrap.childHandler(new NetChannelInitializer(this));
	}
}
