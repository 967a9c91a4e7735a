/*
 * Replies to every received message on the same channel with its text upper-cased; connect and
 * disconnect events are ignored.
 */
package com.galralia.network.test;

import com.galralia.network.net.channel.INetChannel;
import com.galralia.network.net.controller.IBusinessWork;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebSocketBusiness implements IBusinessWork {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	
	@Override
	public void proceed(INetChannel channel, byte[] message) {
	
		if (logger.isDebugEnabled()) {
			logger.info("ChId:{}, SSId:{} receive message. len:{}, data:{}", channel.getSessionInfo().getChannelId(), channel.getSessionInfo().getSessionId(), message.length, new String(message, StandardCharsets.UTF_8));
		}
		
		
		
		// The bytes are decoded as UTF-8 before upper-casing, so "abc" is sent back as "ABC".
		String str = new String(message, StandardCharsets.UTF_8);
		// 받은 메시지를 대문자로 바꾸어서 전송한다.
		channel.writeAndFlush(str.toUpperCase());
		
	}

	/**
	 * Channel activation and deactivation need no handling here.
	 */
	@Override
	public void active(INetChannel channel) {}
	@Override
	public void inactive(INetChannel channel) {}

}
