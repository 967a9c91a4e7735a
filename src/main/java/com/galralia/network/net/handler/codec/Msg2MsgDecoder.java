/*
 * Copies each inbound ByteBuf into a new byte array, so later handlers work with plain bytes
 * instead of Netty buffers. MessageToMessageDecoder releases the input buffer after decode
 * returns, so the array is the only copy that outlives the call. Errors are stored on the session
 * and rethrown.
 */
package com.galralia.network.net.handler.codec;

import com.galralia.network.base.NetSessionInfo;
import com.galralia.network.net.channel.INetChannel;
import com.galralia.network.util.CharacterSetUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ChannelHandler.Sharable
public class Msg2MsgDecoder extends MessageToMessageDecoder<ByteBuf> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    protected void decode(
            ChannelHandlerContext ctx
            , ByteBuf buf
            , List<Object> msgs
    ) throws Exception {

        INetChannel channel = (INetChannel)ctx.channel();
        NetSessionInfo sessionInfo = channel.getSessionInfo();

        if (logger.isDebugEnabled()) {
            logger.debug("[M2M-DECODER] channel: {}", channel);
        }

        try {
            if (logger.isDebugEnabled()) {
                logger.debug("[M2M-DECODER] received message length:{}", buf.writerIndex());
            }

            // The array size comes from writerIndex, and readBytes fills it starting at the reader
            // index; for example, a buffer with writerIndex 12 yields a 12-byte array.
            int length = buf.writerIndex();
            byte[] msg = new byte[length];
            buf.readBytes(msg);
            msgs.add(msg);

            if(logger.isDebugEnabled()) {
                CharacterSetUtils.hexDump(logger, msg);
            }

        } catch (Exception e) {
            sessionInfo.setCause(e);
            throw e;
        }
    }
}
