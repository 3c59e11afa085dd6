package com.yunos.tvtaobao.biz.request.bo;

/** Answer of a follow request; callers read nothing of it. */
public class AddFollowResult {
}
