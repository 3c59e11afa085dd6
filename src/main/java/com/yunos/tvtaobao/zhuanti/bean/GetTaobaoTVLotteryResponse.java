package com.yunos.tvtaobao.zhuanti.bean;

/** The lottery of a scene for the current user: its draw type, chances and inflating seconds. */
public class GetTaobaoTVLotteryResponse {
    private String lotteryParam;
    private boolean noChance;
    private String sec;
    private String asac;

    public String getLotteryParam() {
        return lotteryParam;
    }

    public boolean isNoChance() {
        return noChance;
    }

    public String getSec() {
        return sec;
    }

    public String getAsac() {
        return asac;
    }
}
