/*
 * Checks two edge paths of ApplyCouponView against a local ShopServer. A failed coupon request
 * answered before the view is in a window still shows its error tip. After attaching, loading shop
 * S1 fills the list, and setData with an empty list removes every row. The server is stopped in
 * finally so a failed assertion does not leave it running.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.RequestResult;
import com.yunos.tvtaobao.zhuanti.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyCouponViewTest {

    public static class HostActivity extends BaseActivity {
    }

    @Test
    public void aFailedRequestShowsItsTipBeforeAttachAndAnEmptyListClearsTheRows() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Config.setServerBase(server.base());
            BaseActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            ApplyCouponView view = new ApplyCouponView(activity);
            view.requestCoupons(activity, "S9"); // no such shop, answered while the view is not in a window
            RequestResult.settleAll();
            assertEquals(View.VISIBLE, view.findViewById(R.id.layout_toast).getVisibility());
            // The tip shows the server's error message for the unknown shop.
            assertEquals("店铺不存在", ((TextView) view.findViewById(R.id.txt_toast_txt)).getText().toString());

            // Attaching gives the RecyclerView a window, so it lays out children for the count
            // checks.
            activity.setContentView(view);
            view.requestCoupons(activity, "S1");
            RequestResult.settleAll();
            RecyclerView list = view.findViewById(R.id.list_apply_coupon);
            assertTrue(list.getChildCount() > 0);
            view.setData("S1", new ArrayList<>());
            // Idling the main looper lets any posted layout pass run before the rows are counted.
            ShadowLooper.idleMainLooper();
            assertEquals(0, list.getChildCount());
        } finally {
            server.stop();
        }
    }
}
