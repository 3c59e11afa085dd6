package com.yunos.tvtaobao.zhuanti.utils;

import java.util.Locale;

public class DateUtils {

    /**
     * The countdown of a limited-time sale: "距结束 " and the days, hours, minutes and seconds
     * left, e.g. "距结束 01天02时03分04秒"; the days are left out when none are left.
     */
    public static String formatTimeJHSorTQG(long millisUntilFinished) {
        long s = Math.max(0, millisUntilFinished / 1000);
        long days = s / 86400;
        long hours = s % 86400 / 3600;
        long minutes = s % 3600 / 60;
        long seconds = s % 60;
        String time = String.format(Locale.US, "%02d时%02d分%02d秒", hours, minutes, seconds);
        if (days > 0) {
            time = String.format(Locale.US, "%02d天", days) + time;
        }
        return "距结束 " + time;
    }
}
