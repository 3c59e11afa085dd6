/*
 * Shows a QR code for scan login inside the shared scan-login base view, then swaps it for a
 * scan-success image when a scan arrives. init picks a layout by screen type, and initView
 * inflates it and caches the child views that the event methods use; each event method null-checks
 * its view before touching it. setNick reveals a quick-login row whose click is routed to the
 * listener held by the base class. After a login timeout the code image comes back only while the
 * login helper reports no logged-in session.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalriria.android.loginverify.ScreenType;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tvtaobao.zhuanti.R;

/**
 * 半屏扫码登录页面
 */
public class HalfScanLoginView extends BaseScanLoginView {

    private LinearLayout layoutQuickLogin;
    private TextView txtQuickLogin;
    private ImageView imgQrCode;
    private TextView txtKefu;
    private ImageView imgQrScanSuccess;

    public HalfScanLoginView(@NonNull Context context, ScreenType screenType) {
        super(context, screenType);
    }

    @Override
    protected void init(ScreenType screenType) {
        // getLayoutRes maps only VERTICAL to a layout; every other screen type leaves the result
        // at 0.
        int res = getLayoutRes(screenType);

        initView(res);
    }

    private int getLayoutRes(ScreenType screenType) {
        int res = 0;

        switch (screenType) {
            case VERTICAL:
                res = R.layout.garvotra_qr_login_view_v;
                break;
            default:
                break;
        }

        return res;
    }

    private void initView(int res) {
        // Inflating with attachToRoot true puts the layout's views under this view, which is why
        // the findViewById calls below search this view directly.
        LayoutInflater.from(context).inflate(res, this, true);
        imgQrCode = (ImageView) findViewById(R.id.img_qrCode_image);
        imgQrScanSuccess = (ImageView) findViewById(R.id.iv_qr_scan_success);
        txtQuickLogin = (TextView) findViewById(R.id.txt_quick_login);
        layoutQuickLogin = (LinearLayout) findViewById(R.id.layout_quick_login);
        txtKefu = (TextView) findViewById(R.id.txt_kefu_phone);

        qrView = (CustomNQRView)findViewById(R.id.nqrview);

        // The quick-login row starts hidden and appears only once setNick receives a non-empty
        // nick.
        layoutQuickLogin.setVisibility(GONE);

        txtQuickLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener belongs to the base class and may be unset, in which case the click
                // does nothing.
                if (onQrLoginListener != null) {
                    onQrLoginListener.toQuickLogin();
                }
            }
        });
    }

    public void setNick(String nick) {
        // A null or empty nick hides the row and drops focus from its button; otherwise the row is
        // shown and the button takes focus.
        if (TextUtils.isEmpty(nick)) {
            layoutQuickLogin.setVisibility(GONE);
            txtQuickLogin.clearFocus();
        } else {
            layoutQuickLogin.setVisibility(View.VISIBLE);
            txtQuickLogin.requestFocus();
        }
    }

    @Override
    public void onRefreshCodeBitmap(Bitmap codeIcon) {
        if (imgQrCode != null) {
            imgQrCode.setImageBitmap(codeIcon);
        }
    }

    @Override
    public void onScanSuccess() {
        // The visibility checks turn repeated scan-success events into no-ops once the swap has
        // happened.
        if (imgQrCode != null && imgQrCode.getVisibility() == VISIBLE) {
            imgQrCode.setVisibility(GONE);
        }
        if (imgQrScanSuccess != null && imgQrScanSuccess.getVisibility() == GONE) {
            imgQrScanSuccess.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onLoginOverTime() {
        if (imgQrScanSuccess != null && imgQrScanSuccess.getVisibility() == VISIBLE) {
            imgQrScanSuccess.setVisibility(GONE);
        }

        if (imgQrCode != null && imgQrCode.getVisibility() == GONE) {
            // The code image is restored only if no session exists, so a login that completed in
            // the meantime keeps it hidden.
            if (!CoreApplication.getLoginHelper(getContext()).isLogin()) {
                imgQrCode.setVisibility(VISIBLE);
            }
        }
    }
}
