/*
 * Contract between the SKU picker view and its presenter: the presenter reads a SkuEngine to set
 * price and count or to handle the buy click, loads the item image by URL, and pushes results
 * through the view's setters.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.contract;

import android.graphics.Bitmap;

import com.yunos.tvtaobao.biz.base.IPresenter;
import com.yunos.tvtaobao.biz.base.IView;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.util.SkuPriceNum;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.SkuEngine;

public interface SkuContract {

    interface ISkuView extends IView{
        void setSkuItem(SkuPriceNum skuItem);
        void setSkuPrice(String price);
        void setSubSkuPrice(String subPrice);
        void setItemImage(Bitmap btm);
        int getBuyCount();
        boolean isHorizontal();
    }

    interface ISkuPresenter extends IPresenter{
        void clickBuyButton(SkuEngine skuEngine);
        void loadImage(String url);
        void setItemPriceAndBuyCount(SkuEngine skuEngine);
    }
}
