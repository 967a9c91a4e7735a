/*
 * Client bootstrap for WebSocket connections. It loads client settings, builds a WebSocket
 * handshaker from the given URL, wraps the handshaker in one NetWebSocketClientHandler, and sets
 * up the shared Bootstrap with a worker group, the NetSocketChannel class and a
 * NetWebSocketChannelInitializer that carries that handler.
 */
package com.galralia.network.net.bootstrap;

import com.galralia.network.exception.NetException;
import com.galralia.network.net.channel.NetSocketChannel;
import com.galralia.network.net.handler.NetWebSocketChannelInitializer;
import com.galralia.network.net.handler.NetWebSocketClientHandler;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;

import java.net.URI;
import java.net.URISyntaxException;

public abstract class WebSocketClientBootstrap extends AbstractClientBootstrap {

	public WebSocketClientBootstrap() {}

	public void websocketBootstrap(String url) throws NetException {
		websocketBootstrap(0, url);
	}
	
	public void websocketBootstrap(int nThreads, String url) throws NetException {
		
		// Client settings are loaded before the URL is parsed, so they are already loaded even
		// when a malformed URL makes this method throw.
		loadClientInfo();
		
		WebSocketClientHandshaker handshaker = null;
		try {
			URI uri = new URI(url);
			// Uses WebSocket version 13 with no subprotocol, extensions disabled and an empty set
			// of extra HTTP headers.
			handshaker = WebSocketClientHandshakerFactory.newHandshaker(uri, WebSocketVersion.V13, null, false, new DefaultHttpHeaders());
		} catch(URISyntaxException ex) {
			// Only the URL is put into the NetException message; the parser's own explanation is
			// not kept.
			throw new NetException(String.format("WebSocket url is syntax error. url:%s", url));
		}

		// This single handler, with its single handshaker, is passed to the initializer, so every
		// channel set up by this bootstrap gets the same handler object.
		NetWebSocketClientHandler handler = new NetWebSocketClientHandler(this, handshaker);		
		EventLoopGroup workerGroup = new NioEventLoopGroup(nThreads);

		bootstrap.group(workerGroup);
		bootstrap.channel(NetSocketChannel.class);
		bootstrap.handler(new NetWebSocketChannelInitializer(this, handler));
	}
}
