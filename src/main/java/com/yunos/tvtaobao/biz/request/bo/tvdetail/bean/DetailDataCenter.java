/*
 * Holds one resolved item for the detail page as public fields that a resolver writes directly and
 * the page reads through getters. Three fields start with defaults (normal model, Taobao shop,
 * success result), so a resolver only overwrites what differs. Most getters return the field as
 * is, null included; the two SpannableString getters turn a null title or shop name into empty
 * text, and getGoodTitle may put an icon from the app resources in front of the title.
 */
package com.yunos.tvtaobao.biz.request.bo.tvdetail.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.feizu.Services;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.DetailModleType;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.DetailShopType;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.ImageSpanCentre;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.ResolveResult;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.Source;
import com.yunos.tvtaobao.zhuanti.R;

import java.util.List;

/**
 * One item resolved for display, filled by TaoBaoDetailV6Resolve or FeiZhuDetailV5Resolve. Prices
 * carry no "¥" except where noted. For group-buy and flash sale, status is "0" before the start,
 * "1" while running and "2" after, and typeTime is the epoch ms of the start (not started) or the
 * end; for presale typeTime is the text shown on the presale button.
 */
public class DetailDataCenter {

    /**
     * The raw detail the other fields were worked out from; FeiZhuDetailV5Resolve never sets it,
     * so it stays null for travel items.
     */
    public TBDetailResultV6 tbDetailResultV6;
    public Source source;
    public DetailModleType detailModleType = DetailModleType.NORMAL;
    public DetailShopType detailShopType = DetailShopType.TAOBAO;
    /**
     * Starts as SUCCESS; FeiZhuDetailV5Resolve sets FEI_ZHU_REDIRECT, and checkResult hands back
     * whichever value was written last.
     */
    public ResolveResult resolveResult = ResolveResult.SUCCESS;
    /**
     * Both flags stay false unless a resolver sets them; FeiZhuDetailV5Resolve never does.
     */
    public boolean supportBuy;
    public boolean supportAddCart;
    public boolean hasCoupon;
    public String itemId;
    public String sellerId;
    /**
     * getGoodsImages returns this same list reference, so changes through it show up here.
     */
    public List<String> goodsImages;
    public String goodTitle;
    public String shopName;
    /**
     * FeiZhuDetailV5Resolve stores full display text here, with "¥" and unit, such as "¥1999.00起".
     */
    public String nowPrice;
    public String oldPrice;
    public String soldNum;
    public String postage;
    public String deliverGoods;
    public String tax;
    public String weight;
    public String salesPromotionTitleText;
    public String salesPromotionContents;
    public String couponIcon;
    public String couponText;
    public List<String> services;
    /**
     * Kept as text: readers compare it with "0", "1" or "2" rather than with numbers.
     */
    public String status;
    public String typeTime;
    public String lastPriceTip;
    public String depositText;
    /**
     * Set only when the travel detail has a services block with data; otherwise it stays null, not
     * an empty list.
     */
    public List<Services.ServicesData.ServicesCells> feizhuServices;
    public String flayerTitle;
    /**
     * Built from the integer part of the price by BigDecimal.intValue, so a price of "1999.50"
     * gives "预计可得1999里程".
     */
    public String mileageTitle;
    public String rightDesc;

    public TBDetailResultV6 getTBDetailResultV6() {
        return tbDetailResultV6;
    }

    public Source getSource() {
        return source;
    }

    public DetailModleType getDetailModleType() {
        return detailModleType;
    }

    public DetailShopType getDetailShopType() {
        return detailShopType;
    }

    public ResolveResult checkResult() {
        return resolveResult;
    }

    public boolean isSupportBuy() {
        return supportBuy;
    }

    public boolean isSupportAddCart() {
        return supportAddCart;
    }

    public boolean hasCoupon() {
        return hasCoupon;
    }

    public String getItemId() {
        return itemId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public List<String> getGoodsImages() {
        return goodsImages;
    }

    /**
     * The title led by the Tmall or presale icon (presale wins when both apply); a plain title
     * when neither applies.
     */
    public SpannableString getGoodTitle(Context context) {
        // A null title becomes empty, so the spans below still work on a valid string.
        String title = goodTitle == null ? "" : goodTitle;
        int icon = 0;
        if (detailShopType == DetailShopType.TMALL) {
            icon = R.drawable.icon_tmall;
        }
        // Runs after the Tmall check and overwrites its icon, so a Tmall presale item shows only
        // the presale icon.
        if (detailModleType == DetailModleType.PRESALE || detailModleType == DetailModleType.ALLPAYPRESALE) {
            icon = R.drawable.icon_presale;
        }
        // With no icon the title comes back without the two leading spaces.
        if (icon == 0) {
            return new SpannableString(title);
        }
        // The first of the two leading spaces is replaced by the icon.
        SpannableString ss = new SpannableString("  " + title);
        // Bounds must be set here because a drawable loaded from resources starts with empty
        // bounds, which an image span would draw as nothing; width and height come from the dp_33
        // and dp_18 dimens.
        Drawable drawable = context.getResources().getDrawable(icon);
        drawable.setBounds(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.dp_33),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_18));
        // The span covers index 0 to 1, the first space only; the second space stays as the gap
        // between icon and title.
        ss.setSpan(new ImageSpanCentre(drawable, 2), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public SpannableString getShopName(Context context) {
        // Wraps the name with no icon; the context is not used.
        return new SpannableString(shopName == null ? "" : shopName);
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getSoldNum() {
        return soldNum;
    }

    public String getPostage() {
        return postage;
    }

    public String getDeliverGoods() {
        return deliverGoods;
    }

    public String getTax() {
        return tax;
    }

    public String getWeight() {
        return weight;
    }

    public String getSalesPromotionTitleText() {
        return salesPromotionTitleText;
    }

    public String getSalesPromotionContents() {
        return salesPromotionContents;
    }

    public String getCouponIcon() {
        return couponIcon;
    }

    public String getCouponText() {
        return couponText;
    }

    public List<String> getServices() {
        return services;
    }

    public String getStatus() {
        return status;
    }

    public String getTypeTime() {
        return typeTime;
    }

    public String getLastPriceTip() {
        return lastPriceTip;
    }

    public String getDepositText() {
        return depositText;
    }

    public List<Services.ServicesData.ServicesCells> getFeizhuServices() {
        return feizhuServices;
    }

    public String getFlayerTitle() {
        return flayerTitle;
    }

    public String getMileageTitle() {
        return mileageTitle;
    }

    /**
     * FeiZhuDetailV5Resolve fills this, flayerTitle and mileageTitle only when the detail has a
     * mileage block, so all three are null together otherwise.
     */
    public String getRightDesc() {
        return rightDesc;
    }
}
