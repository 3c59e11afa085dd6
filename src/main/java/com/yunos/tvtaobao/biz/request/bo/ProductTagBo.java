package com.yunos.tvtaobao.biz.request.bo;

/**
 * Tag of an item for TV buyers: the rebate line shown on the goods card and the ids sent with the
 * order so the rebate is granted.
 */
public class ProductTagBo {

    private String couponFullMessage;
    private String outPreferentialId;
    private String tagId;

    public String getCouponFullMessage() {
        return couponFullMessage;
    }

    public String getOutPreferentialId() {
        return outPreferentialId;
    }

    public String getTagId() {
        return tagId;
    }
}
