/*
 * Logs each lifecycle, accept and error event of a listening channel at debug level and passes it
 * on unchanged through the superclass; it holds only a logger, so one instance can serve several
 * channels.
 */
package com.galralia.network.net.handler;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server Socket Channel(listen) Handler.<br>
 * 모든 이벤트를 다음 handler(Netty acceptor)로 넘긴다.
 */
@ChannelHandler.Sharable
public class NetServerSocketChannelHandler extends ChannelInboundHandlerAdapter {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("[channelActive] ctx:{}, channel:{}", ctx, ctx.channel());
        }

        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("[channelInactive] ctx:{}, channel:{}", ctx, ctx.channel());
        }

        super.channelInactive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (logger.isDebugEnabled()) {
            // On a listening channel each read message is an accepted child channel; forwarding it
            // lets the next handler register it.
            logger.debug("[channelRead] ctx:{}, accepted:{}", ctx, msg);
        }

        super.channelRead(ctx, msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("[exceptionCaught] ctx:{}, channel:{}", ctx, ctx.channel());
            // The stack trace is logged only when debug is enabled; in either case the cause is
            // passed on.
            logger.error("exceptionCaught", cause);
        }

        super.exceptionCaught(ctx, cause);
    }
}
