package com.yunos.tvtaobao.zhuanti.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Whether a box can play the high-definition stream.
 */
public class TaoBaoTvSupportHD {

    /**
     * Models known to be unable to play the HD stream; none is known here.
     */
    private static final Set<String> NO_HD_MODELS = new HashSet<String>(Arrays.<String>asList());

    /**
     * A box of unknown model gets the low-definition stream.
     */
    public static boolean isSupportHD(String deviceModel) {
        if (deviceModel == null || deviceModel.trim().length() == 0) {
            return false;
        }
        return !NO_HD_MODELS.contains(deviceModel.trim());
    }
}
