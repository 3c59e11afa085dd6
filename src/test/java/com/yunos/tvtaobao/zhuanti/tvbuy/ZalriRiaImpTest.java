/*
 * Tests ZalriRiaImp, the panel getDefault returns (the same object on a second call for the same
 * activity), attached to a FrameLayout root. Showing a page only queues a switch on the main
 * looper, so tests call idle() before checking. The listener appends "show", or "dismiss:" plus
 * the back flag, to status, which records the order of events. With a null root the panel uses a
 * Dialog instead.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.yunos.tvtaobao.zhuanti.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZalriRiaImpTest {

    private Activity activity;
    private FrameLayout root;
    private ZalriRiaImp imp;
    private final List<String> status = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        ZalriRiaBundle bundle = ZalriRiaImp.getDefault(activity);
        assertSame(bundle, ZalriRiaImp.getDefault(activity));
        imp = (ZalriRiaImp) bundle;
        // Pages are added to root as children, so one shown page makes one child.
        imp.attachToView(root);
        imp.setOnUIStatusLister(new ZalriRiaBundle.OnUIStatusListener() {
            @Override
            public void onShow() {
                status.add("show");
            }

            @Override
            public void onDismiss(boolean isBackPress) {
                status.add("dismiss:" + isBackPress);
            }
        });
    }

    private void idle() {
        // Runs every message queued on the main looper, the page switch included.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPageShowsWhenTheSwitchRunsAndBackOnTheLastPageClosesThePanel() {
        // The panel is not showing until the queued switch runs.
        imp.showDetailErrorPage();
        assertFalse(imp.isShowing());
        idle();
        assertTrue(imp.isShowing());
        assertEquals(1, root.getChildCount());
        assertEquals("[show]", status.toString());

        // BACK on the only page is consumed; after idle the panel is gone and the listener gets
        // isBackPress true.
        assertTrue(imp.dispatchBackPress(true));
        idle();
        assertFalse(imp.isShowing());
        assertEquals("[show, dismiss:true]", status.toString());
    }

    @Test
    public void aSwitchStillQueuedWhenThePanelIsDismissedNeverShows() {
        // The panel is dismissed before the switch runs, so the switch is dropped and only the
        // dismiss is recorded.
        imp.showDetailErrorPage();
        imp.disappear(false);
        idle();
        assertFalse(imp.isShowing());
        assertEquals("[dismiss:false]", status.toString());
    }

    @Test
    public void withoutARootThePanelIsADialogAndAfterTheDialogWasCancelledTheNextPageShowsInANewOne() {
        imp.attachToView(null);
        imp.showDetailErrorPage();
        idle();
        ShadowDialog.getLatestDialog().cancel(); // as BACK on the dialog does while no view has focus
        // After the dialog was cancelled from outside, disappear followed by a new page must open
        // a new dialog that shows and holds the error page's back view.
        imp.disappear(false);
        imp.showDetailErrorPage();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_taobao_good_error_back));
    }

    @Test
    public void aKeyPressedWithinThreeSecondsOfAMessageIsSwallowedWholeAndLaterOnesPass() {
        imp.showDetailErrorPage();
        idle();
        imp.showMessage(0, "tip");
        idle();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN);
        // Within the window both halves of a key press are swallowed, BACK included.
        assertTrue(imp.dispatchKeyEvent(down));
        assertTrue(imp.dispatchKeyEvent(up));
        assertTrue(imp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(imp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // Moves the clock 3100 ms past the current uptime, just beyond three seconds, after which
        // the same DOWN is no longer consumed.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 3100);
        assertFalse(imp.dispatchKeyEvent(down));
    }
}
