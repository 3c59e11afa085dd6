/*
 * Checks that pressing D-pad up while the last of three view-tall items has focus moves focus to
 * the middle item and leaves the view scrolled so that item fills it. The activity is built with
 * Robolectric, so layout, key handling and scrolling run on the main looper, which the test idles
 * by hand.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AutoScrollViewTest {

    @Test
    public void upFromTheBottomBringsTheTallItemAboveIntoView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoScrollView scroll = new AutoScrollView(activity, null);
        LinearLayout items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.VERTICAL);
        // Three items of 1000 px in a 1000 px view make 3000 px of content, so the items' tops are
        // at 0, 1000 and 2000, and 3000 − 1000 = 2000 is the furthest the view can scroll.
        for (int i = 0; i < 3; i++) { // each item as tall as the view
            View item = new View(activity);
            item.setFocusable(true);
            item.setFocusableInTouchMode(true);
            items.addView(item, new LinearLayout.LayoutParams(100, 1000));
        }
        scroll.addView(items);
        FrameLayout root = new FrameLayout(activity);
        root.addView(scroll, new FrameLayout.LayoutParams(100, 1000));
        activity.setContentView(root);
        // Runs the layout pass queued by setContentView, so the items have their positions before
        // focus moves; focusing earlier would find nothing laid out to scroll to.
        ShadowLooper.idleMainLooper();
        items.getChildAt(2).requestFocus();
        assertEquals(2000, scroll.getScrollY());

        // Sends a down and then an up event, as one real key press would deliver them.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            scroll.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_DPAD_UP));
        }
        // Gives any posted or animated scrolling a second of looper time. computeScroll is then
        // called directly, as a draw pass would call it, so the scroll position reached is applied
        // before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        scroll.computeScroll();
        assertTrue(items.getChildAt(1).hasFocus());
        // The middle item's top is at 1000 and it is exactly as tall as the view, so showing all
        // of it leaves only scrollY 1000.
        assertEquals(1000, scroll.getScrollY());
    }
}
