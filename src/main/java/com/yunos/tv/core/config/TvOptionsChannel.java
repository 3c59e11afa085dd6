package com.yunos.tv.core.config;

/**
 * Which part of the app started a purchase.
 */
public enum TvOptionsChannel {
    TAOBAO_TV
}
