/*
 * Callbacks for a QR-code login flow: a new code bitmap to display, a scan, a session on
 * successful login, and a timeout.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.listener;

import android.graphics.Bitmap;

import com.ali.auth.third.core.model.Session;

public interface QRCodeLoginCallback {
    /**
     * 在获取到二维码之后，刷新UI
     * @param bitmap
     */
    public void onRefreshCodeBitmap(Bitmap bitmap);

    /**
     * 库回调方法：登录成功
     * @param session
     */
    public void onLoginSuccess(Session session);

    public void onScanSuccess();
    
    /**
     * 库回调方法：登录超时
     */
    public void onLoginOverTime();
}
