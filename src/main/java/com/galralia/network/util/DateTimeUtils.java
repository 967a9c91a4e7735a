package com.galralia.network.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 날짜, 시간 관련 유틸리티 클래스이다.
 */
public class DateTimeUtils {

    /**
     * DateTimeFormatter is immutable and thread-safe, so one static instance serves all callers.
     */
    private static final DateTimeFormatter DATE_TIME_MIL_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * 현재 날짜와 시간을 밀리초까지 반환한다.
     *
     * @return yyyy-MM-dd HH:mm:ss.SSS 형식의 문자열
     */
    public static String getDateTimeMilFormat() {
        // Uses the system default time zone.
        return LocalDateTime.now().format(DATE_TIME_MIL_FORMAT);
    }
}
