/*
 * Middle layer of the path DarenData.getResult().getData().getHeader().
 */
package com.yunos.tvtaobao.zhuanti.bean.darenhome;

public class DarenResult {
    private DarenResultData data;

    public DarenResultData getData() {
        return data;
    }
}
