/*
 * Lists four launch modes as enum constants.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base;

public enum LaunchMode {
	STANDARD, SINGLE_INSTANCE, SINGLE_TASK, SINGLE_TOP, 
}
