/*
 * Builds a WebSocket channel's pipeline: an HTTP codec matching the bootstrap's role, an
 * aggregator, a String-to-text-frame encoder, and last the handler given to the constructor. That
 * one handler instance is added to every channel initialized, so it has to be marked Sharable for
 * Netty to accept it more than once.
 */
package com.galralia.network.net.handler;

import com.galralia.network.net.bootstrap.INetBootstrap;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.MessageToMessageEncoder;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * WebSocket Channel 의 pipeline 을 구성한다.
 */
public class NetWebSocketChannelInitializer extends ChannelInitializer<Channel> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /** HTTP 메시지 최대 길이 */
    private static final int MAX_CONTENT_LENGTH = 65536;

    private final INetBootstrap bootstrap;

    private final ChannelHandler handler;

    public NetWebSocketChannelInitializer(INetBootstrap bootstrap, ChannelHandler handler) {
        this.bootstrap = bootstrap;
        this.handler = handler;
    }

    @Override
    protected void initChannel(Channel ch) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("[initChannel] isServer:{}, channel:{}", bootstrap.isServer(), ch);
        }

        ChannelPipeline pipeline = ch.pipeline();
        pipeline.addLast(bootstrap.isServer() ? new HttpServerCodec() : new HttpClientCodec());
        // Merges the HTTP parts of a message into one full message, so the handler sees the
        // handshake reply as a FullHttpResponse; content is limited to 65536 bytes.
        pipeline.addLast(new HttpObjectAggregator(MAX_CONTENT_LENGTH));
        // String 으로 송신한 메시지는 Text Frame 으로 보낸다.
        pipeline.addLast(new MessageToMessageEncoder<String>() {
            @Override
            protected void encode(ChannelHandlerContext ctx, String msg, List<Object> out) {
                // Each outbound String becomes one text frame; outbound messages of other types
                // pass this encoder unchanged.
                out.add(new TextWebSocketFrame(msg));
            }
        });
        pipeline.addLast(handler);
    }
}
