/*
 * Wraps a round, focusable image in a padded frame so that the frame's selected state follows the
 * image's focus and a click listener set on the frame goes to the image.
 */
package com.yunos.tvtaobao.zhuanti.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.android.ui3.widget.RoundImageView;
import com.yunos.tvtaobao.zhuanti.R;

public class TaobaoTvDarenBtn extends FrameLayout {
    public RoundImageView imageView;
    /**
     * The initial 6 is always replaced in the constructor by the dp4 dimension.
     */
    int padding = 6;
    int dp72;

    public TaobaoTvDarenBtn(@NonNull Context context) {
        this(context, null);
    }

    public TaobaoTvDarenBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaobaoTvDarenBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dp72 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_72);
        padding = context.getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        setClipToPadding(false);
        imageView = new RoundImageView(context);
        imageView.setFocusable(true);
        imageView.setDrawWay(RoundImageView.DrawWay.normal);
        // A dp36 radius is half of the dp72 size, so the image is drawn as a circle.
        imageView.setRadius(context.getResources().getDimensionPixelSize(R.dimen.values_dp_36));
        imageView.setFocusableInTouchMode(true);
        addView(imageView, new FrameLayout.LayoutParams(dp72, dp72));
        setPadding(padding, padding, padding, padding);
        imageView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Runs on the outer frame, so its selected state and any state-based background
                // follow the inner image's focus; FrameLayout also passes the selected state down
                // to the image.
                setSelected(hasFocus);
            }
        });
        imageView.postInvalidate();
        postInvalidate();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener goes to the image, because the image is the focusable view that receives
        // key and touch clicks; the frame itself never gets a listener.
        imageView.setOnClickListener(l);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }
}
