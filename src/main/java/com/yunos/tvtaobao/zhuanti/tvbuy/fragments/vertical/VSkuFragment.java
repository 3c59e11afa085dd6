/*
 * Portrait SKU selection panel: a square item picture, a scrolling column of property rows plus a
 * buy-count row, and a "next" button. onCreateView sizes views from the action's display pixel
 * width, runs the base onCreateView, and logs an SKU exposure when the top activity holds the
 * current detail and video item. This class overrides the base hooks addSkuView, addKuCunView,
 * initInfoView and the price, image and count accessors, using the base's mSkuEngine,
 * mDetailDataCenter and scrollLinearLayout. focusChangeListener switches the button's highlight,
 * either through real focus events or by direct calls, and SkuRecovery is a posted runnable that
 * onDestroy cancels.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.util.SkuPriceNum;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.SkuEngine;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.activity.TaobaoTVActivity;
import com.yunos.tvtaobao.zhuanti.bean.TvBuyItems;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.BaseSkuFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.AutoScrollView;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.VCountLayout;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.VPropLayout;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VSkuFragment extends BaseSkuFragment {

    private static String TAG = VSkuFragment.class.getName();

    private AutoScrollView scrollSkuProp;
    private ImageView ivSkuItemPicture;
    private TextView tvSkuButtonNext;
    private TextView tvSkuItemPrice;
    private TextView tvSkuItemSubPrice;
    private VCountLayout buyCountView;
    private View viewSkuButtonNext;
    private View viewTaobao;

    /**
     * Kept only so onDestroy can cancel the pending post; it stays null unless addSkuView took the
     * restore branch.
     */
    private SkuRecovery skuRecovery;

    public static VSkuFragment newInstance(Context context, InnerDirectAction action) {
        VSkuFragment f = new VSkuFragment();
        f.mContext = context;
        f.mAction = action;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_vertical_sku, container, false);

        scrollSkuProp = (AutoScrollView) view.findViewById(R.id.sku_prop_scrollview);
        scrollLinearLayout = (LinearLayout) view.findViewById(R.id.scroll_linearlayout);
        tvSkuButtonNext = (TextView) view.findViewById(R.id.tv_sku_button_next);
        tvSkuItemPrice = (TextView) view.findViewById(R.id.tv_sku_item_price);
        tvSkuItemSubPrice = (TextView) view.findViewById(R.id.txt_sku_item_sub_price);
        ivSkuItemPicture = (ImageView) view.findViewById(R.id.iv_sku_item_picture);
        viewSkuButtonNext = view.findViewById(R.id.view_sku_button_next);
        viewTaobao = view.findViewById(R.id.view_taobao);
        View rlSkuTop = view.findViewById(R.id.rl_sku_top);

        int displayPixel = mAction.getDisplayPixel();

        // Sizes the root's first child to the display width.
        ViewGroup.LayoutParams ly = ((ViewGroup) view).getChildAt(0).getLayoutParams();
        ly.width = mAction.getDisplayPixel();

        ViewGroup.MarginLayoutParams topLayoutParams = (ViewGroup.MarginLayoutParams) rlSkuTop.getLayoutParams();
        //宽度超过540时，固定高宽
        if (displayPixel > 540) {
            // Example: a display width of 720 gives a 540x540 top area, while 480 gives 480x480.
            topLayoutParams.width = 540;
            topLayoutParams.height = 540;
        } else {
            topLayoutParams.width = displayPixel;
            topLayoutParams.height = displayPixel;
        }

        // 4% of the display width; for example, 720 gives a margin of 28.
        int textLeftMargin = (int) (mAction.getDisplayPixel() * 0.04);

        LinearLayout.LayoutParams layoutParamsTextAddBagOrBuy
                = new LinearLayout.LayoutParams(
                (int) mContext.getResources().getDimension(R.dimen.dp_200), (int) mContext.getResources().getDimension(R.dimen.dp_40));

        layoutParamsTextAddBagOrBuy.leftMargin = textLeftMargin;
        viewTaobao.setLayoutParams(layoutParamsTextAddBagOrBuy);

        ViewGroup.MarginLayoutParams buttonNextParams = (ViewGroup.MarginLayoutParams) tvSkuButtonNext.getLayoutParams();
        // 92% of the display width; 720 gives 662.
        buttonNextParams.width = (int) (mAction.getDisplayPixel() * 0.92f);

        ViewGroup.MarginLayoutParams skuItemPictureParams = (ViewGroup.MarginLayoutParams) ivSkuItemPicture.getLayoutParams();
        // The picture height follows the full display width even when the top area is capped at
        // 540.
        skuItemPictureParams.height = displayPixel;

        ViewGroup.MarginLayoutParams viewSkuButtonNextParams = (ViewGroup.MarginLayoutParams) viewSkuButtonNext.getLayoutParams();
        int dp_2 = (int) mContext.getResources().getDimension(R.dimen.dp_2);
        // The highlight frame is four dp_2 wider than the button; with dp_2 = 2px and width 720,
        // (int)(662.4 + 8) = 670.
        viewSkuButtonNextParams.width = (int) (mAction.getDisplayPixel() * 0.92f + dp_2 * 4);

        // Runs after every view field above is bound; its return value is discarded and the view
        // inflated here is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        // The exposure is logged only when the top activity is a TaobaoTVActivity and both RtEnv
        // entries have the expected types; itemId and shopId can still be sent as null.
        Activity act = ActivityQueueManager.getTop();
        if (act instanceof TaobaoTVActivity) {

            String pageName = ((TaobaoTVActivity) act).getFullPageName();

            Object detailObj = RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR);
            Object videoItemObj = RtEnv.get(TaobaoTVActivity.KEY_VIDEO_DETAIL_CURR);
            if (detailObj instanceof TBDetailResultV6 && videoItemObj instanceof TvBuyItems.TvBuyItem) {

                String itemId = null;
                String shopId = null;

                TBDetailResultV6 resultV6 = (TBDetailResultV6) detailObj;
                if (resultV6.getItem() != null) {
                    itemId = resultV6.getItem().getItemId();
                }

                if (resultV6.getSeller() != null) {
                    shopId = resultV6.getSeller().getShopId();
                }

                TvBuyItems.TvBuyItem videoItem = (TvBuyItems.TvBuyItem) videoItemObj;

                Utils.utExposeHit(pageName, "Expose_detail_sku",
                        Utils.getProperties(new String[]{
                                "video_name", videoItem.getName(),
                                "video_id", videoItem.getId(),
                                "item_id", itemId,
                                "shop_id", shopId,
                                "spm", "a2o0j.13523040.SKU"}));
            }

        }

        return loadViewWithAnimation(view);
    }

    @Override
    public void onResume() {
        // The first resume keeps the focus that addSkuView set. Each later one, back from a page
        // on top, gives focus to the next button again.
        boolean resumedBefore = isResume();
        super.onResume();
        if (resumedBefore) {
            tvSkuButtonNext.requestFocus();
        }
    }

    @Override
    public void destroyView() {

    }


    @Override
    public void onDestroy() {
        // Cancels a SkuRecovery that may still be queued on the button, so it cannot run after
        // destruction.
        if (skuRecovery != null && tvSkuButtonNext != null) {
            tvSkuButtonNext.removeCallbacks(skuRecovery);
        }

        super.onDestroy();
    }

    @Override
    protected void addSkuView() {

        // Each prop map entry becomes one VPropLayout row, added in the map's iteration order.
        Iterator iter = mSkuEngine.getPropMap().entrySet().iterator();

        VPropLayout preVkv = null;

        while (iter.hasNext()) {

            Map.Entry entry = (Map.Entry) iter.next();

            List<SkuEngine.PropItem> propBeen = (List<SkuEngine.PropItem>) entry.getValue();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            VPropLayout vkv = new VPropLayout(mContext, mSkuEngine, mAction.getDisplayPixel());

            vkv.setSkuPropView(propBeen);

            // Only rows after the first get the dp_10 top gap.
            if (preVkv != null) {
                layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10);
            }
            scrollLinearLayout.addView(vkv, layoutParams);

            preVkv = vkv;
        }


        // When the previous SKU is restored, focus is moved by a posted runnable, so it runs after
        // the rows are laid out.
        if (SkuEngine.isReSotrePreSku()) {
            skuRecovery = new SkuRecovery();
            tvSkuButtonNext.post(skuRecovery);

        } else {
            // Otherwise focus goes to the first row whose property has more than one choice,
            // looked up by its prop id; if no row qualifies, the next button takes focus.
            for (int i = 0; i < scrollLinearLayout.getChildCount(); i++) {

                VPropLayout v = (VPropLayout) scrollLinearLayout.getChildAt(i);
                List<SkuEngine.PropItem> list = (List) mSkuEngine.getPropMap().get(v.getPropId());

                if (list != null && list.size() > 1) {
                    v.requestFocus();
                    // The listener is called directly to give the button its unfocused look.
                    focusChangeListener.onFocusChange(tvSkuButtonNext, false);
                    return;
                }
            }

            tvSkuButtonNext.requestFocus();
            focusChangeListener.onFocusChange(tvSkuButtonNext, true);
        }
    }

    public void showProgressDialog(boolean flag) {

    }

    @Override
    protected void addKuCunView() {
        // Without an engine or a detail result, no count row is added, and getBuyCount then
        // returns 1.
        if (mSkuEngine == null || mDetailDataCenter == null || mDetailDataCenter.getTBDetailResultV6() == null) {
            return;
        }

        buyCountView = new VCountLayout(mContext, mAction.getDisplayPixel());
        // The row starts from the last buy count stored in SkuEngine.
        buyCountView.setSkuBuyNum(SkuEngine.getLastBuyCount());
        buyCountView.setOnBuyCountChangedListener(new VCountLayout.OnBuyCountChangedListener() {

            @Override
            public void OnBuyCountChanged(int count) {
                // Each count change re-runs the base price and count update.
                setItemPriceAndBuyCount();
            }
        });
        buyCountView.setOnBuyCountClickedListener(new VCountLayout.OnBuyCountClickedListener() {
            @Override
            public void OnBuyCountClicked() {
                tvSkuButtonNext.requestFocus();
            }
        });
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollLinearLayout.addView(buyCountView, ll);
    }

    @Override
    protected void initInfoView(String url) {
        // Types 55 and 57 label the button with the add-to-bag string; any other type uses the
        // create-order string.
        if (mAction.getTypeAddBagOrBuy() == 55 || mAction.getTypeAddBagOrBuy() == 57) {
            tvSkuButtonNext.setText(mContext.getResources().getString(R.string.sku_button_addbag));
        } else {
            tvSkuButtonNext.setText(mContext.getResources().getString(R.string.sku_button_create_order));
        }
        tvSkuButtonNext.setOnClickListener(buyButtonClick);
        tvSkuButtonNext.setOnFocusChangeListener(focusChangeListener);

        // Any load failure is only printed, and the picture keeps whatever it showed before.
        try {
            loadBitmapByUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isHorizontal() {
        return false;
    }

    @Override
    public void setItemImage(Bitmap bitmap) {
        if (ivSkuItemPicture != null && bitmap != null) {
            ivSkuItemPicture.setImageBitmap(bitmap);
        }
    }

    @Override
    public int getBuyCount() {
        // Returns 1 when addKuCunView returned early and no count row exists.
        return buyCountView == null ? 1 : buyCountView.getBuyCount();
    }

    @Override
    public void setSkuItem(SkuPriceNum skuItem) {
        if (buyCountView != null) {
            buyCountView.setSkuItem(skuItem);
        }
    }

    @Override
    public void setSkuPrice(String price) {
        // Nothing happens before onCreateView has bound the view.
        if (tvSkuItemPrice == null) {
            return;
        }
        // The text size is reset in pixels from the sp_26 dimension on each call; a null or empty
        // price shows blank text.
        int h = mContext.getResources().getDimensionPixelSize(R.dimen.sp_26);

        tvSkuItemPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, h);
        if (TextUtils.isEmpty(price)) {
            price = "";
        }
        tvSkuItemPrice.setText(price);
    }

    @Override
    public void setSubSkuPrice(String price) {
        // A null or empty price keeps the sub price text that is already shown.
        if (TextUtils.isEmpty(price)) {
            return;
        }

        tvSkuItemSubPrice.setText(price);
    }


    /**
     * Scrolls the property column to the bottom and then focuses and highlights the next button;
     * it does nothing if any of the views or the listener is missing.
     */
    private class SkuRecovery implements Runnable {

        @Override
        public void run() {
            if (scrollSkuProp != null && tvSkuButtonNext != null && focusChangeListener != null) {
                scrollSkuProp.fullScroll(View.FOCUS_DOWN);

                tvSkuButtonNext.requestFocus();
                focusChangeListener.onFocusChange(tvSkuButtonNext, true);
            }
        }
    }

    /**
     * On focus, shows the highlight frame and sets white text; on blur, hides the frame and uses
     * the color99bbdd text color.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                viewSkuButtonNext.setVisibility(View.VISIBLE);
                tvSkuButtonNext.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            } else {
                viewSkuButtonNext.setVisibility(View.GONE);
                tvSkuButtonNext.setTextColor(mContext.getResources().getColor(R.color.color99bbdd));
            }

        }
    };

}
