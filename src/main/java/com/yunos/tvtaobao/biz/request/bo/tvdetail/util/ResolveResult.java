package com.yunos.tvtaobao.biz.request.bo.tvdetail.util;

/**
 * Whether a resolved item can be bought on TV or must be sent to the phone.
 */
public enum ResolveResult {
    SUCCESS, FEI_ZHU_REDIRECT
}
