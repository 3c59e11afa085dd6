/*
 * Provides a loading overlay: the constructor inflates a loading box over a generated rounded
 * background and places it either centred or, when horizontal, near the bottom with a fixed-size
 * spinner. showLoading adds this view to a caller's FrameLayout and starts the spinner's
 * background animation if it is Animatable, while hideLoading removes the view and stops that
 * animation if it is running. isShow reads the visibility that these two calls set, so show and
 * hide are expected to be called in pairs on the same frame.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.utils.DrawableUtil;

public class LoadingView extends RelativeLayout {
    @SuppressLint("WrongConstant")
    public LoadingView(Context context, boolean horizontal) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        final View loadingView = inflater.inflate(R.layout.pop_loading, this, false);
        Drawable bg = DrawableUtil.getDrawable(getResources().getDimension(R.dimen.dp_8), 0x80000000, 0, 0);
        // setBackground exists only from API 16 (JELLY_BEAN), so older devices fall back to the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            loadingView.setBackground(bg);
        } else {
            //noinspection deprecation
            loadingView.setBackgroundDrawable(bg);
        }
        if (horizontal) {
            // Adding 0.5 before the int cast rounds the pixel dimension to the nearest whole
            // pixel, e.g. 31.5 px becomes 32 and 31.4 px becomes 31.
            int padding = (int) (getResources().getDimension(R.dimen.dp_16) + .5f);
            loadingView.setPadding(padding, padding, padding, padding);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The bottom margin equals the padding, so the box sits as far from the bottom edge as
            // its content sits from its own border.
            layoutParams.bottomMargin = padding;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            loadingView.setLayoutParams(layoutParams);
            addView(loadingView, layoutParams);
            // After addView the inflated spinner can be found through this view; it is resized to
            // a 48dp square centred in the box.
            View vLoading = findViewById(R.id.garvotra_v_loading);
            int width = (int) (getResources().getDimension(R.dimen.dp_48) + .5f);
            layoutParams = new RelativeLayout.LayoutParams(width, width);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            vLoading.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                    .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingView.setLayoutParams(layoutParams);
            addView(loadingView, layoutParams);
        }
    }

    public void showLoading(FrameLayout frameLayout, int width) {
        if (null != frameLayout) {
            // The caller chooses the overlay width while its height fills the frame, and the
            // loading box is then centred or bottom-aligned inside that area.
            frameLayout.addView(this, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams
                    .MATCH_PARENT));
            View vLoading = findViewById(R.id.garvotra_v_loading);
            if (null != vLoading) {
                Drawable drawable = vLoading.getBackground();
                // Only an Animatable background is started; any other background is shown as a
                // still image.
                if (null != drawable && drawable instanceof Animatable) {
                    ((Animatable) (drawable)).start();
                }
            }
            this.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading(FrameLayout frameLayout) {
        if (null != frameLayout) {
            // The frame is needed only for removal: with null the animation is still stopped and
            // the view still set to GONE.
            frameLayout.removeView(this);
        }
        View vLoading = findViewById(R.id.garvotra_v_loading);
        if (null != vLoading) {
            Drawable drawable = vLoading.getBackground();
            if (null != drawable && drawable instanceof Animatable && ((Animatable) (drawable)).isRunning()) {
                ((Animatable) (drawable)).stop();
            }
        }
        this.setVisibility(View.GONE);
    }

    public boolean isShow() {
        // True only while the visibility set by showLoading is in place, and false after
        // hideLoading.
        return getVisibility() == View.VISIBLE;
    }
}
