/*
 * Checks NetLengthFieldConfig in both directions: getMessage(ByteBuf) cuts one whole frame off the
 * front of a buffer or returns null while it is incomplete, and getMessage(byte[]) builds the
 * outgoing message. The cases cover partial and back-to-back frames, each length-field type,
 * sending without length info and negative lengths.
 */
package com.galralia.network.base;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galralia.network.enums.LengthFieldCharTypeEnum;
import com.galralia.network.enums.YesNoEnum;
import com.galralia.network.exception.NetException;
import com.galralia.network.model.GroupInfoVO;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class NetLengthFieldConfigTest {

	private static NetLengthFieldConfig config(LengthFieldCharTypeEnum type, YesNoEnum createLengthInfo) {
		GroupInfoVO group = new GroupInfoVO();
		group.setInitialBytesToStrip(4);
		group.setLengthFieldCharType(type);
		group.setLengthFieldCharset("IBM037");
		group.setCreateLengthInfoYn(createLengthInfo);
		return NetLengthFieldConfig.newInstance(group);
	}

	private static String next(NetLengthFieldConfig config, ByteBuf buf) {
		ByteBuf frame = config.getMessage(buf);
		// ISO-8859-1 maps each byte to one char, so the string shows the frame's bytes one for
		// one.
		return frame == null ? null : frame.toString(StandardCharsets.ISO_8859_1);
	}

	@Test
	void partialFrameWaitsForTheRest() {
		NetLengthFieldConfig config = config(LengthFieldCharTypeEnum.ASCII, YesNoEnum.NO);
		ByteBuf buf = Unpooled.buffer().writeBytes("0005hel".getBytes());

		// "0005hel" holds 3 of the 5 body bytes, so no frame is cut and all 7 bytes stay. The
		// separate "000" buffer is too short for the 4-byte field, and calling on it in between
		// does not disturb the first buffer.
		assertNull(next(config, buf));
		assertNull(next(config, Unpooled.buffer().writeBytes("000".getBytes())));
		assertEquals(7, buf.readableBytes());

		buf.writeBytes("lo".getBytes());
		assertEquals("hello", next(config, buf));
		// The whole 4 + 5 = 9 byte frame is consumed.
		assertEquals(0, buf.readableBytes());

		// A default GroupInfoVO strips nothing yet still delivers only the body.
		NetLengthFieldConfig noStrip = NetLengthFieldConfig.newInstance(new GroupInfoVO());
		buf = Unpooled.buffer().writeBytes("0005hel".getBytes());
		assertNull(next(noStrip, buf));
		buf.writeBytes("lo".getBytes());
		assertEquals("hello", next(noStrip, buf));
	}

	@Test
	void framesThatArriveTogetherComeOutWhole() {
		NetLengthFieldConfig stripped = config(LengthFieldCharTypeEnum.ASCII, YesNoEnum.NO);
		ByteBuf buf = Unpooled.buffer().writeBytes("0005hello0005world".getBytes());
		assertEquals("hello", next(stripped, buf));
		assertEquals("world", next(stripped, buf));
		// Both 9-byte frames are consumed, so the empty buffer yields null.
		assertNull(next(stripped, buf));

		NetLengthFieldConfig withLength = config(LengthFieldCharTypeEnum.ASCII, YesNoEnum.YES);
		buf = Unpooled.buffer().writeBytes("0005hello0005world".getBytes());
		assertEquals("0005hello", next(withLength, buf));
		assertEquals("0005world", next(withLength, buf));
	}

	@Test
	void eachLengthTypeWritesAndReadsItsField() throws Exception {
		// Indexed by ordinal, so this array must follow the enum's constant order and count.
		String[] fields = { "30303035", "f0f0f0f5", "00000005" };
		for (LengthFieldCharTypeEnum type : LengthFieldCharTypeEnum.values()) {
			NetLengthFieldConfig config = config(type, YesNoEnum.YES);
			byte[] sent = config.getMessage("hello".getBytes());
			assertEquals(fields[type.ordinal()] + "68656c6c6f", ByteBufUtil.hexDump(sent), type.name());

			// Two copies back to back; with YES each read returns exactly one copy, field
			// included.
			ByteBuf buf = Unpooled.buffer().writeBytes(sent).writeBytes(sent);
			assertArrayEquals(sent, ByteBufUtil.getBytes(config.getMessage(buf)), type.name());
			assertArrayEquals(sent, ByteBufUtil.getBytes(config.getMessage(buf)), type.name());
		}
	}

	@Test
	void createLengthInfoOffSendsTheMessageAsItIs() throws Exception {
		byte[] msg = "0005hello".getBytes();
		assertArrayEquals(msg, config(LengthFieldCharTypeEnum.ASCII, YesNoEnum.NO).getMessage(msg));
	}

	@Test
	void negativeLengthIsRefused() {
		// "-005" reads as -5, and BINARY ffffffff reads as -1 in a signed 4-byte int; both are
		// rejected.
		assertThrows(NetException.class, () -> config(LengthFieldCharTypeEnum.ASCII, YesNoEnum.NO)
				.getMessage(Unpooled.buffer().writeBytes("-005hello".getBytes())));
		assertThrows(NetException.class, () -> config(LengthFieldCharTypeEnum.BINARY, YesNoEnum.NO)
				.getMessage(Unpooled.buffer().writeBytes(new byte[] { -1, -1, -1, -1, 1 })));
	}
}
