/*
 * Passes each outbound byte array on unchanged, adding only debug logging of its length and a hex
 * dump. Errors are stored on the session and rethrown.
 */
package com.galralia.network.net.handler.codec;

import com.galralia.network.base.NetSessionInfo;
import com.galralia.network.net.channel.INetChannel;
import com.galralia.network.util.CharacterSetUtils;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ChannelHandler.Sharable
public class Msg2MsgEncoder extends MessageToMessageEncoder<byte[]> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    protected void encode(
            ChannelHandlerContext ctx
            , byte[] buf
            , List<Object> msgs
    ) throws Exception {

        INetChannel channel = (INetChannel)ctx.channel();
        NetSessionInfo sessionInfo = channel.getSessionInfo();

        if (logger.isDebugEnabled()) {
            logger.debug("[M2M-ENCODER] channel: {}", channel);
        }

        try {

            if(logger.isDebugEnabled()) {
                logger.debug("[M2M-ENCODER] send message length:{}", buf.length);
                CharacterSetUtils.hexDump(logger, buf);
            }

            // The same array object is forwarded without a copy. MessageToMessageEncoder requires
            // every encode call to produce at least one message, and this line meets that
            // requirement.
            msgs.add(buf);

        } catch (Exception e) {
            sessionInfo.setCause(e);
            throw e;
        }
    }
}
