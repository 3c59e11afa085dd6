package com.yunos.tvtaobao.zhuanti.utils;

/**
 * Whether a box can play the high-definition stream.
 */
public class TaoBaoTvSupportHD {

    /**
     * A box of unknown model gets the low-definition stream; no known model is barred from HD.
     */
    public static boolean isSupportHD(String deviceModel) {
        return deviceModel != null && deviceModel.trim().length() != 0;
    }
}
