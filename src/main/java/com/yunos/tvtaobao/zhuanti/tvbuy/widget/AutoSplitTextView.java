/*
 * Inserts explicit line breaks so each line holds as many characters as fit the width. It keeps
 * the caller's text in rawText and re-splits it on every measure with a definite width. The
 * splitting flag lets the view's own setText pass without replacing rawText.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that breaks its text into lines by measured width, character by character, so mixed
 * Chinese and Latin titles fill each line instead of wrapping at word boundaries.
 */
public class AutoSplitTextView extends TextView {
    /**
     * The unsplit text, so each measure splits from the original and never from an already split
     * copy.
     */
    private String rawText;
    /**
     * True only while onMeasure installs the split text.
     */
    private boolean splitting;

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!splitting) {
            rawText = text == null ? null : text.toString();
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // A zero width or an UNSPECIFIED mode gives no width to break at, so the text is left as
        // it is.
        if (rawText != null && width > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            String split = split(rawText, getPaint(), width);
            // setText asks for a new layout, so it runs only when the split changed; otherwise
            // every measure would trigger another one.
            if (!split.contentEquals(getText())) {
                splitting = true;
                setText(split);
                splitting = false;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    static String split(String text, TextPaint paint, float width) {
        StringBuilder out = new StringBuilder();
        // The limit -1 keeps trailing empty lines, so "a\n" gives ["a", ""] and the final break
        // survives.
        String[] lines = text.replaceAll("\r", "").split("\n", -1);
        for (int l = 0; l < lines.length; l++) {
            if (l > 0) {
                out.append('\n');
            }
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < lines[l].length(); i++) {
                char c = lines[l].charAt(i);
                // The length check lets a single character wider than the width sit alone on its
                // line rather than leaving an empty one. For example, at width 30 with characters
                // 10 wide, "abcd" becomes "abc\nd".
                if (line.length() > 0 && paint.measureText(line.toString() + c) > width) {
                    out.append(line).append('\n');
                    line.setLength(0);
                }
                line.append(c);
            }
            out.append(line);
        }
        return out.toString();
    }
}
