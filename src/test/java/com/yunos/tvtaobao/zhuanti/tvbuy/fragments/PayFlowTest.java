/*
 * Drives the layer's pay pages for an order of item 520002. setUp logs user 1001 in, resets the
 * static authorised and paid flags of the payment managers, and hosts the layer in an activity. It
 * then fetches the item detail and builds the order, and turns the built order into zipped submit
 * data with BuyEngine as the order page would. Each test calls showFinalPay with that data and
 * sets the static flags to steer the flow. Unauthorised goes through the authorisation QR page to
 * the pay result; authorised but unpaid shows the failure text.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.config.Config;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderRequestBo;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.ZalriRiaImp;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical.VAuthZhiFuBaoFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical.VPayFragment;
import com.zhiping.garvotra.payment.AlipayManager;
import com.zhiping.garvotra.payment.alipay.AlipayAuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.ShopServer;

/** Paying a submitted order through the layer's pay and authorisation pages and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    public static class HostActivity extends BaseActivity {
    }

    private ShopServer server;
    private ZalriRiaImp layer;
    /**
     * Submit data rebuilt for each test in setUp.
     */
    private String submitData;
    private FrameLayout root;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        Config.setServerBase(server.base());
        LoginHelperImpl.getJuLoginHelper().login("1001", "tvbuyer");
        // Static flags, reset here and again in tearDown so one test's payment state cannot reach
        // the next.
        AlipayAuthManager.setAuthorized(false);
        AlipayManager.setPaid(false);
        BaseActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        layer = (ZalriRiaImp) ZalriRiaImp.getDefault(activity);
        layer.attachToView(root);

        AtomicReference<TBDetailResultV6> detail = new AtomicReference<>();
        BusinessRequest.getBusinessRequest().requestGetItemDetailV6NewDetailDialog("520002", null, into(activity, detail));
        BuildOrderRequestBo bo = new BuildOrderRequestBo();
        bo.setBuyNow(true);
        bo.setItemId("520002");
        bo.setQuantity(1);
        bo.setFrom("item");
        AtomicReference<String> built = new AtomicReference<>();
        BusinessRequest.getBusinessRequest().buildOrder(bo, false, into(activity, built));
        // Both requests are in flight together; waiting for both keeps the reads below from seeing
        // an unset reference.
        waitFor(() -> detail.get() != null && built.get() != null);
        // The pay pages read the item detail from the layer, so it must be set before
        // showFinalPay.
        layer.setmTBDetailResultV6(detail.get());
        // What the order page submits for the order as built.
        BuyEngine engine = new BuyEngine();
        engine.parse(JSON.parseObject(built.get()));
        submitData = engine.generateFinalSubmitDataWithZip();
    }

    @After
    public void tearDown() {
        LoginHelperImpl.getJuLoginHelper().logout();
        AlipayAuthManager.setAuthorized(false);
        AlipayManager.setPaid(false);
        server.stop();
    }

    @Test
    public void unauthorisedPayerGetsTheAuthorisationCodeThenPays() throws Exception {
        layer.showFinalPay(submitData, "39.00", "", "");
        waitFor(() -> layer.getCurrentContentFragment() instanceof VAuthZhiFuBaoFragment);
        ImageView qr = ((VAuthZhiFuBaoFragment) layer.getCurrentContentFragment()).getQRView();
        // A drawn QR means the authorisation page has loaded its code.
        waitFor(() -> qr.getDrawable() != null);

        // The test makes no further calls after setting these; the layer has to move on to
        // VPayFragment by itself.
        AlipayAuthManager.setAuthorized(true);
        AlipayManager.setPaid(true);
        waitFor(() -> layer.getCurrentContentFragment() instanceof VPayFragment);
        TextView msg = root.findViewById(R.id.msgContainer);
        waitFor(() -> msg.getText().length() > 0);
        assertEquals("成功支付:¥39.00", msg.getText().toString());
        assertTrue(((TextView) root.findViewById(R.id.msgName)).getText().toString().startsWith("使用账号(alipay"));

        layer.disappear(true); // closed before the 10 s countdown ends, which must not come back
        // Runs 11 s of looper time, past the countdown, to show nothing it scheduled reopens the
        // layer.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertFalse(layer.isShowing());
    }

    @Test
    public void authorisedButUnpaidShowsTheFailure() throws Exception {
        // Authorised while paid stays false, so the flow skips the authorisation page and ends on
        // the failure message.
        AlipayAuthManager.setAuthorized(true);
        layer.showFinalPay(submitData, "39.00", "", "");
        waitFor(() -> layer.getCurrentContentFragment() instanceof VPayFragment);
        TextView msg = root.findViewById(R.id.msgContainer);
        waitFor(() -> msg.getText().length() > 0);
        assertEquals("支付未完成\n 请打开【手机淘宝】完成付款", msg.getText().toString());
        ((BasePayFragment) layer.getCurrentContentFragment()).showPayResult(false, "39.00", null, 0, "额度已用完】");
        // The given reason replaces the default first line, while the second line stays the same.
        assertEquals("额度已用完】\n 请打开【手机淘宝】完成付款", msg.getText().toString());
    }

    /**
     * Adapts a request to an AtomicReference. Success stores the data, and any error throws an
     * AssertionError so setUp fails with the code and message. Closing an error dialog does not
     * finish the activity.
     */
    private static <T> BizRequestListener<T> into(BaseActivity activity, AtomicReference<T> result) {
        return new BizRequestListener<T>(new WeakReference<>(activity)) {
            @Override
            public boolean onError(int resultCode, String msg) {
                throw new AssertionError(resultCode + " " + msg);
            }

            @Override
            public void onSuccess(T data) {
                result.set(data);
            }

            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return false;
            }
        };
    }

    /**
     * Same bounded poll as elsewhere: 400 rounds of a 25 ms sleep plus 100 ms of main-looper time,
     * then a final assertion.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }
}
