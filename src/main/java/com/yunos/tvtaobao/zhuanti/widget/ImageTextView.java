/*
 * A TextView that draws a Drawable in place of a range of characters, using an ImageSpanCentre, so
 * that an image and text share a line.
 */
package com.yunos.tvtaobao.zhuanti.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.ImageSpanCentre;

/**
 * 可显示图片与文字同行的 TextView
 */

public class ImageTextView extends TextView {

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ImageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setTextImage(Drawable d, int start, int end) {
        setTextImage(null, d, start, end);
    }

    public void setTextImage(String text, Drawable d, int start, int end) {
        if (d == null) return;

        // Null or empty text falls back to the text already shown.
        if (TextUtils.isEmpty(text)) {
            text = getText().toString();
        }
        // Out-of-range indices leave the view unchanged. For example, with "X off", start 0 and
        // end 1 draw the drawable where the "X" was.
        if (start < 0 || end > text.length()) return;
        Rect bounds = d.getBounds();
        // The span sizes itself from the drawable's bounds, so empty bounds are replaced with the
        // intrinsic size.
        if (bounds.right <= 0 || bounds.bottom <= 0) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }

        SpannableString spannableString = new SpannableString(text);
        ImageSpanCentre span = new ImageSpanCentre(d, 2);
        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }
}
