package com.yunos.tvtaobao.zhuanti.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.config.Config;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import server.ShopServer;

/** Plays a screen as a TV remote does (as the start launcher does): own server, keys through the window. */
public class Remote {
    /**
     * A view not yet in a window takes its touch mode from the device config, which the host gives
     * as a phone's (touch mode) and a TV as off: this answers as the window manager does, so focus
     * asked for before a new window's first layout holds as on a TV.
     */
    @Implements(Resources.class)
    public static class TvResources extends ShadowResources {
        @RealObject Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            return id == Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android")
                    ? ShadowWindowManagerGlobal.getInTouchMode() : reflector(Direct.class, real).getBoolean(id);
        }

        @ForType(Resources.class)
        interface Direct {
            @org.robolectric.util.reflector.Direct
            boolean getBoolean(int id);
        }
    }

    final ShopServer server = ShopServer.start();
    Activity activity;
    private org.robolectric.android.controller.ActivityController<? extends Activity> controller;

    Remote() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Config.setServerBase(server.base());
        try { // the process keeps the global config it fetched: a new server's images need a new fetch
            java.lang.reflect.Field config = com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo.class.getDeclaredField("instance");
            config.setAccessible(true);
            config.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds the screen with extras "k", "v", ... and lets it load. */
    <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent();
        intent.setClassName("com.yunos.tvtaobao.zhuanti", screen.getName());
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        controller = c;
        T a = c.get();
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
            // a focus change resets the window's key tracking, so only a window without focus gets it
            if (!root.hasWindowFocus()) ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true);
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

    /**
     * Screen off pauses the shown screen's video and screen on resumes it; with another screen in
     * front, screen on leaves it paused.
     */
    void screenOffPausesAndOnResumesOnlyTheShownScreen(com.yunos.tv.tvsdk.media.view.VideoView video) {
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        int at = video.getCurrentPosition();
        settle(1);
        org.junit.Assert.assertEquals(at, video.getCurrentPosition());
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle(1);
        org.junit.Assert.assertTrue(video.getCurrentPosition() > at);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity); // another screen in front
        at = video.getCurrentPosition();
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle(1);
        org.junit.Assert.assertEquals(at, video.getCurrentPosition());
    }

    /** Closes the screen (its listeners on the shared RtEnv go with it), the server, the login of the process and its remembered SKU choice. */
    void stop() {
        if (controller != null) controller.pause().stop().destroy();
        controller = null; // a test may close the screen before its end
        server.stop();
        LoginHelperImpl.getJuLoginHelper().logout();
        new com.yunos.tvtaobao.biz.request.bo.tvdetail.util.SkuEngine(null); // an engine of another item forgets the last choice
    }
}
