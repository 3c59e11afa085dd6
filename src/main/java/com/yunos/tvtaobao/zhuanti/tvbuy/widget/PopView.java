/*
 * Shows a short tip and reports when it is gone. On FULL screens the tip is a system Toast and the
 * listener runs at once; on other screens the inflated tip view is made visible, hidden again
 * after 2 seconds, and then the listener runs. The view starts hidden.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalriria.android.loginverify.ScreenType;
import com.yunos.tvtaobao.zhuanti.R;

/**
 * 提示弹窗View
 */
public class PopView extends FrameLayout {

    private ScreenType screenType;
    private TextView txtTipPop;

    private static final long DELAY_TIME = 2000L;

    public PopView(@NonNull Context context, ScreenType screenType) {
        super(context);

        initView(context, screenType);
    }

    private void initView(Context context, ScreenType screenType) {
        this.screenType = screenType;

        int res = 0;
        // Every screen type, VERTICAL or not, inflates the same vertical layout.
        switch (screenType) {
            case VERTICAL:
                res = R.layout.garvotra_pop_view_v;
                break;
            default:
                res = R.layout.garvotra_pop_view_v;
                break;
        }

        LayoutInflater.from(context).inflate(res, this, true);
        txtTipPop = (TextView) findViewById(R.id.txt_pop_tip);
        setVisibility(GONE);
    }

    /**
     * 展示弹窗
     */
    public void show(String tip, final OnPopViewDismissListener listener) {
        if (screenType == ScreenType.FULL) {
            Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
            // The listener runs right after the toast is queued, not when it leaves the screen.
            if (listener != null) {
                listener.onDismiss();
            }
        } else {
            txtTipPop.setText(tip);
            setVisibility(VISIBLE);

            // Each call posts its own hide, so the timer from an earlier call can hide a tip shown
            // less than 2 seconds after it.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            }, DELAY_TIME);
        }
    }

    public interface OnPopViewDismissListener {
        void onDismiss();
    }
}
