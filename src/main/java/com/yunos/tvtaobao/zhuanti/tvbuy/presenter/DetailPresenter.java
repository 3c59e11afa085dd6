/*
 * Drives a product detail screen: init resolves the raw detail result into a DetailDataCenter,
 * then pushes prices, titles, images, sales counts, presale and service rows and button widths to
 * the view held in mRootView. Non-Feizhu items are rendered at once from the resolved data. Feizhu
 * items instead start an asynchronous model request: its success callback renders a smaller set of
 * fields and its error shows an error page. The click handlers read state set by init and do
 * nothing before it has run.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.presenter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.biz.base.BasePresenter;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.DetailDataCenter;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.feizu.Services;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.DetailModleType;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.DetailShopType;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.SkuEngine;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.Source;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.contract.DetailContract;
import com.zhiping.dev.android.logger.ZpLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 详情界面P层代码，主要是UI业务处理相关代码，mModel为M层代码
 */

public class DetailPresenter extends BasePresenter<DetailContract.IDetailModel, DetailContract.IDetailView> implements DetailContract.IDetailPresenter {

    private Context mContext;
    /**
     * Raw result kept after init; SkuEngine and the rebate tag read it directly rather than
     * through the data center.
     */
    private TBDetailResultV6 mTbDetailResultV6;
    /**
     * Kept for the Feizhu request, which needs the source again after init.
     */
    private Source source;
    /**
     * Null until init; every public handler checks it before use.
     */
    private DetailDataCenter mDetailDataCenter;

    public DetailPresenter(DetailContract.IDetailModel iDetailModel, DetailContract.IDetailView iDetailView) {
        super(iDetailModel, iDetailView);
    }

    @Override
    public void init(Context context, TBDetailResultV6 result, Source source) {
        // mContext must be set before setGoodInfo runs, because the button widths are read from
        // its resources.
        mContext = context;
        mTbDetailResultV6 = result;
        this.source = source;
        // Resolve first: every render step below reads the data center this produces.
        mDetailDataCenter = TaoBaoDetailV6Resolve.resolve(mTbDetailResultV6, source);
        setGoodInfo();
    }

    public DetailDataCenter getDetailDataCenter(){
        return mDetailDataCenter;
    }

    @Override
    public void addBagClick() {
        // Before init this method does nothing at all.
        if(mDetailDataCenter != null) {
            DetailModleType detailModleType = mDetailDataCenter.getDetailModleType();
            // Phone-recharge items and items that cannot go in the cart are redirected instead of
            // added.
            if (DetailModleType.HUAFEICHONGZHI == detailModleType || !mDetailDataCenter.isSupportAddCart()) { //充值
                ZpLogger.v(TAG, "话费充值或不支持加入购物车");
                mRootView.showReDirectDialog();
                return;
            } else {
                SkuEngine skuEngine = new SkuEngine(mTbDetailResultV6);
                SkuEngine.SkuItem skuItem = skuEngine.getSkuId();
                // An item with SKUs but no chosen SKU returns silently; an item without SKUs goes
                // on with a null skuId.
                if (skuEngine.hasSku() && skuItem == null)
                    return;
                String skuId = null;
                if (skuItem != null)
                    skuId = skuItem.skuId;
                String itemId = mDetailDataCenter.getItemId();
                // Login is checked through CoreApplication's helper here, not the Ju helper used
                // by logout and showWhetherLogin. The quantity is always 1, and an anonymous user
                // gets the auth page with the same item, quantity and SKU plus the value 59.
                if (CoreApplication.getLoginHelper(CoreApplication.getApplication()).isLogin()) {
                    mRootView.businessAddBag(itemId, 1, skuId, null);
                } else {
                    mRootView.showAuthTaoBaoPage(mDetailDataCenter.getItemId(), 1, skuId, null, 59);
                }
            }
        }
    }

    @Override
    public void buyClick() {
        if(mDetailDataCenter != null){
            DetailModleType detailModleType = mDetailDataCenter.getDetailModleType();
            // Same redirect rule as addBagClick, but keyed on isSupportBuy; allowed items open the
            // SKU dialog with 56.
            if (DetailModleType.HUAFEICHONGZHI == detailModleType || !mDetailDataCenter.isSupportBuy()) {//充值
                ZpLogger.v(TAG, "话费充值、不能下单");
                mRootView.showReDirectDialog();
                return;
            }else{
                mRootView.showSkuDialog(56);
            }
        }
    }

    private void setGoodInfo(){
        if(mDetailDataCenter != null){
            DetailShopType detailShopType = mDetailDataCenter.getDetailShopType();
            // Feizhu items skip all synchronous rendering below; their fields arrive later via
            // setFeiZhu's callback.
            if (DetailShopType.FEIZHU == detailShopType) { //飞猪
                setFeiZhu();
            } else {
                setGoodInfo(mDetailDataCenter);
                DetailModleType detailModleType = mDetailDataCenter.getDetailModleType();
                if (DetailModleType.JUHUASUAN == detailModleType
                        || DetailModleType.QIANGOU == detailModleType) {
                    mRootView.setJuAndQianggou(mDetailDataCenter);
                }
                // The rebate row needs both the product tag and the global config not hiding
                // rebate info.
                if (mTbDetailResultV6 != null && mTbDetailResultV6.getProductTagBo() != null && !GlobalConfigInfo.getInstance().shouldHideTaobaoTvRebateInfo()) {
                    mRootView.showRebateView(mTbDetailResultV6.getProductTagBo().getCouponFullMessage());
                }
                setVFragmentButton();
                setServiceInfo();
            }
        }
    }

    /**
     * Picks three button widths from two flags: Ju/Qianggou or not, and whether a coupon exists.
     * With a coupon the third (youhui) button gets a width and the other two shrink; without one
     * it gets 0. getDimension returns pixels as a float, truncated by the int cast.
     */
    private void setVFragmentButton(){
        DetailModleType detailModleType = mDetailDataCenter.getDetailModleType();
        boolean hasCoupon = mDetailDataCenter.hasCoupon();
        int addBagWidth;
        int buyWidth;
        int youhuiWidth;
         if (DetailModleType.JUHUASUAN == detailModleType || DetailModleType.QIANGOU == detailModleType) {
            if(hasCoupon){
                addBagWidth = (int) mContext.getResources().getDimension(R.dimen.dp_108);
                buyWidth = (int) mContext.getResources().getDimension(R.dimen.dp_228);
                youhuiWidth = (int) mContext.getResources().getDimension(R.dimen.dp_64);
            }else{
                addBagWidth = (int) mContext.getResources().getDimension(R.dimen.dp_108);
                buyWidth = (int) mContext.getResources().getDimension(R.dimen.dp_288);
                youhuiWidth = 0;
            }
        }else{
            if(hasCoupon){
                addBagWidth = (int) mContext.getResources().getDimension(R.dimen.dp_166);
                buyWidth = (int) mContext.getResources().getDimension(R.dimen.dp_166);
                youhuiWidth = (int) mContext.getResources().getDimension(R.dimen.dp_64);
            }else{
                addBagWidth = (int) mContext.getResources().getDimension(R.dimen.dp_198);
                buyWidth = (int) mContext.getResources().getDimension(R.dimen.dp_198);
                youhuiWidth = 0;
            }
        }
        mRootView.setVFragmentButton(addBagWidth, buyWidth, youhuiWidth);
    }

    /**
     * Each row is shown only when its text is non-empty, so a missing field leaves that row
     * untouched. Promotion and coupon rows need both of their parts. Deliver time is passed for
     * ALLPAYPRESALE even if empty. showExtendsView is called in every case, last.
     */
    private void setServiceInfo(){
        String postage = mDetailDataCenter.getPostage();
        if (!TextUtils.isEmpty(postage)) {
            mRootView.showPostage(postage);
        }

        if (DetailModleType.ALLPAYPRESALE == mDetailDataCenter.getDetailModleType()) {
            String deliverGoods = mDetailDataCenter.getDeliverGoods();
            mRootView.showDeliverTime(deliverGoods);
        }
        String tax = mDetailDataCenter.getTax();
        if (!TextUtils.isEmpty(tax)) {
            mRootView.showTax(tax);
        }
        String weigh = mDetailDataCenter.getWeight();
        if (!TextUtils.isEmpty(weigh)) {
            mRootView.showWeight(weigh);
        }
        String salesPromotionContents = mDetailDataCenter.getSalesPromotionContents();
        String salesPromotionTitleText = mDetailDataCenter.getSalesPromotionTitleText();
        if(!TextUtils.isEmpty(salesPromotionContents) && !TextUtils.isEmpty(salesPromotionTitleText)){
            mRootView.showSalesPromotionContents(salesPromotionTitleText, salesPromotionContents);
        }
        String couponIcon = mDetailDataCenter.getCouponIcon();
        String couponText = mDetailDataCenter.getCouponText();
        if(!TextUtils.isEmpty(couponIcon) && !TextUtils.isEmpty(couponText)){
            mRootView.showGoodsCoupons(couponIcon, couponText);
        }
        List<String> guarantees = mDetailDataCenter.getServices();
        // A null or empty service list shows no guarantees row.
        if(guarantees != null && guarantees.size() > 0){
            mRootView.showGuarantees(guarantees);
        }
        mRootView.showExtendsView();
    }

    /**
     * Renders the parts shared by normal items: coupon, price, images, titles and, for either
     * presale type, the matching presale view followed by its data.
     */
    private void setGoodInfo(DetailDataCenter dataCenter){
        mRootView.showCoupon(dataCenter.hasCoupon(), dataCenter.getSellerId());
        setNowPrice(dataCenter);
        mRootView.setImage(dataCenter.getGoodsImages());
        setShopTitleAndGoodTitle(dataCenter);
        if (DetailModleType.PRESALE == dataCenter.getDetailModleType() || DetailModleType.ALLPAYPRESALE == dataCenter.getDetailModleType()) {
            if (DetailModleType.ALLPAYPRESALE == dataCenter.getDetailModleType()) {
                mRootView.showAllPayPreSaleView();
            }else{
                mRootView.showPreSaleView();
            }
            mRootView.setPreSaleData(dataCenter);
        }

    }

    private void setShopTitleAndGoodTitle(DetailDataCenter dataCenter){
        // Both titles are built with mContext, which init must have set.
        SpannableString spannableStringGoodTitle = dataCenter.getGoodTitle(mContext);
        SpannableString spannableStringShopName = dataCenter.getShopName(mContext);
        mRootView.showDetailTitle(spannableStringShopName, spannableStringGoodTitle);
    }

    /**
     * Decides the price text. The lower end of a range is stripped of ¥ and parsed only to test
     * its size; the full original string is what gets shown. Example: "12.50-30.00" → "12.50" →
     * 12.5, under 1000000, so the view gets "¥12.50-30.00". Original price and sold count are set
     * only in that branch. A value above 1000000 shows 无价之宝 unless the source is
     * ZALRIRIA_SDK_FULL. If parsing fails, the stripped first part is shown as-is and neither is
     * set. An empty nowPrice shows nothing.
     */
    private void setNowPrice(DetailDataCenter dataCenter){
        String nowPrice = dataCenter.getNowPrice();
        String price = "";
        if (!TextUtils.isEmpty(nowPrice)) {
            if (nowPrice.contains("-")) {
                String[] keys = nowPrice.split("-");
                price = keys[0];
            }else
                price = nowPrice;
            price = price.replace("¥", "");
            try {
                Double n = Double.parseDouble(price);
                // The ZALRIRIA_SDK_FULL source is exempt, so its large prices still show as
                // numbers.
                if (n > 1000000 && Source.ZALRIRIA_SDK_FULL != dataCenter.getSource())
                    price = "无价之宝";
                else {
                    price = "¥" + nowPrice;
                    setOriginal(dataCenter);
                    String soldCount = dataCenter.getSoldNum();
                    // Sold count is shown only when it parses as an int; otherwise the parse error
                    // is logged and the row is left alone.
                    if (!TextUtils.isEmpty(soldCount)) {
                        try {
                            int sold = Integer.parseInt(soldCount);
                            setSoldCount(dataCenter, sold);
                        } catch (NumberFormatException n2) {
                            n2.printStackTrace();
                        }
                    }
                }
            } catch (NumberFormatException n) {
                n.printStackTrace();
            }
            mRootView.showNowPriceText(price);
        }
    }

    /**
     * The strike span starts at 0, so the whole old price is struck through; an empty old price
     * passes null instead.
     */
    public void setOriginal(DetailDataCenter dataCenter) {
        String oldPrice = dataCenter.getOldPrice();
        if (!TextUtils.isEmpty(oldPrice))
            mRootView.showOriginalPriceTextView(com.yunos.tvtaobao.zhuanti.tvbuy.utils.TextUtils.getStrikeSpanFromStart(0, oldPrice));
        else
            mRootView.showOriginalPriceTextView(null);
    }

    public void setSoldCount(DetailDataCenter dataCenter, int soldCount){
        // Only the separator differs by source: a colon for ZALRIRIA_SDK_FULL, a space otherwise.
        if (dataCenter.getSource().equals(Source.ZALRIRIA_SDK_FULL))
            mRootView.showSoldCount("月销:" + formatSoldNum(soldCount) + "件");
        else
            mRootView.showSoldCount("月销 " + formatSoldNum(soldCount) + "件");
    }

    /**
     * Counts above 10000 are shown in units of 万 with pattern "#.00": 12345 → 1.2345 → "1.23万",
     * 15000 → "1.50万". Exactly 10000 stays "10000".
     */
    private String formatSoldNum(int numRes) {
        String numSold = null;
        if (numRes > 10000) { // 超过1万,以万做单位
            DecimalFormat df = new DecimalFormat(
                    "#.00");
            double soldNum = numRes / 10000.0;
            numSold = df.format(soldNum) + "万";
        } else
            numSold = String.valueOf(numRes);
        return numSold;
    }

    @Override
    public void logout(Context context) {
        // Clears the Ju helper's session before telling the view, so the view sees the logged-out
        // state.
        LoginHelperImpl.getJuLoginHelper().logout();
        mRootView.loginOut(context);
    }

    @Override
    public void showWhetherLogin(Context context) {
        LoginHelperImpl loginHelper = LoginHelperImpl.getJuLoginHelper();
        // Shows the nick when logged in through the Ju helper, otherwise the logged-out view.
        if (loginHelper.isLogin()) {
            mRootView.loginSuccess(loginHelper.getNick());
        } else {
            mRootView.loginOut(context);
        }
    }


    private void setQianGouSoldNum(String isBeginning, String soldNum) {
        // "0" means not started; any other value, null included, takes the started text.
        if ("0".equals(isBeginning)) // 没有开始, 显示有多少人关注
            mRootView.showSoldCount(soldNum + "人关注");
        else
            // 已经开始, 显示已经抢了多少件
            mRootView.showSoldCount("已抢 " + soldNum + "件");
    }

    private void setJHSSoldNum(String isBeginning, String soldNum) {
        // Same "0" rule as setQianGouSoldNum, with 想买 / 已售 wording.
        if ("0".equals(isBeginning)) // 没有开始, 显示有多少人想买
            mRootView.showSoldCount(soldNum + "人想买");
        else
            // 已经开始, 显示已经卖出多少件
            mRootView.showSoldCount("已售 " + soldNum + "件");
    }

    public void login() {
        // Opens auth with no item: null ids, quantity 0 and -1.
        mRootView.showAuthTaoBaoPage(null, 0, null, null, -1);
    }

    //飞猪处理部分代码
    private void setFeiZhu() {
        // Without a model nothing is requested, and a Feizhu item then stays unrendered.
        if (mDetailDataCenter != null && mModel != null) {
            // The item id comes from the first resolve; the callback brings a fresh data center.
            mModel.getFeiZhuData(mDetailDataCenter.getItemId(), source, new DetailContract.OnFeiZhuRequestListener() {
                @Override
                public void onSuccess(DetailDataCenter detailDataCenter) {
                    onHandlerFeizhuRequest(detailDataCenter);
                }

                @Override
                public void onError() {
                    mRootView.showDetailErrorPage();
                }
            });
        }
    }

    //处理飞猪数据
    private void onHandlerFeizhuRequest(DetailDataCenter dataCenter) {
        // Renders from the callback's data center, not mDetailDataCenter.
        setFeiZhuNowPrice(dataCenter);
        setFeiZhuOriginal(dataCenter);
        mRootView.setImage(dataCenter.getGoodsImages());
        int soldNum = 0;
        // A missing or non-numeric sold count falls back to 0, so a count row is always shown
        // here.
        try {
            soldNum = Integer.parseInt(dataCenter.getSoldNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSoldCount(dataCenter, soldNum);
        setFeiZhuService(dataCenter);
        setFeiZhuMileage(dataCenter);
        setShopTitleAndGoodTitle(dataCenter);
    }

    private void setFeiZhuNowPrice(DetailDataCenter dataCenter){
        if (dataCenter != null) {
            String nowPrice = dataCenter.getNowPrice();
            // The price is passed through raw, with none of setNowPrice's range or size handling.
            mRootView.showNowPriceText(nowPrice);
        } else
            mRootView.showNowPriceText("");
    }

    private void setFeiZhuOriginal(DetailDataCenter dataCenter) {
        if (dataCenter != null) {// 原价头部
            // The strike span starts after the 5 characters of this prefix instead of at 0 as in
            // setOriginal.
            String point_price = "价格: ¥";
            String oldPrice = dataCenter.getOldPrice();
            if (!TextUtils.isEmpty(oldPrice))
                mRootView.showOriginalPriceTextView(com.yunos.tvtaobao.zhuanti.tvbuy.utils.TextUtils.getStrikeSpanFromStart(point_price.length(), oldPrice));
            else
                mRootView.showOriginalPriceTextView(null);
        }
    }

    private void setFeiZhuService(DetailDataCenter dataCenter) {
        List<Services.ServicesData.ServicesCells> services = dataCenter.getFeizhuServices();
        if (services != null && services.size() > 0) {
            List<String> strings = new ArrayList<>();
            // Keeps only each service's title, in list order; null or empty lists show nothing.
            for (Services.ServicesData.ServicesCells servicesCells : services) {
                strings.add(servicesCells.getTitle());
            }
            mRootView.showGuarantees(strings);
        }
    }

    // 里程属性设置值
    private void setFeiZhuMileage(DetailDataCenter dataCenter) {
        // All three values are passed even when empty, so the mileage view must handle blanks
        // itself.
        String flayerTitle = dataCenter.getFlayerTitle();
        String mileageTitle = dataCenter.getMileageTitle();
        String rightDesc = dataCenter.getRightDesc();
        mRootView.showFeizhuMileage(flayerTitle, mileageTitle, rightDesc);
    }
}
