package com.yunos.tvtaobao.biz.request.bo.tvdetail.bean;

import com.yunos.tvtaobao.biz.request.bo.ProductTagBo;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.taobao.Unit;

import java.util.List;

/**
 * The detail of one item as the server sends it: the static part (item, seller, SKU props) and the
 * dynamic part (unit: prices, stock, switches, activities). The panel data and product tag are
 * attached on the client after the detail arrives.
 */
public class TBDetailResultV6 {

    private Item item;
    private Seller seller;
    private SkuBase skuBase;
    private Unit unit;

    private transient ProductTagBo productTagBo;
    private transient DetailPanelData parsedDetailPanelData;

    public Item getItem() {
        return item;
    }

    public Seller getSeller() {
        return seller;
    }

    public SkuBase getSkuBase() {
        return skuBase;
    }

    public Unit getUnit() {
        return unit;
    }

    public ProductTagBo getProductTagBo() {
        return productTagBo;
    }

    public void setProductTagBo(ProductTagBo productTagBo) {
        this.productTagBo = productTagBo;
    }

    public DetailPanelData getParsedDetailPanelData() {
        return parsedDetailPanelData;
    }

    public void setParsedDetailPanelData(DetailPanelData parsedDetailPanelData) {
        this.parsedDetailPanelData = parsedDetailPanelData;
    }

    /**
     * bizType is "travel" for travel items and "recharge" for phone top-ups; other items leave it
     * empty.
     */
    public static class Item {
        private String itemId;
        private String title;
        private List<String> images;
        private String bizType;

        public String getItemId() {
            return itemId;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getImages() {
            return images;
        }

        public String getBizType() {
            return bizType;
        }
    }

    /**
     * shopType "B" is a Tmall shop, "C" a plain one. userId is the seller id coupons are asked by.
     */
    public static class Seller {
        private String userId;
        private String shopId;
        private String shopName;
        private String shopIcon;
        private String shopType;

        public String getUserId() {
            return userId;
        }

        public String getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopIcon() {
            return shopIcon;
        }

        public String getShopType() {
            return shopType;
        }
    }

    /**
     * Props in display order, and the SKUs, each named by its prop path "pid:vid;pid:vid".
     */
    public static class SkuBase {
        private List<Prop> props;
        private List<Sku> skus;

        public List<Prop> getProps() {
            return props;
        }

        public List<Sku> getSkus() {
            return skus;
        }
    }

    public static class Prop {
        private long pid;
        private String name;
        private List<Value> values;

        public long getPid() {
            return pid;
        }

        public String getName() {
            return name;
        }

        public List<Value> getValues() {
            return values;
        }
    }

    public static class Value {
        private long vid;
        private String name;
        private String image;

        public long getVid() {
            return vid;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }

    public static class Sku {
        private String skuId;
        private String propPath;

        public String getSkuId() {
            return skuId;
        }

        public String getPropPath() {
            return propPath;
        }
    }
}
