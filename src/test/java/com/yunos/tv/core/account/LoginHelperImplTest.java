/*
 * Drives the login dialog that LoginHelperImpl opens over a bare activity, against a local
 * ShopServer, polling the main looper until the dialog's views or the login listener reach the
 * expected state. setUp points Config at the server, logs out and registers the listener before it
 * opens the dialog, so each test starts logged out and hears every outcome. tearDown undoes all
 * three. A phone scan is simulated by requesting the server's confirm URL.
 */
package com.yunos.tv.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.blitz.account.LoginHelper;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.zhuanti.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.LoginApi;
import server.ShopServer;

/** The login dialog the screens open: a lapsing code, and the identity check. */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperImplTest {
    private final LoginHelperImpl helper = LoginHelperImpl.getJuLoginHelper();
    private final List<Boolean> told = new ArrayList<>();
    /**
     * Each login outcome the helper reports is appended to told, and the tests expect it to stay
     * empty until a completed login adds true.
     */
    private final LoginHelper.SyncLoginListener listener = told::add;
    private ShopServer server;
    private Dialog dialog;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Config.setServerBase(server.base());
        helper.logout();
        helper.addReceiveLoginListener(listener);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper.startYunosAccountActivity(activity, false);
        dialog = ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() {
        helper.removeReceiveLoginListener(listener);
        if (dialog.isShowing()) dialog.dismiss();
        server.stop();
    }

    @Test
    public void lapsedCodeIsReplaced() throws Exception {
        // A 500 ms code lifetime makes the code lapse during the wait, so the QR image must
        // change. The lifetime is then raised so that the replacement stays valid through the
        // settle steps and the scan.
        LoginApi.of(server).tokenTtlMs = 500;
        ImageView qr = dialog.findViewById(R.id.img_qrCode_image);
        waitFor(() -> qr.getDrawable() != null);
        Drawable first = qr.getDrawable();
        waitFor(() -> qr.getDrawable() != first);
        LoginApi.of(server).tokenTtlMs = 120_000;
        // 20 steps advance the looper clock by 2 seconds. After them the image must still differ
        // from the first one, and no login outcome may have been reported.
        settle(20);
        assertNotSame(first, qr.getDrawable());
        assertTrue(told.isEmpty());
        scan("tvbuyer");
        waitFor(() -> told.contains(true));
    }

    @Test
    public void identityCheckTakesOnlyTheSentCode() throws Exception {
        waitFor(() -> ((ImageView) dialog.findViewById(R.id.img_qrCode_image)).getDrawable() != null);
        // This nick's scan leads to the SMS identity check rather than an immediate login.
        scan("ivbuyer");
        View root = dialog.getWindow().getDecorView();
        waitFor(() -> find(root, TextView.class, "验证码已发送至") != null);
        String code = LoginApi.of(server).lastSmsCode();
        EditText input = find(root, EditText.class, "");
        Button sure = find(root, Button.class, "确定");

        // A code that is surely wrong: whichever of the two six-digit values differs from the one
        // that was sent.
        input.setText(code.equals("000000") ? "111111" : "000000");
        sure.performClick();
        waitFor(() -> find(root, TextView.class, "验证码错误") != null);
        assertTrue(told.isEmpty());

        input.setText(code);
        sure.performClick();
        waitFor(() -> told.contains(true));
        assertEquals("1002", helper.getUserId());
    }

    private void scan(String nick) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/login/confirm?nick=" + nick).openConnection();
        c.getResponseCode();
        c.disconnect();
    }

    /** Runs the main looper (100 ms of its clock per step) while the stand-in's threads answer. */
    private static void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            // The short real sleep gives the server's threads time to answer before each 100 ms of
            // looper time is run.
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 steps, which is 40 seconds of looper time, before the final assert fails the
        // test.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            settle(1);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The first shown view of the type whose text starts with the given text. */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // The cast assumes the type is a TextView subclass. An empty text matches any view of the
        // type, which is how the single EditText is found.
        if (type.isInstance(v) && ((TextView) v).getText().toString().startsWith(text)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
