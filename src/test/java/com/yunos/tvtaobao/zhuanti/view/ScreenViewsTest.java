/*
 * Exercises the screen views inside one Robolectric activity with the frame clock paused, so
 * animations and posted steps advance only as far as each test idles the main looper. Each test
 * drives a view through calls such as showOverState, startPlay, setVisibility or setListener. It
 * then checks the view's state field, its visibility, whether it was invalidated, or whether a
 * callback fired.
 */
package com.yunos.tvtaobao.zhuanti.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import com.yunos.tvtaobao.zhuanti.view.TaobaoTvHongBaoYuBtn.BtnState;
import com.yunos.tvtaobao.zhuanti.widget.HDetailExtendsSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.util.concurrent.TimeUnit;

/** The bottom bar's buttons, the red-envelope effect, the goods card and the detail rows' surface, as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenViewsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh activity from this
     * field.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void framesByTheClock() {
        ShadowChoreographer.setPaused(true); // animations run in the time idled, not to their end
    }

    /**
     * Advances time in whole 16 ms frames, rounding up: idle(10) runs one frame (16 ms), idle(20)
     * runs two (32 ms), and idle(100) runs seven (112 ms).
     */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 16) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); // a frame each
    }

    @Test
    public void theRedEnvelopeButtonShowsItsOverStateFillsAgainAfterItAndBeatsInOneChain() {
        TaobaoTvHongBaoYuBtn b = new TaobaoTvHongBaoYuBtn(activity);
        TaobaoTvHongBaoYuBtn.CfgDrawables cfg = new TaobaoTvHongBaoYuBtn.CfgDrawables();
        b.setCfgStates(cfg);
        activity.setContentView(b);
        b.startInflating(0);
        idle(16); // full: it turns inflated one step later
        b.showOverState();
        idle(100);
        assertEquals(BtnState.over, b.btnState);
        // A 100000 ms fill is still running after 100 ms, so the over state is asked for mid-fill.
        // The zero-length fill that follows must still leave the button inflated, not over.
        b.startInflating(100000);
        idle(100);
        b.showOverState();
        b.startInflating(0);
        idle(100);
        assertEquals(BtnState.inflated, b.btnState);

        // Clearing the invalidation flag before each step means wasInvalidated reflects only that
        // step. First it checks showOverState, then a notifyObservers on the cfg given to
        // setCfgStates; either must make the image redraw.
        ShadowView image = Shadows.shadowOf(b.imageView);
        image.clearWasInvalidated();
        b.showOverState();
        idle(20);
        assertTrue(image.wasInvalidated());
        image.clearWasInvalidated();
        cfg.notifyObservers();
        idle(20);
        assertTrue(image.wasInvalidated());

        b.doHeartBeat(true);
        while (b.beatCount == 0) idle(16); // one beat done, the next starts 160 ms later
        // Turning the beat off and on again inside the gap before the next beat must neither reset
        // beatCount nor add extra beats: one second later the count is exactly 2.
        b.doHeartBeat(false);
        b.doHeartBeat(true);
        idle(1000);
        assertEquals(2, b.beatCount); // then a pause of 5 s
    }

    @Test
    public void buttonsWithAClickHandlerInTheLayoutHandClicksOn() {
        // Builds attributes carrying android:onClick, as a layout would. Both buttons are expected
        // to give their inner imageView a click listener from that attribute.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.onClick, "onClick").build();
        assertTrue(new TaobaoTvLingquanBtn(activity, attrs).imageView.hasOnClickListeners());
        assertTrue(new TaobaoTvHongBaoYuBtn(activity, attrs).imageView.hasOnClickListeners());
    }

    @Test
    public void theEffectStoppedMidPlayIsRedrawnWithoutItsFrame() {
        TaobaoTvHongbaoYuEffectView effect = new TaobaoTvHongbaoYuEffectView(activity);
        activity.setContentView(effect);
        // Play starts with an empty completion callback, so after 500 ms the effect is mid-play
        // when stopPlay is called.
        effect.startPlay(() -> { });
        idle(500);
        ShadowView shadow = Shadows.shadowOf(effect);
        shadow.clearWasInvalidated();
        effect.stopPlay();
        idle(100);
        assertTrue(shadow.wasInvalidated());
    }

    @Test
    public void aHiddenGoodsCardFadesOutBeforeItGoesAndOtherCardsKeepTheirCorner() {
        FloatGoodCardView shown = new FloatGoodCardView(activity);
        FloatGoodCardView hidden = new FloatGoodCardView(activity);
        shown.setVisibility(View.VISIBLE);
        idle(300);
        hidden.setVisibility(View.INVISIBLE);
        // Right after the call the card still reports VISIBLE, so the change is held back while it
        // fades. After 304 more ms of frames it reports INVISIBLE.
        assertEquals(View.VISIBLE, hidden.getVisibility());
        idle(300);
        assertEquals(View.INVISIBLE, hidden.getVisibility());
        // The shown card's corner image must still be fully opaque (alpha 255) after the other
        // card has faded out.
        assertEquals(255, shown.rbCornerIV.getDrawable().getAlpha());
    }

    @Test
    public void theDetailSurfaceTellsAListenerSetAfterConstructionThatItStarted() throws Exception {
        HDetailExtendsSurfaceView surface = new HDetailExtendsSurfaceView(activity);
        // This is real time, not looper time, so the surface's own thread runs before the listener
        // exists. The listener set afterwards must still hear onAnimationStart.
        Thread.sleep(200); // its drawing thread is under way
        // A one-element array lets the anonymous listener record the call.
        boolean[] started = {false};
        surface.setListener(new HDetailExtendsSurfaceView.OnAnimationListener() {
            @Override
            public void onAnimationStart() {
                started[0] = true;
            }

            @Override
            public void onAnimationFinished() {
            }
        });
        activity.setContentView(surface);
        idle(10);
        // onDestroy runs before the assertion, so the surface is torn down whatever the check
        // finds.
        surface.onDestroy();
        assertTrue(started[0]);
    }
}
