/*
 * Converts between millisecond timestamps and text: one formats a given instant for display, the
 * other gives the current instant as a decimal string.
 */
package com.eltalin.bdsh.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳（毫秒）与显示文字的转换
 */
public class DateTimeUtils {

    /**
     * 毫秒时间戳 → "yyyy-MM-dd HH:mm"（本机时区）
     */
    public static String timeStamp2Date(long ms) {
        // Locale.US keeps the digits ASCII whatever the device language. A new formatter on each
        // call means no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(ms));
    }

    /**
     * 当前时间，毫秒，字符串形式
     */
    public static String timeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
