package com.yunos.tvtaobao.zhuanti.activity;

import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtvDebugTest {
    static android.view.View find(android.view.View v, String t) {
        if (v instanceof android.widget.TextView && t.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), t); if (f != null) return f; }
        return null;
    }
    @Test
    public void dbg() {
        Remote r = new Remote();
        TaobaoTVActivity a = r.start(TaobaoTVActivity.class, "stationId", "1", "channelId", "101");
        while (!"520001".equals(a.getCurrentItem().getItemId())) r.key(KeyEvent.KEYCODE_DPAD_DOWN);
        r.settle(2);
        r.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        System.out.println("DBG item " + a.getCurrentItem().getItemId() + " dialog " + r.dialog());
        System.out.println("DBG focus " + r.dialog().getWindow().getDecorView().findFocus() + " hasWF " + r.dialog().getWindow().getDecorView().hasWindowFocus());
        android.view.View b = find(r.dialog().getWindow().getDecorView(), "立即购买");
        System.out.println("DBG buy " + b + " f=" + b.isFocusable() + " shown=" + b.isShown() + " w=" + b.getWidth() + " en=" + b.isEnabled());
        for (android.view.View p = b; p != null; p = p.getParent() instanceof android.view.View ? (android.view.View) p.getParent() : null) System.out.println("DBG  up " + p.getClass().getSimpleName() + " dfocus=" + (p instanceof android.view.ViewGroup ? ((android.view.ViewGroup) p).getDescendantFocusability() : 0) + " vis=" + p.getVisibility());
        System.out.println("DBG req " + b.requestFocus());
        r.key(KeyEvent.KEYCODE_DPAD_CENTER);
        System.out.println("DBG after OK " + r.dialog() + " focus " + r.dialog().getWindow().getDecorView().findFocus() + "\n" + r.texts());
        r.stop();
    }
}
