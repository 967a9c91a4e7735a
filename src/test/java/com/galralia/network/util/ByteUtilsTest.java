/*
 * Checks that hex2byte turns each pair of hex digits into one byte, including values above 0x7f,
 * which are negative as Java bytes.
 */
package com.galralia.network.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class ByteUtilsTest {

	@Test
	void hex2byteKeepsEveryByteOfTheString() {
		assertArrayEquals(new byte[] { 0x00, 0x01, (byte) 0xff }, ByteUtils.hex2byte("0001ff"));
		assertArrayEquals(new byte[] { (byte) 0x80, 0x00 }, ByteUtils.hex2byte("8000"));
	}
}
