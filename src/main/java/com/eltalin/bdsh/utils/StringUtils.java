/*
 * Tests whether a string is null or has no characters; text of only spaces counts as not empty.
 */
package com.eltalin.bdsh.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
