package com.galralia.network.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;

/**
 * byte, int, long, hex 관련 데이터를  변환하는 모음 클래스이다.
 */
public class ByteUtils {

    /**
     * 길이가 size인 byte 배열에 indata에 명시된 값으로 채운다.<br>
     *
     * @param indata byte 배열에 채울 값
     * @param size   채울 길이
     * @return 값이 채워진 byte 배열이다.
     */
    public static byte[] getNewBytes(byte indata, int size) {
        // A size of 0 returns an empty array; a negative size throws NegativeArraySizeException.
        byte[] temp = new byte[size];
        for (int i = 0; i < size; i++) {
            temp[i] = indata;
        }
        return temp;
    }

    /**
     * 지정된 두 byte 배열을 연결하여 하나의 byte 배열로 만들어서 반환한다.
     *
     * @param rear 앞쪽에 위치될 byte 배열
     * @param tail 나중에 연결될 byte 배열
     * @return 두 배열이 연결된 배열이다.
     */
    public static byte[] concatByte(byte[] rear, byte[] tail) throws IOException {
        // rear goes first and tail after it, e.g. {1,2} and {3} give {1,2,3}.
        byte[] temp = new byte[rear.length + tail.length];
        System.arraycopy(rear, 0, temp, 0, rear.length);
        System.arraycopy(tail, 0, temp, rear.length, tail.length);
        return temp;
    }

    /**
     * 지정된 bytes 배열의 offset 위치에서 partByteLen 만큼 잘라서 부분 byte 배열을 만들어 리턴한다.
     *
     * @param bytes       부분 byte 배열을 추출하기 위한 원본 byte 배열
     * @param offset      원본 byte 배열의 부분 byte 배열 추출 시작 위치
     * @param partByteLen 부분 byte 배열 길이
     * @return byte 배열
     */
    public static byte[] subByte(byte[] bytes, int offset, int partByteLen) throws IOException {
        // Requires offset + partByteLen <= bytes.length, e.g. length 10, offset 8, partByteLen 3
        // throws IOException.
        if ((bytes.length - (offset + partByteLen)) < 0) {
            throw new IOException("offset value larger than length value in subByte function.");
        }

        byte[] temp = new byte[partByteLen];
        System.arraycopy(bytes, offset, temp, 0, partByteLen);
        return temp;
    }

    /**
     * int 값을 받아서 길이가 length인 character string의 value가 있는 byte 배열로 만들어서 반환한다.<br>
     * 길이보다 value의 길이가 작을 경우는 갭을 '0'으로 채운다.<br>
     *
     * @param value       값
     * @param length      출력되어야할 length 길이
     * @param charSetName 문자열의 적용되어야 할 charset 이름
     * @return 정상적으로 문자열의 size만큼 0으로 채워진 문자열을 반환하고, size보다 큰 문자값을 리턴할 경우는 오류를 발생한다.
     */
    public static byte[] getByteFromIntLeftPadZero(int value, int length, String charSetName) throws UnsupportedEncodingException {
        String tempString;
        byte[] tempByte;
        byte[] zeroByte;
        byte[] returnByte;
        int i = 0;
        int j = 0;
        int k = 0;

        // Writes the decimal digits right-aligned and fills the left with the charset's "0", e.g.
        // value 42 and length 5 give "00042".
        tempString = String.format("%d", value);
        if (charSetName == null) {
            tempByte = tempString.getBytes();
        } else {
            // A null charset means the platform default.
            tempByte = tempString.getBytes(charSetName);
        }

        // A value with more bytes than length throws IndexOutOfBoundsException instead of being
        // truncated.
        if (tempByte.length <= length) {
            returnByte = new byte[length];
            while (i < length && j < tempByte.length) {
                if (i >= length - tempByte.length) {/* value 값 쓰기 */
                    returnByte[i] = tempByte[j];
                    i++;
                    j++;
                } else {    /* 0 쓰기 */
                    String zero = "0";
                    zeroByte = (charSetName == null) ? zero.getBytes() : zero.getBytes(charSetName);

                    // Multi-byte encodings of "0" are copied byte by byte, and i < length stops
                    // the copy at the end of the buffer.
                    if (zeroByte.length > 1) {
                        for (k = 0; k < zeroByte.length && i < length; k++, i++) {
                            returnByte[i] = zeroByte[k];
                        }
                    } else {
                        returnByte[i] = zeroByte[0];
                        i++;
                    }
                }
            }

            return returnByte;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("input value [").append(value).append("] overflowed input length [").append(length).append("].");
            throw new IndexOutOfBoundsException(sb.toString());
        }
    }


    /**
     * byte 배열을 16진수 문자열로 변환한다.
     *
     * @param bytes byte 배열
     * @return 문자열
     */
    public static String byte2hexOne(byte[] bytes) {
        // %x formats a byte as unsigned, so -1 gives "ff", but 0x05 gives "5". Each byte yields
        // one or two digits here, so the output cannot be split back into bytes.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%x", bytes[i]));
        }
        return sb.toString();
    }

    /**
     * byte 배열을 16진수 문자열로 변환한다.
     *
     * @param bytes byte 배열
     * @return 문자열
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // %02x always gives two digits per byte, e.g. {0x05, (byte) 0xff} gives "05ff".
            sb.append(String.format("%02x", bytes[i]));
        }
        return sb.toString();
    }

    /**
     * byte 배열을 16진수 문자열로 변환한다.
     *
     * @param bytes    byte 배열
     * @param bytesLen 변환 길이
     * @return 문자열
     */
    public static String byte2hex(byte[] bytes, int bytesLen) {
        StringBuilder sb = new StringBuilder();
        // Only the first bytesLen bytes are read; bytesLen must not exceed bytes.length.
        for (int i = 0; i < bytesLen; i++) {
            sb.append(String.format("%02x", bytes[i]));
        }
        return sb.toString();
    }

    /**
     * 16진수 문자열을 byte 배열로 변환한다.
     *
     * @param hex 16진수 문자열
     * @return byte 배열
     */
    public static byte[] hex2byte(String hex) {
        // toByteArray may prepend a sign byte, e.g. "ff" gives {0x00, 0xff}, and it drops leading
        // zeros. The result is therefore sized from the string and right-aligned: "0001" gives
        // {0x00, 0x01}, and "abc" gives {0x0a, 0xbc}. An empty string throws
        // NumberFormatException.
        BigInteger big = new BigInteger(hex, 16);
        byte[] bytes = big.toByteArray();
        byte[] result = new byte[(hex.length() + 1) / 2];
        int length = Math.min(bytes.length, result.length);
        System.arraycopy(bytes, bytes.length - length, result, result.length - length, length);
        return result;
    }

    /**
     * 16진수 문자열을 byte 배열로 변환한다.
     *
     * @param hex    변환할 문자열
     * @param hexLen 변환할 문자열 길이
     * @return byte 배열
     */
    public static byte[] hex2byte(String hex, int hexLen) {
        // hexLen only truncates; a shorter string is used whole.
        return hex2byte(hex.substring(0, (hex.length() > hexLen) ? hexLen : hex.length()));
    }

    /**
     * int 값을 16진수 문자열로 변환하다.
     *
     * @param value int 값
     * @return 16진수 문자열
     */
    public static String int2hex(int value) {
        return Integer.toHexString(value);
    }

    /**
     * int 값을 16진수 byte 배열로 변환하다.
     *
     * @param value int 값
     * @return byte 배열
     */
    public static byte[] int2byte(int value) {
        // The length follows the hex digit count, e.g. 255 gives {0xff}, 256 gives {0x01, 0x00},
        // and -1 gives four 0xff bytes.
        return hex2byte(int2hex(value));
    }


    /**
     * 두 byte 배열의 길이와 내용이 같은지 비교한다.
     *
     * @param a the first array
     * @param b the second array
     * @return true if both arrays are equal
     */
    public static boolean bytesCompare(byte[] a, byte[] b) {
        // A null array throws NullPointerException; two empty arrays compare equal.
        int aLen = a.length;
        int bLen = b.length;

        if (aLen != bLen) {
            return false;
        }

        for (int i = 0; i < aLen; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Convert byte array to int value.
     *
     * @param bytes an input bytes
     * @return an int value
     * @throws IOException
     */
    public static int byte2int(byte[] bytes) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
        int numOfByte = bytes.length;
        int result = 0;
        for (int i = 0; i < numOfByte; i++) {
            // Reads big-endian unsigned bytes, e.g. {0x01, 0x00} gives 256 and an empty array
            // gives 0. Beyond 4 bytes, the earliest bytes are shifted out.
            result = (result << 8) + dis.readUnsignedByte();
        }
        return result;
    }

    /**
     * Convert byte array to long value.
     *
     * @param bytes an input bytes
     * @return a long value
     * @throws IOException
     */
    public static long byte2long(byte[] bytes) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
        int numOfByte = bytes.length;
        long result = 0;
        for (int i = 0; i < numOfByte; i++) {
            // Same big-endian rule as byte2int, but bytes beyond 8 are shifted out.
            result = (result << 8) + dis.readUnsignedByte();
        }
        return result;
    }

    /**
     * long value를 hex value로 변환한다.
     *
     * @param value long value
     * @return hex value
     */
    public static String long2hex(long value) {
        return Long.toHexString(value);
    }

    /**
     * long value를 byte array로 변환한다.
     *
     * @param value       long value
     * @param bytesLength bytes length
     * @return byte array, length가 초과되었을 때는 IOException이 발생한다.
     */
    public static byte[] long2byte(long value, int bytesLength) throws IOException {
        // Left-pads with zeros, e.g. 256 with length 4 gives {0, 0, 1, 0}. A negative value always
        // yields 8 bytes, so it needs bytesLength >= 8.
        byte[] bytes = hex2byte(long2hex(value));
        byte[] result = getNewBytes((byte) 0, bytesLength);

        if (bytes.length <= bytesLength) {
            System.arraycopy(bytes, 0, result, (bytesLength - bytes.length), bytes.length);
            return result;
        } else {
            throw new IOException("long value overflow.");
        }
    }

    /**
     * long value를 byte array로 변환한다.
     *
     * @param value long value
     * @return byte array
     */
    public static byte[] long2byte(long value) {
        return hex2byte(long2hex(value));
    }

    /**
     * hexDecimal 문자열을 long value로 변환한다.
     *
     * @param hex hex value
     * @return long value
     */
    public static long hex2long(String hex) {
        // Only signed long values parse. A 16-digit hex with the top bit set, as long2hex gives
        // for negatives, throws NumberFormatException.
        return Long.valueOf(hex, 16);
    }

    /**
     * Print bytes hex.
     *
     * @param bytes an input bytes
     * @return print string
     * @throws IOException
     */
    public static String printHex(byte[] bytes) throws IOException {
        return printHex(bytes, 16, true, false, 0, true, Charset.defaultCharset().name());
    }

    /**
     * 문자셋을 적용하여 바이트 배열을 16진수 덤프 문자열로 변환한다.
     *
     * @param bytes        입력 바이트 배열
     * @param valueCharset 문자셋
     * @return 문자열
     * @throws IOException
     */
    public static String printHex(byte[] bytes, String valueCharset) throws IOException {
        return printHex(bytes, 16, true, false, 0, true, valueCharset);
    }

    /**
     * Print bytes hex.
     *
     * @param bytes          an input bytes
     * @param bytesPerLine   한 라인당 출력할 byte 개수
     * @param isPrintLineNumber 라인 번호 출력여부
     * @param isPrintHead       bytes 라인의 헤드 부분 출력 여부
     * @param printHeadPerLine  bytes 헤드 부분 출력 주기
     *
     * @return print string
     * @throws IOException IO exception
     */
    public static String printHex(byte[] bytes, int bytesPerLine, boolean isPrintLineNumber, boolean isPrintHead, int printHeadPerLine, boolean isPrintValue, String valueCharset) throws IOException {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
        StringBuilder sb = new StringBuilder();

        int bytesLen = bytes.length;
        // When bytesLen is a multiple of bytesPerLine, the extra last line has 0 bytes and prints
        // nothing but an optional head.
        int lineCount = bytesLen / bytesPerLine + 1; // 전체 라인의 개수
        int byetsLastLine = (bytesLen % bytesPerLine);
        // One buffer is reused for every line; printValue reads only the first bytesPrintLen
        // bytes, so leftovers from the previous line are not shown.
        byte[] lineValue = null;    // bytes value를 출력을 위해 임시 배열로 사용된다.

        if (isPrintValue) {
            lineValue = new byte[bytesPerLine];
        }

        for (int i = 0; i < lineCount; i++) {
            int bytesPrintLen = (i + 1) == lineCount ? byetsLastLine : bytesPerLine;
            // printHeadPerLine must be positive when isPrintHead is true. The shorter overloads
            // pass 0 with isPrintHead false, and && keeps the modulo from running.
            if (isPrintHead && (i % printHeadPerLine == 0)) {
                if (isPrintLineNumber) {
                    sb.append("       >| ");
                }
                sb.append(printHead(bytesPrintLen, bytesPerLine, isPrintValue, valueCharset));
            }

            if (bytesPrintLen > 0 && isPrintLineNumber) {
                sb.append(String.format("%08d| ", i * bytesPerLine));
            }

            for (int j = 0; j < bytesPrintLen; j++) {
                int value = dis.readUnsignedByte();
                sb.append(String.format("%02x", value));

                if (isPrintValue) {
                    lineValue[j] = (byte) value;
                }
                if ((j + 1) < bytesPrintLen) {
                    sb.append(" ");
                }

                if ((j + 1) == bytesPrintLen) {
                    if (isPrintValue) {
                        sb.append(printValue(lineValue, bytesPrintLen, valueCharset, bytesPerLine));
                    }
                    sb.append("\n");
                }
            }
        }

        return sb.toString();
    }

    /**
     * 문자셋을 적용하여 바이트 배열을 문자열로 변환한다.
     *
     * @param value        입력 바이트 배열
     * @param bytesPrintLen         출력할 바이트 배열의 길이
     * @param charSetName  문자셋
     * @param bytesPerLine 한 라인당 출력할 바이트 배열의 길이
     *
     * @return 문자열
     */
    private static String printValue(final byte[] value, int bytesPrintLen, String charSetName, int bytesPerLine) throws UnsupportedEncodingException, IOException {
        StringBuilder sb = new StringBuilder();
        // Each missing byte takes the 3 characters of "xx ", so the bracketed text stays in the
        // same column as on full lines.
        int lineGap = bytesPerLine - bytesPrintLen;

        for (int i = 0; i < lineGap; i++) {
            sb.append("   ");
        }

        sb.append(" [");
        for (int i = 0; i < value.length; i++) {
            // CR and LF become '.' so a dump line never breaks; this changes the caller's buffer.
            if (value[i] == '\n' || value[i] == '\r') {
                value[i] = '.';
            }
        }
        sb.append(new String(subByte(value, 0, bytesPrintLen), charSetName));
        sb.append("]");

        return sb.toString();
    }

    /**
     * String 전체 출력을 위한 HEAD 부분이다.<br>
     *
     * @param bytesPrintLen 출력할 byte 개수
     *
     * @return HEAD 문자열
     */
    private static String printHead(int bytesPrintLen, int bytesPerLine, boolean isPrintValue, String valueCharset) {
        StringBuilder sb = new StringBuilder();
        int lineGap = bytesPerLine - bytesPrintLen;

        for (int i = 0; i < bytesPrintLen; i++) {
            // Pads each index to 3 characters to line up with "xx " in the dump; from 100 up,
            // indexes touch.
            if (i < 10) {
                sb.append(String.format("%d", i));
                sb.append("  ");
            } else if (i < 100) {
                sb.append(String.format("%d", i));
                sb.append(" ");
            } else {
                sb.append(String.format("%d", i));
            }
        }

        if (isPrintValue) {
            for (int i = 0; i < lineGap; i++) {
                sb.append("   ");
            }
            sb.append("<");
            sb.append(valueCharset);
            sb.append(">");
        }

        sb.append("\n");
        return sb.toString();
    }


    public static void main(String[] args) throws IOException {
        System.out.println(printHex("가나시 다라구 마바길 7 사아빌딩 3층 aboiydfakdowieyb5piw8a4365lskudyta9w8op435tybapw983645pa9w38rbawiueyfoaiws8ebroais8erbo8w37trboa7w3trdboaiwutbfoawiuetbfoaw7setbfoa7wtebrfohfbasdfa".getBytes(), 32, true, true, 3, true, "UTF8"));
    }
}
