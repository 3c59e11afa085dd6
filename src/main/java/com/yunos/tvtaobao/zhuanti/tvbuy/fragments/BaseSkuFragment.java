/*
 * Builds a SKU selection screen from the item detail that mAction supplies. onCreateView resolves
 * that detail into a DetailDataCenter and creates a SkuPresenter and a SkuEngine over the same
 * detail. It registers the engine listener, calls the subclass hooks addSkuView, addKuCunView and
 * initInfoView, and then asks the engine to refresh the status of property values. The listener
 * sends engine events back into the screen: a property change goes to the matching VPropLayout
 * inside scrollLinearLayout, a SKU change refreshes price and buy count through the presenter, and
 * a property image is loaded through the presenter.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.DetailDataCenter;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.SkuEngine;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.Source;
import com.yunos.tvtaobao.zhuanti.tvbuy.contract.SkuContract;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base.ContentFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.presenter.SkuPresenter;
import com.yunos.tvtaobao.zhuanti.tvbuy.widget.VPropLayout;

public abstract class BaseSkuFragment extends ContentFragment implements SkuContract.ISkuView {

    /**
     * Container that updateSkuProp scans for VPropLayout children; while it is null, property
     * updates are dropped.
     */
    protected LinearLayout scrollLinearLayout;

    protected SkuEngine mSkuEngine;

    /**
     * Created in onCreateView and set to null by ContentFragment.onDestroy, so every use below
     * checks it for null first.
     */
    private SkuPresenter skuPresenter;

    public DetailDataCenter mDetailDataCenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TBDetailResultV6 tbDetailResultV6 = mAction.getSkuDetail();
        mDetailDataCenter = TaoBaoDetailV6Resolve.resolve(tbDetailResultV6, Source.ZALRIRIA_SDK_TVBUY_V);
        skuPresenter = new SkuPresenter(mAction, this, mDetailDataCenter);
        mSkuEngine = new SkuEngine(mAction.getSkuDetail());
        // The listener is set before the views are added and before updatePropValueStatus runs, so
        // mOnSkuPropLayoutListener handles any callback raised during setup.
        mSkuEngine.setOnSkuPropLayoutListener(mOnSkuPropLayoutListener);

        addSkuView();
        addKuCunView();
        skuPresenter.setItemPriceAndBuyCount(mSkuEngine);

        // Falls back to an empty URL when the detail has no goods images; otherwise the first
        // image is passed on.
        String imageUrl = "";
        if (mDetailDataCenter.getGoodsImages() != null && mDetailDataCenter.getGoodsImages().size() > 0) {
            imageUrl = mDetailDataCenter.getGoodsImages().get(0);
        }
        initInfoView(imageUrl);
        mSkuEngine.updatePropValueStatus();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected abstract void addKuCunView();

    protected abstract void addSkuView();

    protected abstract void initInfoView(String url);

    protected void loadBitmapByUrl(String url) {
        if (skuPresenter != null) {
            skuPresenter.loadImage(url);
        }
    }

    protected void setItemPriceAndBuyCount() {
        if (skuPresenter != null) {
            skuPresenter.setItemPriceAndBuyCount(mSkuEngine);
        }
    }

    /*
     * 属性选中回调
     */
    private SkuEngine.OnSkuPropLayoutListener mOnSkuPropLayoutListener = new SkuEngine.OnSkuPropLayoutListener() {
        @Override
        public void updateSkuProp(SkuEngine.PropItem item) {

            // Stops at the first VPropLayout whose prop id equals item.propId; children that are
            // not VPropLayout are skipped.
            for (int i = 0; scrollLinearLayout != null && i < scrollLinearLayout.getChildCount(); i++) {
                final View view = scrollLinearLayout.getChildAt(i);
                if (view instanceof VPropLayout) {
                    VPropLayout prop = (VPropLayout) scrollLinearLayout.getChildAt(i);
                    if (prop != null && prop.getPropId() == item.propId) {
                        prop.updateValueViewStatus(item);

                        return;
                    }
                }
            }

        }

        @Override
        public void updateSkuKuCunAndPrice(SkuEngine.SkuItem skuItem) {

            // Recomputes price and buy count from the whole engine state rather than from skuItem
            // alone.
            if (skuPresenter != null) {
                skuPresenter.setItemPriceAndBuyCount(mSkuEngine);
            }
        }

        @Override
        public void updateItemImage(SkuEngine.PropItem propData) {

            // A property without an image URL leaves the current image unchanged.
            if (propData != null && !TextUtils.isEmpty(propData.imageUrl)) {

                if (skuPresenter != null) {
                    skuPresenter.loadImage(propData.imageUrl);
                }
            }
        }
    };
    /**
     * This is an anonymous listener, so ContentFragment.onDestroy leaves this field set while it
     * nulls skuPresenter and mSkuEngine.
     */
    protected View.OnClickListener buyButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (skuPresenter != null) {
                skuPresenter.clickBuyButton(mSkuEngine);
                if (mAction.getTypeAddBagOrBuy() == 56) {

                }
            }
        }
    };
}
