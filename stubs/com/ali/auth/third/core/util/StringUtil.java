// Stands in for the sign-in SDK's (com.ali.auth.third) string helper.
package com.ali.auth.third.core.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
