package com.yunos.tvtaobao.zhuanti.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.SimpleImageLoadingListener;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.ui3.helper.BlurHelper;
import com.zalriria.android.ui3.widget.CustomDialog;
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.ui3.widget.LotteryDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.StringUtil;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.blitz.account.LoginHelper;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.common.GlideManager;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.util.ActivityPathRecorder;
import com.yunos.tv.core.util.BitMapUtil;
import com.yunos.tv.core.util.Utils;
import com.yunos.tv.tvsdk.media.IMediaPlayer;
import com.yunos.tv.tvsdk.media.view.IVideo;
import com.yunos.tv.tvsdk.media.view.VideoView;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.ProductTagBo;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.DetailPanelData;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.taobao.Unit;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.DetailModleType;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.ImageSpanCentre;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.payment.request.GlobalConfig;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.bean.GetTaobaoTVLotteryDrawResponse;
import com.yunos.tvtaobao.zhuanti.bean.GetTaobaoTVLotteryResponse;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenFeeds;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenHeader;
import com.yunos.tvtaobao.zhuanti.request.ZhuanTiBusinessRequest;
import com.yunos.tvtaobao.zhuanti.tvbuy.ZalriRiaBundle;
import com.yunos.tvtaobao.zhuanti.tvbuy.ZalriRiaImp;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.BaseLoginFragment;
import com.yunos.tvtaobao.zhuanti.view.DaRenLeftDialog;
import com.yunos.tvtaobao.zhuanti.view.FloatGoodCardView;
import com.yunos.tvtaobao.zhuanti.view.TaobaoTvDarenBtn;
import com.yunos.tvtaobao.zhuanti.view.TaobaoTvHongBaoYuBtn;
import com.yunos.tvtaobao.zhuanti.view.TaobaoTvHongbaoYuEffectView;
import com.zhiping.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in plain fields and in valuesHelper keys shared by the player callbacks, key
 * handling and dialogs. isDestroy, set in onDestroy, makes showVideoList, showCoupon and
 * showDetailView do nothing afterwards.
 */
public class DaRenTVActivity extends ZhuanTiBaseActivity {
    /**
     * Keys under which showDetailView publishes the shown TBDetailResultV6 and its DarenFeeds into
     * RtEnv. They reuse TaobaoTVActivity's values, and onDestroy removes both.
     */
    public static final String KEY_GOOD_DETAIL_CURR = TaobaoTVActivity.KEY_GOOD_DETAIL_CURR;
    public static final String KEY_VIDEO_DETAIL_CURR = TaobaoTVActivity.KEY_VIDEO_DETAIL_CURR;
    private static final String TAG = "DaRenTVActivity";
    /**
     * Keys of the map that initDialog reads from RtEnv "daren_home_params". KEY_DAREN_USER_ID is
     * also the intent extra and the saved-state key for the user id.
     */
    private static final String KEY_DAREN_HEADER = "darenHeader";
    private static final String KEY_DAREN_VIDEOS = "videos";
    private static final String KEY_DAREN_CURRENT_POSITION = "currentPosition";
    private static final String KEY_DAREN_USER_ID = "userId";
    private static final String KEY_DAREN_CURRENT_PAGE = "currentPage";
    private Handler handler = new Handler();
    /**
     * Index into feedsList of the video being played. playNextVideo and playPreVideo wrap it at
     * the list ends, onUpdateSuccess resets it to 0 when a new list is shorter, and getCurrentItem
     * returns null for any value outside the list.
     */
    public int currentVideoIndex;
    private DarenHeader darenHeader;
    private VideoView videoView;
    private ImageView imgVideoBackground;
    private TextView txtVideoTitle;
    private TaobaoTvDarenBtn darenAction;
    private View hongbaoyuAction;
    private View lingquanAction;
    private ImageView imgLeftAction;
    private ImageView imgRightAction;
    private ImageView imgError;
    private FloatGoodCardView floatGoodCardView;
    private LinearLayout layoutOperateTips;
    private TextView layoutOperateTipsTxt;
    private DaRenLeftDialog daRenLeftDialog;
    private ZalriRiaBundle zalriRiaBundle;
    private String userId;
    private List<DarenFeeds> feedsList;
    /**
     * Player position captured in onPause and assigned nowhere else; onResume seeks back to it
     * when it is not 0.
     */
    private int currentPosition;
    /**
     * Set by the error listener and cleared when a video is prepared.
     */
    private boolean isError;
    private boolean isDestroy;
    /**
     * Key-presence flag store shared across callbacks. Code tests has() or whether rmv() returned
     * non-null. The stored value matters only for "shouldRmvView", "oldFocusOn" and
     * "LotteryDialogCache", which hold objects.
     */
    private ValuesHelper valuesHelper = new ValuesHelper();
    private CustomDialog noLinkedGoodsDialog = null;
    /**
     * True until the first video is prepared, so the up/down key tip appears once per activity.
     */
    private boolean isFirstInit = true;
    private LinearLayout layoutVideosEmpty;
    /**
     * Milliseconds the current video has spent in the playing state, summed by the state listener
     * and the error listener. toggleVideo reports it and resets it when it moves to a different
     * video id.
     */
    private long duration = 0;
    /**
     * Wall-clock time of the last switch to the playing state; -1 until playback first starts.
     */
    private long lastStartTime = -1;
    /**
     * Length of the current video as read in onPrepared, or -1 when unknown. video_time is
     * reported only when it is not negative.
     */
    private long lastVideoDuration = -1;
    /**
     * Id and title of the video whose stats are being collected. toggleVideo sets them, and
     * getVideoId and getVideoName expose them.
     */
    private String lastVideoId;
    private String lastVideoName;

    /**
     * Readers branch on the value's type, so a missing key and an error Pair lead to the same
     * handling. onDestroy empties the map and sets it to null.
     */
    private HashMap<String, Object> goodsDetailCache = new HashMap<>();

    /**
     * Timed overlay tips: videoTips shows the key hint and the next-video hint, and floatCardTips
     * shows or hides the floating goods card. toggleVideo cancels the pending tasks of both before
     * changing video.
     */
    VideoTips videoTips = new VideoTips();
    FloatGoodCardTips floatCardTips = new FloatGoodCardTips();

    /**
     * Field initializers run before this body, so loginListener already exists when it is
     * registered. Registration happens at construction, before onCreate, and onDestroy removes it
     * again.
     */
    public DaRenTVActivity() {
        LoginHelperImpl.getJuLoginHelper().addReceiveLoginListener(loginListener);
    }

    /**
     * Keeps the screen on for playback, restores the user id and builds a frame that turns
     * dead-end left and right focus moves into opening panels. It then finds the views and starts
     * the player setup. initVideoView runs before initDialog because initDialog's first
     * toggleVideo sets a path on the player and needs the prepared and error listeners already in
     * place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getWindow() != null) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);
        // initDialog reads the user id only from the intent. When the activity is recreated
        // without it, the value saved in onSaveInstanceState is copied back into the intent first.
        if(null == getIntent().getStringExtra(KEY_DAREN_USER_ID)&&null != savedInstanceState){
            String savedUserId = savedInstanceState.getString(KEY_DAREN_USER_ID);
            if(null != savedUserId){
                ZpLogger.d(TAG, "onCreate getParams from savedInstanceState" + savedUserId);
                getIntent().putExtra(KEY_DAREN_USER_ID, savedUserId);
            }
        }

        // Anonymous frame whose focus overrides link the remote's left and right keys to the two
        // panels when no view lies in that direction. requestChildFocus only adds logging.
        FrameLayout frameLayout = new FrameLayout(DaRenTVActivity.this) {
            // When the layout adds no focusable views for a search, the handleLeftRightKeyEvent
            // flag is set. dispatchKeyEvent consumes it on the next left or right key-up to open a
            // panel.
            @Override
            public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
                int oldSize = views.size();
                ZpLogger.d(TAG, "addFocusables " + oldSize);
                super.addFocusables(views, direction, focusableMode);
                int newSize = views.size();
                ZpLogger.d(TAG, "addFocusables " + newSize);
                if (newSize == oldSize) {
                    valuesHelper.set("handleLeftRightKeyEvent", "yes");
                }
            }

            @Override
            public void requestChildFocus(View child, View focused) {
                ZpLogger.d(TAG, "requestChildFocus new " + child + " " + (child != null ? child.findFocus() : null));
                ZpLogger.d(TAG, "requestChildFocus old " + focused + " " + (focused != null ? focused.findFocus() : null));
                super.requestChildFocus(child, focused);
            }

            // A null result means no view lies in that direction: left then opens the video list
            // and right opens the detail panel, unless either is already showing. dispatchKeyEvent
            // can trigger the same opening, and the isShowing checks stop a second show.
            @Override
            public View focusSearch(View focused, int direction) {
                View rtn = super.focusSearch(focused, direction);
                ZpLogger.d(TAG, "focusSearch " + rtn + " now focusOn:" + focused);
                if (rtn == null) {
                    if (direction == View.FOCUS_LEFT) {
                        if(!zalriRiaBundle.isShowing()&&!daRenLeftDialog.isShowing()){
                            showVideoList();
                        }
                    } else if (direction == View.FOCUS_RIGHT) {
                        if(!daRenLeftDialog.isShowing()&&!zalriRiaBundle.isShowing()){
                            showDetailView();
                        }
                    }
                }
                return rtn;
            }
        };
        // The layout is inflated into the overriding frame so that its focus search and focusable
        // collection cover the whole screen content.
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(this).inflate(R.layout.activity_taobao_tv, frameLayout, true);
        setContentView(frameLayout);

        imgVideoBackground = (ImageView) findViewById(R.id.img_video_background);
        videoView = (VideoView) findViewById(R.id.videoview);
        txtVideoTitle = (TextView) findViewById(R.id.txt_video_title);
        darenAction = (TaobaoTvDarenBtn) findViewById(R.id.img_daren_action);
        hongbaoyuAction = findViewById(R.id.img_hongbaoyu_action);
        lingquanAction = findViewById(R.id.img_lingquan_action);
        lingquanAction.setOnClickListener(onApplyClickListener);
        imgLeftAction = (ImageView) findViewById(R.id.img_left_action);
        imgRightAction = (ImageView) findViewById(R.id.img_right_action);
        imgError = (ImageView) findViewById(R.id.img_error);
        layoutOperateTips = (LinearLayout) findViewById(R.id.layout_operate_tips);
        layoutOperateTipsTxt = (TextView) findViewById(R.id.layout_operate_tips_txt);
        floatGoodCardView = (FloatGoodCardView) findViewById(R.id.float_good_card);
        layoutVideosEmpty = (LinearLayout) findViewById(R.id.layout_videos_empty);

        // onError makes this error image visible and onPrepared hides it again.
        imgError.setBackgroundDrawable(BitMapUtil.getBmpDrawable(this, R.drawable.video_error));

        initVideoView();
        initDialog();
        // The button and effect images come from the global config. When the config has not been
        // fetched yet, the loads run in the fetch callback instead of now.
        if (GlobalConfigInfo.getInstance().getGlobalConfig() == null) {
            GlobalConfigInfo.getInstance().getZalririaSwitch(this, new Runnable() {
                @Override
                public void run() {
                    loadHongbaoyuBtnRes.run();
                    loadHongbaoyuEffectRes.run();
                }
            });
        } else {
            loadHongbaoyuBtnRes.run();
            loadHongbaoyuEffectRes.run();
        }

        // Screen on and off broadcasts pause and resume the player; onDestroy unregisters the
        // receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(broadcastReceiver, filter);

        // Shows the wait dialog until onPrepared, a buffering end or a list load error hides it.
        OnWaitProgressDialog(true);
    }

    /**
     * Keeps the user id for recreation; onCreate puts it back into the intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString(KEY_DAREN_USER_ID, getIntent().getStringExtra(KEY_DAREN_USER_ID));
    }

    /**
     * Pauses the video on screen off and resumes it on screen on, unless the screen is paused:
     * onResume resumes it then. The receiver is unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ZpLogger.d(TAG, "onReceive " + intent.getAction());
            if (intent.getAction() == Intent.ACTION_SCREEN_OFF) {
                if (videoView != null) {
                    ZpLogger.d(TAG, "ACTION_SCREEN_OFF videoView pause ");
                    videoView.pause();
                }
            } else if (intent.getAction() == Intent.ACTION_SCREEN_ON) {
                if (videoView != null && !valuesHelper.has("videoViewShouldResume")) {
                    ZpLogger.d(TAG, "ACTION_SCREEN_ON videoView resume ");
                    videoView.resume();
                }

            }
        }
    };

    /**
     * One-shot slot for whoever waits on the next login result, and loginListener forwards to it.
     * doDrawShow fills it before opening the account screen and clears it inside the callback.
     */
    LoginHelper.SyncLoginListener tmpLoginListener;
    LoginHelper.SyncLoginListener loginListener = new LoginHelper.SyncLoginListener() {
        @Override
        public void onLogin(boolean b) {
            if (tmpLoginListener != null) {
                tmpLoginListener.onLogin(b);
            }
        }
    };

    /**
     * Callbacks from daRenLeftDialog when it loads video pages. Both post to the decor view so the
     * fields and views change on the UI thread, and both catch and print exceptions rather than
     * let them escape.
     */
    private DaRenLeftDialog.OnUpdateVideoRawsListener onUpdateVideoRawsListener = new DaRenLeftDialog.OnUpdateVideoRawsListener() {
        @Override
        public void onUpdateSuccess(final List<DarenFeeds> feeds, final DarenHeader darenHeader, final boolean isFirst) {
            try {
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            layoutVideosEmpty.setVisibility(View.INVISIBLE);
                            DaRenTVActivity.this.feedsList = feeds;
                            DaRenTVActivity.this.darenHeader = darenHeader;
                            // The dialog's list replaces feedsList, and the index falls back to 0
                            // when it is beyond the new list. Example: index 7 with a new 5-item
                            // list becomes 0.
                            if (currentVideoIndex >= feedsList.size()) {
                                currentVideoIndex = 0;
                            }
                            // isFirst starts the header button and playback from the loaded data.
                            // When initDialog had no preloaded feeds, its toggleVideo found
                            // nothing to play, so playback begins here.
                            if (isFirst) {
                                showDarenBtn(darenHeader);
                                toggleVideo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpdateError() {
            try {
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            layoutVideosEmpty.setVisibility(View.VISIBLE);
                            layoutVideosEmpty.requestLayout();
                            OnWaitProgressDialog(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener onApplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCoupon();
        }
    };

    /**
     * Opens the coupon view for the playing video's first linked item, whose id (or RtEnv
     * testItemId) selects the cached detail. A valid detail yields the seller id, which goes
     * straight to showCoupons when the user is logged in, or after the auth page's onLoginSuccess
     * otherwise. A pending "qry_doing" only shows a toast. An error or a missing entry shows a
     * toast and is removed. Nothing happens without zalriRiaBundle, after destroy, or without a
     * current item.
     */
    public void showCoupon() {
        final DarenFeeds currItem = getCurrentItem();
        if (zalriRiaBundle != null && !isDestroy && currItem != null) {
            Utils.utControlHit(getFullPageName(), "Button_video_coupon", Utils.getProperties("video_name", currItem.getTitle(), "video_id", currItem.getId()));
            String currItemId = getCurrItemId(currItem);
            // A String under RtEnv testItemId overrides the linked item id for the cache lookup,
            // matching the override in requestGoodDetail.
            if (RtEnv.get("testItemId") instanceof String) {
                ZpLogger.e(TAG, "getNewDetail itemId(" + currItemId + ") replaced by testItemId(" + RtEnv.get("testItemId") + ")");
                currItemId = (String) RtEnv.get("testItemId");
            }
            final Object qryRlt = goodsDetailCache.get(currItemId);
            if (qryRlt instanceof TBDetailResultV6) {
                final TBDetailResultV6 currentTbDetailResultV6 = (TBDetailResultV6) qryRlt;
                // An invalid detail is dropped from the cache, which lets the next
                // requestGoodDetail query it again, and the redirect dialog opens for the first
                // item instead.
                if (!checkValid(currentTbDetailResultV6)) {
                    goodsDetailCache.remove(currItemId);
                    List<DarenFeeds.ItemsBean> items = currItem.getItems();
                    if (zalriRiaBundle instanceof ZalriRiaImp && items != null && items.size() > 0 && items.get(0) != null) {
                        ((ZalriRiaImp) zalriRiaBundle).setItemId(items.get(0).getItemId());
                        ((ZalriRiaImp) zalriRiaBundle).showReDirectDialog();
                    } else {
                        Toast.makeText(this, "\u5546\u54c1\u8be6\u60c5\u6570\u636e\u4e0d\u53ef\u7528\uff01", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A detail without seller data gives a null seller id, which is still passed
                    // on.
                    final String sellerId;
                    if (currentTbDetailResultV6.getSeller() != null) {
                        sellerId = currentTbDetailResultV6.getSeller().getUserId();
                    } else {
                        sellerId = null;
                    }
                    if (CoreApplication.getLoginHelper(this).isLogin()) {
                        zalriRiaBundle.showCoupons(sellerId, true);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("mSellerId", sellerId);
                        zalriRiaBundle.showAuthTaoBaoPage(bundle, 58, new BaseLoginFragment.OnTvQrLoginListener() {
                            @Override
                            public void onLoginSuccess() {
                                zalriRiaBundle.showCoupons(sellerId, true);
                            }
                        });
                    }
                }
            } else if (qryRlt instanceof String) {
                Toast.makeText(this, "\u6b63\u5728\u67e5\u8be2\u5546\u54c1\u8be6\u60c5\uff0c\u8bf7\u7a0d\u540e...", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "\u5173\u8054\u5546\u54c1\u67e5\u8be2\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
                goodsDetailCache.remove(currItemId);
            }
        }
    }

    /**
     * Returns the first ItemsBean's id, or "" when the feed has no items or the first one is null.
     * showDetailView treats that empty result as a video with no linked goods.
     */
    private String getCurrItemId(DarenFeeds currItem) {
        String currItemId = "";
        if (currItem.getItems() != null && currItem.getItems().size() > 0 && currItem.getItems().get(0) != null) {
            currItemId = currItem.getItems().get(0).getItemId();
        }
        return currItemId;
    }

    /**
     * Reads the user id from the intent. When another page left a map in RtEnv
     * "daren_home_params", it also reads the page number, feed list, start position and header
     * from it. That map must hold Integer values for the page and position keys, because the int
     * casts unbox them and throw on null. With a user id it starts playback, creates the video
     * list dialog over the same feed list and page, and gets the detail panel. Without one it
     * shows a toast and finishes, leaving both dialogs null.
     */
    public void initDialog() {
        userId = getIntent().getStringExtra(KEY_DAREN_USER_ID);
        int currentPage = 1;
        int position = 0;

        if (RtEnv.get("daren_home_params") != null) {
            HashMap<String, Object> params = (HashMap<String, Object>) RtEnv.get("daren_home_params");

            currentPage = (int) params.get(KEY_DAREN_CURRENT_PAGE);
            feedsList = (List<DarenFeeds>) params.get(KEY_DAREN_VIDEOS);
            position = (int) params.get(KEY_DAREN_CURRENT_POSITION);
            darenHeader = (DarenHeader) params.get(KEY_DAREN_HEADER);
        }


        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(this, "\u5f53\u524d\u914d\u7f6e\u7684\u8fbe\u4eba\u4e0d\u6b63\u786e\uff0c\u8bf7\u53cd\u9988\u7ed9\u7535\u89c6\u6dd8\u5b9d\u5ba2\u670d\u4eba\u5458", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // The preloaded position becomes the starting index; without the map it is 0.
            currentVideoIndex = position;

            if (darenHeader != null) {
                showDarenBtn(darenHeader);
            }

            // With no preloaded feeds getCurrentItem is null, so this call only pauses and shows
            // the wait dialog, and playback waits for onUpdateSuccess.
            toggleVideo();

            // The dialog receives the same list instance as feedsList, plus the page to continue
            // from.
            daRenLeftDialog = new DaRenLeftDialog(this, R.style.left_dialog, userId, darenHeader, feedsList, currentPage);
            daRenLeftDialog.setOnUpdateVideoRawsListener(onUpdateVideoRawsListener);

            // showCoupon and showDetailView do nothing while this panel object is null.
            zalriRiaBundle = ZalriRiaImp.getDefault(this);
            zalriRiaBundle.setVerticalBackground(R.drawable.cateroy_recycle_view_bg);

            // Undoes showVideoList's focus handling. It removes the 1x1 focus holder from the
            // decor view, then returns focus to the view that had it. A direct child of
            // lingquanAction is refocused if lingquanAction is still visible; otherwise the
            // darenAction image takes focus. darenAction itself gets focus back only while it is
            // visible.
            daRenLeftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Object shouldRmv = valuesHelper.rmv("shouldRmvView");
                    if (shouldRmv instanceof View) {
                        if (getWindow().getDecorView() instanceof ViewGroup) {
                            ((ViewGroup) getWindow().getDecorView()).removeView((View) shouldRmv);
                        }
                    }
                    Object oldFocusOn = valuesHelper.rmv("oldFocusOn");
                    if (oldFocusOn instanceof View) {
                        if (((View) oldFocusOn).getParent() == lingquanAction) {
                            if (lingquanAction.getVisibility() == View.VISIBLE) {
                                ((View) oldFocusOn).setFocusable(true);
                                ((View) oldFocusOn).requestFocus();
                            } else if (darenAction.getVisibility() == View.VISIBLE) {
                                darenAction.imageView.setFocusable(true);
                                darenAction.imageView.requestFocus();
                            }
                        } else {
                            if (oldFocusOn == darenAction && darenAction.getVisibility() == View.VISIBLE) {
                                darenAction.imageView.setFocusable(true);
                                darenAction.imageView.requestFocus();
                            }
                        }
                    }
                }
            });

            // Closing the detail panel brings the floating goods card back after 300 ms.
            zalriRiaBundle.setOnUIStatusLister(new ZalriRiaBundle.OnUIStatusListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onDismiss(boolean isBackPress) {
                    floatCardTips.tip(true, 300);
                }
            });
        }
    }

    /**
     * Registers the player callbacks that drive playback order, stats, error retry, timed tips and
     * the wait dialog. They are attached once and serve every video that toggleVideo sets later.
     */
    public void initVideoView() {
        videoView.setMediaPlayerType(1);
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            public void onCompletion(Object mp) {
                ZpLogger.e(TAG, "\u89c6\u9891\u64ad\u653e\u5b8c\u6210");
                // A finished video advances only when the detail panel is closed. With the panel
                // open the same index is reloaded, and because the id does not change, toggleVideo
                // sends no stats.
                if (!zalriRiaBundle.isShowing()) {
                    playNextVideo("autoSwitch");
                }else{
                    toggleVideo();
                }
            }
        });
        // Playing stamps the start time and paused adds the elapsed span to duration. duration
        // therefore sums only the stretches between those two states.
        videoView.setOnVideoStateChangeListener(new IVideo.VideoStateChangeListener() {
            public void onStateChange(int state) {
                switch (state) {
                    case IVideo.STATE_PLAYING:
                        lastStartTime = System.currentTimeMillis();
                        break;
                    case IVideo.STATE_PAUSED:
                        duration += (System.currentTimeMillis() - lastStartTime);
                        break;
                    default:
                        break;
                }
            }
        });

        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            // Retry budget held by this single listener instance, so the three restarts are shared
            // by every video in the activity rather than reset per video.
            int reconnectCount = 3;

            public boolean onError(Object mp, int what, int extra) {
                isError = true;
                // Time played up to the error counts toward duration. lastStartTime is -1 before
                // the first playing state, hence the guard.
                if (lastStartTime > 0) {
                    duration += System.currentTimeMillis() - lastStartTime;
                }
                ZpLogger.e(TAG, "\u89c6\u9891\u52a0\u8f7d\u51fa\u9519 what= " + what + "iserror = " + isError);
                imgError.setVisibility(View.VISIBLE);
                // Only what == 1 is retried, by calling start again, at most three times in all.
                if (what == 1 && reconnectCount > 0) {
                    reconnectCount--;
                    videoView.start();
                }
                return true;
            }
        });
        // Starts playback as soon as the player is ready, hides the error image and the wait
        // dialog, and schedules the overlay tips relative to the video length.
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            public void onPrepared(Object mp) {
                videoView.start();
                isError = false;
                if (imgError.getVisibility() == View.VISIBLE) {
                    imgError.setVisibility(View.GONE);
                }
                ZpLogger.e(TAG, "\u89c6\u9891\u51c6\u5907\u5b8c\u6210 isrror = " + isError);
                // The reported length is kept as lastVideoDuration for the video_time stat.
                long totallength = videoView.getDuration();
                lastVideoDuration = totallength;
                ZpLogger.e(TAG, "\u89c6\u9891\u603b\u957f\u5ea6=" + totallength);
                // On the first prepared video only, the up/down key tip shows now and hides after
                // 4000 ms.
                if (isFirstInit) {
                    videoTips.upDownKeyTip(true, 0);
                    videoTips.upDownKeyTip(false, 4000);
                    isFirstInit = false;
                }
                // End-of-video tips start 4000 ms before the end, and the goods card hides 300 ms
                // before that. Example: a 30000 ms video gives tipShowTime 26000, so the card
                // hides at 25700 ms and the next-video tip shows at 26000 ms. Videos of 4000 ms or
                // less get neither.
                long tipShowTime = totallength - 4000;
                if (tipShowTime > 0) {
                    ZpLogger.e(TAG, "\u63d0\u793a \u5ef6\u8fdf =" + tipShowTime);
                    floatCardTips.tip(false, tipShowTime - 300);
                    videoTips.nextVideoTip(true, tipShowTime);
                }

                // The goods card is asked to show 4200 ms after preparation. This has an effect
                // only if a valid detail is cached by then.
                floatCardTips.tip(true, 4200);
                OnWaitProgressDialog(false);
            }
        });

        // Buffering start and end toggle the wait dialog while a video plays.
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            public boolean onInfo(Object mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        OnWaitProgressDialog(true);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        OnWaitProgressDialog(false);
                        break;
                    default:
                        break;
                }

                return true;
            }
        });
    }

    /**
     * Pauses and releases the player and cancels the pending tasks of both tip kinds.
     */
    public void stopPlay() {
        if (videoView != null) {
            videoView.pause();
            videoView.release();
        }
        if (floatCardTips != null) {
            floatCardTips.removeAllTipTask();
        }
        if (videoTips != null) {
            videoTips.removeAllTipTask();
        }
    }

    /**
     * Jumps to a given list index; choosing the index already playing does nothing.
     */
    public void playAssignVideo(final int index) {
        if (currentVideoIndex != index) {
            currentVideoIndex = index;
            toggleVideo();
        }
    }

    /**
     * Advances currentVideoIndex with wrap-around and reloads. The from argument names the
     * trigger: "autoSwitch" and "dpadDown" log different hits and any other value logs none.
     * Example: with 5 videos, index 4 becomes 0. With null feeds nothing happens; with an empty
     * list the index stays 0 and toggleVideo finds no item.
     */
    private void playNextVideo(String from) {
        ZpLogger.e(TAG, "\u5f00\u59cb\u64ad\u653e\u4e0b\u4e00\u4e2a\u89c6\u9891");
        if (feedsList != null) {
            int size = feedsList.size();
            if (currentVideoIndex < size - 1) {
                currentVideoIndex++;
            } else if (currentVideoIndex == size - 1) {
                currentVideoIndex = 0;
            }

            // Announces the new index through RtEnv before reloading.
            RtEnv.broadcast(RtBaseEnv.Msg.obtain("playNextVideo", currentVideoIndex));
            DarenFeeds currentItem = getCurrentItem();
            if (currentItem != null) {
                if ("autoSwitch".equals(from)) {
                    Utils.utCustomHit(getFullPageName(), "Video_autoplay", Utils.getProperties("video_id", currentItem.getId(), "video_name", currentItem.getTitle()));
                } else if ("dpadDown".equals(from)) {
                    Utils.utCustomHit(getFullPageName(), "Video_next", Utils.getProperties("video_id", currentItem.getId(), "video_name", currentItem.getTitle()));
                }
            }
            toggleVideo();
        }
    }

    /**
     * Steps back with wrap-around: index 0 of 5 videos becomes 4. Only "dpadUp" logs a hit.
     */
    private void playPreVideo(String from) {
        ZpLogger.e(TAG, "\u5f00\u59cb\u64ad\u653e\u4e0a\u4e00\u4e2a\u89c6\u9891");
        if (feedsList != null) {
            int size = feedsList.size();
            if (currentVideoIndex > 0) {
                currentVideoIndex--;
            } else if (currentVideoIndex == 0) {
                currentVideoIndex = size - 1;
            }
            DarenFeeds currentItem = getCurrentItem();
            if (currentItem != null && "dpadUp".equals(from)) {
                Utils.utCustomHit(getFullPageName(), "Video_pre", Utils.getProperties("video_id", currentItem.getId(), "video_name", currentItem.getTitle()));
            }
            toggleVideo();
        }
    }

    /**
     * Returns null when there are no feeds or the index is outside the list, which callers treat
     * as nothing to play.
     */
    public DarenFeeds getCurrentItem() {
        DarenFeeds currItem = null;
        if (feedsList != null && currentVideoIndex >= 0 && currentVideoIndex < feedsList.size()) {
            currItem = feedsList.get(currentVideoIndex);
        }
        return currItem;
    }

    /**
     * Switches the player to the current item. It reports stats for the previous video if the id
     * changed, records the new id and title, queries the first linked item's detail and sets
     * lingquanAction from any cached detail. It then cancels pending tips, sets the video path so
     * onPrepared starts it, and loads a blurred cover as background. When no item exists it only
     * pauses and shows the wait dialog.
     */
    private void toggleVideo() {
        videoView.pause();
        // Stats are sent only when the id changes, so replaying the same video keeps adding to the
        // same duration; with no video to switch to they wait for the next one.
        if (!TextUtils.isEmpty(lastVideoId) && getCurrentItem() != null && !lastVideoId.equals(getCurrentItem().getId())) {
            // The hit describes the previous video: its summed play time and its length in whole
            // seconds, plus its id and name.
            Map<String, String> p = Utils.getProperties();
            // Seconds are truncated: 12345 ms of play is sent as "12".
            if (duration >= 0) {
                p.put("play_duration", String.format("%d", duration / 1000));
            }
            p.put("video_id", lastVideoId);
            if (!TextUtils.isEmpty(lastVideoName)) {
                p.put("video_name", lastVideoName);
            }
            if (lastVideoDuration >= 0) {
                p.put("video_time", "" + String.format("%d", lastVideoDuration / 1000));
            }
            Utils.utCustomHit(getFullPageName(), "Video_play", p);
            // Reset so the next video's stats start from zero. lastStartTime is left as it is and
            // is restamped on the next playing state.
            duration = 0;
            lastVideoDuration = -1;
        }

        OnWaitProgressDialog(true);
        final DarenFeeds currentItem = getCurrentItem();
        if (currentItem != null) {
            lastVideoId = getCurrentItem().getId();
            lastVideoName = getCurrentItem().getTitle();

            // getHttpVideoPath needs a non-null URL; it adds the scheme and may swap the quality
            // marker.
            String videoPath = getHttpVideoPath(currentItem.getVideoUrl());

            ZpLogger.e(TAG, "toggleVideo url=" + videoPath);

            String itemId = "";
            List<DarenFeeds.ItemsBean> items = currentItem.getItems();
            // Only the first linked item is queried. A feed without items keeps itemId "", so the
            // cache lookup below finds nothing and lingquanAction is hidden.
            if (items != null && items.size() > 0 && items.get(0) != null) {
                itemId = items.get(0).getItemId();
                requestGoodDetail(itemId);
            }
            // The button reflects a result that is already cached; for a new query,
            // DetailListener.onSuccess sets it when the answer arrives. A cached but invalid
            // result leaves the button as it was.
            if (goodsDetailCache.get(itemId) instanceof TBDetailResultV6) {
                final Object qryRlt = goodsDetailCache.get(itemId);
                if (qryRlt instanceof TBDetailResultV6) {
                    final TBDetailResultV6 currentTbDetailResultV6 = (TBDetailResultV6) qryRlt;
                    if (checkValid(currentTbDetailResultV6)) {
                        DetailPanelData parsedDetailPanelData = currentTbDetailResultV6.getParsedDetailPanelData();
                        if (parsedDetailPanelData != null && parsedDetailPanelData.hasCoupon) {
                            lingquanAction.setVisibility(View.VISIBLE);
                        } else {
                            lingquanAction.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                lingquanAction.setVisibility(View.GONE);
            }

            // Pending tips follow the old video's timing, so they are cancelled before the new
            // path is set; onPrepared schedules fresh ones.
            videoTips.removeAllTipTask();
            floatCardTips.removeAllTipTask();

            videoView.setVideoPath(videoPath);
            txtVideoTitle.setText(currentItem.getTitle());
            // The cover is loaded, shrunk and blurred off the UI thread in an AsyncTask. Only the
            // finished bitmap is set on imgVideoBackground, in onPostExecute.
            ImageLoaderManager.get().loadImage(currentItem.getCover(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... objects) {
                            try {
                                Bitmap smalBmp = null;
                                // Images above 160000 pixels are scaled to a quarter in each
                                // dimension before blurring. Example: a 1280x720 cover (921600
                                // pixels) is blurred at 320x180, while a 400x300 cover is blurred
                                // as it is.
                                if (loadedImage.getHeight() * loadedImage.getWidth() > 400 * 400) {
                                    smalBmp = BlurHelper.bmpScale(loadedImage, 0.25f, 0.25f);
                                    loadedImage.recycle();
                                }
                                // The blur radius is 15 unless RtEnv test_gauss_radius holds a
                                // parsable integer string.
                                int radius = 15;
                                if (RtEnv.get("test_gauss_radius") != null) {
                                    try {
                                        radius = Integer.parseInt((String) RtEnv.get("test_gauss_radius"));
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                                Bitmap finalBmp;
                                if (smalBmp != null) {
                                    finalBmp = BlurHelper.blurByGauss(smalBmp, radius);
                                } else {
                                    finalBmp = BlurHelper.blurByGauss(loadedImage, radius);
                                }
                                // The loaded and scaled bitmaps are recycled once the blurred copy
                                // exists. Any Throwable yields null, and the background is then
                                // left unchanged.
                                if (loadedImage != null && !loadedImage.isRecycled()) {
                                    loadedImage.recycle();
                                }
                                if (smalBmp != null && !smalBmp.isRecycled()) {
                                    smalBmp.recycle();
                                }
                                return finalBmp;
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            try {
                                if (imgVideoBackground != null && o instanceof Bitmap) {
                                    imgVideoBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imgVideoBackground.setImageBitmap((Bitmap) o);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }.execute();
                }
            });
            // Lottery info is requested only until one answer has been stored; requestLotteryInfo
            // also skips while a request is in flight.
            if (lotteryDrawTask.lotteryInfo == null) {
                lotteryDrawTask.requestLotteryInfo("darenCoupon", currentItem.getVideoId());
            }
            getWindow().getDecorView().postInvalidate();
        }
    }

    private String getHttpVideoPath(String videoPath) {
        if (!videoPath.startsWith("http://")) {
            videoPath = "http://" + videoPath;
        }
        boolean doReplace = true;
        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null) {
            if ("yes".equals(GlobalConfigInfo.getInstance().getGlobalConfig().getTaobaotvUseOriginUrl())) {
                doReplace = false;
            }
        } else {
            GlobalConfigInfo.getInstance().getZalririaSwitch(this);
        }
        if (doReplace) {
            try {
                StringBuilder tmp = new StringBuilder(videoPath);
                int index = tmp.lastIndexOf("ld");
                int index2 = index + "ld".length();
                if (index > 0) {
                    tmp.replace(index, index2, "hd");
                }
                videoPath = tmp.toString();
                ZpLogger.e(TAG, "toggleVideo url replaced =" + videoPath);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return videoPath;
    }

    /**
     * Starts a detail query for itemId, or for RtEnv testItemId when that is non-empty. A cached
     * TBDetailResultV6 stops here. Any other entry, including "qry_doing" from a query still
     * running or an error Pair, is overwritten with "qry_doing" and a new query is sent, so
     * returning to a video queries again until one succeeds.
     */
    public void requestGoodDetail(String itemId) {
        try {
            // A non-String value under testItemId throws ClassCastException, and the catch then
            // keeps the real id.
            String testItemId = (String) RtEnv.get("testItemId");
            if (!TextUtils.isEmpty(testItemId)) {
                ZpLogger.e(TAG, "getNewDetail itemId(" + itemId + ") replaced by testItemId(" + testItemId + ")");
                itemId = testItemId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (goodsDetailCache.get(itemId) instanceof TBDetailResultV6) {
            goodsDetailCache.get(itemId);
        } else {
            // The marker lets showCoupon and showDetailView tell a running query from a failed
            // one.
            goodsDetailCache.put(itemId, "qry_doing");
            BusinessRequest.getBusinessRequest().requestGetItemDetailV6NewDetailDialog(itemId, null
                    , new DetailListener(itemId, new WeakReference<BaseActivity>(this)));
        }
    }

    /**
     * Handles one detail query and writes the outcome into goodsDetailCache under the id it was
     * created with, which is the test id when one was set.
     */
    private class DetailListener extends BizRequestListener<TBDetailResultV6> {
        private String itemId;

        public DetailListener(String itemId, WeakReference<BaseActivity> baseActivityRef) {
            super(baseActivityRef);
            this.itemId = itemId;
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            // Stores the code and message as a Pair, which readers treat as a failed query.
            goodsDetailCache.put(itemId, Pair.create(resultCode, msg));
            return false;
        }

        @Override
        public void onSuccess(TBDetailResultV6 data) {
            // Cached even when invalid; showDetailView and showCoupon remove invalid entries when
            // they meet them.
            goodsDetailCache.put(itemId, data);
            // Only a valid result is resolved into panel data and goes on to drive the button and
            // the tag query.
            if (checkValid(data)) {
                final TBDetailResultV6 tmpDetal = data;
                DetailPanelData detailPanelData = null;
                try {
                    // Resolving can throw. The parsed panel data is attached to the detail so that
                    // FloatGoodCardTips and toggleVideo can read the title, prices and coupon flag
                    // later.
                    Unit unit = TaoBaoDetailV6Resolve.getUnit(tmpDetal);
                    detailPanelData = TaoBaoDetailV6Resolve.onHandlerDetailV6(tmpDetal, unit);
                    tmpDetal.setParsedDetailPanelData(detailPanelData);
                    // Only the playing video's item sets the coupon button; an answer that comes
                    // after the user has switched videos is only cached.
                    DarenFeeds currItem = getCurrentItem();
                    if (currItem != null && (itemId.equals(getCurrItemId(currItem)) || RtEnv.get("testItemId") instanceof String)) {
                        if (detailPanelData.hasCoupon) {
                            lingquanAction.setVisibility(View.VISIBLE);
                        } else {
                            lingquanAction.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    ZpLogger.e(TAG, "DetailDataCenter resolve fail");
                    e.printStackTrace();
                    // Without panel data there is no price to send with the product tag request.
                    return;
                }

                // The product tag query runs only when the top activity is a PathNode: the request
                // path comes from ActivityPathRecorder, and the top activity is also passed to the
                // request.
                if (ActivityQueueManager.getTop() instanceof ActivityPathRecorder.PathNode) {
                    List<String> path = ActivityPathRecorder.getInstance().getCurrentPath((ActivityPathRecorder.PathNode) (ActivityQueueManager.getTop()));

                    // The presell flag is true only when both presellPrice and presellPriceTitle
                    // are non-empty, and nowPrice is sent as the price. A successful tag is
                    // attached to the cached detail, where FloatGoodCardTips shows its coupon
                    // message.
                    BusinessRequest.getBusinessRequest().requestProductTag(itemId, path, false, null, !TextUtils.isEmpty(detailPanelData.presellPrice) && !TextUtils.isEmpty(detailPanelData.presellPriceTitle), detailPanelData.nowPrice, ActivityQueueManager.getTop(), new BizRequestListener<ProductTagBo>(new WeakReference<BaseActivity>((BaseActivity) (ActivityQueueManager.getTop()))) {
                        @Override
                        public boolean onError(int resultCode, String msg) {
                            return true;
                        }

                        @Override
                        public void onSuccess(ProductTagBo data) {
                            tmpDetal.setProductTagBo(data);
                        }

                        public boolean ifFinishWhenCloseErrorDialog() {
                            return false;
                        }
                    });
                }
            }
        }

        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }

    /**
     * Unless RtEnv test_no_focus_btn is set, makes lingquanAction visible. It gives the button
     * focus when nothing is focused or the focus sits on the window's DecorView itself; otherwise
     * it only redraws the focused view. Returns true when it acted, and false when the test flag
     * or a missing window stopped it.
     */
    private boolean focusOnLingquanbtnIfNeed() {
        if (RtEnv.get("test_no_focus_btn") == null) {
            lingquanAction.setVisibility(View.VISIBLE);
            if (getWindow() != null && getWindow().getDecorView() != null) {
                View nowFocusOn = getWindow().getDecorView().findFocus();
                ZpLogger.e(TAG, "toggleVideo " + nowFocusOn);
                if (nowFocusOn == null) {
                    lingquanAction.requestFocus();
                } else if (nowFocusOn.getClass().getName().contains("DecorView")) {
                    lingquanAction.requestFocus();
                } else {
                    nowFocusOn.postInvalidate();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the five hongbaoyu button images from the global config into one CfgDrawables. The
     * object is handed to the button right away, before any image arrives, and each Glide callback
     * fills in its drawable as its load completes, in whatever order they finish. Without the
     * config or its hongbaoyu section nothing is loaded.
     */
    private Runnable loadHongbaoyuBtnRes = new Runnable() {
        @Override
        public void run() {
            if (GlobalConfigInfo.getInstance().getGlobalConfig() != null) {
                GlobalConfig.TaobaoTvHongbaoyuCfg hbyCfg = GlobalConfigInfo.getInstance().getGlobalConfig().getTaobaoTvHongbaoyuCfg();
                if (hbyCfg != null) {
                    ZpLogger.i(TAG, ".TaobaoTvHongbaoyuCfg: " + hbyCfg);
                    final TaobaoTvHongBaoYuBtn.CfgDrawables cfgDrawables = new TaobaoTvHongBaoYuBtn.CfgDrawables();
                    GlideManager.get().loadImage(DaRenTVActivity.this, hbyCfg.getHongbaoyuInflateingImgUrl(), new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            cfgDrawables.setInflating(new BitmapDrawable(bitmap));
                        }

                        public void onLoadCleared(@Nullable Drawable drawable) {

                        }
                    });
                    GlideManager.get().loadImage(DaRenTVActivity.this, hbyCfg.getHongbaoyuFullBgImgUrl(), new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            cfgDrawables.setFullBg(new BitmapDrawable(bitmap));
                        }

                        public void onLoadCleared(@Nullable Drawable drawable) {

                        }
                    });
                    GlideManager.get().loadImage(DaRenTVActivity.this, hbyCfg.getHongbaoyuFullInnerImgUrl(), new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            cfgDrawables.setFullInner(new BitmapDrawable(bitmap));
                        }

                        public void onLoadCleared(@Nullable Drawable drawable) {

                        }
                    });
                    GlideManager.get().loadImage(DaRenTVActivity.this, hbyCfg.getHongbaoyuFullCoverImgUrl(), new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            cfgDrawables.setFullCover(new BitmapDrawable(bitmap));
                        }

                        public void onLoadCleared(@Nullable Drawable drawable) {

                        }
                    });
                    GlideManager.get().loadImage(DaRenTVActivity.this, hbyCfg.getHongbaoyuOverImgUrl(), new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            cfgDrawables.setOver(new BitmapDrawable(bitmap));
                        }

                        public void onLoadCleared(@Nullable Drawable drawable) {

                        }
                    });
                    if (hongbaoyuAction instanceof TaobaoTvHongBaoYuBtn) {
                        ((TaobaoTvHongBaoYuBtn) hongbaoyuAction).setCfgStates(cfgDrawables);
                    }
                }
            }
        }
    };

    /**
     * Loads up to four layers of effect frames. Each configured layer gets an array sized to its
     * URL list. Each finished load puts its drawable at the URL's index, notifies the layers'
     * observers and republishes the object under RtEnv "loadHongbaoyuEffectRes", where doInflate
     * picks it up. Null URLs leave null slots, and an absent or empty list leaves that layer
     * unset.
     */
    private Runnable loadHongbaoyuEffectRes = new Runnable() {
        @Override
        public void run() {
            if (GlobalConfigInfo.getInstance().getGlobalConfig() != null) {
                GlobalConfig.TaobaoTvHongbaoyuCfg hbyCfg = GlobalConfigInfo.getInstance().getGlobalConfig().getTaobaoTvHongbaoyuCfg();
                if (hbyCfg != null) {
                    ZpLogger.i(TAG, ".TaobaoTvHongbaoyuCfg: " + hbyCfg);
                    final TaobaoTvHongbaoYuEffectView.CfgLayers cfgLayers = new TaobaoTvHongbaoYuEffectView.CfgLayers();
                    String[] urls = hbyCfg.getHongbaoyuEffectLayer1();
                    if (urls != null && urls.length > 0) {
                        cfgLayers.setLayer1(new Drawable[urls.length]);
                        for (int i = 0; i < urls.length; i++) {
                            final String tmpUrl = urls[i];
                            if (tmpUrl != null) {
                                final int tmpIndex = i;
                                GlideManager.get().loadImage(DaRenTVActivity.this, tmpUrl, new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                        cfgLayers.getLayer1()[tmpIndex] = new BitmapDrawable(bitmap);
                                        cfgLayers.notifyObservers();
                                        RtEnv.set("loadHongbaoyuEffectRes", cfgLayers);
                                    }

                                    public void onLoadCleared(@Nullable Drawable drawable) {

                                    }
                                });
                            }
                        }
                    }
                    urls = hbyCfg.getHongbaoyuEffectLayer2();
                    if (urls != null && urls.length > 0) {
                        cfgLayers.setLayer2(new Drawable[urls.length]);
                        for (int i = 0; i < urls.length; i++) {
                            final String tmpUrl = urls[i];
                            if (tmpUrl != null) {
                                final int tmpIndex = i;
                                GlideManager.get().loadImage(DaRenTVActivity.this, tmpUrl, new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                        cfgLayers.getLayer2()[tmpIndex] = new BitmapDrawable(bitmap);
                                        cfgLayers.notifyObservers();
                                        RtEnv.set("loadHongbaoyuEffectRes", cfgLayers);
                                    }

                                    public void onLoadCleared(@Nullable Drawable drawable) {

                                    }
                                });
                            }
                        }
                    }
                    urls = hbyCfg.getHongbaoyuEffectLayer3();
                    if (urls != null && urls.length > 0) {
                        cfgLayers.setLayer3(new Drawable[urls.length]);
                        for (int i = 0; i < urls.length; i++) {
                            final String tmpUrl = urls[i];
                            if (tmpUrl != null) {
                                final int tmpIndex = i;
                                GlideManager.get().loadImage(DaRenTVActivity.this, tmpUrl, new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                        cfgLayers.getLayer3()[tmpIndex] = new BitmapDrawable(bitmap);
                                        cfgLayers.notifyObservers();
                                        RtEnv.set("loadHongbaoyuEffectRes", cfgLayers);
                                    }

                                    public void onLoadCleared(@Nullable Drawable drawable) {

                                    }
                                });
                            }
                        }
                    }
                    urls = hbyCfg.getHongbaoyuEffectLayer4();
                    if (urls != null && urls.length > 0) {
                        cfgLayers.setLayer4(new Drawable[urls.length]);
                        for (int i = 0; i < urls.length; i++) {
                            final String tmpUrl = urls[i];
                            if (tmpUrl != null) {
                                final int tmpIndex = i;
                                GlideManager.get().loadImage(DaRenTVActivity.this, tmpUrl, new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                        cfgLayers.getLayer4()[tmpIndex] = new BitmapDrawable(bitmap);
                                        cfgLayers.notifyObservers();
                                        RtEnv.set("loadHongbaoyuEffectRes", cfgLayers);
                                    }

                                    public void onLoadCleared(@Nullable Drawable drawable) {

                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The single lottery controller for this activity; toggleVideo asks it for lottery info.
     */
    LotteryDrawTask lotteryDrawTask = new LotteryDrawTask();

    /**
     * requestLotteryInfo stores lotteryInfo and calls doInflate. doInflate lets hongbaoyuAction
     * inflate for getSec() seconds, plays the effect dialog and then makes a click call
     * requestLotteryDraw. Draw results go through drawResultListener to doDrawShow, whose dialog
     * either restarts doInflate or shows the over state. A lucky draw while logged out sends the
     * user to log in, after which requestLotteryLoginAndDraw draws again into the same cached
     * dialog.
     */
    private class LotteryDrawTask {
        /**
         * Null until the first successful info request; doInflate and the login path read its
         * param and asac.
         */
        GetTaobaoTVLotteryResponse lotteryInfo;

        /**
         * Requests lottery info for a scene and a video. The "requestLottery_doing" key lets only
         * one request be in flight and is removed on both outcomes. extParams carries umToken,
         * appkey, subkey from RtEnv, versionName, business and platform as JSON; if building it
         * throws, the request is still sent with null.
         */
        public void requestLotteryInfo(String sceneId, String videoId) {
            if (!valuesHelper.has("requestLottery_doing")) {
                valuesHelper.set("requestLottery_doing", "yes");
                String extParams = null;
                try {
                    JSONObject object = new JSONObject();
                    String packageName = getPackageName();
                    String versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
                    String business = "taobaotv";
                    String platform = "APK";
                    String subkey = (String) RtEnv.get("SUBKEY");
                    object.put("umToken", Config.getUmtoken(DaRenTVActivity.this));
                    object.put("appkey", Config.getDeviceAppKey(DaRenTVActivity.this));
                    object.put("subkey", subkey);
                    object.put("versionName", versionName);
                    object.put("business", business);
                    object.put("platform", platform);
                    extParams = object.toString();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                ZhuanTiBusinessRequest.getBusinessRequest().requestTaobaoTVLottery(new BizRequestListener<GetTaobaoTVLotteryResponse>(new WeakReference<BaseActivity>(DaRenTVActivity.this)) {
                    @Override
                    public boolean onError(int resultCode, String msg) {
                        // Clearing the key on failure lets the next toggleVideo ask again, since
                        // lotteryInfo is still null.
                        valuesHelper.rmv("requestLottery_doing");
                        return true;
                    }

                    @Override
                    public void onSuccess(GetTaobaoTVLotteryResponse data) {
                        // Storing lotteryInfo stops toggleVideo from asking again.
                        lotteryInfo = data;
                        valuesHelper.rmv("requestLottery_doing");
                        doInflate();
                    }

                    public boolean ifFinishWhenCloseErrorDialog() {
                        return false;
                    }
                }, sceneId, videoId, extParams);
            }
        }

        /**
         * Runs a draw with the lottery param and asac, passing !isLogin as the third argument. The
         * "requestLotteryDraw_doing" key drops calls while one is in flight, and both outcomes
         * clear it before delegating to drawResultListener.
         */
        public void requestLotteryDraw(String type, String asac, final boolean isLogin) {
            if (!valuesHelper.has("requestLotteryDraw_doing")) {
                valuesHelper.set("requestLotteryDraw_doing", "yes");
                String extParams = null;
                try {
                    JSONObject object = new JSONObject();
                    String packageName = getPackageName();
                    String versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
                    String business = "taobaotv";
                    String platform = "APK";
                    String subkey = (String) RtEnv.get("SUBKEY");
                    object.put("umToken", Config.getUmtoken(DaRenTVActivity.this));
                    object.put("appkey", Config.getDeviceAppKey(DaRenTVActivity.this));
                    object.put("subkey", subkey);
                    object.put("versionName", versionName);
                    object.put("business", business);
                    object.put("platform", platform);
                    extParams = object.toString();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                ZhuanTiBusinessRequest.getBusinessRequest().requestTaobaoTVLotteryDraw(new BizRequestListener<GetTaobaoTVLotteryDrawResponse>(new WeakReference<BaseActivity>(DaRenTVActivity.this)) {
                    @Override
                    public boolean onError(int resultCode, String msg) {
                        valuesHelper.rmv("requestLotteryDraw_doing");
                        return drawResultListener.onError(resultCode, msg);
                    }

                    @Override
                    public void onSuccess(GetTaobaoTVLotteryDrawResponse data) {
                        valuesHelper.rmv("requestLotteryDraw_doing");
                        drawResultListener.onSuccess(data);
                    }

                    public boolean ifFinishWhenCloseErrorDialog() {
                        return false;
                    }
                }, type, asac, !isLogin, extParams);
            }
        }

        /**
         * Draws after login, taking the lotteryId, type and asac JSON built in doDrawShow. It is
         * guarded by its own in-flight key and reports through drawResultListener like
         * requestLotteryDraw.
         */
        public void requestLotteryLoginAndDraw(String bizExtParams) {
            if (!valuesHelper.has("requestLotteryLoginAndDraw_doing")) {
                valuesHelper.set("requestLotteryLoginAndDraw_doing", "yes");
                String extParams = null;
                try {
                    JSONObject object = new JSONObject();
                    String packageName = getPackageName();
                    String versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
                    String business = "taobaotv";
                    String platform = "APK";
                    String subkey = (String) RtEnv.get("SUBKEY");
                    object.put("umToken", Config.getUmtoken(DaRenTVActivity.this));
                    object.put("appkey", Config.getDeviceAppKey(DaRenTVActivity.this));
                    object.put("subkey", subkey);
                    object.put("versionName", versionName);
                    object.put("business", business);
                    object.put("platform", platform);
                    extParams = object.toString();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                ZhuanTiBusinessRequest.getBusinessRequest().requestTaobaoTVLotteryLoginAndDraw(new BizRequestListener<GetTaobaoTVLotteryDrawResponse>(new WeakReference<BaseActivity>(DaRenTVActivity.this)) {
                    @Override
                    public boolean onError(int resultCode, String msg) {
                        valuesHelper.rmv("requestLotteryLoginAndDraw_doing");
                        return drawResultListener.onError(resultCode, msg);
                    }

                    @Override
                    public void onSuccess(GetTaobaoTVLotteryDrawResponse data) {
                        valuesHelper.rmv("requestLotteryLoginAndDraw_doing");
                        drawResultListener.onSuccess(data);
                    }

                    public boolean ifFinishWhenCloseErrorDialog() {
                        return false;
                    }
                }, bizExtParams, extParams);
            }
        }

        /**
         * Applies one coupon by item id and key. There is no in-flight guard; a failure shows a
         * toast with the result code and message, and a success is only logged.
         */
        public void requestApplyCoupon(String itemId, String couponKey) {
            ZhuanTiBusinessRequest.getBusinessRequest().requestAlimamaCouponApply(new BizRequestListener<JSONObject>(new WeakReference<BaseActivity>(DaRenTVActivity.this)) {
                @Override
                public boolean onError(int resultCode, String msg) {
                    UI3Toast.makeToast(DaRenTVActivity.this, "\u9886\u53d6\u963f\u91cc\u5988\u5988\u4f1a\u573a\u4f18\u60e0\u5238\u5931\u8d25\uff08" + resultCode + "," + msg + "\uff09").show();
                    return true;
                }

                @Override
                public void onSuccess(JSONObject data) {
                    ZpLogger.i(TAG, ".requestApplyCoupon " + data);
                }

                public boolean ifFinishWhenCloseErrorDialog() {
                    return false;
                }
            }, itemId, couponKey);
        }

        /**
         * Treats the user as logged in once the login helper says so, or once the login callback
         * in doDrawShow has set "userHasLogin".
         */
        public boolean isLogin() {
            return LoginHelperImpl.getJuLoginHelper().isLogin() || valuesHelper.has("userHasLogin");
        }

        public void cancel() {

        }

        /**
         * Drives hongbaoyuAction from lotteryInfo, posted to the decor view. With no lotteryInfo
         * or an empty lottery param, only RtEnv test_showHongbaoyuEffect does anything, showing a
         * button that just plays the effect. With no chance left the button shows its over image;
         * otherwise it inflates and then becomes a draw button. Each branch needs
         * focusOnHongbaoyuIfNeed to return true.
         */
        public void doInflate() {
            if (getWindow() != null && getWindow().getDecorView() != null) {
                if (lotteryInfo != null && !TextUtils.isEmpty(lotteryInfo.getLotteryParam())) {
                    if (lotteryInfo.isNoChance()) {
                        getWindow().getDecorView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (focusOnHongbaoyuIfNeed()) {
                                    ((TaobaoTvHongBaoYuBtn) hongbaoyuAction).showOverState();
                                    hongbaoyuAction.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UI3Toast.makeToast(DaRenTVActivity.this, "\u4eca\u65e5\u6b21\u6570\u5df2\u9886\u5b8c").show();
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        getWindow().getDecorView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (focusOnHongbaoyuIfNeed()) {
                                    DarenFeeds currItem = getCurrentItem();
                                    if (currItem != null) {
                                        Utils.utExposeHit(getFullPageName(), "Expose_video_gift", Utils.getProperties("video_name", currItem.getTitle(), "video_id", currItem.getId()));
                                    }
                                    // getSec() must be a decimal integer string, or parseInt
                                    // throws inside the posted runnable. Example: "5" gives a 5000
                                    // ms inflation.
                                    int millSec = Integer.parseInt(lotteryInfo.getSec()) * 1000;
                                    if (hongbaoyuAction instanceof TaobaoTvHongBaoYuBtn) {
                                        ((TaobaoTvHongBaoYuBtn) hongbaoyuAction).setStateListener(new TaobaoTvHongBaoYuBtn.StateListener() {
                                            @Override
                                            public void onInflateOver() {
                                                // Clicks are ignored while the effect plays. The
                                                // full-screen dialog is not cancelable and is
                                                // dismissed only by the effect's done callback.
                                                hongbaoyuAction.setOnClickListener(null);
                                                final TaobaoTvHongbaoYuEffectView effectView = new TaobaoTvHongbaoYuEffectView(DaRenTVActivity.this);
                                                // Effect layers are applied only if
                                                // loadHongbaoyuEffectRes has already published them
                                                // to RtEnv; otherwise setCfgLayers is not called.
                                                if (RtEnv.get("loadHongbaoyuEffectRes") instanceof TaobaoTvHongbaoYuEffectView.CfgLayers) {
                                                    effectView.setCfgLayers((TaobaoTvHongbaoYuEffectView.CfgLayers) RtEnv.get("loadHongbaoyuEffectRes"));
                                                }
                                                // The effect view sits in a values_dp_424 square at
                                                // the bottom right of a full-screen frame.
                                                final FullScreenDialog fullScreenDialog = new FullScreenDialog(DaRenTVActivity.this) {
                                                    public View onCreateView() {
                                                        int dp424 = DaRenTVActivity.this.getResources().getDimensionPixelSize(R.dimen.values_dp_424);
                                                        FrameLayout frameLayout1 = new FrameLayout(DaRenTVActivity.this);
                                                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp424, dp424);
                                                        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                                                        frameLayout1.addView(effectView, lp);
                                                        frameLayout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                                        return frameLayout1;
                                                    }
                                                };
                                                fullScreenDialog.setCancelable(false);
                                                try {
                                                    fullScreenDialog.show(true);
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                                effectView.startPlay(new TaobaoTvHongbaoYuEffectView.OnPlayDoneListener() {
                                                    @Override
                                                    public void onDone() {
                                                        fullScreenDialog.dismiss();
                                                        ((TaobaoTvHongBaoYuBtn) hongbaoyuAction).doHeartBeat(true);
                                                        // Only after the effect is done does a click request
                                                        // the draw, with isLogin evaluated at click time.
                                                        hongbaoyuAction.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                requestLotteryDraw(lotteryInfo.getLotteryParam(), lotteryInfo.getAsac(), isLogin());
                                                                DarenFeeds currItem = getCurrentItem();
                                                                if (currItem != null) {
                                                                    Utils.utControlHit(getFullPageName(), "Button_video_gift", Utils.getProperties("video_name", currItem.getTitle(), "video_id", currItem.getId()));
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                        // Set before startInflating so that clicks during
                                        // inflation only show a toast; onInflateOver replaces it.
                                        hongbaoyuAction.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                UI3Toast.makeToast(DaRenTVActivity.this, "\u7ea2\u5305\u96e8\u6b63\u5728\u84c4\u80fd\u4e2d").show();
                                            }
                                        });
                                        ((TaobaoTvHongBaoYuBtn) hongbaoyuAction).startInflating(millSec);
                                    }
                                }
                            }
                        });
                    }
                } else if (RtEnv.get("test_showHongbaoyuEffect") != null) {
                    // Test path from RtEnv test_showHongbaoyuEffect: the button shows its over
                    // image, and a click only plays the effect, with no draw.
                    getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (focusOnHongbaoyuIfNeed()) {
                                ((TaobaoTvHongBaoYuBtn) hongbaoyuAction).showOverState();
                                hongbaoyuAction.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final TaobaoTvHongbaoYuEffectView effectView = new TaobaoTvHongbaoYuEffectView(DaRenTVActivity.this);
                                        if (RtEnv.get("loadHongbaoyuEffectRes") instanceof TaobaoTvHongbaoYuEffectView.CfgLayers) {
                                            effectView.setCfgLayers((TaobaoTvHongbaoYuEffectView.CfgLayers) RtEnv.get("loadHongbaoyuEffectRes"));
                                        }
                                        final FullScreenDialog fullScreenDialog = new FullScreenDialog(DaRenTVActivity.this) {
                                            public View onCreateView() {
                                                int dp424 = DaRenTVActivity.this.getResources().getDimensionPixelSize(R.dimen.values_dp_424);
                                                FrameLayout frameLayout1 = new FrameLayout(DaRenTVActivity.this);
                                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp424, dp424);
                                                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                                                frameLayout1.addView(effectView, lp);
                                                frameLayout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                                return frameLayout1;
                                            }
                                        };
                                        fullScreenDialog.setCancelable(false);
                                        try {
                                            fullScreenDialog.show(true);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        effectView.startPlay(new TaobaoTvHongbaoYuEffectView.OnPlayDoneListener() {
                                            @Override
                                            public void onDone() {
                                                fullScreenDialog.dismiss();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }

        /**
         * Applies the same focus rule as focusOnLingquanbtnIfNeed to hongbaoyuAction: it becomes
         * visible and is focused only when nothing or the DecorView itself holds focus.
         */
        private boolean focusOnHongbaoyuIfNeed() {
            if (RtEnv.get("test_no_focus_btn") == null) {
                if (getWindow() != null && getWindow().getDecorView() != null) {
                    hongbaoyuAction.setVisibility(View.VISIBLE);
                    View nowFocusOn = getWindow().getDecorView().findFocus();
                    ZpLogger.e(TAG, "focusOnHongbaoyuIfNeed " + nowFocusOn);
                    if (nowFocusOn == null) {
                        hongbaoyuAction.requestFocus();
                    } else if (nowFocusOn.getClass().getName().contains("DecorView")) {
                        hongbaoyuAction.requestFocus();
                    } else {
                        nowFocusOn.postInvalidate();
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * Shared by both draw requests. An error shows a toast with the code and message and calls
         * doInflate to restart the button; a success hands the result to doDrawShow.
         */
        BizRequestListener drawResultListener = new BizRequestListener<GetTaobaoTVLotteryDrawResponse>(new WeakReference<BaseActivity>(DaRenTVActivity.this)) {
            @Override
            public boolean onError(int resultCode, String msg) {
                UI3Toast.makeToast(DaRenTVActivity.this, "\u5f00\u5956\u5931\u8d25\uff08" + resultCode + "," + msg + "\uff09").show();
                doInflate();
                return true;
            }

            @Override
            public void onSuccess(GetTaobaoTVLotteryDrawResponse data) {
                doDrawShow(data);
            }

            public boolean ifFinishWhenCloseErrorDialog() {
                return false;
            }
        };

        /**
         * Only a lucky result flagged isAlimamaCoupon applies a coupon. It uses the first entry of
         * getMamaCoupons(), which must then exist.
         */
        private void applyAlimamaCouponIfNeed(GetTaobaoTVLotteryDrawResponse data) {
            if (data != null && data.isLucky()) {
                if (data.isAlimamaCoupon()) {
                    GetTaobaoTVLotteryDrawResponse.MamaCouponDo mc = data.getMamaCoupons().get(0);
                    requestApplyCoupon(mc.getItemId(), mc.getCouponkey());
                }
            }
        }

        /**
         * Shows the draw result in a LotteryDialog on the UI thread. A lucky result first logs an
         * exposure with type, id and, for a coupon, its name and value. The dialog is built only
         * when the global config has a hongbaoyu section; without it nothing is shown and the
         * button stays as it was. Each image config starts its Glide load in its initializer and
         * calls applyCfg when the image arrives, so the dialog first appears without images and
         * fills in as they load.
         */
        public void doDrawShow(final GetTaobaoTVLotteryDrawResponse lotteryDrawResult) {
            if (getWindow() != null && getWindow().getDecorView() != null && lotteryDrawResult != null) {
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        GlobalConfig.TaobaoTvHongbaoyuCfg taobaoTvHongbaoyuCfg = null;
                        if (GlobalConfigInfo.getInstance().getGlobalConfig() != null) {
                            taobaoTvHongbaoyuCfg = GlobalConfigInfo.getInstance().getGlobalConfig().getTaobaoTvHongbaoyuCfg();
                            ZpLogger.i(TAG, ".TaobaoTvHongbaoyuCfg: " + taobaoTvHongbaoyuCfg);
                        }
                        DarenFeeds currItem = getCurrentItem();
                        if (currItem != null) {
                            if (lotteryDrawResult.isLucky()) {
                                Map<String, String> properties = Utils.getProperties("video_name", currItem.getTitle(), "video_id", currItem.getId());
                                properties.put("lotterytype", lotteryDrawResult.getType());
                                properties.put("lottery_id", lotteryDrawResult.getLotteryId());
                                if (lotteryDrawResult.isYouHuiQuan()) {
                                    properties.put("coupons_name", lotteryDrawResult.getPromotionName());
                                    properties.put("coupons_value", lotteryDrawResult.getSdkAmount());
                                }
                                Utils.utExposeHit(getFullPageName(), "Expose_video_popup_gift", properties);
                            }
                        }
                        if (taobaoTvHongbaoyuCfg != null) {
                            final GlobalConfig.TaobaoTvHongbaoyuCfg hongbaoyuCfg = taobaoTvHongbaoyuCfg;
                            // A dialog cached by the login callback is reused, so the result of
                            // requestLotteryLoginAndDraw replaces the logged-out result in the
                            // dialog already on screen. rmv also clears the cache.
                            Object tmpLotteryDialogCache = valuesHelper.rmv("LotteryDialogCache");
                            final LotteryDialog lotteryDialog;
                            if (tmpLotteryDialogCache instanceof LotteryDialog) {
                                lotteryDialog = (LotteryDialog) tmpLotteryDialogCache;
                            } else {
                                lotteryDialog = new LotteryDialog(DaRenTVActivity.this);
                            }
                            lotteryDialog.doCfg(LotteryDialog.CfgKey.bgColor, new LotteryDialog.DefaultBgColorCfg(DaRenTVActivity.this))
                                    .doCfg(LotteryDialog.CfgKey.lotteryAuraImg, new LotteryDialog.DefaultLotteryAuraImgCfg(DaRenTVActivity.this) {
                                        Drawable drawable = null;

                                        {
                                            // Aura image: the win URL for a lucky result, the lose
                                            // URL otherwise.
                                            String winImgUrl = lotteryDrawResult.isLucky() ? hongbaoyuCfg.getWinAuraImgUrl() : hongbaoyuCfg.getLoseAuraImgUrl();
                                            GlideManager.get().loadImage(DaRenTVActivity.this, winImgUrl, new CustomTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                    drawable = new BitmapDrawable(DaRenTVActivity.this.getResources(), bitmap);
                                                    lotteryDialog.applyCfg();
                                                }

                                                public void onLoadCleared(@Nullable Drawable drawable) {

                                                }
                                            });
                                        }

                                        public Drawable getLotteryAuraImg() {
                                            return drawable;
                                        }
                                    })
                                    .doCfg(LotteryDialog.CfgKey.lotteryActionBtn, new LotteryDialog.DefaultLotteryActionBtnCfg(DaRenTVActivity.this) {
                                        Drawable drawable = null;

                                        {
                                            // A lucky logged-out result uses the getOpenBtnImgUrl
                                            // image, and every other case uses the
                                            // getGoonWatchingBtnImgUrl image. The same drawable
                                            // serves both the focused and the normal state.
                                            if (lotteryDrawResult.isLucky() && !isLogin()) {
                                                GlideManager.get().loadImage(DaRenTVActivity.this, hongbaoyuCfg.getOpenBtnImgUrl(), new CustomTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                        drawable = new BitmapDrawable(DaRenTVActivity.this.getResources(), bitmap);
                                                        lotteryDialog.applyCfg();
                                                    }

                                                    public void onLoadCleared(@Nullable Drawable drawable) {

                                                    }
                                                });
                                            } else {
                                                GlideManager.get().loadImage(DaRenTVActivity.this, hongbaoyuCfg.getGoonWatchingBtnImgUrl(), new CustomTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                        drawable = new BitmapDrawable(DaRenTVActivity.this.getResources(), bitmap);
                                                        lotteryDialog.applyCfg();
                                                    }

                                                    public void onLoadCleared(@Nullable Drawable drawable) {

                                                    }
                                                });
                                            }
                                        }

                                        public Drawable getFocusImg() {
                                            return drawable;
                                        }

                                        public Drawable getNormalImg() {
                                            return drawable;
                                        }
                                    })
                                    .doCfg(LotteryDialog.CfgKey.lotteryImg, new LotteryDialog.DefaultLotteryImgCfg(DaRenTVActivity.this) {
                                        Drawable drawable = null;

                                        {
                                            String lotteryIcon;
                                            // Result icon, where the first match wins: unlucky,
                                            // then logged out (getRltMisteryImgUrl), then
                                            // isHongBao, isJiFen, isYouHuiQuan and isJinTie. Any
                                            // other type falls back to getRltMisteryImgUrl.
                                            if (!lotteryDrawResult.isLucky()) {
                                                lotteryIcon = hongbaoyuCfg.getRltUnluckyImgUrl();
                                            } else if (!isLogin()) {
                                                lotteryIcon = hongbaoyuCfg.getRltMisteryImgUrl();
                                            } else if (lotteryDrawResult.isHongBao()) {
                                                lotteryIcon = hongbaoyuCfg.getRltZalririaHongbaoImgUrl();
                                            } else if (lotteryDrawResult.isJiFen()) {
                                                lotteryIcon = hongbaoyuCfg.getRltZalririaJifenImgUrl();
                                            } else if (lotteryDrawResult.isYouHuiQuan()) {
                                                lotteryIcon = hongbaoyuCfg.getRltChaozhiyouhuiquanImgUrl();
                                            } else if (lotteryDrawResult.isJinTie()) {
                                                lotteryIcon = hongbaoyuCfg.getRltShuang11jintieImgUrl();
                                            } else {
                                                lotteryIcon = hongbaoyuCfg.getRltMisteryImgUrl();
                                            }
                                            GlideManager.get().loadImage(DaRenTVActivity.this, lotteryIcon, new CustomTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                    drawable = new BitmapDrawable(DaRenTVActivity.this.getResources(), bitmap);
                                                    lotteryDialog.applyCfg();
                                                }

                                                public void onLoadCleared(@Nullable Drawable drawable) {

                                                }
                                            });
                                        }

                                        public Drawable getLotteryImg() {
                                            return drawable;
                                        }
                                    })
                                    .doCfg(LotteryDialog.CfgKey.lotteryMessages, new LotteryDialog.DefaultLotteryMessagesCfg(DaRenTVActivity.this) {
                                        // Three message lines: main text, sub text, and an amount
                                        // line that is filled only for a lucky logged-in result
                                        // with a non-empty getSdkAmount(). Null config texts
                                        // become empty strings through StringUtil.noNull.
                                        SpannableString[] spannableStrings = new SpannableString[]{null, null, null};

                                        {
                                            if (!lotteryDrawResult.isLucky()) {
                                                String str1 = StringUtil.noNull(hongbaoyuCfg.getTxtUnLuckyMainTxt());
                                                SpannableString spannableString1 = new SpannableString(str1);
                                                spannableStrings[0] = spannableString1;
                                                String str2 = StringUtil.noNull(hongbaoyuCfg.getTxtUnLuckySubTxt());
                                                SpannableString spannableString2 = new SpannableString(str2);
                                                spannableStrings[1] = spannableString2;
                                            } else if (!isLogin()) {
                                                String str1 = StringUtil.noNull(hongbaoyuCfg.getTxtUnloginLuckyMainTxt());
                                                SpannableString spannableString1 = new SpannableString(str1);
                                                spannableStrings[0] = spannableString1;
                                                String str2 = StringUtil.noNull(hongbaoyuCfg.getTxtUnloginLuckySubTxt());
                                                SpannableString spannableString2 = new SpannableString(str2);
                                                spannableStrings[1] = spannableString2;
                                            } else {
                                                String str1 = StringUtil.noNull(hongbaoyuCfg.getTxtLuckyMainTxt());
                                                SpannableString spannableString1 = new SpannableString(str1);
                                                spannableStrings[0] = spannableString1;
                                                String str2 = StringUtil.noNull(lotteryDrawResult.getFitMessage());
                                                SpannableString spannableString2 = new SpannableString(str2);
                                                spannableStrings[1] = spannableString2;
                                                if (!TextUtils.isEmpty(lotteryDrawResult.getSdkAmount())) {
                                                    // Each pattern accepts an optional integer or
                                                    // decimal followed by one fixed unit suffix. Because
                                                    // the number part may be empty, the suffix alone
                                                    // also matches.
                                                    Pattern patternYuan = Pattern.compile("((\\d*)|(\\d*\\.\\d*))\u5143");
                                                    Pattern patternJifen = Pattern.compile("((\\d*)|(\\d*\\.\\d*))\u79ef\u5206");
                                                    // For a match, only the number is enlarged to
                                                    // values_dp_60, while the whole text is colored.
                                                    // Example: "12.5" plus the suffix enlarges the first
                                                    // 4 characters, and the suffix alone enlarges
                                                    // nothing.
                                                    if (patternYuan.matcher(lotteryDrawResult.getSdkAmount()).matches()) {
                                                        String str3 = lotteryDrawResult.getSdkAmount();
                                                        String amount = str3.replace("\u5143", "");
                                                        SpannableString spannableString3 = new SpannableString(amount + "\u5143");
                                                        int dp60 = DaRenTVActivity.this.getResources().getDimensionPixelSize(R.dimen.values_dp_60);
                                                        spannableString3.setSpan(new AbsoluteSizeSpan(dp60), 0, amount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                                        spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#fff200")), 0, str3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                                        spannableStrings[2] = spannableString3;
                                                    } else if (patternJifen.matcher(lotteryDrawResult.getSdkAmount()).matches()) {
                                                        String str3 = lotteryDrawResult.getSdkAmount();
                                                        String amount = str3.replace("\u79ef\u5206", "");
                                                        SpannableString spannableString3 = new SpannableString(amount + "\u79ef\u5206");
                                                        int dp60 = DaRenTVActivity.this.getResources().getDimensionPixelSize(R.dimen.values_dp_60);
                                                        spannableString3.setSpan(new AbsoluteSizeSpan(dp60), 0, amount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                                        spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#fff200")), 0, str3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                                        spannableStrings[2] = spannableString3;
                                                    } else {
                                                        // Any other amount text is enlarged and colored as a
                                                        // whole.
                                                        String str3 = lotteryDrawResult.getSdkAmount() + "";
                                                        SpannableString spannableString3 = new SpannableString(str3);
                                                        int dp60 = DaRenTVActivity.this.getResources().getDimensionPixelSize(R.dimen.values_dp_60);
                                                        spannableString3.setSpan(new AbsoluteSizeSpan(dp60), 0, str3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                                        spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#fff200")), 0, str3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                                        spannableStrings[2] = spannableString3;
                                                    }
                                                }
                                            }
                                        }

                                        public SpannableString[] getLotteryMessages() {
                                            return spannableStrings;
                                        }
                                    })
                                    .doCfg(LotteryDialog.CfgKey.lotteryExtDesc, new LotteryDialog.DefaultLotteryExtDescCfg(DaRenTVActivity.this) {
                                        SpannableString tip = null;

                                        {
                                            // The extra tip text follows the same order as the
                                            // icon and ends with the unhandled-type text.
                                            String tipTxt;
                                            if (!lotteryDrawResult.isLucky()) {
                                                tipTxt = hongbaoyuCfg.getTxtTip4Unlucky();
                                            } else if (!isLogin()) {
                                                tipTxt = hongbaoyuCfg.getTxtTip4Unloginlucky();
                                            } else if (lotteryDrawResult.isHongBao()) {
                                                tipTxt = hongbaoyuCfg.getTxtTip4Hongbao();
                                            } else if (lotteryDrawResult.isJiFen()) {
                                                tipTxt = hongbaoyuCfg.getTxtTip4Jifen();
                                            } else if (lotteryDrawResult.isYouHuiQuan()) {
                                                tipTxt = hongbaoyuCfg.getTxtTip4Coupon();
                                            } else if (lotteryDrawResult.isJinTie()) {
                                                tipTxt = hongbaoyuCfg.getTxtTip4Jintie();
                                            } else {
                                                tipTxt = hongbaoyuCfg.getTxtTip4UnHandledType();
                                            }
                                            tip = new SpannableString(StringUtil.noNull(tipTxt));
                                        }

                                        public SpannableString getLotteryExtDesc() {
                                            return tip;
                                        }
                                    })
                                    .applyCfg();
                            // A reused dialog may already be showing, so show is called only when
                            // it is not.
                            if (!lotteryDialog.isShowing()) {
                                lotteryDialog.show();
                            }
                            // While this flag is set, onResume does not resume the player, which
                            // keeps the video paused behind the dialog after returning from the
                            // login screen.
                            valuesHelper.set("LotteryDialog_showing", "yes");
                            // Dismissal resumes the video and clears the flag. It then shows the
                            // over state when no chance remains, or restarts doInflate otherwise,
                            // and finally applies a coupon for a qualifying lucky result. RtEnv
                            // test_hongbaoyuAction_showOverState forces remain to "0".
                            lotteryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    videoView.resume();
                                    valuesHelper.rmv("LotteryDialog_showing");
                                    if (RtEnv.get("test_hongbaoyuAction_showOverState") != null) {
                                        lotteryDrawResult.setRemain("0");
                                    }
                                    if (lotteryDrawResult.isNoChance()) {
                                        showOverState();
                                    } else {
                                        doInflate();
                                    }
                                    applyAlimamaCouponIfNeed(lotteryDrawResult);
                                }
                            });
                            // Paused after the listener is set; onDismiss resumes it.
                            videoView.pause();
                            lotteryDialog.getLotteryActionBtn().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    valuesHelper.set("click_dismiss", "yes");
                                    if (RtEnv.get("test_hongbaoyuAction_showOverState") != null) {
                                        lotteryDrawResult.setRemain("0");
                                    }
                                    // With no chance left a click only dismisses, and onDismiss
                                    // shows the over state.
                                    if (lotteryDrawResult.isNoChance()) {
                                        lotteryDialog.dismiss();
                                    } else {
                                        // The continue hit is logged after the dialog closes, and
                                        // only on the paths that keep the lottery going.
                                        Runnable utTask = new Runnable() {
                                            @Override
                                            public void run() {
                                                DarenFeeds currItem = getCurrentItem();
                                                if (currItem != null) {
                                                    Utils.utControlHit(getFullPageName(), "Button_video_popup_continue", Utils.getProperties("video_name", currItem.getTitle(), "video_id", currItem.getId()));
                                                }
                                            }
                                        };
                                        if (lotteryDrawResult.isLucky()) {
                                            if (isLogin()) {
                                                lotteryDialog.dismiss();
                                                doInflate();
                                                utTask.run();
                                            } else {
                                                // Lucky but logged out: the dialog stays open while
                                                // the account screen runs. On a successful login the
                                                // callback marks the user as logged in and caches
                                                // the dialog for doDrawShow to reuse. It then
                                                // requests the login draw with lotteryId, the
                                                // lottery param as type, and asac. Any login result
                                                // clears the slot.
                                                tmpLoginListener = new LoginHelper.SyncLoginListener() {
                                                    @Override
                                                    public void onLogin(boolean b) {
                                                        if (b) {
                                                            valuesHelper.set("userHasLogin", "yes");
                                                            valuesHelper.set("LotteryDialogCache", lotteryDialog);
                                                            String bizExtParams = null;
                                                            try {
                                                                JSONObject jsonObject = new JSONObject();
                                                                jsonObject.put("lotteryId", lotteryDrawResult.getLotteryId());
                                                                jsonObject.put("type", lotteryInfo.getLotteryParam());
                                                                jsonObject.put("asac", lotteryInfo.getAsac());
                                                                bizExtParams = jsonObject.toString();
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            requestLotteryLoginAndDraw(bizExtParams);
                                                        }
                                                        tmpLoginListener = null;
                                                    }
                                                };
                                                // The login result comes back through loginListener,
                                                // which forwards it to tmpLoginListener.
                                                LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(DaRenTVActivity.this, false);
                                            }
                                        } else {
                                            lotteryDialog.dismiss();
                                            doInflate();
                                            utTask.run();
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Over state: shows a toast, switches hongbaoyuAction to its over image, and makes later
         * clicks show a toast as well.
         */
        public void showOverState() {
            UI3Toast.makeToast(DaRenTVActivity.this, "\u4eca\u65e5\u9886\u53d6\u6b21\u6570\u5df2\u7528\u5b8c\u5566").show();
            ((TaobaoTvHongBaoYuBtn) hongbaoyuAction).showOverState();
            hongbaoyuAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UI3Toast.makeToast(DaRenTVActivity.this, "\u4eca\u65e5\u6b21\u6570\u5df2\u9886\u5b8c").show();
                }
            });
        }
    }

    /**
     * Opens the video list dialog. When something has focus, a 1x1 focusable holder is added to
     * the decor view and focused in a runnable posted after the dialog is shown. The holder and
     * the previously focused view are stored so that the dismiss listener in initDialog can undo
     * both.
     */
    public void showVideoList() {
        if (daRenLeftDialog != null && !isDestroy) {
            daRenLeftDialog.show();
            View currFocusOn = getWindow().getDecorView().findFocus();
            if (currFocusOn != null) {
                if (getWindow().getDecorView() instanceof ViewGroup) {
                    final View focusHolder = new View(this);
                    focusHolder.setFocusable(true);
                    ((ViewGroup) getWindow().getDecorView()).addView(focusHolder, new FrameLayout.LayoutParams(1, 1));
                    getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            focusHolder.requestFocus();
                            valuesHelper.set("shouldRmvView", focusHolder);
                        }
                    });
                }
                valuesHelper.set("oldFocusOn", currFocusOn);
            }
            Utils.utExposeHit(getFullPageName(), "Expose_videolist", Utils.getProperties());
        }
    }

    /**
     * Opens the detail panel for the playing video's first linked item, with the same testItemId
     * override and cache states as showCoupon. No item id shows a no-goods dialog, created once
     * and reused. A valid detail is shown, and an exposure is logged with the item and shop ids.
     */
    public void showDetailView() {
        final DarenFeeds currItem = getCurrentItem();
        if (zalriRiaBundle != null && !isDestroy && currItem != null) {
            String currItemId = getCurrItemId(currItem);
            if (RtEnv.get("testItemId") instanceof String) {
                ZpLogger.e(TAG, "getNewDetail itemId(" + currItemId + ") replaced by testItemId(" + RtEnv.get("testItemId") + ")");
                currItemId = (String) RtEnv.get("testItemId");
            }
            if (TextUtils.isEmpty(currItemId)) {
                if (noLinkedGoodsDialog == null) {
                    noLinkedGoodsDialog = new CustomDialog.Builder(this).setType(CustomDialog.Type.no_btn).setOneLineResultMessage("\u89c6\u9891\u6682\u65e0\u76f8\u5173\u5b9d\u8d1d").create();
                }
                if (!noLinkedGoodsDialog.isShowing()) {
                    noLinkedGoodsDialog.show();
                }
            } else {
                final Object qryRlt = goodsDetailCache.get(currItemId);
                if (qryRlt instanceof TBDetailResultV6) {
                    final TBDetailResultV6 currentTbDetailResultV6 = (TBDetailResultV6) qryRlt;
                    // An invalid detail is dropped so that the next requestGoodDetail queries it
                    // again, and the redirect dialog opens for the first item instead.
                    if (!checkValid(currentTbDetailResultV6)) {
                        goodsDetailCache.remove(currItemId);
                        List<DarenFeeds.ItemsBean> items = currItem.getItems();
                        if (zalriRiaBundle instanceof ZalriRiaImp && items != null && items.size() > 0 && items.get(0) != null) {
                            ((ZalriRiaImp) zalriRiaBundle).setItemId(items.get(0).getItemId());
                            ((ZalriRiaImp) zalriRiaBundle).showReDirectDialog();
                        } else {
                            Toast.makeText(DaRenTVActivity.this, "\u5546\u54c1\u8be6\u60c5\u6570\u636e\u4e0d\u53ef\u7528\uff01", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The card hides at once; closing the panel brings it back after 300 ms
                        // through initDialog's listener.
                        zalriRiaBundle.showGoodDetail(currentTbDetailResultV6);
                        floatCardTips.tip(false, 0);

                        DarenFeeds currentItem = getCurrentItem();
                        if (currentItem != null) {
                            String itemId = null;
                            String shopId = null;
                            if (currentTbDetailResultV6.getItem() != null) {
                                itemId = currentTbDetailResultV6.getItem().getItemId();
                            }
                            if (currentTbDetailResultV6.getSeller() != null) {
                                shopId = currentTbDetailResultV6.getSeller().getShopId();
                            }
                            Utils.utExposeHit(getFullPageName(), "Expose_detail", Utils.getProperties("video_id", currentItem.getId(), "video_name", currentItem.getTitle(), "item_id", itemId, "shop_id", shopId));
                            // Published under the two detail keys, which onDestroy removes.
                            RtEnv.set(KEY_GOOD_DETAIL_CURR, currentTbDetailResultV6);
                            RtEnv.set(KEY_VIDEO_DETAIL_CURR, currentItem);
                        }
                    }
                } else if (qryRlt instanceof String) {
                    Toast.makeText(this, "\u6b63\u5728\u67e5\u8be2\u5546\u54c1\u8be6\u60c5\uff0c\u8bf7\u7a0d\u540e...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "\u5173\u8054\u5546\u54c1\u67e5\u8be2\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
                    goodsDetailCache.remove(currItemId);
                }
            }
        }
    }

    /**
     * A detail counts as usable only when it exists and has item data; nothing else is checked.
     */
    private boolean checkValid(TBDetailResultV6 tbDetailResultV6) {
        if (tbDetailResultV6 != null) {
            if (tbDetailResultV6.getItem() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts on key-up only. Left and right open the list or the detail panel only when the frame's
     * addFocusables set handleLeftRightKeyEvent, and rmv consumes the flag, so one flag opens at
     * most one panel. Down and up switch to the next or previous video unless either panel is
     * showing.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ZpLogger.i(TAG, ".dispatchKeyEvent " + event.getKeyCode());
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if(valuesHelper.rmv("handleLeftRightKeyEvent")!=null) {
                    if(!zalriRiaBundle.isShowing()&&!daRenLeftDialog.isShowing()) {
                        showVideoList();
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if(valuesHelper.rmv("handleLeftRightKeyEvent")!=null) {
                    if(!daRenLeftDialog.isShowing()&&!zalriRiaBundle.isShowing()) {
                        showDetailView();
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if(!daRenLeftDialog.isShowing()&&!zalriRiaBundle.isShowing()) {
                    playNextVideo("dpadDown");
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if(!daRenLeftDialog.isShowing()&&!zalriRiaBundle.isShowing()) {
                    playPreVideo("dpadUp");
                }
            }
        }
        // Every event still reaches super, so normal focus moves happen alongside the handling
        // above.
        boolean rtn = super.dispatchKeyEvent(event);
        ZpLogger.i(TAG, ".dispatchKeyEvent rtn=" + rtn);
        return rtn;
    }

    /**
     * Shows and focuses the header button with the header's picture, using Glide placeholder and
     * error images, or the no-picture image when the URL is empty. A click logs a hit with the
     * next-page tracking value and opens the home module for userId through an ACTION_VIEW intent.
     */
    private void showDarenBtn(DarenHeader darenHeader) {
        String picUrl = darenHeader.getPicUrl();
        darenAction.setVisibility(View.VISIBLE);
        darenAction.requestFocus();
        if (!TextUtils.isEmpty(picUrl)) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.icon_daren_detault_logo)
                    .error(R.drawable.img_no_daren)
                    .fallback(R.drawable.img_no_daren);
            GlideManager.get().displayImage(this, picUrl, darenAction.imageView, requestOptions);
            darenAction.imageView.postInvalidate();
            darenAction.postInvalidate();
        } else {
            darenAction.imageView.setImageResource(R.drawable.img_no_daren);
        }

        darenAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DarenFeeds currItem = getCurrentItem();
                if (currItem != null) {
                    Utils.updateNextPageProperties("a2o0j.13523040.bottombar.daren");
                    Utils.utControlHit(getFullPageName(), "Button_video_daren", Utils.getProperties("video_name", currItem.getTitle(), "video_id", currItem.getId(), "daren_id", userId, "spm", "a2o0j.13523040.bottombar.daren"));
                }

                // The user id is appended unencoded to the URI query.
                String url = "zalriria://home?module=darenhome&userId=" + userId;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

    }

    /**
     * Restores playback when the activity returns. A saved nonzero position reloads the path and
     * seeks to it; otherwise the path is set again below. Playback is not resumed while the
     * lottery dialog flag is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ZpLogger.i(TAG, "onResume " + currentPosition);
        if (currentPosition != 0) {
            OnWaitProgressDialog(true);
            if (getCurrentItem() != null) {
                videoView.setVideoPath(getHttpVideoPath(getCurrentItem().getVideoUrl()));
                videoView.seekTo(currentPosition);
            }
        }
        boolean shouldResume = true;
        // Clearing this flag, which onPause sets, lets the screen-on receiver resume the player
        // again.
        if (valuesHelper.rmv("videoViewShouldResume") != null) {
            ZpLogger.i(TAG, "onResume videoViewShouldResume");
            shouldResume = true;
        }

        if (valuesHelper.get("LotteryDialog_showing") != null) {
            ZpLogger.i(TAG, "onResume LotteryDialog_showing");
            shouldResume = false;
        }

        ZpLogger.i(TAG, "onResume " + shouldResume);

        if (videoView != null && shouldResume) {
            // A path set again would drop the seek above.
            if (getCurrentItem() != null && currentPosition == 0) {
                videoView.setVideoPath(getHttpVideoPath(getCurrentItem().getVideoUrl()));
                ZpLogger.i(TAG, "videoView setVideoPath");
            }
            videoView.resume();
        }
    }

    /**
     * Saves the position, sets the flag that stops the screen-on receiver from resuming playback
     * while paused, pauses the player and drops queued handler messages.
     */
    @Override
    protected void onPause() {
        currentPosition = videoView.getCurrentPosition();
        valuesHelper.set("videoViewShouldResume", "yes");
        ZpLogger.i(TAG, "onPause" + currentPosition);
        if (videoView != null) {
            videoView.pause();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    /**
     * Reports the last video's stats in the same form toggleVideo uses. It then releases what is
     * tied to the activity: the receiver, the list callbacks, daRenLeftDialog.clear(), the cache,
     * the player, pending tips, flags, the login listener and the RtEnv keys.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZpLogger.i(TAG, "onDestroy");
        // Removes the preloaded feed map so a later instance does not start from it.
        RtEnv.rmv("daren_home_params");
        // Stats are sent only if a video was ever loaded.
        if (!TextUtils.isEmpty(lastVideoId)) {
            Map<String, String> p = new HashMap<>();
            if (duration >= 0) {
                p.put("play_duration", String.format("%d", duration / 1000));
            }
            p.put("video_id", lastVideoId);
            if (!TextUtils.isEmpty(lastVideoName)) {
                p.put("video_name", lastVideoName);
            }
            if (lastVideoDuration >= 0) {
                p.put("video_time", "" + String.format("%d", lastVideoDuration / 1000));
            }
            Utils.utCustomHit(getFullPageName(), "Video_play", p);
        }
        unregisterReceiver(broadcastReceiver);
        isDestroy = true;
        onUpdateVideoRawsListener = null;
        if (daRenLeftDialog != null) {
            daRenLeftDialog.clear();
        }
        if (goodsDetailCache.size() > 0) {
            goodsDetailCache.clear();
        }
        goodsDetailCache = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The player is stopped, released and set to null; FloatGoodCardTips checks videoView for
        // null and does nothing afterwards.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.destroyDrawingCache();
            videoView.release();
            videoView = null;
        }
        if (videoTips != null) {
            videoTips.removeAllTipTask();
        }
        if (floatCardTips != null) {
            floatCardTips.removeAllTipTask();
        }
        valuesHelper.clr();
        // Matches the registration in the constructor.
        LoginHelperImpl.getJuLoginHelper().removeReceiveLoginListener(loginListener);
        RtEnv.rmv(KEY_GOOD_DETAIL_CURR);
        RtEnv.rmv(KEY_VIDEO_DETAIL_CURR);
    }

    @Override
    protected String getAppTag() {
        return "";
    }

    /**
     * Page name passed to the tracking hits.
     */
    @Override
    public String getFullPageName() {
        return "Page_taobaotv_daren";
    }

    public String getVideoName() {
        return lastVideoName;
    }

    public String getVideoId() {
        return lastVideoId;
    }

    /**
     * Adds the user id and a fixed page code to the base page properties.
     */
    @Override
    public Map<String, String> getPageProperties() {
        Map<String, String> p = super.getPageProperties();
        p.put("daren_id", userId);
        p.put("spm-cnt", "a2o0j.13821763");
        return p;
    }


    /**
     * Animated operation tips shown over the video.
     */
    private class VideoTips {
        /**
         * Shared by the four tasks below and read by doTask: showOrHide picks fade-in or fade-out,
         * and txt is the text to show.
         */
        protected boolean showOrHide;
        protected String txt;
        /**
         * Tasks are posted on layoutOperateTips, so removeAllTipTask can cancel them through the
         * same view.
         */
        private Runnable showUpDownKeyTipTask = new Runnable() {
            @Override
            public void run() {
                txt = "\u4e0a\u4e0b\u952e\u5207\u6362\u89c6\u9891";
                showOrHide = true;
                doTask();
            }
        };
        private Runnable hideUpDownKeyTipTask = new Runnable() {
            @Override
            public void run() {
                showOrHide = false;
                doTask();
            }
        };
        /**
         * Skips the next-video hint while the detail panel is showing.
         */
        private Runnable showNextVideoTipTask = new Runnable() {
            @Override
            public void run() {
                if(!zalriRiaBundle.isShowing()) {
                    txt = "\u5373\u5c06\u64ad\u653e\u4e0b\u4e00\u4e2a\u89c6\u9891";
                    showOrHide = true;
                    doTask();
                }
            }
        };
        private Runnable hideNextVideoTipTask = new Runnable() {
            @Override
            public void run() {
                showOrHide = false;
                doTask();
            }
        };


        /**
         * Animates the tip over 200 ms. Showing fades in and slides up from values_dp_40 below
         * into place: the translation is dp40 at 0, dp40/2 at 0.5 and 0 at 1. Hiding fades out,
         * slides down by dp40 and makes the view INVISIBLE when the animation ends.
         */
        private void doTask() {
            if (showOrHide) {
                layoutOperateTipsTxt.setText(txt);
                layoutOperateTips.setVisibility(View.VISIBLE);

                final int dp40 = getResources().getDimensionPixelSize(R.dimen.values_dp_40);
                ValueAnimator animator = new ValueAnimator();
                animator.setDuration(200);
                animator.setFloatValues(0, 1);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float val = (float) animation.getAnimatedValue();
                        layoutOperateTips.setAlpha(val);
                        layoutOperateTips.setTranslationY(dp40 + (dp40) * -1 * val);
                    }
                });
                animator.start();
            } else {
                layoutOperateTipsTxt.setText(txt);
                final int dp40 = getResources().getDimensionPixelSize(R.dimen.values_dp_40);
                ValueAnimator animator = new ValueAnimator();
                animator.setDuration(200);
                animator.setFloatValues(0, 1);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float val = (float) animation.getAnimatedValue();
                        layoutOperateTips.setAlpha(1 - val);
                        layoutOperateTips.setTranslationY(dp40 * val);
                    }
                });
                // Only the hide animation ends by making the view INVISIBLE; the show animation
                // leaves it VISIBLE.
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        layoutOperateTips.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        }

        /**
         * Cancels every pending tip task and hides the tip at once, without animation.
         */
        public void removeAllTipTask() {
            layoutOperateTips.removeCallbacks(showUpDownKeyTipTask);
            layoutOperateTips.removeCallbacks(hideUpDownKeyTipTask);
            layoutOperateTips.removeCallbacks(showNextVideoTipTask);
            layoutOperateTips.removeCallbacks(hideNextVideoTipTask);
            layoutOperateTips.setVisibility(View.INVISIBLE);
        }

        /**
         * Shows or hides the key hint now when delay is 0 or less, otherwise after delay
         * milliseconds.
         */
        public void upDownKeyTip(boolean show, long delay) {
            if (show) {
                if (delay <= 0) {
                    showUpDownKeyTipTask.run();
                } else {
                    layoutOperateTips.postDelayed(showUpDownKeyTipTask, delay);
                }
            } else {
                if (delay <= 0) {
                    hideUpDownKeyTipTask.run();
                } else {
                    layoutOperateTips.postDelayed(hideUpDownKeyTipTask, delay);
                }
            }
        }

        /**
         * Same scheduling as upDownKeyTip, for the next-video hint.
         */
        public void nextVideoTip(boolean show, long delay) {
            if (show) {
                if (delay <= 0) {
                    showNextVideoTipTask.run();
                } else {
                    layoutOperateTips.postDelayed(showNextVideoTipTask, delay);
                }
            } else {
                if (delay <= 0) {
                    hideNextVideoTipTask.run();
                } else {
                    layoutOperateTips.postDelayed(hideNextVideoTipTask, delay);
                }
            }
        }
    }

    /**
     * Shows or hides floatGoodCardView for the playing video's cached detail, using tasks posted
     * on videoView.
     */
    private class FloatGoodCardTips {
        private boolean showOrHide;
        private Runnable showFloatCardTipTask = new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    // Removing itself first drops any other pending copy of this task, so only
                    // this run takes effect.
                    videoView.removeCallbacks(this);
                    showOrHide = true;
                    doTask();
                }
            }
        };
        private Runnable hideFloatCardTipTask = new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    videoView.removeCallbacks(this);
                    showOrHide = false;
                    doTask();
                }
            }
        };

        /**
         * Acts only when the current item's first linked id (or testItemId) has a valid cached
         * TBDetailResultV6; otherwise neither show nor hide changes the card. Showing fills in the
         * image, title, price and rebate row, then logs an exposure with the video, item and
         * seller ids.
         */
        private void doTask() {
            DarenFeeds item = getCurrentItem();
            if (item != null) {
                String itemId = getCurrItemId(item);
                TBDetailResultV6 detail = null;
                if (RtEnv.get("testItemId") instanceof String) {
                    ZpLogger.e(TAG, "FloatGoodCardTips doTask itemId(" + itemId + ") replaced by testItemId(" + RtEnv.get("testItemId") + ")");
                    itemId = (String) RtEnv.get("testItemId");
                }
                if (goodsDetailCache.get(itemId) instanceof TBDetailResultV6) {
                    detail = (TBDetailResultV6) goodsDetailCache.get(itemId);
                }
                if (detail != null) {
                    if (checkValid(detail)) {
                        if (showOrHide) {
                            floatGoodCardView.setVisibility(View.VISIBLE);
                            // Without images the card image is cleared, so a previous item's
                            // picture does not remain.
                            if (detail.getItem() != null && detail.getItem().getImages() != null && detail.getItem().getImages().size() > 0) {
                                final String url1 = detail.getItem().getImages().get(0);
                                // The 200x200 variant is tried first. If it fails, the same
                                // listener loads the original URL, and a failure of that one stops
                                // because its URL lacks the suffix.
                                final String url2 = detail.getItem().getImages().get(0) + "_200x200";
                                ImageLoaderManager.get().loadImage(url2, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        if (imageUri.contains("_200x200")) {
                                            ImageLoaderManager.get().loadImage(url1, this);
                                        }
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        floatGoodCardView.getImageView().setImageBitmap(loadedImage);
                                    }
                                });
                            } else {
                                floatGoodCardView.getImageView().setImageDrawable(null);
                            }

                            if (detail.getParsedDetailPanelData() != null) {
                                String title = "";
                                if (!TextUtils.isEmpty(detail.getParsedDetailPanelData().goodTitle)) {
                                    title = detail.getParsedDetailPanelData().goodTitle;
                                }
                                // Two leading spaces leave room for an icon span on the first
                                // character. The presale icon takes precedence over the shop-type
                                // icon because it is checked second.
                                SpannableString ss = new SpannableString("  " + title);
                                Drawable drawable = null;
                                if ("B".equals(detail.getParsedDetailPanelData().shopType)) {
                                    drawable = getResources().getDrawable(R.drawable.icon_tmall);
                                }
                                if (DetailModleType.PRESALE.equals(detail.getParsedDetailPanelData().detailModleType)) {
                                    drawable = getResources().getDrawable(R.drawable.icon_presale);
                                }
                                if (drawable != null) {
                                    // The icon is sized dp_33 by dp_18 before the centered span is
                                    // applied. Without an icon the plain title is used and the
                                    // spaces are dropped.
                                    int resultWidth = getResources().getDimensionPixelOffset(R.dimen.dp_33);
                                    int resultHeight = getResources().getDimensionPixelOffset(R.dimen.dp_18);
                                    drawable.setBounds(0, 0, resultWidth, resultHeight);
                                    ImageSpanCentre imageSpan = new ImageSpanCentre(drawable, 2);
                                    ss.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    floatGoodCardView.getTvTitle().setText(ss);
                                } else {
                                    floatGoodCardView.getTvTitle().setText(title);
                                }
                                // The price is nowPrice, else oldPrice, and a range keeps its
                                // lower end. Example: "19.9-29.9" shows as "19.9" after the fixed
                                // prefix, and an empty price clears the text.
                                String price = null;
                                if (!TextUtils.isEmpty(detail.getParsedDetailPanelData().nowPrice)) {
                                    price = detail.getParsedDetailPanelData().nowPrice;
                                }
                                if (TextUtils.isEmpty(price)) {
                                    price = detail.getParsedDetailPanelData().oldPrice;
                                }
                                if (price != null && price.contains("-")) {
                                    String[] arr = price.split("-");
                                    if (arr.length > 0) {
                                        price = arr[0];
                                    }
                                }
                                if (TextUtils.isEmpty(price)) {
                                    floatGoodCardView.getGoodPrice().setText("");
                                } else {
                                    floatGoodCardView.getGoodPrice().setText(" \u00a5 " + price);
                                }
                            } else {
                                floatGoodCardView.getGoodPrice().setText("");
                            }
                            // The rebate value and tag show only when a product tag was attached
                            // and the global config does not ask to hide rebate info.
                            if (detail.getProductTagBo() != null && !GlobalConfigInfo.getInstance().shouldHideTaobaoTvRebateInfo()) {
                                floatGoodCardView.getFlVal().setVisibility(View.VISIBLE);
                                floatGoodCardView.getFlTag().setVisibility(View.VISIBLE);
                                floatGoodCardView.getFlVal().setText(detail.getProductTagBo().getCouponFullMessage());
                            } else {
                                floatGoodCardView.getFlVal().setVisibility(View.GONE);
                                floatGoodCardView.getFlTag().setVisibility(View.GONE);
                            }
                            // The exposure is logged each time the card is shown, under
                            // getPageName rather than getFullPageName.
                            Map<String,String> p = Utils.getProperties();
                            p.put("video_name", getCurrentItem().getTitle());
                            p.put("video_id", getCurrentItem().getId());
                            if (detail != null) {
                                if(detail.getItem()!=null) {
                                    p.put("item_id", detail.getItem().getItemId());
                                    p.put("item_name", detail.getItem().getTitle());
                                }
                                if (detail.getSeller() != null) {
                                    p.put("seller_id", detail.getSeller().getUserId());
                                    p.put("shop_id", detail.getSeller().getShopId());
                                }
                            }
                            Utils.utExposeHit(getPageName(), "Expose_commoditycard", p);
                        } else {
                            // Hiding changes only visibility; the filled-in content stays until
                            // the next show.
                            floatGoodCardView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }

        /**
         * Shows or hides the card now for a delay of 0 or less, otherwise after delay milliseconds
         * through videoView.
         */
        public void tip(boolean showOrHide, long delay) {
            if (showOrHide) {
                if (delay <= 0) {
                    showFloatCardTipTask.run();
                } else {
                    videoView.postDelayed(showFloatCardTipTask, delay);
                }
            } else {
                if (delay <= 0) {
                    hideFloatCardTipTask.run();
                } else {
                    videoView.postDelayed(hideFloatCardTipTask, delay);
                }
            }
        }

        /**
         * Cancels both tasks and hides the card; does nothing once videoView is null after
         * onDestroy.
         */
        public void removeAllTipTask() {
            if (videoView != null) {
                videoView.removeCallbacks(showFloatCardTipTask);
                videoView.removeCallbacks(hideFloatCardTipTask);
                floatGoodCardView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
