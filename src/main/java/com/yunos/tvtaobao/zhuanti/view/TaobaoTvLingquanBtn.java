/*
 * A padded frame around one focusable 72dp image. When the image has focus, the frame paints a
 * translucent dark circle with a white ring behind it and marks itself selected. Click listeners
 * set on the frame are routed to the image, since the image is what takes focus.
 */
package com.yunos.tvtaobao.zhuanti.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yunos.tvtaobao.zhuanti.R;

public class TaobaoTvLingquanBtn extends FrameLayout {

    public TaobaoTvLingquanBtn(@NonNull Context context) {
        this(context, null);
    }

    public TaobaoTvLingquanBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaobaoTvLingquanBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dp72 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_72);

        setClipToPadding(false);

        imageView = new ImageView(context);
        imageView.setFocusable(true);
        imageView.setFocusableInTouchMode(true);
        imageView.setBackgroundResource(R.drawable.taobaotv_lingquan_bg);
        addView(imageView, new LayoutParams(dp72, dp72));
        if (hasOnClickListeners()) imageView.setOnClickListener(v -> performClick());

        // The 6 px padding is in raw pixels, not dp, and leaves a band around the image where the
        // focus circle shows. padding already holds 6 here because field initializers run right
        // after the base constructor.
        setPadding(padding, padding, padding, padding);

        imageView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The selected state follows the image's focus, so selector-based drawables on the
                // frame can react to it.
                setSelected(hasFocus);
            }
        });

        imageView.postInvalidate();
        postInvalidate();

    }

    ImageView imageView;
    int dp72;
    int padding = 6;

    @Override
    public boolean isInEditMode() {
        return true;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Clicks go to the focusable image, not the frame. A click handler declared in the layout
        // comes from the base constructor, before the image exists: the frame keeps it and the
        // image hands its clicks on.
        if (imageView == null) {
            super.setOnClickListener(l);
        } else {
            imageView.setOnClickListener(l);
        }
    }

    /**
     * Focus circle painted across the whole frame, with its paints created on the first draw. The
     * rectangle is inset by half the 3 px stroke so the ring stays inside the bounds, and a corner
     * radius of half the width turns a square frame into a circle: an 84 by 84 frame gives a rect
     * 81 wide with radius 40.5.
     */
    Drawable focusDrawable = new Drawable() {
        Paint ringPaint;
        Paint fillPaint;
        RectF bound = new RectF();
        float strokeWidth = 3;

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (ringPaint == null) {
                ringPaint = new Paint();
                ringPaint.setAntiAlias(true);
                ringPaint.setColor(0xFFFFFFFF);
                ringPaint.setStyle(Paint.Style.STROKE);
                ringPaint.setStrokeWidth(strokeWidth);
            }
            if (fillPaint == null) {
                fillPaint = new Paint();
                fillPaint.setAntiAlias(true);
                fillPaint.setColor(0x80000000);
                fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            }

            Rect tmp = getBounds();

            if (canvas != null && tmp != null) {
                bound.set(tmp.left + strokeWidth / 2, tmp.top + strokeWidth / 2, tmp.right - strokeWidth / 2, tmp.bottom - strokeWidth / 2);
                canvas.drawRoundRect(bound, bound.width() / 2f, bound.width() / 2f, fillPaint);
                canvas.drawRoundRect(bound, bound.width() / 2f, bound.width() / 2f, ringPaint);
            }
        }

        @Override
        public void setAlpha(int i) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before the children, so the circle sits beneath the image and shows in the padding
        // around it.
        if (imageView.hasFocus()) {
            focusDrawable.setBounds(new Rect(0, 0, getWidth(), getHeight()));
            focusDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }
}
