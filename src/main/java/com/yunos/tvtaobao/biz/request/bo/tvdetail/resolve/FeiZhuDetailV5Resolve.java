package com.yunos.tvtaobao.biz.request.bo.tvdetail.resolve;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.DetailDataCenter;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.feizu.Services;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.DetailShopType;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.ResolveResult;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.Source;

import java.math.BigDecimal;
import java.util.List;

/**
 * Turns the detail of a travel item into what the detail page shows. The prices are display text:
 * the current one with its unit ("¥1999.00起"), the old one after "价格: ¥". Buyers earn one mile a
 * yuan of the price. Travel items are not bought on TV.
 */
public class FeiZhuDetailV5Resolve {

    public static DetailDataCenter resolve(String json, Source source) {
        V5 v5 = new Gson().fromJson(json, V5.class);
        DetailDataCenter dc = new DetailDataCenter();
        dc.source = source;
        dc.detailShopType = DetailShopType.FEIZHU;
        dc.resolveResult = ResolveResult.FEI_ZHU_REDIRECT;
        dc.itemId = v5.item.itemId;
        dc.goodTitle = v5.item.title;
        dc.goodsImages = v5.item.images;
        dc.shopName = v5.seller == null ? null : v5.seller.shopName;
        dc.soldNum = String.valueOf(v5.sellCount);
        dc.nowPrice = "¥" + v5.price.price + (v5.price.unit == null ? "" : v5.price.unit);
        dc.oldPrice = TextUtils.isEmpty(v5.price.originalPrice) ? null : "价格: ¥" + v5.price.originalPrice;
        if (v5.services != null && v5.services.getData() != null) {
            dc.feizhuServices = v5.services.getData().getCells();
        }
        if (v5.mileage != null) {
            dc.flayerTitle = v5.mileage.title;
            dc.mileageTitle = "预计可得" + new BigDecimal(v5.price.price).intValue() + "里程";
            dc.rightDesc = v5.mileage.rightDesc;
        }
        return dc;
    }

    private static class V5 {
        Item item;
        Seller seller;
        Price price;
        int sellCount;
        Services services;
        Mileage mileage;
    }

    private static class Item {
        String itemId;
        String title;
        List<String> images;
    }

    private static class Seller {
        String shopName;
    }

    private static class Price {
        String price;
        String originalPrice;
        String unit;
    }

    private static class Mileage {
        String title;
        String rightDesc;
    }
}
