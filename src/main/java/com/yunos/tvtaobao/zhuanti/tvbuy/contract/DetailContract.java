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
         * Passes an activity-style request code and result code to the fragment along with a flag.
         */
        void setVFragemntButton(int requestCode, int resultCode,int flag);

        void showDetailErrorPage();

        void showPreSaleView();

        void showReDirectDialog();


        void changeButtonState(boolean disable);

        void showSkuDialog(int type);

        void setImage(java.util.List<String> taoBaoImageList);

        public void showExtendsView();

        public void setJuAndQianggou(DetailDataCenter dataCenter);

        public void showTax(String totail);

        public void showFeizhuMileage(String data, String number, String desc);

        public void showGuarantees(List<String> dialogList);

        public void showSalesPromotionContents(String title, String content);

        public void showPostage(String text);

        public void showWeight(String text);

        public void showDeliverTime(String text);

        public void showNowPriceText(String nowPriceText);

        public void showGoodsCoupons(String nowCou, String nowCouType);

        public void showRebateView(String jifenbao);

        public void showOriginalPriceTextView(SpannableString oldPoint);

        public void showDetailTitle(SpannableString detailTitle, SpannableString detailSubTitle);

        public void showSellOutState();

        /**
         * The quantity is passed as text and the seller id as an int, with the chosen SKU id.
         */
        public void businessAddBag(String itemId, int sellerId,String num, String skuId);

        public void setPreSaleData(DetailDataCenter dataCenter);

        /**
         * The flag says whether a coupon is shown; the second argument is the coupon text.
         */
        public void showCoupon(boolean isBoolean , String cout);

        public void showAllPayPreSaleView();

        public void showGuessLike();

        /**
         * Opens the Taobao authorization page with the given code, request codes, user and login
         * id.
         */
        public void showAuthTaoBaoPage(String code, int reqCode,String user, String loginId, int requestLoginSucc);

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
