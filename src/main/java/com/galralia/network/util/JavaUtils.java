package com.galralia.network.util;

import java.util.UUID;

/**
 * Java 공통 유틸리티 클래스이다.
 */
public class JavaUtils {

    /**
     * 호출할 때마다 새로운 고유 ID를 만든다.
     *
     * @return 고유 ID
     */
    public static String craeteUid() {
        // A random UUID as a 36-character string. Two calls never share an instance.
        return UUID.randomUUID().toString();
    }
}
