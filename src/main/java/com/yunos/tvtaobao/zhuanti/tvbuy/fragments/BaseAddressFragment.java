/*
 * Abstract base for order-confirmation screens that turns the trade buy engine's buildOrder data
 * into display strings. onCreateView resolves the detail data and wires one BuyEngine to the
 * linkage delegate, the order builder and the address presenter; it returns no view of its own.
 * onResume then requests addresses and parses the buildOrder JSON held in the arguments, and the
 * subclass's upCommonContent reads the getters. Each getter formats a field of
 * mOrderBuilder.mGoodsDisplayInfo, and most return an empty string when that info is missing.
 * onCreateView must run before onResume, since the presenter and engine are created there.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.DetailDataCenter;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.DetailModleType;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.Source;
import com.yunos.tvtaobao.zhuanti.tvbuy.buildorder.TVBuyGoodsDisplayInfo;
import com.yunos.tvtaobao.zhuanti.tvbuy.buildorder.TVBuyOrderBuilder;
import com.yunos.tvtaobao.zhuanti.tvbuy.contract.AddressContract;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base.ContentFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.model.AddressModel;
import com.yunos.tvtaobao.zhuanti.tvbuy.presenter.AddressPresenter;
import com.yunos.tvtaobao.zhuanti.tvbuy.utils.BuildOrderLinkageDelegate;
import com.yunos.tvtaobao.zhuanti.tvbuy.utils.Util;
import com.zhiping.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public  abstract class BaseAddressFragment extends ContentFragment implements  AddressContract.IAddressView {
    private final static String TAG = BaseAddressFragment.class.getSimpleName();
    /**
     * Created in onCreateView and also handed to the linkage delegate that the engine is given;
     * null until then.
     */
    private  AddressContract.IAddressPresenter addressPresenter;

    private String mBuildOrder;


    /**
     * Resolved from the action's SKU detail; getOrderPayPrice and getPromotion read its model type
     * to choose presale labels, so it must be set before they run.
     */
    public DetailDataCenter mDetailDataCenter;

    private BuildOrderLinkageDelegate mBuildOrderLinkageDelegate;
    public BuyEngine mBuyEngine;
    protected TVBuyOrderBuilder mOrderBuilder;

    /**
     * Pattern "#.##" keeps at most two decimals and drops trailing zeros: 8.50 becomes "8.5", 8.00
     * becomes "8", 3.456 becomes "3.46".
     */
    private DecimalFormat mMoneyDecimalFormat;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        mDetailDataCenter = TaoBaoDetailV6Resolve.resolve(mAction.getSkuDetail(), Source.ZALRIRIA_SDK_TVBUY_V);
        addressPresenter = new AddressPresenter(new AddressModel(), this);

        mBuyEngine = new BuyEngine();
        mBuildOrderLinkageDelegate = new BuildOrderLinkageDelegate(new WeakReference<Context>(mContext), mBuyEngine, addressPresenter);
        mOrderBuilder = new TVBuyOrderBuilder(mBuyEngine);
        // The delegate is attached only after it is built, since its constructor already needs the
        // engine; the delegate and the order builder both hold this same engine.
        mBuyEngine.setLinkageDelegate(mBuildOrderLinkageDelegate);

        mMoneyDecimalFormat = new DecimalFormat("#.##");

        return null;
    }

    /**
     * Runs on every resume: addresses are requested again and the order is parsed again;
     * mBuildOrder keeps the last non-empty argument.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 申请地址信息
        addressPresenter.requestAddressData();

        Bundle bundle = getArguments();

        if (bundle != null && !TextUtils.isEmpty(bundle.getString("mAddressDate"))) {
            mBuildOrder = bundle.getString("mAddressDate");// 贸易引擎buildOrder接口返回的数据
        }

        buildOrderView(mBuildOrder);
    }

    public abstract void upCommonContent();

    /**
     * 是否为横版
     * @return
     */
    protected abstract boolean isHorizontal();

    public String getTaxInfo(){
        String retStr = "";
        TVBuyGoodsDisplayInfo goodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        if(goodsDisplayInfo == null || TextUtils.isEmpty(goodsDisplayInfo.getTaxInfo())){
            return retStr;
        }
        retStr = goodsDisplayInfo.getTaxInfo();
        if(TextUtils.isEmpty(retStr)){
            return "";
        }
        // substring(1) drops only the first character, which removes the symbol when ¥ leads:
        // "¥12.50" gives "进口税: ¥12.5", and text that still fails to parse shows as ¥0.
        if(retStr.contains("¥")){
            retStr = retStr.substring(1, retStr.length());
            retStr = "进口税: ¥" + formatMoney(retStr);
        }else{
            retStr = "进口税: ¥" + formatMoney(retStr);
        }
        return retStr;
    }

    public String getTitleText(){
        String retStr = "";
        TVBuyGoodsDisplayInfo goodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        if(goodsDisplayInfo == null || TextUtils.isEmpty(goodsDisplayInfo.getTitle())){
            return retStr;
        }
        retStr = goodsDisplayInfo.getTitle();
        // Only the horizontal layout passes the title through Util.getChineseLength with a limit
        // of 12.0.
        if(isHorizontal()){
            retStr = Util.getChineseLength(retStr, 12.0);
        }
        return retStr;
    }

    public String getTotalPrice(){
        String retStr = "";
        TVBuyGoodsDisplayInfo goodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        if (goodsDisplayInfo == null || TextUtils.isEmpty(goodsDisplayInfo.getTotalPrice())) {
            return retStr;
        }

        retStr = goodsDisplayInfo.getTotalPrice();
        // Example: "199.00" gives "¥199".
        retStr = "¥" + formatMoney(retStr);
        return retStr;
    }

    /**
     * 预售定金或单价
     * @return
     */
    public String getOrderPayPrice() {
        String pricePreLabel = "";
        TVBuyGoodsDisplayInfo orderAdjustedDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        if (orderAdjustedDisplayInfo != null && !TextUtils.isEmpty(orderAdjustedDisplayInfo.getOrderPayPrice())) {
            String dingjin = orderAdjustedDisplayInfo.getOrderPayPrice();
            //预售
            if (DetailModleType.PRESALE == mDetailDataCenter.getDetailModleType()) {
                pricePreLabel = "定金: ¥" + formatMoney(dingjin);
            }else{
                pricePreLabel = "单价: ¥" + formatMoney(dingjin);
            }
        }
        return pricePreLabel;
    }

    public String getPrice(){
        String priceStr = "";
        if(mOrderBuilder.mGoodsDisplayInfo == null){
            priceStr = null;
        }else{
            priceStr = mOrderBuilder.mGoodsDisplayInfo.getPrice();
        }
        // Missing display info or a missing price yields the fixed "单价: ¥ 0" rather than an empty
        // string.
        if(TextUtils.isEmpty(priceStr)){
            priceStr = "单价: ¥ 0";
        }else{
            String number = "";
            // Quantity is appended only in the horizontal layout and only when it is neither empty
            // nor 1: price "25.00" with quantity "3" gives "单价: ¥25 ( X3)".
            if(isHorizontal()){
                number = mOrderBuilder.mGoodsDisplayInfo.getQuantity();
                if(TextUtils.isEmpty(number) || "1".equals(number)){
                    number = "";
                }else{
                    number = " ( X" + number + ")";
                }
            }
            priceStr = "单价: ¥" + formatMoney(priceStr) + number;
        }
        return priceStr;
    }

    public String getDelivery(){
        String priceStr = "";
        TVBuyGoodsDisplayInfo goodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        if(goodsDisplayInfo == null || TextUtils.isEmpty(goodsDisplayInfo.getDelivery())){
            return priceStr;
        }
        priceStr = goodsDisplayInfo.getDelivery();
        if(priceStr == null || "null".equals(priceStr)|| priceStr.length() == 0){
            return "";
        }
        // 0xa5 is the code point of ¥; text up to and with the symbol is dropped: "运费¥8.00" and
        // "¥8.00" give "运费: ¥8".
        int indexNum =  priceStr.indexOf(0xa5);
        if(indexNum >= 0){
            priceStr = priceStr.substring(indexNum + 1, priceStr.length());
        }
        priceStr = "运费: ¥" + formatMoney(priceStr);
        return priceStr;
    }

    public String getPromotion(){
        String priceStr = "";

        TVBuyGoodsDisplayInfo goodsDisplayInfo = mOrderBuilder.mGoodsDisplayInfo;
        if(goodsDisplayInfo == null || TextUtils.isEmpty(goodsDisplayInfo.getTotalPrice())){
            return priceStr;
        }

        // A delivery without a number after the ¥ counts as 0; total price and tax must be
        // numeric once the ¥ part is removed, a parse failure there reaches the caller.
        double mdelivery = 0.00;
        String delivery = goodsDisplayInfo.getDelivery();
        if(!TextUtils.isEmpty(delivery)){
            // indexOf returns -1 when there is no ¥, so substring(0) parses the whole string.
            int indexnum = delivery.indexOf("¥");
            try{
                mdelivery = Double.parseDouble(delivery.substring(indexnum + 1, delivery.length()));
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }

        double mTotalprice = Double.parseDouble(goodsDisplayInfo.getTotalPrice());

        double tax = 0.00;
        String mtaxinfo =  goodsDisplayInfo.getTaxInfo();
        if(!TextUtils.isEmpty(mtaxinfo) && mtaxinfo.contains("¥")){
            mtaxinfo = mtaxinfo.substring(1, mtaxinfo.length());
        }
        if(!TextUtils.isEmpty(mtaxinfo)){
            tax = Double.parseDouble(mtaxinfo);
        }
        // The remainder is shown only when positive: mPay 100, delivery 10, tax 5 and total 95
        // give 20, shown as "优惠: ¥20", or as "尾款: ¥20" for presale; zero or a negative value
        // leaves the result empty.
        double mPromotion = goodsDisplayInfo.mPay + mdelivery + tax - mTotalprice;
        ZpLogger.e(TAG,"mPromotion = " + mPromotion);
        if(mPromotion > 0){
            //预售
            if (DetailModleType.PRESALE == mDetailDataCenter.getDetailModleType()) {
                priceStr = "尾款: ¥" + formatMoney(mPromotion);
            }else{
                priceStr = "优惠: ¥" + formatMoney(mPromotion);
            }
        }
        return priceStr;
    }

    /**
     * Colours the text after the first colon; with no colon indexOf gives -1, so the whole string
     * is coloured. Color.parseColor throws IllegalArgumentException for an unknown colour string.
     */
    public void setTextColor(TextView textView, String showText, String color){
        SpannableStringBuilder spanColor = new SpannableStringBuilder(showText);
        int indexof = showText.indexOf(":") +1;
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(color));
        spanColor.setSpan(redSpan, indexof, showText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanColor);
    }

    /**
     * Any parse failure, including null input, is printed and returns "0".
     */
    private String formatMoney(String number ){
        try{
            double addNum = Double.parseDouble(number);
            return formatMoney(addNum);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Recreates the format if onCreateView has not set it; a format failure returns an empty
     * string.
     */
    private String formatMoney(Double number ){
        if (mMoneyDecimalFormat == null) {
            mMoneyDecimalFormat = new DecimalFormat("#.##");
        }
        try{
            return mMoneyDecimalFormat.format(number);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void buildOrderView(String buildOrder) {
        // Skipped when the string is empty or the engine is not yet created; otherwise the engine
        // parses the JSON and the subclass refreshes through upCommonContent.
        if (!TextUtils.isEmpty(buildOrder) && mBuyEngine != null) {
            mBuyEngine.parse(JSON.parseObject(buildOrder));
            upCommonContent();
        }
    }


}
