package com.yunos.tvtaobao.biz.request.bo.tvdetail.util;

/**
 * Model of an item, which decides the buttons and the price rows of the detail page.
 */
public enum DetailModleType {
    NORMAL, PRESALE, ALLPAYPRESALE, JUHUASUAN, QIANGOU, HUAFEICHONGZHI
}
