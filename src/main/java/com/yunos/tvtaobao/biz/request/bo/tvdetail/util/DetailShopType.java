package com.yunos.tvtaobao.biz.request.bo.tvdetail.util;

/**
 * Kind of shop selling an item. FEIZHU is the travel platform, whose items are shown from their own detail.
 */
public enum DetailShopType {
    TAOBAO, TMALL, FEIZHU
}
