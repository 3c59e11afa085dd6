/*
 * Keeps one controller per Context for a floating shopping overlay, handed out by getDefault
 * through a static weak map. The instance holds item, video, layout and padding settings that the
 * fragments read back through InnerDirectAction. Each show* method builds a new vertical
 * ContentFragment, packs its arguments into a Bundle and passes it to switchToShow, which posts
 * the real FragmentManager switch to the main-thread Handler. The FragmentManager is created
 * lazily by whichever method needs it first, and attachToView gives it its root view.
 * dispatchKeyEvent swallows presses for 3000 ms after a message is shown, while disappear and
 * onDestroy cancel or neutralise pending posts and release the instance.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ali.auth.third.offline.login.callback.LogoutCallback;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tvtaobao.biz.request.bo.ShopCoupon;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.BaseDetailFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.BaseLoginFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base.ContentFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base.FragmentManager;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base.FragmentTransfer;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.base.LaunchMode;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical.VAddressFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical.VApplyCouponFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical.VAuthZhiFuBaoFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical.VDetailErrorFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical.VDetailFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical.VLoginFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical.VPayFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical.VReDirectFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical.VSkuFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.listener.GarvoTraUIListener;
import com.yunos.tvtaobao.zhuanti.tvbuy.utils.TvBuyUT;
import com.zhiping.dev.android.logger.ZpLogger;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Final, with a private constructor, so getDefault is the only way to get an instance; because
 * getDefault returns it as a ZalriRiaBundle, the same object serves callers and, as
 * InnerDirectAction, the fragments it creates.
 */
public final class ZalriRiaImp implements InnerDirectAction {

    private static final String TAG = "ZalriRiaImp";
    /**
     * Both keys and values are weak: the WeakReference value stops the map from keeping an
     * instance alive, and because that instance holds its Context strongly, a strong value would
     * also keep the key from ever being collected.
     */
    private static WeakHashMap<Context, WeakReference<ZalriRiaImp>> impMap = new WeakHashMap<Context, WeakReference<ZalriRiaImp>>();
    private Context mContext;
    private Bitmap empty = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_4444);
    /**
     * Starts 5000 ms in the past so the 3000 ms block window in dispatchKeyEvent is already over
     * at creation; at elapsed 100000 this field is 95000, the difference is 5000, and no key is
     * blocked.
     */
    private long mLastShowMessageTime = SystemClock.elapsedRealtime() - 5000;
    private boolean mEnableAnimation = false;
    private boolean mBlockKeyEvent = false;
    private int backgroundResId = 0;
    private String mAppKey;
    private String mItemId;
    private String mItemName;
    private String mSellerId;
    private String mShopId;
    /**
     * Returned unchanged by getDeviceModel; nothing in this class reassigns it.
     */
    private String mModel = "边看边买sdk";
    private int bottomMargin = 0;
    private Handler mHandler;
    private FragmentManager fragmentManager;
    /**
     * Fraction of the screen width that getDisplayPixel returns; setContentUIRatio keeps it within
     * 0.25 to 0.5.
     */
    private float mScreenRatio = 0.33f;

    /**
     * The Handler is bound to the main looper whatever thread calls getDefault, so every runnable
     * posted by switchToShow and showGoodsDetailView runs on the UI thread.
     */
    private ZalriRiaImp(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
        TvBuyUT.set(this);
    }

    /**
     * Matches entries by reference (!=) while walking the map, not by a keyed lookup. An entry
     * whose instance has been collected is removed, and a new instance is then created and stored.
     * A null context throws at once.
     */
    public static ZalriRiaBundle getDefault(Context context) {

        if (context == null) {
            throw new RuntimeException("ZalriRiaBundle getDefault context == null");
        }
        Iterator<Map.Entry<Context, WeakReference<ZalriRiaImp>>> iterator = impMap.entrySet().iterator();
        ZalriRiaImp imp;
        while (iterator.hasNext()) {
            Map.Entry<Context, WeakReference<ZalriRiaImp>> next = iterator.next();
            if (next.getKey() != context) {
                continue;
            }
            imp = next.getValue().get();
            if (imp != null) {
                return imp;
            } else {
                iterator.remove();
            }
        }
        imp = new ZalriRiaImp(context);
        impMap.put(context, new WeakReference<ZalriRiaImp>(imp));
        return imp;
    }

    /**
     * Creates the FragmentManager on demand, like attachToView, setOrientation and
     * dispatchBackPress do, so no particular call order is needed before a transaction is asked
     * for.
     */
    @Override
    public FragmentTransfer getFragmentTransaction() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(mContext, this);
        }
        return fragmentManager.getFragmentTransaction();
    }

    @Override
    public boolean isEnableAnimation() {
        return mEnableAnimation;
    }

    @Override
    public int getFloatLayerBackground() {
        return this.backgroundResId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Reads the screen width once and caches it in screenWid, so later size changes are not seen.
     * With a 1920-pixel width and the default 0.33 ratio, 633.6 is truncated to 633 by the int
     * cast.
     */
    @Override
    public int getDisplayPixel() {
        if (screenWid == 0) {
            screenWid = mContext.getResources().getDisplayMetrics().widthPixels;
        }
        return (int) (mScreenRatio * screenWid);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /***
     *
     * 边看边买sdk配置的应用的名字
     * */
    @Override
    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    @Override
    public void setSubAppKey(String subAppKey) {
        this.setSubAppKey(subAppKey, false);
    }

    @Override
    public void setSubAppKey(String subAppKey, boolean isSupportApk) {
    }

    @Override
    public String getAppKey() {
        return mAppKey;
    }

    /***
     *
     * 显示信息的itemId
     * */
    @Override
    public void setItemId(String itemId) {
        mItemId = itemId;
    }

    @Override
    public String getItemId() {
        return mItemId;
    }

    /***
     *
     * 显示信息的sellerid
     * */
    @Override
    public void setSellerId(String sellerid) {
        this.mSellerId = sellerid;
    }

    @Override
    public String getSellerId() {
        return this.mSellerId;
    }

    /***
     *
     * 显示信息的shopId
     * */
    @Override
    public void setShopId(String id) {
        mShopId = id;
    }

    @Override
    public String getShopId() {
        return mShopId;
    }

    @Override
    public String getItemName() {
        return mItemName;
    }

    /***
     *
     * 显示信息的Item名称
     * */
    @Override
    public void setItemName(String name) {
        mItemName = name;
    }

    /**
     * Zero means the width has not been read yet; getDisplayPixel fills it on first use.
     */
    private int screenWid = 0;

    @Override
    public void attachToView(ViewGroup root) {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(mContext, this);
        }
        fragmentManager.setRootView(root);
    }

    /**
     * Defaults to TYPE_APPLICATION_PANEL until setWindowsType is called; other code reads it back
     * through getWindowsType.
     */
    private int mWindowsType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

    @Override
    public void setWindowsType(int mWindowsType) {
        this.mWindowsType = mWindowsType;
    }

    @Override
    public int getWindowsType() {
        return mWindowsType;
    }

    @Override
    public void setHoriBottomMargin(int pix) {
        bottomMargin = pix;
    }

    @Override
    public void setHoriLeftMargin(int pix) {

    }

    @Override
    public void setVerticalGravityRight(boolean right) {
        verticalGravityRight = right;
    }

    @Override
    public void setVerticalTopPadding(int pix) {
        // Caps the value at 24 and does not raise low values: 30 becomes 24, 10 stays 10, and -5
        // passes through unchanged.
        verticalTopPadding = pix > 24 ? 24 : pix;
    }

    @Override
    public void setVerticalBottomPadding(int pix) {
        // Same cap of 24 as the top padding; left and right paddings are stored without any limit.
        verticalBottomPadding = pix > 24 ? 24 : pix;
    }

    @Override
    public void setVerticalLeftPadding(int pix) {
        verticalLeftPadding = pix;
    }

    @Override
    public void setVerticalRightPadding(int pix) {
        verticalRightPadding = pix;
    }

    @Override
    public void setVerticalBackground(int id) {
        verticalBackground = id;
    }

    /**
     * Ignored while a content fragment is showing, so the layout direction can't change under a
     * visible page; otherwise the manager is told the new direction and re-initialised.
     */
    @Override
    public void setOrientation(boolean isHoriziontal) {
        if (isShowing()) {
            return;
        }
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(mContext, this);
        }
        fragmentManager.setHorizontal(isHoriziontal);
        fragmentManager.reInit();
    }

    @Override
    public int getHoriBottomMargin() {
        return bottomMargin;
    }

    private int verticalTopPadding = 0;
    private int verticalBottomPadding = 0;
    private int verticalLeftPadding = 0;
    private int verticalRightPadding = 0;
    private boolean verticalGravityRight = true;
    /**
     * Default drawable returned by getVerticalBackground until setVerticalBackground replaces it.
     */
    private int verticalBackground = R.drawable.garvotra_v_bg;

    @Override
    public int getVerticalTopPadding() {
        return verticalTopPadding;
    }

    @Override
    public int getVerticalBottomPadding() {
        return verticalBottomPadding;
    }

    @Override
    public int getVerticalLeftPadding() {
        return verticalLeftPadding;
    }

    @Override
    public int getVerticalRightPadding() {
        return verticalRightPadding;
    }

    @Override
    public boolean isVerticalGravityRight() {
        return verticalGravityRight;
    }

    @Override
    public int getVerticalBackground() {
        return verticalBackground;
    }

    @Override
    public boolean isShowCloseView() {
        return showCloseView;
    }

    @Override
    public String getDeviceModel() {
        return mModel;
    }


    /**
     * -1 means no list position has been recorded.
     */
    private int intoDetailFromListPosition = -1;

    @Override
    public void setIntoDetailFromListPosition(int position) {
        intoDetailFromListPosition = position;
    }

    @Override
    public int getIntoDetailFromListPosition() {
        return intoDetailFromListPosition;
    }

    private String videoId;
    private String videoName;
    private String videoType;

    @Override
    public void setVideoInfo(String id, String name, String type) {
        videoId = id;
        videoName = name;
        videoType = type;
    }

    @Override
    public String getVideoName() {
        return videoName;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    @Override
    public String getVideoType() {
        return videoType;
    }

    private String mTitle;

    @Override
    @Deprecated
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void setContentUIRatio(float ratio) {
        // The two lines clamp the ratio into 0.25 to 0.5: 0.1 becomes 0.25, 0.7 becomes 0.5, and
        // 0.4 is kept as given.
        mScreenRatio = ratio > 0.25 ? ratio : (float) 0.25;
        mScreenRatio = mScreenRatio < 0.5 ? mScreenRatio : (float) 0.5;

    }

    @Override
    public void setFloatLayerBackground(int id) {
        backgroundResId = id;
    }


    @Override
    public String getUserNick() {
        // Returns an empty string rather than null when the login helper has no nick.
        String nick = LoginHelperImpl.getJuLoginHelper().getNick();
        return nick != null ? nick : "";
    }

    /**
     * The callback must not be null, because onSuccess is called directly as soon as logout()
     * returns, whatever the current page is.
     */
    @Override
    public void userLogOut(LogoutCallback callback) {
        LoginHelperImpl.getJuLoginHelper().logout();
        // A detail page on show drops the nick and offers the login again, as its own logout does.
        ContentFragment current = getCurrentContentFragment();
        if (current instanceof BaseDetailFragment) {
            ((BaseDetailFragment) current).loginOut(mContext);
        }
        callback.onSuccess();
    }

    /**
     * True only when a manager exists and reports a current content fragment; setOrientation uses
     * this to refuse changes while visible.
     */
    @Override
    public boolean isShowing() {

        if (getCurrentContentFragment() != null) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isDisappear = false;

    /**
     * Removing every pending Handler message also drops queued switchToShow and
     * showGoodsDetailView runnables, so a switch posted just before dismissal can't reopen the
     * overlay. The listener hears onDismiss before the manager hides, and the cached detail result
     * is cleared, so getSkuDetail returns null until the next showGoodDetail.
     */
    @Override
    public void disappear(boolean isBackPress) {
        isDisappear = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (onUIStatusListener != null) {
            ZpLogger.i(TAG, "sdk view is dismiss isBackPress=" + isBackPress);
            onUIStatusListener.onDismiss(isBackPress);
        }
        if (fragmentManager != null) {
            fragmentManager.disappear();
        }
        mTBDetailResultV6 = null;
    }

    private boolean showCloseView = false;

    @Override
    public void showCloseView(boolean show) {
        showCloseView = show;
    }


    /**
     * 跳转到商品购买页面
     */
    @Override
    public boolean backToGoodDetailPage() {

        // A new detail fragment is built each time and switched with SINGLE_TASK; the switch is
        // only posted, so the method reports true before anything is shown.
        ContentFragment detailFragment = getDetailFragment();
        switchToShow(detailFragment, LaunchMode.SINGLE_TASK, true);
        return true;

    }

    /**
     * 跳转到商品购买页面
     */
    @Override
    public boolean backToGoodSkuPage() {
        // Same pattern as backToGoodDetailPage, but with a new sku fragment.
        ContentFragment skuFragment = getSkuFragment();
        switchToShow(skuFragment, LaunchMode.SINGLE_TASK, true);
        return true;
    }

    private GarvoTraUIListener onUIStatusListener;

    @Override
    public void setOnUIStatusLister(GarvoTraUIListener lister) {
        onUIStatusListener = lister;
    }

    /**
     * Removing the map entry makes the next getDefault for this Context build a new instance.
     * Nulling mContext makes any switchToShow runnable still queued log and return instead of
     * switching.
     */
    @Override
    public void onDestroy() {
        if (impMap != null) {
            impMap.remove(mContext);
        }
        mContext = null;
        if (fragmentManager != null) {
            fragmentManager.destroy();
        }

    }

    @Override
    public void setDisappear(boolean disappear) {
        isDisappear = disappear;
    }

    @Override
    public TBDetailResultV6 getSkuDetail() {
        return mTBDetailResultV6;
    }

    @Override
    public void showGoodDetail(final TBDetailResultV6 tbDetailResultV6) {
        showGoodsDetailView(tbDetailResultV6);
    }

    private TBDetailResultV6 mTBDetailResultV6;

    /**
     * The whole body runs as a posted main-thread message. The result is stored before the detail
     * fragment is queued, so getSkuDetail returns it from then on. Because switchToShow posts once
     * more, the item id, name and shop id below are updated before the fragment switch actually
     * runs. A null result still shows the detail page and leaves the earlier ids untouched.
     */
    private void showGoodsDetailView(final TBDetailResultV6 detailResult) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                mTBDetailResultV6 = detailResult;
                ContentFragment detailFragment = getDetailFragment();
                switchToShow(detailFragment, true);

                if (detailResult != null) {
                    if (mTBDetailResultV6.getItem() != null) {
                        setItemId(mTBDetailResultV6.getItem().getItemId());
                        setItemName(mTBDetailResultV6.getItem().getTitle());
                    }

                    if (mTBDetailResultV6.getSeller() != null) {
                        setShopId(mTBDetailResultV6.getSeller().getShopId());
                    }
                }

                TvBuyUT.utDetailViewExpose();
            }
        });

    }

    /**
     * Stores the result directly on the calling thread, with no post and no fragment switch.
     */
    public void setmTBDetailResultV6(TBDetailResultV6 detailResult) {
        mTBDetailResultV6 = detailResult;
    }
    /**
     * Last add-to-bag or buy type, written by setTypeAddBagOrBuy, showSkuDialog and both
     * showAuthTaoBaoPage overloads.
     */
    private int type;

    @Override
    public int getTypeAddBagOrBuy() {
        return type;
    }

    @Override
    public void setTypeAddBagOrBuy(int type) {
        this.type = type;
    }

    /**
     * The type travels two ways: in the fragment's arguments under mIsBuyOrAddToBag, and in the
     * type field that getTypeAddBagOrBuy returns.
     */
    @Override
    public void showSkuDialog(int type) {
        ZpLogger.i(TAG, "ZalriRiaImpshowSkuDialog");

        ContentFragment skuFragment;

        // 57: opened from one-key add to shopping bag
        if (type == 57) {
            skuFragment = getSkuFragmentFromOneKeyAddBag();
        } else {
            skuFragment = getSkuFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("mIsBuyOrAddToBag", type);
        skuFragment.setArguments(bundle);

        this.type = type;
        switchToShow(skuFragment, true);
    }

    /**
     * Only the seller id is passed; the overload below adds a coupon list to the same Bundle.
     */
    @Override
    public void showCoupons(String sellerId, boolean needHide) {
        ZpLogger.i(TAG, "showCoupons");
        ContentFragment couponFragment;

        couponFragment = getApplyCouponFragment();

        Bundle bundle = new Bundle();
        bundle.putString("mSellerId", sellerId);
        couponFragment.setArguments(bundle);

        switchToShow(couponFragment, needHide);
    }

    @Override
    public void showCoupons(String sellerId, List<ShopCoupon> growthCoupons, boolean needHide) {
        ZpLogger.i(TAG, "showCoupons");
        ContentFragment couponFragment;
        couponFragment = getApplyCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mSellerId", sellerId);
        // The cast needs a List class that implements Serializable, such as ArrayList, or it
        // throws ClassCastException; a null list passes the cast.
        bundle.putSerializable("mCouponList", (Serializable) growthCoupons);
        couponFragment.setArguments(bundle);
        switchToShow(couponFragment, needHide);
    }

    /**
     * The caller's Bundle is used as the fragment arguments without changes. Unlike the overload
     * below, this path switches with SINGLE_TASK and, when type is not 57, passes the QR login
     * listener to the fragment. hideLoading runs at once, before the posted switch.
     */
    @Override
    public void showAuthTaoBaoPage(Bundle bundle, int type, BaseLoginFragment.OnTvQrLoginListener listener) {
        ContentFragment authTaoBaoFragment;
        if (type == 57) {
            authTaoBaoFragment = getAuthTaoBaoFragmentFromOneKeyAddBag();
        } else {
            authTaoBaoFragment = getAuthTaoBaoFragment(listener);
        }

        authTaoBaoFragment.setArguments(bundle);

        this.type = type;
        switchToShow(authTaoBaoFragment, LaunchMode.SINGLE_TASK, true);
        if (fragmentManager != null) {
            fragmentManager.hideLoading();
        }
    }

    /**
     * Builds the Bundle from the five values and switches with STANDARD mode. The same 57 test as
     * in showSkuDialog picks the fragment helper.
     */
    @Override
    public void showAuthTaoBaoPage(String itemId, int quantity, String skuId, String exParams, int type) {
        ZpLogger.i(TAG, "ZalriRiaImpshowAuthTaoBaoPage  itemId = " + itemId + " , quantity = " + quantity + " , skuId = " + skuId + " , exParams = " + exParams + " , type = " + type);
        ContentFragment authTaoBaoFragment;
        if (type == 57) {
            authTaoBaoFragment = getAuthTaoBaoFragmentFromOneKeyAddBag();
        } else {
            authTaoBaoFragment = getAuthTaoBaoFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("mItemId", itemId);
        bundle.putInt("mQuantity", quantity);
        bundle.putString("mSkuId", skuId);
        bundle.putString("mExParams", exParams);
        bundle.putInt("mType", type);

        authTaoBaoFragment.setArguments(bundle);

        this.type = type;
        switchToShow(authTaoBaoFragment, true);
        if (fragmentManager != null) {
            fragmentManager.hideLoading();
        }
    }

    /**
     * Uses the same four Bundle keys as showFinalPay; the two differ in the fragment built and in
     * blocking, since showFinalPay switches without blocking upper actions.
     */
    @Override
    public void showAuthZhiFuBaoPage(String params, String price, String payAlipayid, String orderId) {
        ContentFragment zhifubaoFragment = getAuthZhiFuBaoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mKeyPayParams", params);
        bundle.putString("mKeyPayPrice", price);
        bundle.putString("mKeyPayAlipayId", payAlipayid);
        bundle.putString("mKeyPayOrderId", orderId);
        zhifubaoFragment.setArguments(bundle);
        switchToShow(zhifubaoFragment, true);

    }

    /**
     * The address exposure is reported at once, before the posted switch has shown the fragment.
     */
    @Override
    public void showAddressDialog(String object) {
        ZpLogger.i(TAG, "showAddressDialog obj :" + object);

        ContentFragment addressFragment = getAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mAddressDate", object);
        addressFragment.setArguments(bundle);
        switchToShow(addressFragment, true);
        TvBuyUT.utAddressExpose();
    }

    @Override
    public void showReDirectDialog() {
        ZpLogger.i(TAG, "showReDirectDialog");
        ContentFragment redirectFragment = getReDirectFragment();
        switchToShow(redirectFragment, true);
    }

    @Override
    public void showDetailErrorPage() {
        ZpLogger.i(TAG, "showDetailErrorPage");
        ContentFragment fragment = getDetailErrorFragment();
        switchToShow(fragment, true);
    }

    @Override
    public void showFinalPay(String params, String price, String payAlipayid, String orderId) {

        ContentFragment payFragment = getDirectPayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mKeyPayParams", params);
        bundle.putString("mKeyPayPrice", price);
        bundle.putString("mKeyPayAlipayId", payAlipayid);
        bundle.putString("mKeyPayOrderId", orderId);
        payFragment.setArguments(bundle);
        switchToShow(payFragment);

    }

    /**
     * Only with a manager is a message shown and the time stored; dispatchKeyEvent compares that
     * time with the clock to decide whether to block keys.
     */
    @Override
    public void showMessage(int type, String message) {
        if (fragmentManager != null) {
            mLastShowMessageTime = fragmentManager.showMessage(type, message);
        }
    }

    /**
     * With at most one fragment on the stack, back dismisses the whole overlay and passes
     * triggerPlayer on as isBackPress; a single detail page therefore closes with disappear(true).
     * A null fragment list is left to the manager's own back handling.
     */
    @Override
    public boolean dispatchBackPress(boolean triggerPlayer) {

        ZpLogger.i(TAG, "dispatchBackPress");
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(mContext, this);
        }

        List<ContentFragment> fragments = fragmentManager.getContentFragments();
        if (fragments != null && fragments.size() <= 1) {
            disappear(triggerPlayer);
            return true;
        }

        return fragmentManager.dispatchBackPress();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A BACK release only hides the loading view, unless its press was blocked: that release
        // goes on to the blocking check below, which clears mBlockKeyEvent and consumes it.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP && fragmentManager != null && !mBlockKeyEvent) {
            return fragmentManager.hideLoading();
        }

        if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && fragmentManager != null) {
            List<ContentFragment> fragments = fragmentManager.getContentFragments();
            for (ContentFragment f : fragments) {
                if (f != null) {
                    System.out.println(f.fragmentIndex + "      " + (f.mUserToDetchGC != null ? f.mUserToDetchGC.get() : "mUserToDetchGC == null "));
                }
            }
        }
        // ignore key presses shortly after a message was shown
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a message shown at 10000 and a DOWN at 11500 give 1500 < 3000, so the press
            // is blocked; its UP clears the flag, and a DOWN at 14000 (difference 4000) passes
            // through.
            if (SystemClock.elapsedRealtime() - mLastShowMessageTime < 3000) {
                mBlockKeyEvent = true;
            }
        }
        // A null event, sent by switchToShow, never sets or clears the block; it only returns true
        // while a press is blocked.
        if (mBlockKeyEvent) {
            if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                mBlockKeyEvent = false;
            }
            return true;
        }
        return false;
    }

    @Override
    public ContentFragment getCurrentContentFragment() {
        if (fragmentManager != null) {
            return fragmentManager.getCurrentShowContentFragment();
        }
        return null;
    }

    /**
     * The short overloads default to LaunchMode.STANDARD and blockUpperAction false, so
     * showFinalPay is the only caller shown here that switches without blocking.
     */
    private void switchToShow(ContentFragment fragment) {
        switchToShow(fragment, LaunchMode.STANDARD, false);
    }

    private void switchToShow(ContentFragment fragment, LaunchMode mode) {
        switchToShow(fragment, mode, false);
    }

    private void switchToShow(final ContentFragment f, boolean blockUpperAction) {
        switchToShow(f, LaunchMode.STANDARD, blockUpperAction);
    }

    /**
     * All checks run later on the main thread. A destroyed instance (mContext null) logs and skips
     * the switch, while a null fragment throws inside the posted runnable rather than at the
     * caller. Passing the fragment that is already current is a no-op. The manager is created if
     * needed, and the listener's onShow fires after every switch that goes through.
     */
    private void switchToShow(final ContentFragment contentFragment, final LaunchMode mode, final boolean blockUpperAction) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    ZpLogger.e(TAG, "context is null");
                    return;
                }

                if (contentFragment == null) {
                    throw new RuntimeException("switch fragment null");
                }

                if (contentFragment == getCurrentContentFragment()) {
                    ZpLogger.e(TAG, "current item is what you want");
                    return;
                }
                dispatchKeyEvent(null);
                if (fragmentManager == null) {
                    fragmentManager = new FragmentManager(mContext, ZalriRiaImp.this);
                }

                fragmentManager.switchToShow(contentFragment, mode, blockUpperAction);
                if (onUIStatusListener != null) {
                    onUIStatusListener.onShow();
                }
            }
        });

    }

    /**
     * Each helper builds a new fragment from the current context and this instance and caches
     * nothing, so the identity test in switchToShow matches only when the very same fragment
     * object is passed again.
     */
    private ContentFragment getDetailFragment() {

        ContentFragment fragment = VDetailFragment.newInstance(mContext, this);
        return fragment;
    }

    public ContentFragment getSkuFragment() {
        ContentFragment fragment = VSkuFragment.newInstance(mContext, this);
        return fragment;
    }

    private ContentFragment getAddressFragment() {
        ContentFragment fragment = VAddressFragment.newInstance(mContext, this);
        return fragment;
    }

    private ContentFragment getAuthTaoBaoFragment() {
        ContentFragment fragment = VLoginFragment.newInstance(mContext, this);
        return fragment;
    }

    private ContentFragment getAuthTaoBaoFragment(BaseLoginFragment.OnTvQrLoginListener listener) {
        ContentFragment fragment = VLoginFragment.newInstance(mContext, this, listener);
        return fragment;
    }

    private ContentFragment getAuthZhiFuBaoFragment() {
        ContentFragment fragment = VAuthZhiFuBaoFragment.newInstance(mContext, this);
        return fragment;
    }

    private ContentFragment getDirectPayFragment() {
        ContentFragment fragment = VPayFragment.newInstance(mContext, this);
        return fragment;
    }

    private ContentFragment getDetailErrorFragment() {
        ContentFragment fragment = VDetailErrorFragment.newInstance(mContext, this);
        return fragment;
    }

    private ContentFragment getReDirectFragment() {
        ContentFragment fragment = VReDirectFragment.newInstance(mContext, this);
        return fragment;
    }

    private ContentFragment getAuthTaoBaoFragmentFromOneKeyAddBag() {
        ContentFragment fragment = VLoginFragment.newInstance(mContext, this);
        return fragment;
    }

    public ContentFragment getSkuFragmentFromOneKeyAddBag() {
        ContentFragment fragment = VSkuFragment.newInstance(mContext, this);
        return fragment;
    }


    /**
     * Public like the sku helpers, and used by both showCoupons overloads, which then set its
     * arguments.
     */
    public ContentFragment getApplyCouponFragment() {
        ContentFragment fragment = VApplyCouponFragment.newInstance(mContext, this);
        return fragment;
    }


}
