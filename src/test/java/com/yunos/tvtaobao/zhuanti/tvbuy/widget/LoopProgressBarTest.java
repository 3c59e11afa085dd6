/*
 * Draws one frame of a 310×20 LoopProgressBar onto a canvas that records the start x of every
 * four-float drawLine call instead of drawing. It then checks that the leftmost recorded stripe
 * starts before x 0.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoopProgressBarTest {

    @Test
    public void theFirstFrameDrawsTheStripeWhoseSlantReachesTheLeftEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoopProgressBar bar = new LoopProgressBar(activity);
        // Measures and lays the bar out at exactly 310×20 before drawing, so the draw sees a real
        // width; with a width of 0 there would be no stripes to place.
        bar.measure(MeasureSpec.makeMeasureSpec(310, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20, MeasureSpec.EXACTLY));
        bar.layout(0, 0, 310, 20);
        // If no line is drawn, the list stays empty and Collections.min throws
        // NoSuchElementException, so the test errors rather than fails. Only the four-float
        // drawLine overload is recorded here.
        final List<Float> starts = new ArrayList<>();
        bar.draw(new Canvas(Bitmap.createBitmap(310, 20, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                starts.add(startX);
            }
        });
        // stripes start 10px in, and the one before them still slants into view
        assertTrue(starts.toString(), Collections.min(starts) < 0);
    }
}
