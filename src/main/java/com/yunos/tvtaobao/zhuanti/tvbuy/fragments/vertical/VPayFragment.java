/*
 * Shows the vertical payment-result panel. onCreateView wraps the layout in a FrameLayout that
 * closes the panel when focus cannot move further left. It starts with a progress spinner and the
 * result dialog hidden. When the base class calls showPayResult, the dialog replaces the spinner
 * and shows either the paid amount with an account line or presale tip, or an error message. A
 * success also starts the countdown that presses the confirm button by itself. The timer is
 * cancelled on click and in onDestroyView, so it cannot press a button that is already gone.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.DetailModleType;
import com.yunos.tvtaobao.tvsdk.widget.focus.FocusButton;
import com.yunos.tvtaobao.tvsdk.widget.focus.FocusPositionManager;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.activity.TaobaoTVActivity;
import com.yunos.tvtaobao.zhuanti.bean.TvBuyItems;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.BasePayFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;
import com.yunos.tvtaobao.zhuanti.tvbuy.utils.TvBuyUT;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.LoopProgressBar;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.StrokeFocusDrawable;
import com.zhiping.dev.android.logger.ZpLogger;

import java.util.ArrayList;

public class VPayFragment extends BasePayFragment {


    public static VPayFragment newInstance(Context context, InnerDirectAction action) {
        VPayFragment myfragment = new VPayFragment();

        myfragment.mAction = action;
        myfragment.mContext = context;
        return myfragment;
    }

    /**
     * Focus container for the dialog; the white stroke selector is drawn around whichever child
     * has focus.
     */
    private FocusPositionManager popUpView;

    private LoopProgressBar loop_bar;

    private FocusButton mConfirmButton;
    private LinearLayout dialogLayout;
    private LinearLayout progressLayout;
    private TextView msgContainer;
    private TextView msgTips;
    private TextView msgName;
    /**
     * Set by showPayResult; the confirm button reads it to decide whether to send the extra
     * tracking call.
     */
    private boolean mIsSuccess;

    /**
     * Auto-dismisses after 10 s, ticking every 500 ms. The +200 keeps the shown second from
     * dropping early: 9990 ms shows 10, 8950 shows 9, 750 shows 0. onFinish clicks the button,
     * which navigates back and cancels the timer; leaving the page cancels it too.
     */
    private CountDownTimer countTime = new CountDownTimer(10000, 500) {

        public void onTick(long millisUntilFinished) {
            mConfirmButton.setText("知道了(" + (millisUntilFinished + 200) / 1000 + ")");
        }

        public void onFinish() {
            mConfirmButton.performClick();
        }
    };

    @Override
    public void destroyView() {

    }

    @Override
    public void onDestroyView() {
        // Cancelling before the view is torn down stops onTick and onFinish from touching
        // mConfirmButton afterwards.
        countTime.cancel();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The result of the super call is discarded; the returned view is built from the wrapper
        // below.
        super.onCreateView(inflater, container, savedInstanceState);
        // container is dereferenced here, so this fragment must be added into a parent view.
        FrameLayout frameLayout = new FrameLayout(container.getContext()) {
            @Override
            public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
                ZpLogger.d(TAG, "addFocusables " + views.size());
                super.addFocusables(views, direction, focusableMode);
                ZpLogger.d(TAG, "addFocusables " + views.size());
            }

            @Override
            public void requestChildFocus(View child, View focused) {
                ZpLogger.d(TAG, "requestChildFocus new " + child + " " + (child != null ? child.findFocus() : null));
                ZpLogger.d(TAG, "requestChildFocus old " + focused + " " + (focused != null ? focused.findFocus() : null));
                super.requestChildFocus(child, focused);
            }

            // When no view lies to the left of the focused one, the panel is closed. The close is
            // posted so that it runs after the current focus search returns, not in the middle of
            // it.
            @Override
            public View focusSearch(View focused, int direction) {
                View rtn = super.focusSearch(focused, direction);
                ZpLogger.d(TAG, "focusSearch " + rtn + " now focusOn:" + focused);
                if (rtn == null && direction == View.FOCUS_LEFT)
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mAction.disappear(true);
                        }
                    });

                return rtn;
            }
        };
        // With attachToRoot true, inflate returns the wrapper FrameLayout itself, so v is the
        // wrapper and lookups search the inflated layout inside it.
        View v = inflater.inflate(R.layout.layout_vertical_pay, frameLayout, true);
        mConfirmButton = (FocusButton) v.findViewById(R.id.confirm_button);

        popUpView = (FocusPositionManager) v.findViewById(R.id.popup);
        popUpView.setSelector(new StrokeFocusDrawable(Color.WHITE, mContext.getResources().getDimensionPixelSize(R.dimen.dp_2), mContext.getResources().getDimensionPixelSize(R.dimen.dp_5), 0));
        progressLayout = (LinearLayout) v.findViewById(R.id.progresslayout);
        dialogLayout = (LinearLayout) v.findViewById(R.id.dialog_layout);
        msgContainer = (TextView) v.findViewById(R.id.msgContainer);
        msgTips = (TextView) v.findViewById(R.id.msgTips);
        msgName = (TextView) v.findViewById(R.id.msgName);
        loop_bar = (LoopProgressBar) v.findViewById(R.id.loop_bar);
        // Makes the progress bar render with a software layer.
        loop_bar.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches return to the goods detail page; only a success also records the
                // click. The timer is cancelled afterwards in either case, which does nothing when
                // it was never started.
                if (mIsSuccess) {
                    TvBuyUT.utPaySuccessClick();
                    mAction.backToGoodDetailPage();

                } else {
                    mAction.backToGoodDetailPage();
                }
                countTime.cancel();
            }
        });
        // The popup takes the action's width, matching the other vertical panels.
        FrameLayout.LayoutParams popupParams = (FrameLayout.LayoutParams) popUpView.getLayoutParams();
        popupParams.width = mAction.getDisplayPixel();
        popUpView.setVisibility(View.VISIBLE);
        // Initial state: spinner visible and dialog hidden until showPayResult switches them.
        dialogLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        popUpView.requestFocus();
        return loadViewWithAnimation(v);
    }

    @Override
    protected void showPayResult(boolean success, String price, String name, int type, String errorMes) {
        // Returns without touching any view once isDestroy reports true.
        if (isDestroy())
            return;
        dialogLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        popUpView.requestFocus(mConfirmButton, View.FOCUS_DOWN);
        mIsSuccess = success;
        if (mIsSuccess) {//支付成功
            TvBuyUT.utQRPaySuccess();
            String str = "成功支付:¥" + price;
            int color1 = mContext.getResources().getColor(R.color.colorff5500);
            SpannableString spannablePrice = new SpannableString(str);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color1);
            // Colours the currency sign and the price to the end of the text. Example: price
            // "99.00" gives a string of 11 characters, and the span covers indices 5 to 10.
            int start = str.indexOf("¥");
            int end = str.length();
            spannablePrice.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msgContainer.setText(spannablePrice);

            // Presale items show the balance-payment tip in place of the account line.
            if (mDetailDataCenter.getDetailModleType() == DetailModleType.PRESALE) {
                msgName.setVisibility(View.GONE);
                msgTips.setVisibility(View.VISIBLE);
                setPayTip();
            } else {
                msgName.setVisibility(View.VISIBLE);
                msgTips.setVisibility(View.GONE);
                int color2 = mContext.getResources().getColor(R.color.colorWhite);
                String str2 = "使用账号(" + name + ")";
                msgName.setText(str2);
                msgName.setTextColor(color2);
            }
            // The countdown starts only on success; a failure leaves the button text fixed and
            // waits for a manual press.
            countTime.start();

            // Same conditional exposure report as the QR panel, sent under "Expose_pay_result".
            Activity act = ActivityQueueManager.getTop();
            if(act instanceof TaobaoTVActivity) {
                String pageName = ((TaobaoTVActivity)act).getFullPageName();
                if(RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR) instanceof TBDetailResultV6
                        && RtEnv.get(TaobaoTVActivity.KEY_VIDEO_DETAIL_CURR) instanceof TvBuyItems.TvBuyItem) {
                    TBDetailResultV6 detail = (TBDetailResultV6) RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR);
                    TvBuyItems.TvBuyItem video = (TvBuyItems.TvBuyItem) RtEnv.get(TaobaoTVActivity.KEY_VIDEO_DETAIL_CURR);

                    if(detail.getItem() != null) {
                        detail.getItem().getItemId();
                    }
                    if(detail.getSeller() != null) {
                        detail.getSeller().getShopId();
                    }
                    Utils.utExposeHit(pageName, "Expose_pay_result", Utils.getProperties("video_name", video.getName(), "video_id",video.getId()));
                }
            }
        } else {//支付失败
            TvBuyUT.utQRPayViewFail();
            // TextUtils.isEmpty covers both null and empty, so either falls back to the default
            // message.
            String s = TextUtils.isEmpty(errorMes) ? "网络不通畅哦" : errorMes;
            String ss = "\n 请打开【手机淘宝】完成付款";
            String text = s + ss;
            // The brackets are searched after errorMes, so brackets inside it do not move the
            // coloured range.
            int start = text.indexOf("【", s.length());
            int end = text.indexOf("】", s.length());
            SpannableString spanText = new SpannableString(text);
            int color1 = 0xffff5500;
            ForegroundColorSpan span = new ForegroundColorSpan(color1);
            // The colour covers the opening bracket and the text inside it, but not the closing
            // bracket.
            spanText.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            msgContainer.setText(spanText);
            mConfirmButton.setText("知道了");
        }
    }

    /**
     * The span offsets are hard-coded to the fixed tip text. Indices 5 to 10 and 12 to 17 are the
     * two bracketed names including their brackets, so any change to the string needs the four
     * numbers updated. Colours are read through mAction.getContext(), not mContext.
     */
    private void setPayTip() {
        String str = "尾款可前往【电视淘宝】或【手机淘宝】购物车内支付";
        int color1 = mAction.getContext().getResources().getColor(R.color.colorff5500);
        SpannableString span = new SpannableString(str);
        int start1 = 5;
        int end1 = 11;
        int start2 = 12;
        int end2 = 18;
        ForegroundColorSpan forgrond1 = new ForegroundColorSpan(color1);
        ForegroundColorSpan forgrond2 = new ForegroundColorSpan(color1);
        span.setSpan(forgrond1, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(forgrond2, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msgTips.setText(span);
    }

}
