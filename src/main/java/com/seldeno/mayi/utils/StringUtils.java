package com.seldeno.mayi.utils;

public class StringUtils {

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean notBlank(String str) {
        return !isEmpty(str);
    }
}
