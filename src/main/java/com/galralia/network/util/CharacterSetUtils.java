package com.galralia.network.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;

/**
 * 문자셋 관련 유틸리티 클래스이다.
 */
public class CharacterSetUtils {

    /**
     * 문자열을 지정된 문자셋의 byte 배열로 변환한다.
     *
     * @param charsetName 문자셋 이름
     * @param value       문자열
     * @return byte 배열
     * @throws UnsupportedEncodingException
     */
    public static byte[] encode(String charsetName, String value) throws UnsupportedEncodingException {
        // Throws UnsupportedEncodingException for an unknown charset name, and
        // NullPointerException for a null value or a null name.
        return value.getBytes(charsetName);
    }

    /**
     * byte 배열을 16진수 덤프로 logger에 debug 레벨로 출력한다.
     *
     * @param logger 출력할 logger
     * @param bytes  byte 배열
     * @throws IOException
     */
    public static void hexDump(Logger logger, byte[] bytes) throws IOException {
        // There is no isDebugEnabled check, so printHex runs even when debug output is off. The
        // leading newline starts the dump on its own line.
        logger.debug("\n{}", ByteUtils.printHex(bytes));
    }
}
