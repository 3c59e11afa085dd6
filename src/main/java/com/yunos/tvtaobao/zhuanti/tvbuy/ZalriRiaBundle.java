/*
 * Declares the panel's contract without any behaviour. It has setters for keys, orientation,
 * margins, paddings and backgrounds, calls that open a page inside the panel, and lifecycle calls
 * for dismissing and destroying it. setOnUIStatusLister takes the wider GarvoTraUIListener, so
 * OnUIStatusListener adds nothing to it but a name.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.yunos.tvtaobao.biz.request.bo.ShopCoupon;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.BaseLoginFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base.FragmentTransfer;
import com.yunos.tvtaobao.zhuanti.tvbuy.listener.GarvoTraUIListener;

import java.util.List;

/**
 * The watch-and-buy panel as a host screen drives it: look of the panel, the pages it shows
 * (detail, coupons, login) and show/dismiss reports. Get one with ZalriRiaImp.getDefault(Context).
 */
public interface ZalriRiaBundle {

    /**
     * Reports the panel being shown and dismissed.
     */
    public interface OnUIStatusListener extends GarvoTraUIListener {
    }

    public FragmentTransfer getFragmentTransaction();

    public void setAppKey(String appKey);

    public void setSubAppKey(String subAppKey);

    /**
     * Same as the one-argument form but also takes isSupportApk.
     */
    public void setSubAppKey(String subAppKey, boolean isSupportApk);

    public void attachToView(ViewGroup root);

    public void setWindowsType(int windowsType);

    public void setHoriBottomMargin(int pix);

    public void setHoriLeftMargin(int pix);

    public void setVerticalGravityRight(boolean right);

    public void setVerticalTopPadding(int pix);

    public void setVerticalBottomPadding(int pix);

    public void setVerticalLeftPadding(int pix);

    public void setVerticalRightPadding(int pix);

    public void setVerticalBackground(int id);

    public void setOrientation(boolean isHorizontal);

    @Deprecated
    public void setTitle(String title);

    public void setContentUIRatio(float ratio);

    public void setFloatLayerBackground(int id);

    public String getUserNick();

    public void userLogOut(LogoutCallback callback);

    public boolean isShowing();

    public void disappear(boolean isBackPress);

    public void showCloseView(boolean show);

    /**
     * Any GarvoTraUIListener fits, not only an OnUIStatusListener.
     */
    public void setOnUIStatusLister(GarvoTraUIListener listener);

    public void onDestroy();

    /**
     * Takes a detail result already fetched, not an item id.
     */
    public void showGoodDetail(TBDetailResultV6 tbDetailResultV6);

    public void showCoupons(String sellerId, boolean needHide);

    /**
     * Same as the two-argument form plus a list of growthCoupons; needHide is passed in both.
     */
    public void showCoupons(String sellerId, List<ShopCoupon> growthCoupons, boolean needHide);

    /**
     * The listener type comes from BaseLoginFragment; bundle and type are opaque to this
     * interface.
     */
    public void showAuthTaoBaoPage(Bundle bundle, int type, BaseLoginFragment.OnTvQrLoginListener listener);
}
