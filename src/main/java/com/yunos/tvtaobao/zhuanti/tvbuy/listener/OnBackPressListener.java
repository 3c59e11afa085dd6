/*
 * Callback for back-key presses that returns a boolean to its caller.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.listener;

public interface OnBackPressListener {
	public boolean onBackPress();
}
