/*
 * Callback asking an implementer to show a page from a parameter map and strings.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.listener;

import java.util.Map;

public interface OnShowIVPageListener {
	public void showIVPage(Map<String, String> param_values, String pageName, String param);
}
