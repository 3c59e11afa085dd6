/*
 * Last layer before the header; getHeader returns null when no header was filled.
 */
package com.yunos.tvtaobao.zhuanti.bean.darenhome;

public class DarenResultData {
    private DarenHeader header;

    public DarenHeader getHeader() {
        return header;
    }
}
