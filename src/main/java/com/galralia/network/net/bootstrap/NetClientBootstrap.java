/*
 * Client bootstrap for plain sockets. It loads client settings, then sets up one worker event loop
 * group, the NetSocketChannel class and the NetChannelInitializer on the shared Bootstrap.
 */
package com.galralia.network.net.bootstrap;

import com.galralia.network.net.channel.NetSocketChannel;
import com.galralia.network.net.handler.NetChannelInitializer;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

public abstract class NetClientBootstrap extends AbstractClientBootstrap {

	public NetClientBootstrap() {}

	public void socketBootstrap() {
		// A thread count of 0 lets NioEventLoopGroup pick its default number of threads.
		socketBootstrap(0);
	}
	

	public void socketBootstrap(int nThreads) {
		
		// The subclass settings are loaded first, before any Netty configuration is applied.
		loadClientInfo();
		
		// Configure the client.
		EventLoopGroup workerGroup = new NioEventLoopGroup(nThreads);

		bootstrap.group(workerGroup);
		bootstrap.channel(NetSocketChannel.class);
		bootstrap.handler(new NetChannelInitializer(this));
	}
}
