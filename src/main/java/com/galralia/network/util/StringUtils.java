package com.galralia.network.util;

/**
 * 문자열 관련 유틸리티 클래스이다.
 */
public class StringUtils {

    /**
     * 두 문자열이 같은지 비교한다. 둘 다 null이면 같다.
     *
     * @param a 문자열
     * @param b 문자열
     * @return 같은지 여부
     */
    public static boolean equals(String a, String b) {
        // Null-safe. Null equals only null.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 문자열이 비었는지(null 이거나 길이가 0) 판단한다.
     *
     * @param str 문자열
     * @return 비었는지 여부
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * 문자열의 왼쪽을 '0'으로 채워 length 길이로 만든다.
     *
     * @param str    문자열
     * @param length 채울 길이
     * @return '0'으로 채워진 문자열
     */
    public static String leftPadZero(String str, int length) {
        StringBuilder sb = new StringBuilder();
        // A string already at or over length comes back unchanged, not truncated. For example,
        // ("123", 5) gives "00123" and ("12345", 3) gives "12345". A null str throws
        // NullPointerException.
        for (int i = str.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(str).toString();
    }
}
