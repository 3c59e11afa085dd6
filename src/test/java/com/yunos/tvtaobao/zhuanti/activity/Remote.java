package com.yunos.tvtaobao.zhuanti.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.yunos.tv.core.config.Config;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import server.ShopServer;

/** Plays a screen as a TV remote does (as the start launcher does): own server, keys through the window. */
class Remote {
    final ShopServer server = ShopServer.start();
    Activity activity;

    Remote() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Config.setServerBase(server.base());
    }

    /** Builds the screen with extras "k", "v", ... and lets it load. */
    <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent();
        intent.setClassName("com.yunos.tvtaobao.zhuanti", screen.getName());
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        activity = a;
        settle(2);
        return a;
    }

    /** Runs the looper clock for the given seconds while the request threads answer. */
    void settle(double seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing() && shown.get(i).getWindow().getDecorView().getViewRootImpl() != null) return shown.get(i);
        return null;
    }

    /** Presses a key (KeyEvent code) on the top window and waits a second. */
    void key(int code) {
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            Dialog d = dialog(); // the window on top now: a key may close a dialog
            View root = d != null ? d.getWindow().getDecorView() : activity.getWindow().getDecorView();
            ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true);
            root.getViewRootImpl().dispatchKeyFromIme(new KeyEvent(action, code));
            ShadowLooper.idleMainLooper();
        }
        settle(1);
    }

    /** Confirms the shown login code as the phone of user nick would. */
    void scan(String nick) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/login/confirm?nick=" + nick).openConnection();
        c.getResponseCode();
        c.disconnect();
        settle(3);
    }

    /** The visible texts of the screen and its top dialog. */
    String texts() {
        StringBuilder sb = new StringBuilder();
        texts(activity.getWindow().getDecorView(), sb);
        Dialog d = dialog();
        if (d != null) texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    void stop() {
        server.stop();
    }
}
