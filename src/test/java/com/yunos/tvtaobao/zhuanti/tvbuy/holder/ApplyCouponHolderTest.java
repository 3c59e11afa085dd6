/*
 * Checks that a reused coupon row does not show another coupon's taken state. The coupons of shops
 * S1 and S2 are loaded from a local ShopServer into one list. A single holder is bound to coupon 0
 * and clicked to take it, then rebound to coupon 1 while that request is still pending, and only
 * then are requests settled. The test then takes coupon 1 and rebinds the row to coupon 2.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.holder;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.RequestResult;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.ShopCoupon;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.adapter.ApplyCouponAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.ShopServer;

/** A coupon row that the list binds to another coupon, while or after its coupon is taken. */
@RunWith(RobolectricTestRunner.class)
public class ApplyCouponHolderTest {

    public static class HostActivity extends BaseActivity {
    }

    /**
     * Started when the test instance is created and stopped in tearDown.
     */
    private final ShopServer server = ShopServer.start();

    @After
    public void tearDown() {
        LoginHelperImpl.getJuLoginHelper().logout();
        server.stop();
    }

    private List<ShopCoupon> coupons(BaseActivity activity, String sellerId) throws Exception {
        RequestResult<List<ShopCoupon>> answer = new RequestResult<>(activity);
        BusinessRequest.getBusinessRequest().getShopCoupon(sellerId, answer);
        // Settles this one request and returns its data.
        return answer.settle().data;
    }

    @Test
    public void aRowBoundToAnotherCouponShowsItNotTakenWhenOrAfterItsFormerCouponIsTaken() throws Exception {
        Config.setServerBase(server.base());
        LoginHelperImpl.getJuLoginHelper().login("1001", "tvbuyer");
        BaseActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Copied into a mutable list because the second shop's coupons are appended to it.
        List<ShopCoupon> list = new ArrayList<>(coupons(activity, "S1"));
        list.addAll(coupons(activity, "S2"));
        ApplyCouponAdapter adapter = new ApplyCouponAdapter(list, 1);
        adapter.setSellerId("S1");
        adapter.setDisplayWidth(1080);
        ApplyCouponHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        TextView button = holder.itemView.findViewById(R.id.tv_apply);

        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        // Rebinding before settleAll means the answer for coupon 0 arrives after the row already
        // shows coupon 1.
        adapter.onBindViewHolder(holder, 1);
        RequestResult.settleAll();
        // The row for coupon 1 still reads as not taken, even though the take for coupon 0 has
        // finished.
        assertEquals("立即领取", button.getText().toString());

        holder.itemView.performClick();
        RequestResult.settleAll();
        assertEquals("已领取", button.getText().toString());
        // Moving the row on after its own take succeeded must not carry the taken label over to
        // coupon 2.
        adapter.onBindViewHolder(holder, 2);
        assertEquals("立即领取", button.getText().toString());
    }
}
