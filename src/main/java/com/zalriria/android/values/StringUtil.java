/*
 * Null-tolerant string helpers: noNull turns null into an empty string, and maskMobile falls back
 * on it when it stars out the middle of a phone number.
 */
package com.zalriria.android.values;

public class StringUtil {

    public static String noNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Hides the middle of a phone number: "13812345678" becomes "138****5678".
     */
    public static String maskMobile(String mobile) {
        // Below 7 characters there is no middle between the first 3 and the last 4 characters, so
        // the value is returned unmasked.
        if (mobile == null || mobile.length() < 7) {
            return noNull(mobile);
        }
        int end = mobile.length() - 4;
        StringBuilder sb = new StringBuilder(mobile.substring(0, 3));
        for (int i = 3; i < end; i++) {
            sb.append('*');
        }
        return sb.append(mobile.substring(end)).toString();
    }
}
