/*
 * Format checks for mobile numbers, email addresses and QQ numbers; null text never matches.
 */
package com.seldeno.mayi.utils;

import java.util.regex.Pattern;

public class RegexValidateUtil {

    public static boolean checkCellphone(String cellphone) {
        // Eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
        return matches("^1[3-9]\\d{9}$", cellphone);
    }

    public static boolean checkEmail(String email) {
        return matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    public static boolean checkQQ(String qq) {
        // Five to eleven digits, with no leading zero.
        return matches("^[1-9]\\d{4,10}$", qq);
    }

    private static boolean matches(String regex, String text) {
        return text != null && Pattern.matches(regex, text);
    }
}
