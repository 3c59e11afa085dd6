/*
 * Formats a count of seconds as a clock-style duration; negative input is clamped to zero, and an
 * hour field appears only once a full hour is reached.
 */
package com.yunos.tvtaobao.zhuanti.utils;

import java.util.Locale;

public class TimeUtil {

    /**
     * A duration as mm:ss, or HH:mm:ss from one hour on.
     */
    public static String secondToString(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // For 3725 seconds, h = 1, m = 125 / 60 = 2 and s = 5, giving "01:02:05"; 125 seconds
        // gives "02:05".
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
