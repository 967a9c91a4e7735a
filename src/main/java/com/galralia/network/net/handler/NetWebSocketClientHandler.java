/*
 * Runs the client side of a WebSocket connection. The handshake starts when the channel becomes
 * active and ends with the first FullHttpResponse, and only then is the business work told the
 * channel is active. Text frames go to the business work as UTF-8 bytes, and a close frame closes
 * the channel. Closing or an error reaches the business work and the session as in
 * NetSocketChannelHandler. It never creates a session, so each channel must already carry one.
 */
package com.galralia.network.net.handler;

import com.galralia.network.net.bootstrap.INetBootstrap;
import com.galralia.network.net.channel.INetChannel;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.util.CharsetUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ChannelHandler.Sharable
public class NetWebSocketClientHandler extends SimpleChannelInboundHandler<Object> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private final INetBootstrap bootstrap;

    private final WebSocketClientHandshaker handshaker;

    public NetWebSocketClientHandler(INetBootstrap bootstrap, WebSocketClientHandshaker handshaker) {
        this.bootstrap = bootstrap;
        this.handshaker = handshaker;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        INetChannel channel = (INetChannel)ctx.channel();
        if (logger.isDebugEnabled()) {
            logger.debug("[channelActive] isServer:{}, ctx:{}, channel:{}", bootstrap.isServer(), ctx, channel);
        }

        // Sends the upgrade request; the business work's active is held back until the reply
        // arrives, so it cannot write before the upgrade completes.
        handshaker.handshake(ctx.channel());

        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        INetChannel channel = (INetChannel)ctx.channel();
        if (logger.isDebugEnabled()) {
            logger.debug("[channelInactive] ctx:{}, channel:{}", ctx, channel);
        }

        if(channel.getSessionInfo().getConnectionInfo().getBusinessWork() != null) {
            channel.getSessionInfo().getConnectionInfo().getBusinessWork().inactive(channel);
        }

        channel.getSessionInfo().inactive(null);

        super.channelInactive(ctx);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        INetChannel channel = (INetChannel)ctx.channel();
        if (logger.isDebugEnabled()) {
            logger.debug("[channelRead0] ctx:{}, channel:{}", ctx, channel);
        }

        // finishHandshake throws when the reply does not accept the upgrade, which ends in
        // exceptionCaught; once it succeeds Netty switches the pipeline to WebSocket frames, so
        // later reads arrive as frames.
        if (msg instanceof FullHttpResponse) {
            // 첫 응답으로 handshake 를 마친다.
            handshaker.finishHandshake(ctx.channel(), (FullHttpResponse) msg);
            if (logger.isDebugEnabled()) {
                logger.debug("[channelRead0] : handshake complete");
            }
            if (channel.getSessionInfo().getConnectionInfo().getBusinessWork() != null) {
                channel.getSessionInfo().getConnectionInfo().getBusinessWork().active(channel);
            }
        } else if (msg instanceof TextWebSocketFrame) {
            // Re-encoding the text as UTF-8 gives the business work the same byte[] form as the
            // TCP handler; for example "héllo" becomes 6 bytes.
            String message = ((TextWebSocketFrame) msg).text();
            if (logger.isDebugEnabled()) {
                logger.debug("[TextWebSocketFrame] message:{}", message);
            }
            if (channel.getSessionInfo().getConnectionInfo().getBusinessWork() != null) {
                channel.getSessionInfo().getConnectionInfo().getBusinessWork().proceed(channel, message.getBytes(CharsetUtil.UTF_8));
            }
        } else if (msg instanceof PongWebSocketFrame) {
            if (logger.isDebugEnabled()) {
                logger.debug("[PongWebSocketFrame] ctx:{}, channel:{}", ctx, channel);
            }
        } else if (msg instanceof CloseWebSocketFrame) {
            if (logger.isDebugEnabled()) {
                logger.debug("[CloseWebSocketFrame] ctx:{}, channel:{}", ctx, channel);
            }
            // Closing fires channelInactive, which informs the business work and marks the session
            // inactive.
            channel.close();
        } else {
            // Any other message, such as a binary frame, is only logged and dropped.
            logger.warn("[channelRead0] : Unknown frame");
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        INetChannel channel = (INetChannel)ctx.channel();
        if (logger.isDebugEnabled()) {
            logger.debug("[exceptionCaught] ctx:{}, channel:{}", ctx, channel);
        }
        logger.error("exceptionCaught", cause);

        // Stored before the close so channelInactive runs with the cause on the session.
        channel.getSessionInfo().setCause(cause);

        ctx.close();
    }
}
