/*
 * Serves a WebSocket endpoint over Netty: a valid HTTP GET request is upgraded through a
 * handshake, and after that close, ping and text frames are handled. Each channel is cast to
 * INetChannel. Its session info leads to a connection info whose optional business work receives
 * active, inactive and proceed callbacks. When a channel becomes active and has no session, it
 * gets one from the bootstrap's session manager, keyed by its parent channel's connection info.
 * The handshaker made for the upgrade request is stored on the channel, so later close frames can
 * be answered through it.
 */
package com.galralia.network.net.handler;

import com.galralia.network.net.bootstrap.INetBootstrap;
import com.galralia.network.net.channel.INetChannel;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;
import io.netty.util.CharsetUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sharable because the only fields are the final logger and bootstrap; all per-connection state is
 * kept on the INetChannel, not here.
 */
@ChannelHandler.Sharable
public class NetWebSocketServerHandler extends SimpleChannelInboundHandler<Object> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Supplies the session manager that channelActive uses to give a new child channel its
     * session.
     */
    private final INetBootstrap bootstrap;

    public NetWebSocketServerHandler(INetBootstrap bootstrap) {
        this.bootstrap = bootstrap;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        INetChannel channel = (INetChannel)ctx.channel();
        if (logger.isDebugEnabled()) {
            logger.debug("[channelActive] ctx:{}, channel:{}", ctx, channel);
        }

        // A channel that already carries a session keeps it; otherwise the session found for the
        // parent channel's connection info is bound to this channel, stored on it and marked
        // active.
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
        // The business work is optional; when it is absent, the connection is tracked only through
        // its session.
        if(channel.getSessionInfo().getConnectionInfo().getBusinessWork() != null) {
            channel.getSessionInfo().getConnectionInfo().getBusinessWork().active(channel);
        }

        // Passes the event on after the business work has been told, so later handlers see an
        // already set-up session.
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

        // The session is marked inactive only after the business work has been notified; then the
        // event continues down the pipeline.
        channel.getSessionInfo().inactive(null);

        super.channelInactive(ctx);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        INetChannel channel = (INetChannel)ctx.channel();
        if (logger.isDebugEnabled()) {
            logger.debug("[channelRead0] ctx:{}, channel:{}", ctx, channel);
            logger.debug("1) sessionInfo:{}, ctx.local:{}, ctx.remote:{}, ctx.parent.local:{}, ctx.parent.remote:{}",
                    channel.getSessionInfo(),
                    ctx.channel().localAddress(),
                    ctx.channel().remoteAddress(),
                    ctx.channel().parent() == null? "null" : ctx.channel().parent().localAddress(),
                    ctx.channel().parent() == null? "null" : ctx.channel().parent().remoteAddress()
            );
        }

        // Before the upgrade the channel carries full HTTP requests, and after it WebSocket
        // frames; any other type is only logged. SimpleChannelInboundHandler releases msg when
        // this method returns, which is why frames reused for asynchronous writes are retained
        // below.
        if (msg instanceof FullHttpRequest) {
            logger.debug("[channelRead0] : FullHttpRequest");
            handleHttpRequest(ctx, channel, (FullHttpRequest) msg);
        } else if (msg instanceof WebSocketFrame) {
            logger.debug("[channelRead0] : WebSocketFrame");
            handleWebSocketFrame(ctx, channel, (WebSocketFrame)msg);
        }else{
            logger.warn("[channelRead0] : Unknown frame");
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {

        INetChannel channel = (INetChannel)ctx.channel();
        if (logger.isDebugEnabled()) {
            logger.debug("[channelInactive] ctx:{}, channel:{}", ctx, channel);
        }
        logger.error("exceptionCaught", cause);

        // Errors follow the same path as a close: the business work is told the channel is
        // inactive, the cause is stored on the session for later inspection, and the channel is
        // closed.
        if (channel.getSessionInfo().getConnectionInfo().getBusinessWork() != null) {
            channel.getSessionInfo().getConnectionInfo().getBusinessWork().inactive(channel);
        }

        channel.getSessionInfo().setCause(cause);

        ctx.close();
    }

    private void handleHttpRequest(
          ChannelHandlerContext ctx
        , INetChannel channel
        , FullHttpRequest httpRequest
    ) {

        if(logger.isDebugEnabled()){
            logger.debug("getMethod = " + httpRequest.getMethod());
            logger.debug("DecoderResult = " + httpRequest.getDecoderResult().isSuccess());
        }

        // A request the HTTP decoder could not parse gets 400; sendHttpResponse closes the
        // connection because the status is not 200.
        if(!httpRequest.getDecoderResult().isSuccess()){
            sendHttpResponse(ctx, httpRequest,
                    new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.BAD_REQUEST));
            return;
        }

        if(logger.isDebugEnabled()){
            logger.debug("Header = " + httpRequest.headers());
            logger.debug("Uri = " + httpRequest.getUri());
            logger.debug("Content = " + httpRequest.content().toString());
        }

        // Only GET may start a WebSocket upgrade; any other method gets 403 and the connection
        // closes.
        if(httpRequest.getMethod() != HttpMethod.GET){
            sendHttpResponse(ctx, httpRequest,
                    new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.FORBIDDEN));
            return;
        }

        // No subprotocols are offered (null), and extensions are allowed (true); the location
        // comes from the request's Host header and URI.
        WebSocketServerHandshakerFactory wsFactory = new WebSocketServerHandshakerFactory(
                getWebSocketLocation(httpRequest), null, true);

        // The factory returns null when it does not support the client's WebSocket version; the
        // client is then sent an upgrade-required response instead.
        WebSocketServerHandshaker handshaker = wsFactory.newHandshaker(httpRequest);

        if(logger.isDebugEnabled()) {
            logger.debug("handshaker = " + handshaker);
        }

        if (handshaker == null) {
            WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel());
        } else {
            // Stored before the handshake so that handleCloseWebSocketFrame can later use the same
            // handshaker to send the close reply.
            channel.setHandshaker(handshaker);
            handshaker.handshake(ctx.channel(), httpRequest);
        }
    }

    /**
     * For any non-200 status the body becomes the status text, for example 400 gives "400 Bad
     * Request", 15 bytes, with Content-Length 15. The connection is closed once the write
     * completes if the request was not keep-alive or the status is not 200, so every error
     * response ends the connection.
     */
    private static void sendHttpResponse(
            ChannelHandlerContext ctx
        , FullHttpRequest httpRequest
        , FullHttpResponse httpResponse
    ) {

        // Generate an error page if response getStatus code is not OK (200).
        if (httpResponse.getStatus().code() != HttpResponseStatus.OK.code()) {
            // writeBytes copies these bytes into the response content, so the temporary buffer can
            // be released right away.
            ByteBuf buf = Unpooled.copiedBuffer(httpResponse.getStatus().toString(), CharsetUtil.UTF_8);
            httpResponse.content().writeBytes(buf);
            buf.release();
            HttpHeaders.setContentLength(httpResponse, httpResponse.content().readableBytes());
        }

        // Send the response and close the connection if necessary.
        ChannelFuture f = ctx.channel().writeAndFlush(httpResponse);
        if (!HttpHeaders.isKeepAlive(httpRequest) || httpResponse.getStatus().code() != HttpResponseStatus.OK.code()) {
            f.addListener(ChannelFutureListener.CLOSE);
        }
    }

    private static String getWebSocketLocation(FullHttpRequest httpRequest) {
        String location =  httpRequest.headers().get("Host") + httpRequest.getUri();
        return "ws://" + location;
    }

    /**
     * Frames are checked in the order close, ping, text. Any other kind, such as binary or pong,
     * throws UnsupportedOperationException, which Netty routes to exceptionCaught, and that closes
     * the channel.
     */
    private void handleWebSocketFrame(
            ChannelHandlerContext ctx
        , INetChannel channel
        , WebSocketFrame frame
    ) {

        // Check for closing frame
        if (frame instanceof CloseWebSocketFrame) {
            handleCloseWebSocketFrame(ctx, channel, frame);
            return;
        }

        if (frame instanceof PingWebSocketFrame) {
            handlePingWebSocketFrame(ctx, channel, frame);
            return;
        }

        if (frame instanceof TextWebSocketFrame) {
            handleTextWebSocketFrame(ctx, channel, frame);
            return;
        }

        throw new UnsupportedOperationException(String.format("%s frame types not supported", frame.getClass()
                .getName()));
    }

    private void handleCloseWebSocketFrame(
        ChannelHandlerContext ctx
        , INetChannel channel
        , WebSocketFrame frame
    ) {
        // Repeats the caller's type check so the cast below stays valid if this method is called
        // from elsewhere.
        if (!(frame instanceof CloseWebSocketFrame)) {
            return;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("[CloseWebSocketFrame] ctx:{}, channel:{}", ctx, channel);
        }

        if(channel.getSessionInfo().getConnectionInfo().getBusinessWork() != null) {
            channel.getSessionInfo().getConnectionInfo().getBusinessWork().inactive(channel);
        }

        CloseWebSocketFrame closeFrame = (CloseWebSocketFrame)frame;

        if(channel.getHandshaker() != null){
            // retain() keeps the frame alive after channelRead0 returns and auto-release drops one
            // reference, because the handshaker writes it back asynchronously. Without a
            // handshaker the channel is simply closed.
            channel.getHandshaker().close(ctx.channel(), closeFrame.retain());
        }else{
            channel.close();
        }
    }

    private void handlePingWebSocketFrame(
         ChannelHandlerContext ctx
        , INetChannel channel
        , WebSocketFrame frame
    ) {
        if (!(frame instanceof PingWebSocketFrame)) {
            return;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("[PingWebSocketFrame] ctx:{}, channel:{}", ctx, channel);
        }

        // The pong reuses the ping's payload buffer, so it is retained to outlive the automatic
        // release of the ping frame.
        ctx.channel().writeAndFlush(new PongWebSocketFrame(frame.content().retain()));
    }

    private void handleTextWebSocketFrame(
        ChannelHandlerContext ctx
        , INetChannel channel
        , WebSocketFrame frame
    ) {
        if (!(frame instanceof TextWebSocketFrame)) {
            return;
        }
        // The text is decoded from the frame and then re-encoded as UTF-8 bytes for the business
        // work. With no business work the message is dropped.
        String message = ((TextWebSocketFrame) frame).text();
        if (logger.isDebugEnabled()) {
            logger.debug("[TextWebSocketFrame] ctx:{}, channel:{}", ctx, channel);
            logger.debug("[TextWebSocketFrame] message:{}", message);
        }
        if (channel.getSessionInfo().getConnectionInfo().getBusinessWork() != null) {
            channel.getSessionInfo().getConnectionInfo().getBusinessWork().proceed(channel, message.getBytes(CharsetUtil.UTF_8));
        }
    }
}
