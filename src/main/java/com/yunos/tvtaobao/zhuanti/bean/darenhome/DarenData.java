package com.yunos.tvtaobao.zhuanti.bean.darenhome;

/** Answer of the daren info request. */
public class DarenData {
    private DarenResult result;

    public DarenResult getResult() {
        return result;
    }
}
