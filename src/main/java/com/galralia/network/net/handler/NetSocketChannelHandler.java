/*
 * Connects a TCP channel's lifecycle and decoded byte[] messages to the IBusinessWork held in its
 * session's connection info. On activation a channel without a session gets one from the session
 * manager using its parent channel's connection info. After that every callback reads the business
 * work through the session and skips the call when none is configured. Errors are stored on the
 * session before the channel is closed.
 */
package com.galralia.network.net.handler;

import com.galralia.network.net.bootstrap.INetBootstrap;
import com.galralia.network.net.channel.INetChannel;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TCP/IP Socket Channel Handler.<br>
 * 수신한 전문(byte[])을 연결정보의 업무처리(IBusinessWork)로 넘긴다.
 */
@ChannelHandler.Sharable
public class NetSocketChannelHandler extends SimpleChannelInboundHandler<byte[]> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private final INetBootstrap bootstrap;

    public NetSocketChannelHandler(INetBootstrap bootstrap) {
        this.bootstrap = bootstrap;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        INetChannel channel = (INetChannel)ctx.channel();
        if (logger.isDebugEnabled()) {
            logger.debug("[channelActive] ctx:{}, channel:{}", ctx, channel);
        }

        // An accepted channel starts without a session; its parent is the listening channel, whose
        // session's connection info selects the session bound here and then activated.
        if(channel.getSessionInfo() == null){
            INetChannel parent = (INetChannel)channel.parent();
            if(parent != null){
                if (logger.isDebugEnabled()) {
                    logger.debug("[channelActive] parent:{}", parent);
                }
                channel.setSessionInfo(bootstrap.getSessionManager()
                        .getSession(parent.getSessionInfo().getConnectionInfo())
                        .setChannel(channel)).active();
            }
        }
        if(channel.getSessionInfo().getConnectionInfo().getBusinessWork() != null) {
            channel.getSessionInfo().getConnectionInfo().getBusinessWork().active(channel);
        }

        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        INetChannel channel = (INetChannel)ctx.channel();
        if (logger.isDebugEnabled()) {
            logger.debug("[channelInactive] ctx:{}, channel:{}", ctx, channel);
        }

        // The business work hears of the close before the session is marked inactive.
        if(channel.getSessionInfo().getConnectionInfo().getBusinessWork() != null) {
            channel.getSessionInfo().getConnectionInfo().getBusinessWork().inactive(channel);
        }

        channel.getSessionInfo().inactive(null);

        super.channelInactive(ctx);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, byte[] msg) throws Exception {
        INetChannel channel = (INetChannel)ctx.channel();
        if (logger.isDebugEnabled()) {
            logger.debug("[channelRead0] ctx:{}, channel:{}, length:{}", ctx, channel, msg.length);
        }

        if (channel.getSessionInfo().getConnectionInfo().getBusinessWork() != null) {
            channel.getSessionInfo().getConnectionInfo().getBusinessWork().proceed(channel, msg);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        INetChannel channel = (INetChannel)ctx.channel();
        if (logger.isDebugEnabled()) {
            logger.debug("[exceptionCaught] ctx:{}, channel:{}", ctx, channel);
        }
        logger.error("exceptionCaught", cause);

        // The cause is stored first because closing fires channelInactive, which then runs with
        // the cause already on the session; unlike the listening handler, the error is logged
        // whether or not debug is enabled.
        channel.getSessionInfo().setCause(cause);

        ctx.close();
    }
}
