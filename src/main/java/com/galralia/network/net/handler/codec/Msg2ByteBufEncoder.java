/*
 * Frames each outbound byte array with the length info of the channel's connection and writes the
 * result into the buffer Netty sends. It keeps no per-channel state, reading the session on every
 * call, which makes it sharable. Errors are stored on the session and rethrown, so Netty fails the
 * write.
 */
package com.galralia.network.net.handler.codec;

import com.galralia.network.base.NetConnectionInfo;
import com.galralia.network.base.NetSessionInfo;
import com.galralia.network.net.channel.INetChannel;
import com.galralia.network.util.ByteUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ChannelHandler.Sharable
public class Msg2ByteBufEncoder extends MessageToByteEncoder<byte[]> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    protected void encode(
            ChannelHandlerContext ctx, byte[] msg, ByteBuf buf)
            throws Exception {

        INetChannel channel = (INetChannel)ctx.channel();
        NetSessionInfo sessionInfo = channel.getSessionInfo();
        NetConnectionInfo connectionInfo = sessionInfo.getConnectionInfo();

        if (logger.isDebugEnabled()) {
            logger.debug("[M2B-ENCODER] channel: {}", channel);
        }

        try {

            if (logger.isDebugEnabled())
                logger.debug("[M2B-ENCODER] send message:{}", ByteUtils.byte2hex(msg));

            // The length info returns the complete framed bytes, and they are written whole into
            // Netty's output buffer.
            byte[] sendMsg = connectionInfo.getLengthInfo().getMessage(msg);

            buf.writeBytes(sendMsg);

        } catch (Exception ex) {
            sessionInfo.setCause(ex);
            throw ex;
        }

    }


}
