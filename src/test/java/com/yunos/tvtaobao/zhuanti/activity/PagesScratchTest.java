package com.yunos.tvtaobao.zhuanti.activity;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Remote.TvResources.class)
public class PagesScratchTest {
    private final Remote r = new Remote();

    @After
    public void stop() {
        r.stop();
    }

    private TaobaoTVActivity to(String item) {
        TaobaoTVActivity a = r.start(TaobaoTVActivity.class, "stationId", "1", "channelId", "101");
        while (!item.equals(a.getCurrentItem().getItemId())) r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        return a;
    }

    private void p(String step) {
        android.view.View f = r.dialog() != null ? r.dialog().getWindow().getDecorView().findFocus() : r.activity.getWindow().getDecorView().findFocus();
        System.out.println("=== " + step + " focus=" + f + "\n" + r.texts());
    }

    private void login(TaobaoTVActivity a) throws Exception {
        com.yunos.tv.core.account.LoginHelperImpl.getJuLoginHelper().login("1001", "tvbuyer");
    }

    @Test
    public void addBagNoSku() throws Exception {
        to("520002");
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT); p("detail");
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT); p("right");
        r.key(KeyEvent.KEYCODE_DPAD_CENTER); p("ok");
        r.scan("tvbuyer"); p("scanned");
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        r.key(KeyEvent.KEYCODE_DPAD_CENTER); p("ok2");
        System.out.println("CART " + server.OrderApi.of(r.server).cart("1001"));
    }

    @Test
    public void addBagSku() throws Exception {
        to("520001");
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT); p("detail");
        for (int c : new int[]{KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN}) r.key(c);
        p("sku");
        r.key(KeyEvent.KEYCODE_BACK); p("back");
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT); p("right");
        r.key(KeyEvent.KEYCODE_DPAD_CENTER); p("ok");
        r.scan("tvbuyer"); p("scanned");
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        r.key(KeyEvent.KEYCODE_DPAD_CENTER); p("ok2");
        System.out.println("CART " + server.OrderApi.of(r.server).cart("1001"));
    }

    @Test
    public void coupons() throws Exception {
        TaobaoTVActivity a = to("520002");
        login(a);
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT); p("detail");
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT); p("right2");
        r.key(KeyEvent.KEYCODE_DPAD_CENTER); p("ok");
        r.key(KeyEvent.KEYCODE_DPAD_CENTER); p("ok2");
        r.key(KeyEvent.KEYCODE_DPAD_DOWN); p("down");
        r.key(KeyEvent.KEYCODE_DPAD_CENTER); p("ok3");
        r.key(KeyEvent.KEYCODE_DPAD_CENTER); p("ok4");
        r.key(KeyEvent.KEYCODE_BACK); p("back");
    }

    @Test
    public void lingquan() throws Exception {
        TaobaoTVActivity a = to("520002");
        r.settle(2);
        android.view.View lq = a.findViewById(com.yunos.tvtaobao.zhuanti.R.id.img_lingquan_action);
        System.out.println("LQ vis " + lq.getVisibility());
        for (int i = 0; i < 3 && !lq.hasFocus(); i++) { r.key(KeyEvent.KEYCODE_DPAD_LEFT); p("left"); }
        r.key(KeyEvent.KEYCODE_DPAD_CENTER); p("ok");
        r.scan("tvbuyer"); p("scanned");
        r.key(KeyEvent.KEYCODE_DPAD_CENTER); p("ok2");
        r.key(KeyEvent.KEYCODE_BACK); p("back");
    }

    @Test
    public void redirect() throws Exception {
        TaobaoTVActivity a = to("520005");
        login(a);
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT); p("detail");
        r.key(KeyEvent.KEYCODE_DPAD_CENTER); p("ok");
        r.key(KeyEvent.KEYCODE_DPAD_CENTER); p("ok2");
        r.settle(2); p("ok2b");
        r.key(KeyEvent.KEYCODE_BACK); p("back");
    }
}
