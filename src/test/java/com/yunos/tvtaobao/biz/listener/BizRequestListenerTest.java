/*
 * Checks how BizRequestListener delivers the outcome of a channel request made for a BaseActivity,
 * against a local ShopServer that Config points at. Channels records the data, the error as "code
 * msg", and whether onSuccess ran on the main thread. Its onError returns false and it asks for
 * the screen to finish when the error dialog closes, so unhandled errors bring up that dialog.
 * RequestResult.settleAll runs the main looper until no request is in flight, and each test then
 * checks what arrived.
 */
package com.yunos.tvtaobao.biz.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.zhuanti.bean.GetTaobaoTVChanelResponse;
import com.yunos.tvtaobao.zhuanti.request.ZhuanTiBusinessRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.ref.WeakReference;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class BizRequestListenerTest {

    public static class HostActivity extends BaseActivity {
    }

    private ShopServer server;
    private ActivityController<HostActivity> controller;

    /** Records what reaches the listener, and on which thread. */
    private class Channels extends BizRequestListener<GetTaobaoTVChanelResponse> {
        GetTaobaoTVChanelResponse data;
        String error;
        boolean onMainThread;

        Channels() {
            // Only a weak reference to the activity is held, so the listener does not keep the
            // screen alive; aFinishedActivityGetsNothing checks that a destroyed one receives
            // nothing.
            super(new WeakReference<BaseActivity>(controller.get()));
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return true;
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            error = resultCode + " " + msg;
            // Returning false leaves the error unhandled, and the second test shows that this
            // opens the error dialog.
            return false;
        }

        @Override
        public void onSuccess(GetTaobaoTVChanelResponse data) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            this.data = data;
        }
    }

    @Before
    public void setUp() {
        server = ShopServer.start();
        Config.setServerBase(server.base());
        controller = Robolectric.buildActivity(HostActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void successArrivesOnTheMainThread() throws Exception {
        Channels listener = new Channels();
        ZhuanTiBusinessRequest.getBusinessRequest().requestTaobaoTVChannel(listener, "1");
        RequestResult.settleAll();
        assertTrue(listener.onMainThread);
        assertEquals("101", listener.data.getResult().get(0).getChannelId());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unhandledErrorOpensTheErrorDialogWhichFinishesOnClose() throws Exception {
        Channels listener = new Channels();
        ZhuanTiBusinessRequest.getBusinessRequest().requestTaobaoTVChannel(listener, "no-such-station");
        RequestResult.settleAll();
        assertEquals("404 频道站点不存在", listener.error);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("频道站点不存在", shadowOf(dialog).getMessage().toString());
        // The screen must still be running while the dialog shows. Only dismissing the dialog and
        // idling the looper finishes it, following ifFinishWhenCloseErrorDialog returning true.
        assertFalse(controller.get().isFinishing());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aFinishedActivityGetsNothing() throws Exception {
        Channels listener = new Channels();
        ZhuanTiBusinessRequest.getBusinessRequest().requestTaobaoTVChannel(listener, "1");
        // The activity is destroyed before the answer is processed, so neither callback may run.
        controller.pause().stop().destroy();
        RequestResult.settleAll();
        assertNull(listener.data);
        assertNull(listener.error);
    }

    @Test
    public void networkFailureIsCodeMinusOne() throws Exception {
        // With the server stopped the request cannot connect. The failure arrives as code -1 with
        // some message, and the assert prints the error if it fails.
        server.stop();
        Channels listener = new Channels();
        ZhuanTiBusinessRequest.getBusinessRequest().requestTaobaoTVChannel(listener, "1");
        RequestResult.settleAll();
        assertTrue(listener.error, listener.error.startsWith("-1 "));
    }
}
