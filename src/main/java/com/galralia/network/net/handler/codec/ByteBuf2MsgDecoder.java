/*
 * Decodes inbound bytes into framed message buffers using the length info of the channel's
 * connection. On each call the accumulated buffer is handed to that length info, which returns a
 * complete message or null, and only a non-null result is passed on. Any failure is stored on the
 * session and then rethrown to Netty.
 */
package com.galralia.network.net.handler.codec;

import com.galralia.network.base.NetConnectionInfo;
import com.galralia.network.base.NetSessionInfo;
import com.galralia.network.net.channel.INetChannel;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.EmptyByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Not marked sharable: ByteToMessageDecoder keeps a per-channel cumulation buffer, so each
 * pipeline needs its own instance.
 */
public class ByteBuf2MsgDecoder  extends ByteToMessageDecoder {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    public ByteBuf2MsgDecoder() {
    }

    @Override
    protected void decode(
        ChannelHandlerContext ctx
        , ByteBuf buf
        , List<Object> msgs
    ) throws Exception {

        INetChannel channel = (INetChannel)ctx.channel();
        NetSessionInfo sessionInfo = channel.getSessionInfo();
        NetConnectionInfo connectionInfo = sessionInfo.getConnectionInfo();

        if (logger.isDebugEnabled()) {
            logger.debug("[B2M-DECODE] channel: {}", channel);
        }

        try {

            // An EmptyByteBuf is treated as a lost connection and reported through the same catch
            // block as any other error.
            if (buf instanceof EmptyByteBuf) {
                throw new IOException("disconnected.");
            }

            if (logger.isDebugEnabled()) {
                logger.debug("[B2M-DECODE] received message hex:{}", ByteBufUtil.hexDump(buf));
            }

            ByteBuf decoded = connectionInfo.getLengthInfo().getMessage(buf);
            // A null result adds nothing to the output, so no message is passed on from this call.
            if (decoded != null) {
                logger.debug("[B2M-DECODE] decoded message hex:{}", ByteBufUtil.hexDump(decoded));
                msgs.add(decoded);
            }
        } catch (Exception e) {
            // The cause is stored on the session before rethrowing, so it stays available after
            // Netty handles the exception.
            sessionInfo.setCause(e);
            throw e;
        }
    }

}
