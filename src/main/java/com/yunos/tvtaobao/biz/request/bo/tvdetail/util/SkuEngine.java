package com.yunos.tvtaobao.biz.request.bo.tvdetail.util;

import android.text.TextUtils;

import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.taobao.Unit;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.util.SkuPriceNum;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.resolve.TaoBaoDetailV6Resolve;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SKU choice of one item. A value is enabled when some SKU in stock has it and agrees with the
 * values chosen for the other props; only enabled values can be chosen. Props with a single value
 * are chosen at once. The last choice and buy count are remembered for the item, and the choice is
 * restored when the same item is opened again.
 */
public class SkuEngine {

    private static int lastBuyCount = 1;
    private static String lastItemId;
    private static final Map<Long, Long> lastSelection = new HashMap<>();
    private static boolean reStorePreSku;

    private final Map<Long, List<PropItem>> propMap = new LinkedHashMap<>();
    private final Map<Long, PropItem> selected = new HashMap<>();
    private final List<SkuData> skus = new ArrayList<>();
    private final Unit unit;
    private OnSkuPropLayoutListener listener;

    public SkuEngine(TBDetailResultV6 detail) {
        unit = TaoBaoDetailV6Resolve.getUnit(detail);
        TBDetailResultV6.SkuBase base = detail == null ? null : detail.getSkuBase();
        if (base != null && base.getProps() != null && base.getSkus() != null) {
            for (TBDetailResultV6.Prop prop : base.getProps()) {
                List<PropItem> values = new ArrayList<>();
                for (TBDetailResultV6.Value value : prop.getValues()) {
                    PropItem item = new PropItem();
                    item.propId = prop.getPid();
                    item.propName = prop.getName();
                    item.valueId = value.getVid();
                    item.valueName = value.getName();
                    item.imageUrl = value.getImage();
                    values.add(item);
                }
                propMap.put(prop.getPid(), values);
            }
            for (TBDetailResultV6.Sku sku : base.getSkus()) {
                SkuData data = new SkuData();
                data.skuId = sku.getSkuId();
                for (String pv : sku.getPropPath().split(";")) {
                    String[] kv = pv.split(":");
                    data.path.put(Long.parseLong(kv[0]), Long.parseLong(kv[1]));
                }
                data.info = unit.getSku2info() == null ? null : unit.getSku2info().get(sku.getSkuId());
                skus.add(data);
            }
        }

        String itemId = detail == null || detail.getItem() == null ? null : detail.getItem().getItemId();
        if (itemId == null || !itemId.equals(lastItemId)) {
            lastItemId = itemId;
            lastSelection.clear();
            lastBuyCount = 1;
        }
        computeStatus();
        for (Map.Entry<Long, Long> e : lastSelection.entrySet()) {
            PropItem item = find(e.getKey(), e.getValue());
            if (item != null && item.enable) {
                selected.put(item.propId, item);
                computeStatus();
            }
        }
        reStorePreSku = !lastSelection.isEmpty() && getSkuId() != null;
        for (List<PropItem> values : propMap.values()) {
            PropItem only = values.get(0);
            if (values.size() == 1 && only.enable && !selected.containsKey(only.propId)) {
                selected.put(only.propId, only);
                computeStatus();
            }
        }
    }

    public static void setLastBuyCount(int count) {
        lastBuyCount = count;
    }

    public static int getLastBuyCount() {
        return lastBuyCount;
    }

    /**
     * True when the last engine built restored a complete earlier choice of its item.
     */
    public static boolean isReSotrePreSku() {
        return reStorePreSku;
    }

    public void setOnSkuPropLayoutListener(OnSkuPropLayoutListener listener) {
        this.listener = listener;
    }

    public boolean hasSku() {
        return !propMap.isEmpty() && !skus.isEmpty();
    }

    public Map<Long, List<PropItem>> getPropMap() {
        return propMap;
    }

    public boolean checkPropIdHasSelect(long propId) {
        return selected.containsKey(propId);
    }

    /**
     * Chooses the value for its prop in place of any earlier one. A disabled value is ignored.
     */
    public void selectedPropAdd(PropItem item) {
        if (item == null || !item.enable || selected.get(item.propId) == item) {
            return;
        }
        selected.put(item.propId, item);
        onSelectionChanged();
        if (listener != null && !TextUtils.isEmpty(item.imageUrl)) {
            listener.updateItemImage(item);
        }
    }

    /**
     * Clears the choice of the value's prop, whichever value of it was chosen.
     */
    public void selectedPropDelete(PropItem item) {
        if (item == null || selected.remove(item.propId) == null) {
            return;
        }
        onSelectionChanged();
    }

    public void updatePropValueStatus() {
        computeStatus();
        if (listener != null) {
            for (List<PropItem> values : propMap.values()) {
                for (PropItem item : values) {
                    listener.updateSkuProp(item);
                }
            }
        }
    }

    /**
     * The SKU of a complete choice; null while a prop is unchosen or when the item has no SKUs.
     */
    public SkuItem getSkuId() {
        if (!hasSku() || selected.size() < propMap.size()) {
            return null;
        }
        for (SkuData sku : skus) {
            if (matches(sku, -1)) {
                return new SkuItem(sku.skuId);
            }
        }
        return null;
    }

    /**
     * Over the SKUs that agree with the choice so far (the item itself without SKUs): the price
     * range and the summed stock. Presale with a deposit gives the deposit as price and the
     * presale price as sub price; otherwise the sub price is the original price when some SKU
     * sells below it.
     */
    public SkuPriceNum getPrice() {
        List<Unit.SkuInfo> infos = new ArrayList<>();
        if (hasSku()) {
            for (SkuData sku : skus) {
                if (sku.info != null && matches(sku, -1)) {
                    infos.add(sku.info);
                }
            }
        } else if (unit.getSku2info() != null && unit.getSku2info().get("0") != null) {
            infos.add(unit.getSku2info().get("0"));
        }
        long quantity = 0;
        boolean promoted = false;
        List<String> now = new ArrayList<>();
        List<String> old = new ArrayList<>();
        for (Unit.SkuInfo info : infos) {
            quantity += info.getQuantity();
            boolean promo = !TextUtils.isEmpty(info.getPromotionPrice());
            promoted |= promo;
            now.add(promo ? info.getPromotionPrice() : info.getPrice());
            old.add(info.getPrice());
        }
        long limit = unit.getTrade() == null ? 0 : unit.getTrade().getLimit();
        String nowText = TaoBaoDetailV6Resolve.priceText(now);
        if (unit.getPresale() != null && !TextUtils.isEmpty(unit.getPresale().getDeposit())) {
            return new SkuPriceNum(unit.getPresale().getDeposit(), nowText, quantity, limit);
        }
        return new SkuPriceNum(nowText, promoted ? TaoBaoDetailV6Resolve.priceText(old) : null, quantity, limit);
    }

    private void onSelectionChanged() {
        lastSelection.clear();
        for (PropItem item : selected.values()) {
            lastSelection.put(item.propId, item.valueId);
        }
        updatePropValueStatus();
        if (listener != null) {
            listener.updateSkuKuCunAndPrice(getSkuId());
        }
    }

    private void computeStatus() {
        for (List<PropItem> values : propMap.values()) {
            for (PropItem item : values) {
                item.selected = selected.get(item.propId) == item;
                item.enable = false;
                for (SkuData sku : skus) {
                    Long vid = sku.path.get(item.propId);
                    if (vid != null && vid == item.valueId && sku.info != null && sku.info.getQuantity() > 0
                            && matches(sku, item.propId)) {
                        item.enable = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Whether the SKU has every chosen value, leaving out the prop skipPropId.
     */
    private boolean matches(SkuData sku, long skipPropId) {
        for (PropItem chosen : selected.values()) {
            if (chosen.propId == skipPropId) {
                continue;
            }
            Long vid = sku.path.get(chosen.propId);
            if (vid == null || vid != chosen.valueId) {
                return false;
            }
        }
        return true;
    }

    private PropItem find(long propId, long valueId) {
        List<PropItem> values = propMap.get(propId);
        if (values != null) {
            for (PropItem item : values) {
                if (item.valueId == valueId) {
                    return item;
                }
            }
        }
        return null;
    }

    private static class SkuData {
        String skuId;
        Map<Long, Long> path = new HashMap<>();
        Unit.SkuInfo info;
    }

    public static class PropItem {
        public long propId;
        public String propName;
        public long valueId;
        public String valueName;
        public String imageUrl;
        public boolean enable;
        public boolean selected;
    }

    public static class SkuItem {
        public String skuId;

        public SkuItem(String skuId) {
            this.skuId = skuId;
        }
    }

    public interface OnSkuPropLayoutListener {
        void updateSkuProp(PropItem item);

        void updateSkuKuCunAndPrice(SkuItem skuItem);

        void updateItemImage(PropItem propData);
    }
}
