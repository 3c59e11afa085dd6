/*
 * Shows the vertical checkout screen of the TV-buy flow: a delivery-address gallery, an order
 * summary and a pay button, all sized from the display width that `mAction` reports. The views are
 * built in `onCreateView`, so it must run before `updateAddress`, `upCommonContent`, `onResume` or
 * `handleMessage`, which all use those views or `mHandler`. `updateAddress` fills the gallery from
 * the inherited `mOrderBuilder`, and `upCommonContent` fills the summary labels. A gallery
 * selection is committed through a delayed Handler message into the builder's address component. A
 * pay click either passes the zipped submit data to `showFinalPay` or opens the redirect dialog,
 * and analytics hits are sent on view creation and on pay clicks.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.request.bo.Address;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.DetailModleType;
import com.yunos.tvtaobao.tvsdk.widget.AdapterView;
import com.yunos.tvtaobao.tvsdk.widget.focus.FocusGallery;
import com.yunos.tvtaobao.tvsdk.widget.focus.FocusPositionManager;
import com.yunos.tvtaobao.tvsdk.widget.focus.listener.ItemSelectedListener;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.activity.TaobaoTVActivity;
import com.yunos.tvtaobao.zhuanti.bean.TvBuyItems;
import com.yunos.tvtaobao.zhuanti.tvbuy.adapter.VAddressListAdapter;
import com.yunos.tvtaobao.zhuanti.tvbuy.buildorder.TVBuyGoodsDisplayInfo;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.BaseAddressFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;
import com.yunos.tvtaobao.zhuanti.tvbuy.utils.TvBuyUT;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.AutoSplitTextView;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.FocusLayout;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.StrokeFocusDrawable;
import com.zhiping.dev.android.logger.ZpLogger;

import java.util.List;

/**
 * Implements `Handler.Callback` so that the delayed address-selection messages posted to
 * `mHandler` arrive in `handleMessage` below.
 */
public class VAddressFragment extends BaseAddressFragment implements Handler.Callback {
    private final static String TAG = VAddressFragment.class.getSimpleName();
    /**
     * Message id for the delayed address commit; it is the only `what` that `handleMessage`
     * consumes.
     */
    private final static int MSG_SELECT_ADDRESS = 65552;
    private FrameLayout addressWrapper;
    private FocusGallery addressGallery;
    private ImageView addressToggle;
    private AutoSplitTextView itemTitleLabel;
    private TextView priceLabel;
    private TextView numberLabel;
    private TextView deliveryLabel;
    private TextView discountLabel;
    private TextView totalLabel;
    private ImageView itemIcon;
    private TextView taxLabel;
    private TextView balanceLable;

    private LinearLayout llAddressContent;
    private LinearLayout llAddressTop;
    private LinearLayout labelContainer;

    private FocusLayout payButton;
    private TextView tvPay;
    private View viewTaobao;

    /**
     * Created in `updateAddress` and null until a non-empty address list arrives; the gallery
     * focus listener checks for this null.
     */
    private VAddressListAdapter mAdapter;
    private FocusPositionManager focusManager;
    private StrokeFocusDrawable rectDrawable;

    private Handler mHandler;


    /**
     * `onCreateView` dereferences both `mContext` and `mAction`, so they must be set before the
     * view is created, as this factory does.
     */
    public static VAddressFragment newInstance(Context context, InnerDirectAction action) {
        VAddressFragment fragment = new VAddressFragment();
        fragment.mAction = action;
        fragment.mContext = context;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.layout_vertical_address, container, false);
        viewTaobao = root.findViewById(R.id.view_taobao);
        // The Handler uses this fragment as its callback, so every message it delivers goes to
        // `handleMessage`.
        mHandler = new Handler(this);
        focusManager = (FocusPositionManager) root.findViewById(R.id.focusmanage);
        // The focus manager draws this white stroke, `dp_2` wide, around whichever child has
        // focus.
        rectDrawable = new StrokeFocusDrawable(Color.WHITE, mContext.getResources().getDimensionPixelSize(R.dimen.dp_2), 0, 5);
        focusManager.setSelector(rectDrawable);
        // payButton
        payButton = (FocusLayout) root.findViewById(R.id.ll_buy_button);
        tvPay = (TextView) root.findViewById(R.id.tv_pay);
        // Only the click callback of this listener does any work; it chooses between final pay and
        // the redirect dialog.
        payButton.setOnFocusDropListener(this.onPayFocusDropListener);

        addressWrapper = (FrameLayout) root.findViewById(R.id.addressWrapper);
        addressGallery = (FocusGallery) root.findViewById(R.id.address_gallery);
        addressGallery.setCanDraw(false);
        addressGallery.setFlingScrollFrameCount(10);
        addressGallery.setFlingScrollMaxStep(200);
        addressGallery.setFlingScrollFrameCount(5);
        addressToggle = (ImageView) root.findViewById(R.id.address_toggle);
        itemTitleLabel = (AutoSplitTextView) root.findViewById(R.id.text_item_title);
        priceLabel = (TextView) root.findViewById(R.id.label_itemprice);
        numberLabel = (TextView) root.findViewById(R.id.label_number);
        deliveryLabel = (TextView) root.findViewById(R.id.label_delivery);
        discountLabel = (TextView) root.findViewById(R.id.label_discount);
        totalLabel = (TextView) root.findViewById(R.id.label_orderprice);
        itemIcon = (ImageView) root.findViewById(R.id.img_item_icon);
        taxLabel = (TextView) root.findViewById(R.id.label_tax);
        balanceLable = (TextView) root.findViewById(R.id.label_balance);


        llAddressTop = (LinearLayout) root.findViewById(R.id.ll_address_top);
        labelContainer = (LinearLayout) root.findViewById(R.id.labelContainer);
        llAddressContent = (LinearLayout) root.findViewById(R.id.ll_address_content);
        FrameLayout.LayoutParams paramsTop;
        ViewGroup.LayoutParams pararmFocusManage;
        FrameLayout.LayoutParams paramslabelContainer;
        FrameLayout.LayoutParams paramsContent;
        FrameLayout.LayoutParams paramsAddressadapter;
        FrameLayout.LayoutParams paramsPay;
        FrameLayout.LayoutParams paramsTaobao;
        // The focus area takes the full display width, and the side margins are 4% of it. For
        // example, a width of 1080 gives `marginAll` = (int) 43.2 = 43.
        pararmFocusManage = focusManager.getLayoutParams();
        pararmFocusManage.width = mAction.getDisplayPixel();
        paramsTop = (FrameLayout.LayoutParams) llAddressTop.getLayoutParams();
        int marginAll = (int) (mAction.getDisplayPixel() * 0.04f);
        int margin_4 = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        paramsTop.leftMargin = marginAll;
        paramsTop.rightMargin = marginAll;

        paramslabelContainer = (FrameLayout.LayoutParams) labelContainer.getLayoutParams();
        paramslabelContainer.leftMargin = marginAll;
        paramslabelContainer.rightMargin = marginAll;


        paramsContent = (FrameLayout.LayoutParams) llAddressContent.getLayoutParams();
        paramsContent.leftMargin = marginAll;

        paramsAddressadapter = (FrameLayout.LayoutParams) addressGallery.getLayoutParams();
        // The gallery and the pay button start `dp_4` further out than the other content, so their
        // focused stroke lines up with the text edge. With width 1080 and `dp_4` = 4, the left
        // margin is 39 and the gallery width is 1080 − 2·39 = 1002.
        paramsAddressadapter.leftMargin = marginAll - margin_4;
        paramsAddressadapter.width = pararmFocusManage.width - (marginAll - margin_4) * 2;

        paramsPay = (FrameLayout.LayoutParams) payButton.getLayoutParams();
        paramsPay.leftMargin = marginAll - margin_4;
        paramsPay.rightMargin = marginAll - margin_4;
        // The view gets new params of `dp_200` × `dp_40` rather than its inflated ones, and keeps
        // only the common left margin.
        paramsTaobao = new FrameLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.dp_200), (int) mContext.getResources().getDimension(R.dimen.dp_40));
        paramsTaobao.leftMargin = marginAll;
        viewTaobao.setLayoutParams(paramsTaobao);


        // Each selection change cancels any pending commit and posts a new one 500 ms later. If
        // the user moves from item 2 to item 3 within 500 ms, only the message for 3 is delivered,
        // so fast scrolling commits only the address where the user stops.
        addressGallery.setOnItemSelectedListener(new ItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position, boolean isSelected,
                                       View oldView) {
                mHandler.removeMessages(MSG_SELECT_ADDRESS);
                if (isSelected) {
                    Message msg = mHandler.obtainMessage(MSG_SELECT_ADDRESS);
                    msg.arg1 = position;
                    mHandler.sendMessageDelayed(msg, 500);
                }
            }
        });
        // The toggle icon tracks the gallery focus only after an adapter exists, that is, after a
        // non-empty address list has been loaded.
        addressGallery.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mAdapter != null) {
                    addressToggle.setImageResource(
                            hasFocus ? R.drawable.garvotra_v_address_toggle_focus
                                    : R.drawable.garvotra_v_address_toggle);
                }
            }
        });


        // A click here only logs the position; the address is chosen by the selection handling
        // above, not by clicks.
        addressGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ZpLogger.d("test", "clicked position:" + i);
            }
        });
        // Focus is first given to the manager and then moved to the pay button, so the screen
        // opens with the pay button focused.
        focusManager.requestFocus();
        focusManager.requestFocus(payButton, View.FOCUS_DOWN);
        // The exposure hit is sent only when the top activity is a `TaobaoTVActivity` and `RtEnv`
        // holds both a `TBDetailResultV6` and a `TvBuyItem`. The hit carries the video name, the
        // video id and this screen's spm.
        Activity act = ActivityQueueManager.getTop();
        if (act instanceof TaobaoTVActivity) {
            String fullPageName = ((TaobaoTVActivity) act).getFullPageName();
            Object detailObj = RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR);
            Object videoObj = RtEnv.get(TaobaoTVActivity.KEY_VIDEO_DETAIL_CURR);
            if (detailObj instanceof TBDetailResultV6 && videoObj instanceof TvBuyItems.TvBuyItem) {
                String videoName = null;
                String videoId = null;
                String spm = "a2o0j.13523040.address";
                TBDetailResultV6 detail = (TBDetailResultV6) detailObj;
                TvBuyItems.TvBuyItem video = (TvBuyItems.TvBuyItem) videoObj;
                if (detail.getItem() != null) {
                    detail.getItem().getItemId();
                }
                if (detail.getSeller() != null) {
                    detail.getSeller().getShopId();
                }
                videoName = video.getName();
                videoId = video.getId();
                Utils.utExposeHit(
                        fullPageName,
                        "Expose_detail_address",
                        Utils.getProperties(new String[]{"video_name", videoName,
                                "video_id", videoId, "spm", spm}));
            }
        }

        return loadViewWithAnimation(root);
    }

    /**
     * The focus enter and focus leave callbacks do nothing; only the click callback acts.
     */
    FocusLayout.OnFocusDropListener onPayFocusDropListener = new FocusLayout.OnFocusDropListener() {

        @Override
        public void onFocusLeave(FocusLayout linearLayout, View... unFocusView) {

        }

        @Override
        public void onFocusEnter(FocusLayout linearLayout, View focusView, View... unFocusView) {

        }

        @Override
        public void onFocusClick(FocusLayout linearLayout, View focus, View... unFocusView) {
            TvBuyUT.utAddressSubmitOrderClick();
            // Final pay needs both the builder's `submitOrderOk` flag and a visible address
            // wrapper. `updateAddress` hides the wrapper for an empty list, so without an address
            // the click falls back to the redirect dialog.
            if (mOrderBuilder.submitOrderOk && (addressWrapper.getVisibility() == View.VISIBLE)) {
                mAction.showFinalPay(
                        mBuyEngine.generateFinalSubmitDataWithZip(),
                        mOrderBuilder.mGoodsDisplayInfo.getTotalPrice(),
                        "", "");
            } else {
                mAction.showReDirectDialog();
            }

            // After either branch, the click hit is sent under the same conditions as the exposure
            // hit, with the confirm spm. The spm is passed to `Utils.updateNextPageProperties`
            // before `utControlHit`.
            Activity act = ActivityQueueManager.getTop();
            if (act instanceof TaobaoTVActivity) {
                String fullPageName = ((TaobaoTVActivity) act).getFullPageName();
                Object detailObj = RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR);
                Object videoObj = RtEnv.get(TaobaoTVActivity.KEY_VIDEO_DETAIL_CURR);
                if ((detailObj instanceof TBDetailResultV6) && (videoObj instanceof TvBuyItems.TvBuyItem)) {
                    String videoName = null;
                    String videoId = null;
                    String spm = "a2o0j.13523040.address.confirm";
                    TBDetailResultV6 detail = (TBDetailResultV6) detailObj;
                    TvBuyItems.TvBuyItem video = (TvBuyItems.TvBuyItem) videoObj;
                    if (detail.getItem() != null) {
                        detail.getItem().getItemId();
                    }
                    if (detail.getSeller() != null) {
                        detail.getSeller().getShopId();
                    }
                    videoName = video.getName();
                    videoId = video.getId();
                    Utils.updateNextPageProperties(spm);
                    Utils.utControlHit(
                            fullPageName,
                            "Button_detail_address_confirm",
                            Utils.getProperties(new String[]{"video_name",
                                    videoName, "video_id", videoId, "spm", spm}));

                }

            }
        }
    };

    @Override
    public void destroyView() {
    }

    /**
     * The item image URL is the first `itemInfoComponent` entry's `pic` with a 160×160 suffix
     * appended. `get(0)` needs that list to be non-empty at resume time. Focus returns to the pay
     * button on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();


        ZpLogger.d(TAG, "pic : " + mOrderBuilder.itemInfoComponent.get(0).getPic() + "_160x160.jpg");
        ImageLoaderManager
                .get()
                .displayImage(
                        mOrderBuilder.itemInfoComponent.get(0).getPic() + "_160x160.jpg",
                        itemIcon);
        payButton.requestFocus();
    }

    public void showProgressDialog(boolean show) {

    }

    /**
     * Without an order builder, nothing changes, not even the empty-list hiding.
     */
    @Override
    public void updateAddress(List<Address> addressList) {
        if (null == mOrderBuilder) {
            return;
        }
        String selectedId = mOrderBuilder.getComponentSelectedAddress();
        if (addressList != null && addressList.size() > 0) {
            // The address matching the builder's selected id is moved to the front of the caller's
            // list, which is mutated in place, so position 0 (selected below) is that address. For
            // example, [A, B, C] with C's id selected becomes [C, A, B]. The `break` right after
            // the move keeps the loop from running on shifted indices.
            if (!TextUtils.isEmpty(selectedId)) {
                for (int i = 0, size = addressList.size(); i < size; i++) {
                    Address address = addressList.get(i);
                    if (address != null) {
                        String deliverId = address.getDeliverId();
                        if (selectedId.equals(deliverId)) {
                            addressList.remove(i);
                            addressList.add(0, address);
                            break;
                        }
                    }
                }
            } else {
                // With no selected id, the first address's id becomes the selection, matching the
                // position 0 selection below.
                selectedId = addressList.get(0).getDeliverId();
            }
            mAdapter = new VAddressListAdapter(mContext, addressList);
            mAdapter.setSelectedAddress(selectedId);
            addressGallery.setAdapter(mAdapter);
            addressGallery.setSelection(0);
        } else {
            // A null or empty list hides the address area and the content block and disables the
            // gallery; `mAdapter` stays as it was.
            addressWrapper.setVisibility(View.GONE);
            llAddressContent.setVisibility(View.GONE);
            addressGallery.setEnabled(false);
        }
    }

    @Override
    public void updateAddressError() {
        // A failed address load also ends in the redirect dialog, the same as a failed order.
        mAction.showReDirectDialog();
    }

    @Override
    public void createOrderError(String reason) {
        // The order could not be built or paid here, so the user is offered the redirect dialog.
        mAction.showReDirectDialog();
    }

    @Override
    public void paySuccess(String account) {

    }

    @Override
    public void onPayFailure(String reason) {

    }

    @Override
    public void showAlipayDialog(String alipayId, String orderId,
                                 String account) {

    }

    @Override
    protected boolean isHorizontal() {
        // Returns false to report this as the non-horizontal (vertical) layout.
        return false;
    }


    /**
     * Returns an empty string when the display info is missing or its quantity is empty, so the
     * quantity label then shows nothing between its prefix and its unit.
     */
    private String getQuantity() {
        TVBuyGoodsDisplayInfo mGoodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        return (mGoodsDisplayInfo != null && !TextUtils.isEmpty(mGoodsDisplayInfo.getQuantity())) ? mGoodsDisplayInfo
                .getQuantity() : "";
    }


    @Override
    public void upCommonContent() {
        mOrderBuilder.fillGoodsInfoComponents();
        itemTitleLabel.setText(getTitleText());
        String promotion = getPromotion();
        String preAmount = getOrderPayPrice();
        // In presale mode, the price label shows the order pay amount, the balance label shows the
        // promotion text, the discount label is hidden and the button shows the presale text.
        // Otherwise the price label shows the item price, the discount label is shown only for a
        // non-empty promotion, and the balance label is hidden.
        if (DetailModleType.PRESALE == mDetailDataCenter.getDetailModleType()) {
            setTextColor(priceLabel, preAmount, "#ff5500");
            setTextColor(balanceLable, promotion, "#ff5500");
            balanceLable.setVisibility(View.VISIBLE);
            discountLabel.setVisibility(View.GONE);
            tvPay.setText("付定金");
        } else {
            setTextColor(priceLabel, getPrice(), "#ff5500");


            if (promotion.length() > 0) {
                setTextColor(discountLabel, getPromotion(), "#00cc33");
                discountLabel.setVisibility(View.VISIBLE);
            } else {
                discountLabel.setVisibility(View.GONE);
            }
            balanceLable.setVisibility(View.GONE);
            tvPay.setText("付款");
        }


        // The delivery and tax labels are shown only when their text is non-empty, so values left
        // from an earlier call disappear when the text becomes empty.
        String delivery = getDelivery();
        if (delivery.length() > 0) {
            setTextColor(deliveryLabel, delivery, "#ff5500");
            deliveryLabel.setVisibility(View.VISIBLE);
        } else {
            deliveryLabel.setVisibility(View.GONE);
        }


        String tax = getTaxInfo();
        if (!TextUtils.isEmpty(tax)) {
            setTextColor(taxLabel, tax, "#ff5500");
            taxLabel.setVisibility(View.VISIBLE);
        } else {
            taxLabel.setVisibility(View.GONE);
        }
        numberLabel.setText("数量: " + getQuantity() + "件");
        String totalPrice = getTotalPrice();
        // An empty total hides its label; a later non-empty total shows it again.
        if (!TextUtils.isEmpty(totalPrice)) {
            totalLabel.setText(getTotalPrice());
            totalLabel.setVisibility(View.VISIBLE);
        } else {
            totalLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        switch (msg.what) {
            case MSG_SELECT_ADDRESS: {
                int position = msg.arg1;
                int currentPosition = addressGallery.getSelectedItemPosition();
                if (position != currentPosition) {
                    break;
                }
                if (position >= 0) {
                    Address address = mAdapter.getItem(position);
                    if (mOrderBuilder != null && mOrderBuilder.mAddressComponent != null) {
                        mOrderBuilder.mAddressComponent.setSelectedId(address.getDeliverId());
                    }
                    mAdapter.setSelectedAddress(address.getDeliverId());
                }
            }
            break;
            default:
                result = false;
        }
        return result;
    }

}
