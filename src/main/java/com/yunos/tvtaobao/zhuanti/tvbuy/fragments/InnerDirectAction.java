/*
 * Declares the host-side operations that tvbuy content fragments and FragmentManager call. They
 * cover navigation and dialogs, payment and authorization pages, layout and padding values, and
 * the item, shop, seller and video identifiers. Among the code here, BaseSkuFragment reads
 * getSkuDetail and getTypeAddBagOrBuy, and FragmentManager passes the implementation on to
 * FragmentViewGroup, InnerDialog and VTipViewLayout.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments;

import android.content.Context;
import android.view.KeyEvent;

import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.zhuanti.tvbuy.ZalriRiaBundle;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base.ContentFragment;

public interface InnerDirectAction extends ZalriRiaBundle {
    public boolean dispatchBackPress(boolean triggerPlayer);

    public Context getContext();

    public void showSkuDialog(int type);

    public void showAuthZhiFuBaoPage(String params, String price, String payAlipayid, String orderId);

    public boolean isVerticalGravityRight();

    public boolean isShowCloseView();

    public void showDetailErrorPage();

    public int getFloatLayerBackground();

    /**
     * BaseSkuFragment calls this twice during one onCreateView, once for the DetailDataCenter and
     * once for the SkuEngine, so both are built from whatever it returns at that moment.
     */
    public TBDetailResultV6 getSkuDetail();

    /**
     * Returns the base type whose lifecycle FragmentManager drives.
     */
    public ContentFragment getCurrentContentFragment();

    public String getDeviceModel();

    /**
     * The buy button handler in BaseSkuFragment reads this after the presenter has handled the
     * click.
     */
    public int getTypeAddBagOrBuy();

    public boolean dispatchKeyEvent(KeyEvent event);

    public String getVideoType();

    public void setDisappear(boolean isDisappear);

    public int getVerticalLeftPadding();

    public int getVerticalTopPadding();

    public int getVerticalRightPadding();

    public int getVerticalBottomPadding();

    public int getVerticalBackground();

    public String getSellerId();

    public int getHoriBottomMargin();

    public int getWindowsType();

    public int getIntoDetailFromListPosition();

    public boolean isEnableAnimation();

    public void setIntoDetailFromListPosition(int position);

    public void showAddressDialog(String result);

    public String getShopId();

    public String getTitle();

    public String getItemId();

    public String getVideoId();

    public void setVideoInfo(String videoId, String videoName, String videoType);

    public String getAppKey();

    public String getVideoName();

    public void setItemId(String itemId);

    public void setShopId(String shopId);

    public void setItemName(String itemName);

    public String getItemName();

    public void setSellerId(String sellerId);

    public void setTypeAddBagOrBuy(int isBuyOrAddToBag);

    public void showReDirectDialog();

    public void showFinalPay(String params, String price, String payAlipayid, String orderId);

    public int getDisplayPixel();

    public boolean backToGoodDetailPage();

    public boolean backToGoodSkuPage();

    public void showAuthTaoBaoPage(String itemId, int quantity, String skuId, String exParams, int type);

    public void showMessage(int messageWhat, String message);

}
