/*
 * Starts a QR login with QrCodeLogin and draws each code it gets as a bitmap at the requested size
 * in this ImageView. It then forwards status changes, success and failure to the callbacks. showQR
 * copies the callback field at the moment of the call, so setNQrCodeLoginCallback has to come
 * first. Each showQR cancels the login it holds before starting another, and detaching from the
 * window cancels and drops it. Identity checks go to OnShowIVPage, which is read when the check
 * arrives.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.callback.NQrCodeLoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.offline.qr.QrCodeLogin;
import com.google.zxing.WriterException;
import com.yunos.tvtaobao.biz.qrcode.QRCodeManager;
import com.zhiping.dev.android.logger.ZpLogger;

import java.util.Map;

/**
 * 扫码登录的二维码控件：向登录服务要一个登录码，画成二维码显示，并把扫码状态、登录结果交给
 * NQrCodeLoginCallback；需要身份校验的账号交给 OnShowIVPage。
 */
public class CustomNQRView extends ImageView {
    private static final String TAG = "CustomNQRView";

    /**
     * Read only when showQR is called; changing it later affects only the next showQR.
     */
    private NQrCodeLoginCallback nQrCodeLoginCallback;
    private OnShowIVPage onShowIVPage;
    /** The code shown now; a new showQR stops waiting for the one before. */
    private QrCodeLogin qrCodeLogin;

    public CustomNQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNQrCodeLoginCallback(NQrCodeLoginCallback callback) {
        this.nQrCodeLoginCallback = callback;
    }

    public void setOnShowIVPage(OnShowIVPage onShowIVPage) {
        this.onShowIVPage = onShowIVPage;
    }

    /**
     * Shows a new login code of params "width" x "height". The callback set before this call gets
     * the image, the status changes and the result; loginCallback gets the result too.
     */
    public void showQR(Map<String, String> params, final LoginCallback loginCallback) {
        final int width = toInt(params.get("width"));
        final int height = toInt(params.get("height"));
        // Captured here so the anonymous listener keeps using this callback even if the field
        // changes.
        final NQrCodeLoginCallback callback = nQrCodeLoginCallback;
        // At most one login is held, so the previous one is cancelled before the next starts.
        if (qrCodeLogin != null) {
            qrCodeLogin.cancel();
        }
        qrCodeLogin = QrCodeLogin.start(new QrCodeLogin.Listener() {
            @Override
            public void onQrCode(String token, String content) {
                try {
                    // Drawn at the requested size; a missing or non-numeric size gives 300.
                    Bitmap qr = QRCodeManager.create2DCode(content, width, height, null);
                    setImageBitmap(qr);
                    if (callback != null) {
                        callback.onQrImageLoaded(token, qr, qrCodeLogin);
                    }
                } catch (WriterException e) {
                    // The encode error goes through this listener's own onFailure with code -1, so
                    // both callbacks hear it.
                    onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onStatusChanged(String token, int status) {
                if (callback != null) {
                    callback.onQrImageStatusChanged(token, status);
                }
            }

            @Override
            public void onIdentityCheck(Map<String, String> ivParams, String scene, String token) {
                ZpLogger.d(TAG, "identity check needed, scene " + scene);
                // With no page handler set, the check is only logged.
                if (onShowIVPage != null) {
                    onShowIVPage.showIVPage(ivParams, scene, token);
                }
            }

            @Override
            public void onSuccess(Session session) {
                // The view's callback hears success first, then the caller's loginCallback.
                if (callback != null) {
                    callback.onSuccess(session);
                }
                if (loginCallback != null) {
                    loginCallback.onSuccess(session);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
                if (loginCallback != null) {
                    loginCallback.onFailure(code, msg);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Set to null so a later showQR has nothing left to cancel.
        if (qrCodeLogin != null) {
            qrCodeLogin.cancel();
            qrCodeLogin = null;
        }
    }

    /**
     * Integer.parseInt also throws NumberFormatException on null, so a missing key falls back too:
     * "abc" or null gives 300, and "250" gives 250.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 300;
        }
    }

    public interface OnShowIVPage {
        /**
         * Gets the identity-check parameters as a raw Map, as the login service delivered them.
         */
        void showIVPage(Map map, String scene, String token);
    }
}
