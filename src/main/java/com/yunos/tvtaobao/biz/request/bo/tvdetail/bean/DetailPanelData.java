package com.yunos.tvtaobao.biz.request.bo.tvdetail.bean;

import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.DetailModleType;

/**
 * What the goods card shows of an item, worked out once when its detail arrives. nowPrice may be a
 * range "a-b"; presellPrice and presellPriceTitle are set only for presale items.
 */
public class DetailPanelData {
    public boolean hasCoupon;
    public String goodTitle;
    public String shopType;
    public DetailModleType detailModleType;
    public String nowPrice;
    public String oldPrice;
    public String presellPrice;
    public String presellPriceTitle;
}
