/*
 * Builds the TV detail views of one item from a detail result and its dynamic Unit part. resolve
 * first calls onHandlerDetailV6 for the card fields (title, shop type, model type, price ranges).
 * It then copies them into a DetailDataCenter and adds seller, buy switches based on stock,
 * activity status and time text, postage, promotion, coupon text and services. Both paths read
 * price and stock through skuInfos and format money through priceText and format, so card and page
 * show the same strings. SkuEngine reuses getUnit and priceText for its SKU panel.
 */
package com.yunos.tvtaobao.biz.request.bo.tvdetail.resolve;

import android.text.TextUtils;

import com.yunos.tvtaobao.biz.request.bo.ShopCoupon;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.DetailDataCenter;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.DetailPanelData;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.taobao.Unit;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.DetailModleType;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.DetailShopType;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.ResolveResult;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.Source;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns an item detail into what the goods card (DetailPanelData) and the detail and SKU pages
 * (DetailDataCenter) show: prices, shop type, model type with its activity state, switches,
 * coupons and service rows.
 */
public class TaoBaoDetailV6Resolve {

    /**
     * Item bizType values that change behaviour: travel items are redirected in resolve, and
     * recharge items get the HUAFEICHONGZHI model in modelType.
     */
    private static final String BIZ_TRAVEL = "travel";
    private static final String BIZ_RECHARGE = "recharge";

    /**
     * The dynamic part of the detail; an empty one when the detail has none, so nothing is buyable.
     */
    public static Unit getUnit(TBDetailResultV6 result) {
        // A fresh Unit instead of null lets onHandlerDetailV6, resolve and SkuEngine read its
        // parts without a null check of their own.
        return result == null || result.getUnit() == null ? new Unit() : result.getUnit();
    }

    /**
     * Never null. The current price is the range of the SKUs' selling prices (promotion price when
     * there is one); the old price is the range of their prices, set only when some SKU sells
     * below it. Presale items carry their price again as presellPrice under "预售价".
     */
    public static DetailPanelData onHandlerDetailV6(TBDetailResultV6 result, Unit unit) {
        // Created before the null check so that a null result still yields an empty panel rather
        // than null.
        DetailPanelData data = new DetailPanelData();
        if (result == null) {
            return data;
        }
        // resolve passes the unit it has already fetched; a caller passing null gets it fetched
        // here.
        if (unit == null) {
            unit = getUnit(result);
        }
        data.goodTitle = result.getItem() == null ? null : result.getItem().getTitle();
        data.shopType = result.getSeller() == null ? null : result.getSeller().getShopType();
        // Worked out before the price loop because the presale branch below depends on it.
        data.detailModleType = modelType(result, unit);
        data.hasCoupon = unit.getShopCoupons() != null && !unit.getShopCoupons().isEmpty();
        List<String> now = new ArrayList<>();
        List<String> old = new ArrayList<>();
        boolean promoted = false;
        // Example: SKUs priced 10 and 12, with promotion price 8 on the first, give now [8, 12]
        // and old [10, 12], so nowPrice is "8.00-12.00" and oldPrice is "10.00-12.00".
        for (Unit.SkuInfo info : skuInfos(result, unit)) {
            boolean promo = !TextUtils.isEmpty(info.getPromotionPrice());
            // One promoted SKU is enough to show the old price range for all of them.
            promoted |= promo;
            now.add(promo ? info.getPromotionPrice() : info.getPrice());
            old.add(info.getPrice());
        }
        data.nowPrice = priceText(now);
        data.oldPrice = promoted ? priceText(old) : null;
        if (data.detailModleType == DetailModleType.PRESALE || data.detailModleType == DetailModleType.ALLPAYPRESALE) {
            data.presellPrice = data.nowPrice;
            data.presellPriceTitle = "预售价";
        }
        return data;
    }

    /**
     * Null when there is no item. Travel items cannot be bought on TV: they resolve to
     * FEI_ZHU_REDIRECT. Sold-out items cannot be bought; group-buy, flash sale and presale items
     * only while their activity runs; presale items never go in the cart.
     */
    public static DetailDataCenter resolve(TBDetailResultV6 result, Source source) {
        if (result == null || result.getItem() == null) {
            return null;
        }
        // Fetched once and passed on, so the panel and the rest of the page read the same Unit.
        Unit unit = getUnit(result);
        DetailPanelData panel = onHandlerDetailV6(result, unit);
        DetailDataCenter dc = new DetailDataCenter();
        dc.tbDetailResultV6 = result;
        dc.source = source;
        dc.detailModleType = panel.detailModleType;
        dc.itemId = result.getItem().getItemId();
        dc.goodsImages = result.getItem().getImages();
        dc.goodTitle = panel.goodTitle;
        dc.nowPrice = panel.nowPrice;
        dc.oldPrice = panel.oldPrice;
        dc.hasCoupon = panel.hasCoupon;
        dc.soldNum = String.valueOf(unit.getSellCount());
        if (result.getSeller() != null) {
            dc.sellerId = result.getSeller().getUserId();
            dc.shopName = result.getSeller().getShopName();
            // Only seller shop type "B" is mapped here, to TMALL; any other value leaves
            // detailShopType unset by this method.
            if ("B".equals(result.getSeller().getShopType())) {
                dc.detailShopType = DetailShopType.TMALL;
            }
        }

        // Stock is summed only over the SKUs that skuInfos returns. An item whose SKUs have no
        // price entries therefore has stock 0, and both switches end up off whatever the trade
        // flags say.
        long stock = 0;
        for (Unit.SkuInfo info : skuInfos(result, unit)) {
            stock += info.getQuantity();
        }
        Unit.Trade trade = unit.getTrade();
        dc.supportBuy = trade != null && trade.isBuyEnable() && stock > 0;
        dc.supportAddCart = trade != null && trade.isCartEnable() && stock > 0;

        // Checked after the trade switches so the travel redirect overrides them. The later
        // branches only narrow the switches with &= or set them false, so they stay off.
        if (BIZ_TRAVEL.equals(result.getItem().getBizType())) {
            dc.detailShopType = DetailShopType.FEIZHU;
            dc.resolveResult = ResolveResult.FEI_ZHU_REDIRECT;
            dc.supportBuy = false;
            dc.supportAddCart = false;
        }

        // One clock reading serves the whole status decision below.
        long now = System.currentTimeMillis();
        // status is "0" before the start, "1" from the start until the end, and "2" from the end
        // on; the time text and the buy switches follow it.
        switch (dc.detailModleType) {
            case JUHUASUAN:
            case QIANGOU: {
                // modelType returns JUHUASUAN only when getJhs() is set, and QIANGOU only when
                // getMiaosha() is set, so act is the matching activity.
                Unit.Activity act = dc.detailModleType == DetailModleType.JUHUASUAN ? unit.getJhs() : unit.getMiaosha();
                dc.status = status(now, act.getStartTime(), act.getEndTime());
                // Before the start this holds the start time, otherwise the end time, as raw
                // milliseconds in text.
                dc.typeTime = String.valueOf("0".equals(dc.status) ? act.getStartTime() : act.getEndTime());
                // &= keeps a switch that stock, trade or travel already turned off; it only adds
                // the rule that the activity must be running.
                dc.supportBuy &= "1".equals(dc.status);
                dc.supportAddCart &= "1".equals(dc.status);
                break;
            }
            case PRESALE:
            case ALLPAYPRESALE: {
                // modelType returns a presale type only when getPresale() is set.
                Unit.Presale presale = unit.getPresale();
                dc.status = status(now, presale.getStartTime(), presale.getEndTime());
                if ("0".equals(dc.status)) {
                    dc.typeTime = time(presale.getStartTime()) + " 开始";
                } else if ("1".equals(dc.status)) {
                    dc.typeTime = time(presale.getEndTime()) + " 截止";
                } else {
                    dc.typeTime = "预售已结束";
                }
                dc.supportBuy &= "1".equals(dc.status);
                dc.supportAddCart = false;
                if (dc.detailModleType == DetailModleType.PRESALE) {
                    // PRESALE is chosen only when the deposit string is non-empty, so it can be
                    // parsed here.
                    BigDecimal deposit = new BigDecimal(presale.getDeposit());
                    dc.depositText = "¥" + format(deposit);
                    if (dc.nowPrice != null) {
                        // The balance is counted from the lowest price. Example: nowPrice
                        // "100.00-120.00" with deposit "20" gives depositText "¥20.00" and a tip
                        // starting "尾款¥80.00起", where "起" marks a minimum because the price is a
                        // range.
                        String low = dc.nowPrice.split("-")[0];
                        dc.lastPriceTip = "尾款¥" + format(new BigDecimal(low).subtract(deposit))
                                + (dc.nowPrice.contains("-") ? "起" : "") + "，" + time(presale.getFinalPayStart()) + " 开始支付";
                    }
                } else if (presale.getShipTime() > 0) {
                    // Only all-pay presale shows a delivery estimate, and only when the ship time
                    // is positive.
                    dc.deliverGoods = "预计" + time(presale.getShipTime()) + "前发货";
                }
                break;
            }
            default:
                break;
        }

        // An empty or zero postage reads as free. Otherwise, for example, postage "8" sent from
        // place X gives "X 快递: ¥8.00"; without a from place the prefix and its space are dropped.
        Unit.Delivery delivery = unit.getDelivery();
        if (delivery != null) {
            String postage = delivery.getPostage();
            boolean free = TextUtils.isEmpty(postage) || new BigDecimal(postage).signum() == 0;
            dc.postage = (TextUtils.isEmpty(delivery.getFrom()) ? "" : delivery.getFrom() + " ")
                    + "快递: " + (free ? "免运费" : "¥" + format(new BigDecimal(postage)));
        }
        dc.tax = unit.getTax();
        dc.weight = unit.getWeight();
        if (unit.getPromotion() != null) {
            dc.salesPromotionTitleText = unit.getPromotion().getTitle();
            dc.salesPromotionContents = unit.getPromotion().getContents();
        }
        // hasCoupon guarantees a non-empty list, so at least one name is written; names are joined
        // with a full-width comma, as in "A，B".
        if (dc.hasCoupon) {
            StringBuilder text = new StringBuilder();
            for (ShopCoupon coupon : unit.getShopCoupons()) {
                if (text.length() > 0) {
                    text.append("，");
                }
                text.append(coupon.getBonusName());
            }
            dc.couponIcon = unit.getCouponIcon();
            dc.couponText = text.toString();
        }
        dc.services = unit.getServices();
        return dc;
    }

    /**
     * Lowest and highest of the prices as "a-b" with two decimals, one price when they are equal,
     * null when there is none.
     */
    public static String priceText(List<String> prices) {
        // Empty entries are skipped, and prices are compared as BigDecimal, so "10" and "10.00"
        // count as equal. Example: ["12", "", "9.5"] gives "9.50-12.00", and ["5", "5.00"] gives
        // "5.00".
        BigDecimal min = null;
        BigDecimal max = null;
        for (String p : prices) {
            if (TextUtils.isEmpty(p)) {
                continue;
            }
            BigDecimal v = new BigDecimal(p);
            min = min == null || v.compareTo(min) < 0 ? v : min;
            max = max == null || v.compareTo(max) > 0 ? v : max;
        }
        if (min == null) {
            return null;
        }
        return min.compareTo(max) == 0 ? format(min) : format(min) + "-" + format(max);
    }

    /**
     * The order sets precedence: recharge bizType first, then presale (empty deposit means
     * all-pay), then group buy, then flash sale, else NORMAL. An item with both jhs and miaosha
     * parts is treated as group buy.
     */
    private static DetailModleType modelType(TBDetailResultV6 result, Unit unit) {
        if (result.getItem() != null && BIZ_RECHARGE.equals(result.getItem().getBizType())) {
            return DetailModleType.HUAFEICHONGZHI;
        }
        if (unit.getPresale() != null) {
            return TextUtils.isEmpty(unit.getPresale().getDeposit()) ? DetailModleType.ALLPAYPRESALE : DetailModleType.PRESALE;
        }
        if (unit.getJhs() != null) {
            return DetailModleType.JUHUASUAN;
        }
        if (unit.getMiaosha() != null) {
            return DetailModleType.QIANGOU;
        }
        return DetailModleType.NORMAL;
    }

    /**
     * Price and stock of every SKU, or of the item itself (key "0") when it has no SKUs. SKUs
     * missing from the price table are left out.
     */
    private static List<Unit.SkuInfo> skuInfos(TBDetailResultV6 result, Unit unit) {
        // The SKU list of the static part gives the set and order, and the Unit's sku2info table
        // supplies each SKU's price and stock. Without that table the list is empty, which leaves
        // the prices null and the stock at zero.
        List<Unit.SkuInfo> infos = new ArrayList<>();
        if (unit.getSku2info() == null) {
            return infos;
        }
        TBDetailResultV6.SkuBase base = result.getSkuBase();
        if (base != null && base.getSkus() != null && !base.getSkus().isEmpty()) {
            for (TBDetailResultV6.Sku sku : base.getSkus()) {
                Unit.SkuInfo info = unit.getSku2info().get(sku.getSkuId());
                if (info != null) {
                    infos.add(info);
                }
            }
        } else if (unit.getSku2info().get("0") != null) {
            infos.add(unit.getSku2info().get("0"));
        }
        return infos;
    }

    private static String status(long now, long start, long end) {
        // A time equal to start already counts as running ("1"), and a time equal to end counts as
        // ended ("2").
        return now < start ? "0" : now < end ? "1" : "2";
    }

    private static String format(BigDecimal v) {
        // Two decimals rounded half up, so 9.5 gives "9.50" and 1.005 gives "1.01". toPlainString
        // keeps large or tiny values out of exponent notation.
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String time(long ms) {
        // A new formatter on each call means no SimpleDateFormat state is shared between threads.
        // The fixed GMT+08:00 zone gives the same month, day and time whatever the device's zone
        // is.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return formatter.format(new Date(ms));
    }
}
