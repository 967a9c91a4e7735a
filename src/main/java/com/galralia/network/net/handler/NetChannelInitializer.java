/*
 * Builds each new TCP channel's pipeline; one initializer's Msg2Msg decoder and encoder,
 * Msg2ByteBuf encoder and NetSocketChannelHandler are added to every channel it sets up, while the
 * stateful frame decoder is created per channel.
 */
package com.galralia.network.net.handler;

import com.galralia.network.net.bootstrap.INetBootstrap;
import com.galralia.network.net.handler.codec.ByteBuf2MsgDecoder;
import com.galralia.network.net.handler.codec.Msg2ByteBufEncoder;
import com.galralia.network.net.handler.codec.Msg2MsgDecoder;
import com.galralia.network.net.handler.codec.Msg2MsgEncoder;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TCP/IP Socket Channel 의 pipeline 을 구성한다.<br>
 * 수신: ByteBuf2MsgDecoder -> Msg2MsgDecoder -> NetSocketChannelHandler<br>
 * 송신: NetSocketChannelHandler -> Msg2MsgEncoder -> Msg2ByteBufEncoder
 */
public class NetChannelInitializer extends ChannelInitializer<Channel> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private final Msg2MsgDecoder msg2MsgDecoder = new Msg2MsgDecoder();
    private final Msg2MsgEncoder msg2MsgEncoder = new Msg2MsgEncoder();
    private final Msg2ByteBufEncoder msg2ByteBufEncoder = new Msg2ByteBufEncoder();
    private final NetSocketChannelHandler handler;

    public NetChannelInitializer(INetBootstrap bootstrap) {
        // The handler is made once per initializer, so all its channels share one
        // NetSocketChannelHandler, which is marked Sharable.
        this.handler = new NetSocketChannelHandler(bootstrap);
    }

    @Override
    protected void initChannel(Channel ch) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("[initChannel] channel:{}", ch);
        }

        ChannelPipeline pipeline = ch.pipeline();
        // ByteBuf2MsgDecoder 는 상태를 가지므로 Channel 마다 새로 만든다.
        pipeline.addLast(new ByteBuf2MsgDecoder());
        pipeline.addLast(msg2MsgDecoder);
        // Outbound writes travel from the tail toward the head, so adding the ByteBuf encoder
        // before the message encoder makes the message encoder run first on a write from the
        // handler.
        pipeline.addLast(msg2ByteBufEncoder);
        pipeline.addLast(msg2MsgEncoder);
        pipeline.addLast(handler);
    }
}
