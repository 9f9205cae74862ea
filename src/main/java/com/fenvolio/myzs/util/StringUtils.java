/*
 * isNotEmpty and isNullOrEmpty both delegate to isEmpty, so all three follow one rule; a string of
 * spaces is not empty.
 */
package com.fenvolio.myzs.util;

/**
 * 字符串判空。null 和 "" 都算空。
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }
}
