/*
 * Keeps single-line text inside the width it is offered at measure time. It lowers the text size
 * in 1 px steps, and every fit starts again from the size set at construction, so text that shrank
 * grows back when it gets more room.
 */
package com.yunos.tvtaobao.zhuanti.widget.autofit;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text size, down to a third of the size it was given, until
 * the text fits its width.
 */
public class AutoFitTextView extends TextView {
    private final float maxTextSize;
    private final TextPaint measurePaint = new TextPaint();

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        // The size from the XML attributes is read once here; it is the upper bound and the
        // starting point of every fit.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With UNSPECIFIED the width carries no limit, so no fitting is done; fit runs before
        // super so that super measures with the new size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            fit(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void fit(int width) {
        if (width <= 0 || getText() == null) {
            return;
        }
        String text = getText().toString();
        float size = maxTextSize;
        float minSize = maxTextSize / 3;
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        // The loop ends at the first size that fits, or once size is at or below a third of the
        // maximum; from 30 px it can stop at 10 px even if the text is still too wide.
        while (size > minSize && measurePaint.measureText(text) > width) {
            size -= 1;
            measurePaint.setTextSize(size);
        }
        // setTextSize requests a new layout, so skipping it when the size is unchanged avoids
        // measuring again for nothing.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
