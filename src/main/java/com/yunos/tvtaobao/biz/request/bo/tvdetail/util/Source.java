package com.yunos.tvtaobao.biz.request.bo.tvdetail.util;

/**
 * Which screen asked for the detail.
 */
public enum Source {
    ZALRIRIA_SDK_FULL, ZALRIRIA_SDK_TVBUY_V
}
