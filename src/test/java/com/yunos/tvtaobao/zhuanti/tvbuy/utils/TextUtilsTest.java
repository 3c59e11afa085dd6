/*
 * Checks that addStrikeSpanFromStart leaves exactly one strikethrough span on the view's text,
 * running from the given start to the end of the string.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.utils;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextUtilsTest {
    @Test
    public void strikesTheOriginalPriceFromItsStart() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        TextUtils.addStrikeSpanFromStart(view, 4, "¥99 ¥120");
        Spanned text = (Spanned) view.getText();
        StrikethroughSpan[] spans = text.getSpans(0, text.length(), StrikethroughSpan.class);
        assertEquals(1, spans.length);
        // In "¥99 ¥120" index 4 is where ¥120 begins and 8 is the string length, so only the
        // second price is struck.
        assertEquals(4, text.getSpanStart(spans[0]));
        assertEquals(8, text.getSpanEnd(spans[0]));
    }
}
