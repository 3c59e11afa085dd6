/*
 * Drives the QR login page end to end under Robolectric. Each test starts a ShopServer, points
 * Config at it and registers a listener on the shared login helper, and tearDown undoes all three
 * so no login state carries into the next test. The main test hosts the layer in a bare activity
 * and makes the first token request fail. It then waits through waitFor for the page to retry and
 * draw a QR code, confirms the scan over HTTP, and checks the listener, user id and page close in
 * that order. A second test only builds the SMS check view for two screen types.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.blitz.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.ZalriRiaImp;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical.VLoginFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.LoginVerifyView;
import com.zalriria.android.loginverify.ScreenType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ApiError;
import server.LoginApi;
import server.ShopServer;

/** The layer's QR login page against the sign-in stand-in and the server. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    /**
     * Empty subclass so Robolectric can build a BaseActivity to host the layer and its views.
     */
    public static class HostActivity extends BaseActivity {
    }

    /**
     * Every value handed to the login listener, in arrival order; the test reads its first entry
     * as the login outcome.
     */
    private final List<Boolean> told = new ArrayList<>();
    /**
     * Kept as one field so the very same instance can be removed in tearDown; a fresh method
     * reference there would be a different object.
     */
    private final LoginHelper.SyncLoginListener listener = told::add;
    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        // Config must point at this server before any page issues a request, or requests would go
        // to whatever base was configured before.
        Config.setServerBase(server.base());
        // Logging out first gives each test a logged-out start, whatever earlier tests left in the
        // shared helper.
        LoginHelperImpl.getJuLoginHelper().logout();
        LoginHelperImpl.getJuLoginHelper().addReceiveLoginListener(listener);
    }

    @After
    public void tearDown() {
        // The listener is detached first, so the reset below cannot add to told and listeners do
        // not pile up across tests.
        LoginHelperImpl.getJuLoginHelper().removeReceiveLoginListener(listener);
        LoginHelperImpl.getJuLoginHelper().logout();
        server.stop();
    }

    @Test
    public void scannedCodeLogsInTellsListenersAndClosesThePage() throws Exception {
        server.register("login/token", p -> { // the first code request fails, the page asks again
            // Registering the login routes before throwing means only this first token request
            // gets the 503, and the page's retry reaches LoginApi.
            LoginApi.register(server);
            throw new ApiError(503, "系统繁忙");
        });
        BaseActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ZalriRiaImp layer = (ZalriRiaImp) ZalriRiaImp.getDefault(activity);
        layer.attachToView(root);
        boolean[] pageTold = {false};
        // The callback's flag is how the test sees the page report back once it is done.
        layer.showAuthTaoBaoPage(new Bundle(), 0, () -> pageTold[0] = true);
        waitFor(() -> layer.getCurrentContentFragment() instanceof VLoginFragment);
        ImageView qr = root.findViewById(R.id.img_qrCode_image);
        // A drawable on the QR view shows the retried token request succeeded and the code was
        // rendered.
        waitFor(() -> qr.getDrawable() != null);

        // Confirms the scan by calling the server directly, the way a phone would, outside the
        // page's own requests.
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/login/confirm?nick=tvbuyer").openConnection();
        assertEquals(200, c.getResponseCode());
        waitFor(() -> !told.isEmpty());
        // Checked as soon as the listener fires, while the page still holds its views.
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_qr_scan_success).getVisibility());
        assertEquals("1001", LoginHelperImpl.getJuLoginHelper().getUserId());

        waitFor(() -> pageTold[0]);
        // Waiting for the fragment to go makes the view lookup below run after the page removed
        // its layout.
        waitFor(() -> layer.getCurrentContentFragment() == null);
        assertTrue(told.get(0));
        assertNull(root.findViewById(R.id.img_qrCode_image));
    }

    @Test
    public void theSmsCheckBuildsOnFullAndHorizontalScreensAndShowsItsTip() {
        BaseActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        new LoginVerifyView(activity, ScreenType.FULL);
        LoginVerifyView horizontal = new LoginVerifyView(activity, ScreenType.HORIZONTAL);
        horizontal.showErrorMessage(ScreenType.HORIZONTAL, "验证码错误");
        assertEquals("验证码错误", ((TextView) horizontal.findViewById(R.id.txt_pop_tip)).getText().toString());
    }

    /**
     * Polls up to 400 times, each time sleeping 25 ms for background threads and running 100 ms of
     * main-looper work for posted UI work. It then asserts the condition once more, so a condition
     * that never held fails here as a plain assertion.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }
}
