/*
 * Single-method callback through which an implementer hands back a View.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.listener;

import android.view.View;

public interface FocusJudgeListener {
	public View getFocusView();
}
