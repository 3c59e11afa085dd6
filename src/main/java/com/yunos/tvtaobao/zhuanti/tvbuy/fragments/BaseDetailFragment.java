/*
 * Hosts a product detail page backed by a DetailPresenter and handles its login display, analytics
 * and button clicks. onCreateView builds the presenter, which onResume, pageDisappear and the
 * three click listeners then use. When hosted by TaobaoTVActivity or DaRenTVActivity, onStart
 * pauses the activity's analytics page and opens this one, and onDetach closes this page and
 * resumes the activity's. The presenter reports login changes back through loginOut and
 * loginSuccess. EndTimer turns a countdown into sized text for an optional EndTimerListener.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.config.TvOptionsChannel;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.DetailDataCenter;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.Source;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.activity.DaRenTVActivity;
import com.yunos.tvtaobao.zhuanti.activity.TaobaoTVActivity;
import com.yunos.tvtaobao.zhuanti.activity.ZhuanTiBaseActivity;
import com.yunos.tvtaobao.zhuanti.bean.TvBuyItems;
import com.yunos.tvtaobao.zhuanti.tvbuy.contract.DetailContract;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base.ContentFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.model.DetailModel;
import com.yunos.tvtaobao.zhuanti.tvbuy.presenter.DetailPresenter;
import com.yunos.tvtaobao.zhuanti.utils.DateUtils;

import java.util.Map;

/**
 * 详情页基类
 */
public abstract class BaseDetailFragment extends ContentFragment implements DetailContract.IDetailView{
    
    /**
     * Created in onCreateView. The click listeners check it for null, but pageDisappear reads it
     * directly, so onCreateView must run before the fragment detaches.
     */
    private DetailPresenter detailPresenter;

    /**
     * These views are only read here, inside null checks in loginOut and loginSuccess. A subclass
     * that never assigns them just skips those label updates.
     */
    protected TextView zalriRiaNick;
    protected Button garvoTraLoginOutButton;
    /**
     * Receives every EndTimer tick and its finish. While it is null, each tick still builds its
     * text, which is then dropped.
     */
    protected EndTimerListener endTimerListener;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is built here, before any other use, and gets this fragment as its view so
        // it can call loginOut and loginSuccess back.
        detailPresenter = new DetailPresenter(new DetailModel(), this);
        detailPresenter.init(mContext, mAction.getSkuDetail(), Source.ZALRIRIA_SDK_TVBUY_V);
        // This base class supplies no view of its own and returns null.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only at creation, so login state is asked for again each
        // time the page returns.
        if (detailPresenter != null) {
            detailPresenter.showWhetherLogin(mContext);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the two video activities take part. Their own page tracking is exited before this
        // page appears, and onDetach reverses the two steps in the opposite order, so the
        // activity's page surrounds this one.
        if (mContext instanceof TaobaoTVActivity || mContext instanceof DaRenTVActivity) {
            ((ZhuanTiBaseActivity)mContext).exitUT();
            pageAppear();
        }
    }

    @Override
    public void onDetach() {
        // Mirrors onStart: this page's disappear event is sent before the activity's tracking is
        // re-entered.
        if (mContext instanceof TaobaoTVActivity || mContext instanceof DaRenTVActivity) {
            pageDisappear();
            ((ZhuanTiBaseActivity)mContext).enterUT();
        }
        super.onDetach();
    }
    
    protected void pageAppear() {
        Utils.utPageAppear(getPageName(), getPageName());
    }
    
    /**
     * Subclasses can override this. The same name keys appear, disappear, property updates and
     * control hits.
     */
    protected String getPageName() {
        return "TbDetail";
    }
    
    /**
     * Sends the page properties and then the disappear event. Item and seller come from the
     * presenter's detail data; without that data, or without item or seller, their fields are left
     * out.
     */
    protected void pageDisappear() {
        // Starts from the shared base properties and adds this page's fields to that map.
        Map<String, String> properties = Utils.getProperties();
        String videoId = null;
        String videoName = null;
        if (mContext instanceof TaobaoTVActivity) {
            videoId = ((TaobaoTVActivity)mContext).getVideoId();
            videoName = ((TaobaoTVActivity)mContext).getVideoName();
        }else if (mContext instanceof DaRenTVActivity) {
            videoId = ((DaRenTVActivity)mContext).getVideoId();
            videoName = ((DaRenTVActivity)mContext).getVideoName();
        }
        // A null or empty video id or name is left out instead of being sent as an empty value.
        if (!TextUtils.isEmpty(videoId)) {
            properties.put("video_id", videoId);
        }
        if (!TextUtils.isEmpty(videoName)) {
            properties.put("video_name", videoName);
        }
        DetailDataCenter detailDataCenter = detailPresenter.getDetailDataCenter();
        TBDetailResultV6 tbDetailResultV6 = detailDataCenter != null ? detailDataCenter.getTBDetailResultV6() : null;
        if (tbDetailResultV6 != null && tbDetailResultV6.getItem() != null) {
            properties.put("item_id", tbDetailResultV6.getItem().getItemId());
            properties.put("item_name", tbDetailResultV6.getItem().getTitle());
        }
        if (tbDetailResultV6 != null && tbDetailResultV6.getSeller() != null) {
            properties.put("shop_id", tbDetailResultV6.getSeller().getShopId());
            properties.put("seller_id", tbDetailResultV6.getSeller().getUserId());
        }
        // These two fixed fields are added on every call, even when no video or detail data
        // exists.
        properties.put("SourceFrom", "ShortVideo_apk");
        properties.put("spm-cnt", "a2o0j.7984570");
        // Properties must be updated before the disappear event so they are attached to it.
        Utils.utUpdatePageProperties(getPageName(), properties);
        Utils.utPageDisAppear(getPageName());
    }

    /**
     * Called as the last step of loginOut, after the nick is hidden and the button text is reset.
     */
    public abstract void focusAfterLogout();
    
    public interface EndTimerListener {
        void countDownSpan(SpannableString ss);
        void finish();
    }

    /**
     * Inner, not static, because it reads the fragment's mAction and its current endTimerListener
     * on each tick.
     */
    public class EndTimer extends CountDownTimer {
        public EndTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For a formatted string such as "12天 03:45:10", characters 0 to 2 get the sp_22 size,
            // character 3 keeps the default size, and characters from 4 to the end get sp_16.
            String timeStr = DateUtils.formatTimeJHSorTQG(millisUntilFinished);
            SpannableString spanStr = new SpannableString(timeStr);
            AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(mAction.getContext().getResources().getDimensionPixelSize(R.dimen.sp_22));
            spanStr.setSpan(span1, 0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(mAction.getContext().getResources().getDimensionPixelSize(R.dimen.sp_16));
            spanStr.setSpan(span2, 4,spanStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (endTimerListener != null) {
                endTimerListener.countDownSpan(spanStr);
            }
        }

        @Override
        public void onFinish() {
            // Cancels the timer before the listener runs, so nothing more is scheduled once finish
            // is reported.
            this.cancel();
            if (endTimerListener != null) {
                endTimerListener.finish();
            }
        }
    }
    
    @Override
    public void loginOut(Context context) {
        if (zalriRiaNick != null) {
            zalriRiaNick.setVisibility(View.GONE);
        }
        if (garvoTraLoginOutButton != null) {
            garvoTraLoginOutButton.setText("账号登录");
        }
        focusAfterLogout();
    }

    @Override
    public void loginSuccess(String userName) {
        if (zalriRiaNick != null) {
            zalriRiaNick.setText(userName);
        }
        if (garvoTraLoginOutButton != null) {
            garvoTraLoginOutButton.setText("退出账号");
        }
    }

    /**
     * Passes the click to the presenter first. The analytics hit is sent only when the top
     * activity is TaobaoTVActivity.
     */
    protected View.OnClickListener onAddBagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (detailPresenter == null) {
                return;
            }
            detailPresenter.addBagClick();
            Activity currActivity = ActivityQueueManager.getTop();
            if(currActivity instanceof TaobaoTVActivity){
                String pageName = getPageName();
                // The instanceof checks also reject null, so a missing item or video entry in
                // RtEnv skips the hit and the casts never fail.
                if(RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR) instanceof TBDetailResultV6
                    && RtEnv.get(TaobaoTVActivity.KEY_VIDEO_DETAIL_CURR) instanceof TvBuyItems.TvBuyItem){
                    TBDetailResultV6 tbDetailResultV6 = (TBDetailResultV6) RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR);
                    TvBuyItems.TvBuyItem currTvBuyItem = (TvBuyItems.TvBuyItem) RtEnv.get(TaobaoTVActivity.KEY_VIDEO_DETAIL_CURR);
                    String item_id = tbDetailResultV6.getItem() != null ? tbDetailResultV6.getItem().getItemId() : null;
                    String shop_id = tbDetailResultV6.getSeller() != null?tbDetailResultV6.getSeller().getShopId():null;
                    String spmCnt = "a2o0j.7984570.detail.cart";
                    // The next page's spm is set before the hit, with the same value sent inside
                    // the hit's properties.
                    Utils.updateNextPageProperties(spmCnt);
                    Utils.utControlHit(pageName,
                        "Button_detail_addcart",
                        Utils.getProperties(
                            "video_name",currTvBuyItem.getName(),
                            "video_id",currTvBuyItem.getId(),
                            "item_id",item_id,
                            "shop_id",shop_id,
                            "spm",spmCnt
                        )
                    );
                }
            }
        }
    };
    

    /**
     * Works like the add-bag listener, but uses the buy control name and the ".buy" spm value.
     */
    protected View.OnClickListener onBuyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (detailPresenter == null) {
                return;
            }
            // Sets the options channel before buyClick so the purchase flow starts with TAOBAO_TV
            // already chosen.
            TvOptionsConfig.setTvOptionsChannel(TvOptionsChannel.TAOBAO_TV);
            detailPresenter.buyClick();
            Activity currActivity = ActivityQueueManager.getTop();
            if(currActivity instanceof TaobaoTVActivity){
                String pageName = getPageName();
                if(RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR) instanceof TBDetailResultV6
                    && RtEnv.get(TaobaoTVActivity.KEY_VIDEO_DETAIL_CURR) instanceof TvBuyItems.TvBuyItem){
                    TBDetailResultV6 tbDetailResultV6 = (TBDetailResultV6) RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR);
                    TvBuyItems.TvBuyItem currTvBuyItem = (TvBuyItems.TvBuyItem) RtEnv.get(TaobaoTVActivity.KEY_VIDEO_DETAIL_CURR);
                    String item_id = tbDetailResultV6.getItem() != null ? tbDetailResultV6.getItem().getItemId() : null;
                    String shop_id = tbDetailResultV6.getSeller() != null?tbDetailResultV6.getSeller().getShopId():null;
                    String spmCnt = "a2o0j.7984570.detail.buy";
                    Utils.updateNextPageProperties(spmCnt);
                    Utils.utControlHit(pageName,
                        "Button_detail_buy",
                        Utils.getProperties(
                            "video_name",currTvBuyItem.getName(),
                            "video_id",currTvBuyItem.getId(),
                            "item_id",item_id,
                            "shop_id",shop_id,
                            "spm",spmCnt
                        )
                    );
                }
            }
        }
    };

    protected View.OnClickListener onLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (detailPresenter == null) {
                return;
            }

            // Acts as a toggle: a logged-in user is logged out, and anyone else is sent to login.
            if (CoreApplication.getLoginHelper(mContext).isLogin()) {
                detailPresenter.logout(mContext);
            } else {
                detailPresenter.login();
            }
        }
    };

}
