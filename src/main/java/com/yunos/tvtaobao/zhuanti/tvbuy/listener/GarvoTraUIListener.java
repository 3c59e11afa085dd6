/*
 * Callback pair reporting show and dismiss, the latter with a disposable flag.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.listener;

public interface GarvoTraUIListener {

	public void onShow();
	
	public void onDismiss(boolean isDisposable);

}
