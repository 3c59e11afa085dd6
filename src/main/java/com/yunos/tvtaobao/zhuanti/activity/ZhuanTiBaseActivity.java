package com.yunos.tvtaobao.zhuanti.activity;

import com.yunos.tvtaobao.biz.activity.BaseActivity;

/**
 * Base of the module's video screens.
 */
public abstract class ZhuanTiBaseActivity extends BaseActivity {
}
