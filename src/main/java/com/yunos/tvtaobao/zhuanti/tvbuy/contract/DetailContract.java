package com.yunos.tvtaobao.zhuanti.tvbuy.contract;

import android.content.Context;
import android.text.SpannableString;

import com.yunos.tvtaobao.biz.base.IModel;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.DetailDataCenter;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.Source;
import com.yunos.tvtaobao.zhuanti.contract.LoginContract;

import java.util.List;

/**
 * 详情页的协议定义
 */
public interface DetailContract {

    /**
     * View
     */
    interface IDetailView extends LoginContract.ILoginView {

        /**
         * Passes the widths of the add-bag, buy and coupon buttons.
         */
        void setVFragmentButton(int addBagWidth, int buyWidth,int applyCouWidth);

        void showDetailErrorPage();

        void showPreSaleView();

        void showReDirectDialog();


        void changeButtonState(boolean disable);

        void showSkuDialog(int type);

        void setImage(java.util.List<String> taoBaoImageList);

        public void showExtendsView();

        public void setJuAndQianggou(DetailDataCenter dataCenter);

        public void showTax(String tax);

        public void showFeizhuMileage(String data, String number, String desc);

        public void showGuarantees(List<String> dialogList);

        public void showSalesPromotionContents(String title, String content);

        public void showPostage(String text);

        public void showWeight(String text);

        public void showDeliverTime(String text);

        public void showNowPriceText(String nowPriceText);

        public void showGoodsCoupons(String couponIcon, String couponText);

        public void showRebateView(String jifenbao);

        public void showOriginalPriceTextView(SpannableString oldPoint);

        public void showDetailTitle(SpannableString shopTitle, SpannableString goodTitle);

        public void showSellOutState();

        /**
         * Adds the item to the cart with the buy count, the chosen SKU id and the extra params.
         */
        public void businessAddBag(String itemId, int buyCount,String skuId, String exParams);

        public void setPreSaleData(DetailDataCenter dataCenter);

        /**
         * The flag says whether the coupon button is shown; the second argument is the seller
         * whose coupons it opens.
         */
        public void showCoupon(boolean able , String sellerId);

        public void showAllPayPreSaleView();

        public void showGuessLike();

        /**
         * Opens the Taobao login page for the given item, quantity, SKU id and extra params, with
         * the type of the step that follows the login.
         */
        public void showAuthTaoBaoPage(String itemId, int quantity,String skuId, String exParams, int type);

        public void showSoldCount(String totalCnt);
    }

    /**
     * Model
     */
    interface IDetailModel extends IModel {
        /**
         * The result arrives only through the listener: onSuccess with the resolved data center,
         * or onError.
         */
        void getFeiZhuData(String itemId, Source source,OnFeiZhuRequestListener listener);
    }

    /**
     *  请求成功回调函数
     */
    interface OnFeiZhuRequestListener {
        /**
         * Called with the data center built from the requested item.
         */
        void onSuccess(DetailDataCenter dataCenter);

        void onError();
    }

    /**
     *  Presenter
     */
    interface IDetailPresenter extends LoginContract.ILoginPresenter{
        /**
         * Receives the resolved detail result and its source before the page uses addBagClick or
         * buyClick.
         */
        void init(Context context, TBDetailResultV6 tbDetailResultV6, Source source);

        void addBagClick();

        void buyClick();
    }
}
