/*
 * Marker type bounding BasePresenter's view parameter; it declares nothing.
 */
package com.yunos.tvtaobao.biz.base;

public interface IView {
}
