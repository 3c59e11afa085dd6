package com.yunos.tv.core.config;

/**
 * The channel that started the purchase under way, read by the buy flow.
 */
public class TvOptionsConfig {

    private static TvOptionsChannel sChannel;

    public static void setTvOptionsChannel(TvOptionsChannel channel) {
        sChannel = channel;
    }
}
