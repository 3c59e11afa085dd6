/*
 * Checks that FocusPositionManager hands its selector the frame of a FocusGallery's selected item.
 * A three-item gallery of 100 px wide AddressViews fills a 300 by 80 area and is focused. A right
 * key then moves the selection, and the manager is drawn twice, before and after a second of
 * looper time. Recorder keeps a copy of the last rect given to setRect in a one-element array, so
 * the test can read the frame after each draw.
 */
package com.yunos.tvtaobao.tvsdk.widget.focus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.yunos.tvtaobao.tvsdk.widget.AbsGallery;
import com.yunos.tvtaobao.tvsdk.widget.focus.listener.DrawListener;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.AddressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FocusGalleryFrameTest {

    /** Right moves the selection; the frame sits on the new item as it scrolls to the row start. */
    @Test
    public void frameFollowsTheSelectedItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FocusPositionManager manager = new FocusPositionManager(activity, null);
        FocusGallery gallery = new FocusGallery(activity, null);
        gallery.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView != null ? convertView : new AddressView(parent.getContext());
                // A width of 100 puts item n at x from 100n to 100n+100, which is where the
                // expected rects come from.
                v.setLayoutParams(new AbsGallery.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
                return v;
            }
        });
        // The 300 by 80 area holds exactly the three items, and 80 becomes the height of every
        // frame.
        manager.addView(gallery, new FrameLayout.LayoutParams(300, 80));
        // A one-element array lets the Recorder write the frame back to this method.
        final Rect[] frame = {null};
        manager.setSelector(new Recorder(frame));
        activity.setContentView(manager, new ViewGroup.LayoutParams(400, 200));
        manager.requestFocus(gallery, View.FOCUS_DOWN);
        // Runs the pending layout and focus work so the gallery has laid out its items before the
        // key arrives.
        ShadowLooper.idleMainLooper();

        gallery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(1, gallery.getSelectedItemPosition());
        manager.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        // Right the selection moves to item 1 at once, and the first draw frames it where it still
        // stands, from x 100 to 200.
        assertEquals(new Rect(100, 0, 200, 80), frame[0]);

        // A second of looper time lets the gallery finish scrolling; item 1 now sits at the row
        // start, from x 0 to 100.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        manager.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(new Rect(0, 0, 100, 80), frame[0]);
    }

    /**
     * A selector that draws nothing; only setRect matters, and isDynamicFocus returns false.
     */
    private static class Recorder implements DrawListener {
        final Rect[] out;

        Recorder(Rect[] out) {
            this.out = out;
        }

        public boolean isDynamicFocus() {
            return false;
        }

        public void start() {
        }

        public void stop() {
        }

        public void setRect(Rect r) {
            // Keeps a copy, so later changes to r by its owner cannot alter the recorded frame.
            out[0] = new Rect(r);
        }

        public void setRadius(int r) {
        }

        public void setVisible(boolean v) {
        }

        public void setAlpha(float a) {
        }

        public void draw(Canvas c) {
        }
    }
}
