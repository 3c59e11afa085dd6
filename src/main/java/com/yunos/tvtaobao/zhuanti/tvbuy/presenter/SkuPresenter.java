/*
 * Drives the SKU pane of an item detail view through mRootView, with context and navigation from
 * InnerDirectAction and item data from DetailDataCenter. loadImage picks an image size from screen
 * density and orientation, shows a placeholder while loading, and falls back to a second size and
 * then the placeholder. setItemPriceAndBuyCount formats the selected SKU price times the buy
 * count, labelled for presale. clickBuyButton checks that a SKU is chosen, stores the count, and
 * either starts order creation or opens the auth page, depending on login state and the buy or
 * cart type.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.tvlife.imageloader.core.listener.SimpleImageLoadingListener;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tvtaobao.biz.base.BasePresenter;
import com.yunos.tvtaobao.biz.base.IModel;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.DetailDataCenter;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.util.SkuPriceNum;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.DetailModleType;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.SkuEngine;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.contract.SkuContract;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.process.ProcessCreateOrder;

import java.text.DecimalFormat;

public class SkuPresenter extends BasePresenter<IModel, SkuContract.ISkuView> implements SkuContract.ISkuPresenter {


    private InnerDirectAction mAction;

    private DetailDataCenter mDetailDataCenter;

    public SkuPresenter(InnerDirectAction action,SkuContract.ISkuView mView,DetailDataCenter mDetailDataCenter) {
        super(mView);
        this.mAction = action;
        this.mDetailDataCenter = mDetailDataCenter;
    }



    @Override
    public void loadImage(String imageUrls) {
        if (!TextUtils.isEmpty(imageUrls)){
           // Keeps the bare URL, because imageUrls is changed next; the fallback adds its own
           // suffix to this copy rather than onto the first suffix.
           final String imageUrl = imageUrls;

            DisplayMetrics dm = mAction.getContext().getResources().getDisplayMetrics();
            // 根据屏幕密度选择图片尺寸，在原图地址后添加尺寸后缀
            if ((mRootView.isHorizontal() && dm.density > 2) || (!mRootView.isHorizontal() && dm.density > 1.5)){
                imageUrls = imageUrls + "_640x640.jpg";
            }else{
                imageUrls = imageUrls + "_320x320.jpg";
            }

            ImageLoaderManager.get().loadImage(imageUrls, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                    // 展位图
                    Bitmap skuBal = BitmapFactory.decodeResource(mAction.getContext().getResources(),
                            R.drawable.garvotra_good_moren_iv);
                    mRootView.setItemImage(skuBal);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                        // A failed first load retries once at 560x560; if that also fails, the
                        // placeholder is shown, so the image view never stays empty.
                        ImageLoaderManager.get().loadImage(imageUrl + "_560x560.jpg",new SimpleImageLoadingListener(){

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);

                                if(loadedImage!=null){
                                    mRootView.setItemImage(loadedImage);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);

                                // 展位图
                                Bitmap skuBal = BitmapFactory.decodeResource(mAction.getContext().getResources(),
                                        R.drawable.garvotra_good_moren_iv);

                                mRootView.setItemImage(skuBal);
                            }
                        });

                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    if(loadedImage!=null){
                        mRootView.setItemImage(loadedImage);
                    }

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // 展位图
                    Bitmap skuBal = BitmapFactory.decodeResource(mAction.getContext().getResources(),
                            R.drawable.garvotra_good_moren_iv);
                    mRootView.setItemImage(skuBal);

                }
            });
        }
    }

    /**
     * Shows at most two decimals and drops trailing zeros: 19.9 times 3 comes out as "¥59.7", and
     * 10 times 2 as "¥20".
     */
    private static final DecimalFormat format = new DecimalFormat("¥#.##");


    @Override
    public void setItemPriceAndBuyCount(SkuEngine skuEngine) {
        SkuPriceNum priceBean = skuEngine.getPrice();
        if (priceBean.getPrice()!=null && !TextUtils.isEmpty(priceBean.getPrice().getPriceText())){
            mRootView.setSkuItem(priceBean);
            String price;
            String subPrice;
            if (priceBean.getSubPrice()!=null){
                subPrice = priceBean.getSubPrice().getPriceText();

                // The sub-price is only prefixed and labelled, never multiplied by the buy count.
                if (!subPrice.contains("¥")){
                    subPrice = "¥" + subPrice;
                }

                if (DetailModleType.PRESALE == mDetailDataCenter.getDetailModleType()){
                    subPrice = "预售价" + subPrice;
                }

                mRootView.setSubSkuPrice(subPrice);
            }

            price  = priceBean.getPrice().getPriceText();

            try {
                double fPrice = Double.valueOf(price);

                fPrice = fPrice * mRootView.getBuyCount();
                price = format.format(fPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (!price.contains("¥")){
                price = "¥" + price;
            }

            if (DetailModleType.PRESALE == mDetailDataCenter.getDetailModleType()){
                price = "定金" + price;
            }
            mRootView.setSkuPrice(price);
        }
    }



    @Override
    public void clickBuyButton(SkuEngine skuEngine) {
        setBusinessRequest(skuEngine);
    }


    /**
     * skuId stays null for items without SKUs; items with SKUs must have one chosen, or the prompt
     * is shown and nothing else happens.
     */
    private void setBusinessRequest(SkuEngine skuEngine) {
        SkuEngine.SkuItem skuItem = skuEngine.getSkuId();

        if (skuEngine.hasSku() && skuItem == null) {
            // 提示先选择商品规格
            mAction.showMessage(54, null);
            return;
        }

            String skuId = skuItem == null ? null : skuItem.skuId;
            // Stored before the login branch, so the count is remembered even when the user is
            // sent to the auth page.
            SkuEngine.setLastBuyCount(mRootView.getBuyCount()); //添加记忆购买数量功能
            String itemId = mDetailDataCenter.getItemId();

            // 56: 立即购买, 55: 加入购物车
            if (mAction.getTypeAddBagOrBuy() == 56) {
                if (CoreApplication.getLoginHelper(CoreApplication.getApplication()).isLogin()) {
                    // 调用queryOutPreferential接口
                    ProcessCreateOrder.queryOutPreferentialId(mAction, itemId, mDetailDataCenter.getNowPrice(),
                            mRootView.getBuyCount(), skuId);
                } else {
                    mAction.showAuthTaoBaoPage(itemId, mRootView.getBuyCount(), skuId,
                            null, 56);
                }
            } else if (!CoreApplication.getLoginHelper(CoreApplication.getApplication()).isLogin()) {
                    mAction.showAuthTaoBaoPage(itemId, mRootView.getBuyCount(), skuId, null,
                            55);
            }
    }


}
