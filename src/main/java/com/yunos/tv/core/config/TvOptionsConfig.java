package com.yunos.tv.core.config;

/**
 * Where the detail page tells which channel started the purchase; nothing in this module reads
 * it, so it keeps nothing.
 */
public class TvOptionsConfig {

    public static void setTvOptionsChannel(TvOptionsChannel channel) {
    }
}
