package com.yunos.tvtaobao.zhuanti.tvbuy.utils;

import android.content.Context;

public class Util {

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Cuts the text to at most maxLen widths of a Chinese character (a character below 0x80 counts
     * half) and ends a cut text with "...".
     */
    public static String getChineseLength(String text, double maxLen) {
        if (text == null) {
            return "";
        }
        double len = 0;
        for (int i = 0; i < text.length(); i++) {
            len += text.charAt(i) < 0x80 ? 0.5 : 1;
            if (len > maxLen) {
                return text.substring(0, i) + "...";
            }
        }
        return text;
    }
}
