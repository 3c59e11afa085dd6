/*
 * Plays a looping playlist of product videos for one station and channel, with a video list panel
 * on the left, a product detail panel on the right and a timed lottery button. onCreate resolves
 * the station and channel ids, installs a root FrameLayout whose focus hooks open the panels, and
 * builds the LeftDialog, whose playlist callback stores the list and calls toggleVideo.
 * toggleVideo reports the previous video, rewrites the URL for the device's quality, starts
 * playback, and fires the detail, creator, cover and lottery requests for the new item.
 * goodsDetailCache, keyed by item id, holds an in-flight marker, a detail result or an error Pair,
 * and the coupon, detail, shop and float card code all read from it. valuesHelper carries
 * string-keyed flags shared with LeftDialog that coordinate focus, resume and in-flight requests.
 * LotteryDrawTask drives the lottery button, draw requests and result dialog, while
 * FloatGoodCardTips and VideoTips post timed overlays on the video view and tips layout.
 */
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
import android.view.View.OnClickListener;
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
import com.zalriria.android.ui3.widget.FullScreenDialog;
import com.zalriria.android.ui3.widget.LotteryDialog;
import com.zalriria.android.ui3.widget.UI3Toast;
import com.zalriria.android.values.StringUtil;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.blitz.account.LoginHelper.SyncLoginListener;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.common.GlideManager;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.util.ActivityPathRecorder;
import com.yunos.tv.core.util.BitMapUtil;
import com.yunos.tv.core.util.DeviceUtil;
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
import com.yunos.tvtaobao.zhuanti.bean.GetTaobaoTVChanelResponse;
import com.yunos.tvtaobao.zhuanti.bean.GetTaobaoTVLotteryDrawResponse;
import com.yunos.tvtaobao.zhuanti.bean.GetTaobaoTVLotteryResponse;
import com.yunos.tvtaobao.zhuanti.bean.TvBuyItems.TvBuyItem;
import com.yunos.tvtaobao.zhuanti.bean.VideoRowsNew.DataItem;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenData;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenHeader;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenResult;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenResultData;
import com.yunos.tvtaobao.zhuanti.request.ZhuanTiBusinessRequest;
import com.yunos.tvtaobao.zhuanti.tvbuy.ZalriRiaBundle;
import com.yunos.tvtaobao.zhuanti.tvbuy.ZalriRiaImp;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.BaseLoginFragment;
import com.yunos.tvtaobao.zhuanti.utils.TaoBaoTvSupportHD;
import com.yunos.tvtaobao.zhuanti.view.FloatGoodCardView;
import com.yunos.tvtaobao.zhuanti.view.LeftDialog;
import com.yunos.tvtaobao.zhuanti.view.LeftDialog.OnUpdateVideoRawsListener;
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

public class TaobaoTVActivity extends ZhuanTiBaseActivity {
    private static final String TAG = TaobaoTVActivity.class.getSimpleName();
    /**
     * Intent extra and saved-state key for the station id. initDialog finishes the activity when
     * no value is found under it, so onCreate must fill it from the old key or saved state before
     * initDialog runs.
     */
    private static final String KEY_TBTV_STATION_ID = "stationId";
    /**
     * Intent extra and saved-state key for the channel id. Unlike the station id, an empty value
     * is passed to LeftDialog unchanged.
     */
    private static final String KEY_TBTV_CHANNEL_ID = "channelId";
    /**
     * onCreate copies any value under this key into KEY_TBTV_STATION_ID, overwriting a station id
     * already in the intent.
     */
    private static final String KEY_OlD_STATION_ID = "taobaoTvChannel";    // 旧的 key，做一次兼容
    /**
     * RtEnv keys under which showDetailView publishes the detail result and video item it is
     * showing; onDestroy removes both entries.
     */
    public static final String KEY_GOOD_DETAIL_CURR = TAG+"_detail_curr";
    public static final String KEY_VIDEO_DETAIL_CURR = TAG+"_video_curr";
    /**
     * Set to null in onDestroy after release, which is why the screen receiver and the float card
     * tasks check it for null before use.
     */
    private VideoView videoView;
    private ImageView imgVideoBackground;//视频加载过程中的背景图片，和视频内容可能会存在一定差异，但能给用户更好的体验
    private TextView txtVideoTitle;//视频标题
    private TaobaoTvDarenBtn darenAction;
    private View hongbaoyuAction;
    private View lingquanAction;
    private ImageView imgLeftAction;
    private ImageView imgRightAction;
    private ImageView imgError;
    private LinearLayout layoutOperateTips;
    private TextView layoutOperateTipsTxt;
    private FloatGoodCardView floatGoodCardView;
    private LinearLayout layoutVideosEmpty;

    private Handler handler = new Handler();
    /**
     * Set by the lottery dialog's action button before it starts the account activity;
     * loginListener forwards the next login result to it, and the listener clears itself after
     * that one call.
     */
    SyncLoginListener tmpLoginListener;
    /**
     * Click handler for the coupon button, attached in onCreate.
     */
    private View.OnClickListener onApplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCoupon();
        }
    };

    /**
     * Lists the channel's videos and loads the playlist; it reports through
     * onUpdateVideoRawsListener. It stays null when initDialog finishes for a missing station id.
     */
    private LeftDialog leftDialog;
    /**
     * Playlist from the latest onUpdateSuccess. Until that callback runs it is null, so
     * getCurrentItem returns null and playNextVideo and playPreVideo do nothing.
     */
    private ArrayList<TvBuyItem> sceneVideoList;
    /**
     * Channel entry from the same callback; toggleVideo passes its channel id as the scene id of
     * the lottery info request.
     */
    private GetTaobaoTVChanelResponse.ResultItem sceneItem;
    /**
     * Set by requestDarenInfo, cleared by toggleVideo when it reports a finished video, and read
     * when the creator button is clicked, so the click uses the value current at click time.
     */
    private String userId;//视频发布者id
    private boolean isShowDaren;

    /**
     * Flag store shared with LeftDialog. Most code checks only whether a key is present, and rmv
     * both reads and clears it, which makes some flags one-shot, such as handleLeftRightKeyEvent,
     * shouldRmvView and oldFocusOn.
     */
    private ValuesHelper valuesHelper = new ValuesHelper();

    /**
     * Index into sceneVideoList. playNextVideo and playPreVideo wrap it at the ends,
     * onUpdateSuccess resets it to 0 when it falls outside a new list, and playAssignVideo sets it
     * from outside.
     */
    public int currentVideoIndex;
    /**
     * Playback position in milliseconds, captured in onPause and sought to in onResume when it is
     * not 0.
     */
    private int currentPosition;

    /**
     * Set by the error listener and cleared when a later video prepares.
     */
    private boolean isError;

    /**
     * Makes the up/down key tip appear only for the first video that prepares in the foreground.
     */
    private boolean isFirstInit = true;

    private long duration = 0;//统计视频播放的时间
    private long lastStartTime = -1;//控制视频播放时长
    private String lastVideoId;//上次播放的视频 id
    private String lastVideoName;//上次播放的视频 name
    /**
     * Total length in milliseconds of the last prepared video; -1 means unknown, and then the
     * report leaves out video_time.
     */
    private long lastVideoDuration = -1;

    /**
     * Per item id: the String "qry_doing" while a request runs, a TBDetailResultV6 on success, or
     * a Pair of code and message on error. showCoupon and showDetailView remove a failed or
     * invalid entry, so requestGoodDetail fetches it again on the next switch to that item.
     */
    private HashMap<String, Object> goodsDetailCache = new HashMap<String, Object>();

    /**
     * Set in onDestroy; showCoupon, showVideoList and showDetailView check it so nothing opens
     * once the activity is gone.
     */
    private boolean isDestroy;

    VideoTips videoTips = new VideoTips();
    FloatGoodCardTips floatCardTips = new FloatGoodCardTips();
    LotteryDrawTask lotteryDrawTask = new LotteryDrawTask();

    /**
     * Registered in the constructor and removed in onDestroy. It forwards results only while a
     * lottery login is pending in tmpLoginListener.
     */
    SyncLoginListener loginListener = new SyncLoginListener() {

        @Override
        public void onLogin(boolean loginSuccess) {
            if(tmpLoginListener!=null){
               tmpLoginListener.onLogin(loginSuccess);
            }
        }
    };

    /**
     * Registers the login listener at construction, before onCreate; onDestroy removes it, which
     * keeps the registration and removal paired.
     */
    public TaobaoTVActivity() {
        LoginHelperImpl.getJuLoginHelper().addReceiveLoginListener(loginListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added before super.onCreate so the screen stays awake during
        // playback; a failure here is logged and ignored.
        if(getWindow()!=null){
            try{
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }catch(Throwable e){
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);



        // Compatibility path for callers using the old extra name. Its value replaces any
        // stationId extra, so the old key wins when both are present.
        if(getIntent().getStringExtra(KEY_OlD_STATION_ID) != null){
            String oldStationId = getIntent().getStringExtra(KEY_OlD_STATION_ID);
            ZpLogger.d(TAG, "onCreate getParams from savedInstanceState oldStationId:"+oldStationId);

            getIntent().putExtra(KEY_TBTV_STATION_ID, oldStationId);
        }

        // Station and channel are restored from saved state only when the intent lacks them.
        // Because onSaveInstanceState writes the intent's values, a recreated activity gets back
        // the ids it started with.
        if(getIntent().getStringExtra(KEY_TBTV_STATION_ID) == null){
            if(savedInstanceState != null) {
                String savedStationId = savedInstanceState.getString(KEY_TBTV_STATION_ID);
                if(savedStationId != null) {
                    ZpLogger.d(TAG, "onCreate getParams from savedInstanceState savedStationId:"+savedStationId);
                    getIntent().putExtra(KEY_TBTV_STATION_ID, savedStationId);
                }
            }
        }

        if(getIntent().getStringExtra(KEY_TBTV_CHANNEL_ID) == null){
            if(savedInstanceState != null) {
                String savedChannelId = savedInstanceState.getString(KEY_TBTV_CHANNEL_ID);
                if(savedChannelId != null) {
                    ZpLogger.d(TAG, "onCreate getParams from savedInstanceState savedChannelId:"+savedChannelId);
                    getIntent().putExtra(KEY_TBTV_CHANNEL_ID, savedChannelId);
                }
            }
        }

        // Root layout whose focus hooks turn "no more focusable views in this direction" into
        // opening the video list or the detail panel.
        FrameLayout frameLayout = new FrameLayout(this){
            @Override
            public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
                // If the base call adds no focusables, nothing on screen can take focus, so the
                // flag tells dispatchKeyEvent to handle the next left or right key release itself.
                // Example: 0 before and 0 after sets the flag.
                int oldSize = views.size();
                ZpLogger.d(TAG, "addFocusables "+oldSize);
                super.addFocusables(views, direction, focusableMode);
                int newSize = views.size();
                ZpLogger.d(TAG, "addFocusables "+newSize);

                if(newSize == oldSize){
                    valuesHelper.set("handleLeftRightKeyEvent", "yes");
                }
            }

            @Override
            public void requestChildFocus(View child, View focused) {
                ZpLogger.d(TAG, "requestChildFocus new "+child+" "+(child!=null?child.findFocus():null));
                ZpLogger.d(TAG, "requestChildFocus old "+focused+" "+(focused!=null?focused.findFocus():null));

                super.requestChildFocus(child, focused);
            }

            // When the base search finds no view, left opens the video list and right opens the
            // detail panel, but only while neither panel is showing. The null result is still
            // returned, so focus does not move.
            @Override
            public View focusSearch(View focused, int direction) {
                View rtn = super.focusSearch(focused, direction);
                ZpLogger.d(TAG, "focusSearch "+rtn+" now focusOn:"+focused);

                if(rtn == null){
                    if(direction == View.FOCUS_LEFT){
                        if(!zalriRiaBundle.isShowing() && !leftDialog.isShowing()){
                            showVideoList();
                        }
                    }else if(direction == View.FOCUS_RIGHT){
                        if(!leftDialog.isShowing() && !zalriRiaBundle.isShowing()){
                            showDetailView();
                        }
                    }
                }
                return rtn;
            }
        };



        // Content is inflated into the custom FrameLayout rather than set directly so that its
        // focus overrides apply to the whole screen.
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(this).inflate(R.layout.activity_taobao_tv, frameLayout, true);
        setContentView(frameLayout);

        imgVideoBackground = (ImageView)findViewById(R.id.img_video_background);
        videoView = (VideoView) findViewById(R.id.videoview);
        txtVideoTitle = (TextView) findViewById(R.id.txt_video_title);
        darenAction = (TaobaoTvDarenBtn)findViewById(R.id.img_daren_action);
        hongbaoyuAction = findViewById(R.id.img_hongbaoyu_action);
        lingquanAction = findViewById(R.id.img_lingquan_action);
        lingquanAction.setOnClickListener(onApplyClickListener);
        imgLeftAction = (ImageView)findViewById(R.id.img_left_action);
        imgRightAction = (ImageView)findViewById(R.id.img_right_action);
        imgError = (ImageView)findViewById(R.id.img_error);
        layoutOperateTips = (LinearLayout) findViewById(R.id.layout_operate_tips);
        layoutOperateTipsTxt = (TextView) findViewById(R.id.layout_operate_tips_txt);
        floatGoodCardView = (FloatGoodCardView) findViewById(R.id.float_good_card);

        layoutVideosEmpty = (LinearLayout) findViewById(R.id.layout_videos_empty);
        // The error image is hidden until the error listener shows it and is hidden again when a
        // later video prepares.
        imgError.setBackgroundDrawable(BitMapUtil.getBmpDrawable(this,R.drawable.video_error));

        // initVideoView registers the player listeners before initDialog, which can finish the
        // activity early when the station id is missing.
        initVideoView();
        initDialog();
        
        // Both loaders need the global config. When it has not loaded yet, they run in the
        // callback of the config request; otherwise they run at once. Each loader checks for the
        // config again and does nothing without it.
        if(GlobalConfigInfo.getInstance().getGlobalConfig()==null){
        	GlobalConfigInfo.getInstance().getZalririaSwitch(this,new Runnable() {
				
				@Override
				public void run() {
	                loadHongbaoyuBtnRes.run();
	                loadHongbaoyuEffectRes.run();
				}
			});
        }else{
            loadHongbaoyuBtnRes.run();
            loadHongbaoyuEffectRes.run();
        }
        
        // Pauses the video on screen off and resumes it on screen on, unless the screen is paused:
        // onResume resumes it then. The receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();  
        filter.addAction(Intent.ACTION_SCREEN_OFF);  
        filter.addAction(Intent.ACTION_SCREEN_ON);  
        registerReceiver(broadcastReceiver, filter);
        // Turns on the wait state; the matching false calls come from onPrepared, the error
        // listener, the buffering end info event and onUpdateError.
        OnWaitProgressDialog(true);
    }
    /**
     * Saves whatever ids the intent holds, including a station id copied from the old key or from
     * earlier saved state, so onCreate can restore them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TBTV_STATION_ID, getIntent().getStringExtra(KEY_TBTV_STATION_ID));
        outState.putString(KEY_TBTV_CHANNEL_ID, getIntent().getStringExtra(KEY_TBTV_CHANNEL_ID));
    }
    /**
     * The ACTION_SCREEN_OFF and ACTION_SCREEN_ON actions it handles are registered in onCreate.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){


        @Override
        public void onReceive(Context context, Intent intent) {
            ZpLogger.d(TAG, "onReceive "+intent.getAction());
            if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
                if(videoView!=null){
                    ZpLogger.d(TAG, "ACTION_SCREEN_OFF videoView pause ");
                    videoView.pause();
                }
            }else if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
                // videoViewShouldResume is set in onPause and removed in onResume, so it is
                // present only while the activity is paused, and then onResume, not this receiver,
                // restarts playback.
                if(videoView!=null&&!valuesHelper.has("videoViewShouldResume")){
                    ZpLogger.d(TAG, "ACTION_SCREEN_ON videoView resume ");
                    videoView.resume();
                }
            }
        }
    };

    /**
     * Downloads five button images into one CfgDrawables. Each finished download fills its slot
     * and notifies observers, so the slots fill in whatever order the loads complete. Nothing
     * happens when the config is missing or the activity is finishing.
     */
    private Runnable loadHongbaoyuBtnRes = new Runnable() {

        @Override
        public void run() {
            if(GlobalConfigInfo.getInstance().getGlobalConfig()!=null){
                GlobalConfig.TaobaoTvHongbaoyuCfg hbyCfg = GlobalConfigInfo.getInstance().getGlobalConfig().getTaobaoTvHongbaoyuCfg();
                if(hbyCfg!=null && !isFinishing()){
                    ZpLogger.i(TAG, ".TaobaoTvHongbaoyuCfg: "+hbyCfg);
                    final TaobaoTvHongBaoYuBtn.CfgDrawables cfgDrawables = new TaobaoTvHongBaoYuBtn.CfgDrawables();
                    GlideManager.get().loadImage(TaobaoTVActivity.this, hbyCfg.getHongbaoyuInflateingImgUrl(), new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            cfgDrawables.setInflating(new BitmapDrawable(bitmap));
                            cfgDrawables.notifyObservers();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable drawable) {}
                    });
                    GlideManager.get().loadImage(TaobaoTVActivity.this, hbyCfg.getHongbaoyuFullBgImgUrl(), new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            cfgDrawables.setFullBg(new BitmapDrawable(bitmap));
                            cfgDrawables.notifyObservers();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable drawable) {}
                    });
                    GlideManager.get().loadImage(TaobaoTVActivity.this, hbyCfg.getHongbaoyuFullInnerImgUrl(), new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            cfgDrawables.setFullInner(new BitmapDrawable(bitmap));
                            cfgDrawables.notifyObservers();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable drawable) {}
                    });
                    GlideManager.get().loadImage(TaobaoTVActivity.this, hbyCfg.getHongbaoyuFullCoverImgUrl(), new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            cfgDrawables.setFullCover(new BitmapDrawable(bitmap));
                            cfgDrawables.notifyObservers();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable drawable) {}
                    });
                    GlideManager.get().loadImage(TaobaoTVActivity.this, hbyCfg.getHongbaoyuOverImgUrl(), new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            cfgDrawables.setOver(new BitmapDrawable(bitmap));
                            cfgDrawables.notifyObservers();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable drawable) {}
                    });
                    // The object is attached right away, before any image arrives; later downloads
                    // still reach the button because each one calls notifyObservers.
                    if(hongbaoyuAction instanceof TaobaoTvHongBaoYuBtn){
                        ((TaobaoTvHongBaoYuBtn)hongbaoyuAction).setCfgStates(cfgDrawables);
                    }
                }
            }
        }
    };

    /**
     * Builds a CfgLayers of up to four layers of images for the full-screen effect. Each layer's
     * array is sized to its URL count and each callback writes its own index, so a missing or
     * failed URL leaves a null slot. Example: three URLs with the second failing give {d0, null,
     * d2}.
     */
    private Runnable loadHongbaoyuEffectRes = new Runnable() {

        @Override
        public void run() {
            if(GlobalConfigInfo.getInstance().getGlobalConfig()!=null){
                GlobalConfig.TaobaoTvHongbaoyuCfg hbyCfg = GlobalConfigInfo.getInstance().getGlobalConfig().getTaobaoTvHongbaoyuCfg();
                if(hbyCfg!=null){
                    ZpLogger.i(TAG, ".TaobaoTvHongbaoyuCfg: "+hbyCfg);
                    final TaobaoTvHongbaoYuEffectView.CfgLayers cfgLayers = new TaobaoTvHongbaoYuEffectView.CfgLayers();
                    // 特效各层图片加载完成后放入 RtEnv，供特效 View 使用
                    String[] urls = hbyCfg.getHongbaoyuEffectLayer1();
                    // An absent or empty URL list leaves that layer unset on cfgLayers.
                    if(urls!=null && urls.length>0){
                        cfgLayers.setLayer1(new Drawable[urls.length]);
                        for(int i=0;i<urls.length;i++){
                            String tmpUrl = urls[i];
                            if(tmpUrl!=null){
                                // The loop index is copied into a final local so each asynchronous
                                // callback writes the slot for its own URL rather than the last
                                // loop value.
                                final int tmpIndex = i;
                                GlideManager.get().loadImage(TaobaoTVActivity.this, tmpUrl, new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                        cfgLayers.getLayer1()[tmpIndex] = new BitmapDrawable(bitmap);
                                        cfgLayers.notifyObservers();
                                        RtEnv.set("loadHongbaoyuEffectRes", cfgLayers);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable drawable) {}
                                });
                            }
                        }
                    }
                    urls = hbyCfg.getHongbaoyuEffectLayer2();
                    if(urls!=null && urls.length>0){
                        cfgLayers.setLayer2(new Drawable[urls.length]);
                        for(int i=0;i<urls.length;i++){
                            String tmpUrl = urls[i];
                            if(tmpUrl!=null){
                                final int tmpIndex = i;
                                GlideManager.get().loadImage(TaobaoTVActivity.this, tmpUrl, new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                        cfgLayers.getLayer2()[tmpIndex] = new BitmapDrawable(bitmap);
                                        cfgLayers.notifyObservers();
                                        RtEnv.set("loadHongbaoyuEffectRes", cfgLayers);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable drawable) {}
                                });
                            }
                        }
                    }
                    urls = hbyCfg.getHongbaoyuEffectLayer3();
                    if(urls!=null && urls.length>0){
                        cfgLayers.setLayer3(new Drawable[urls.length]);
                        for(int i=0;i<urls.length;i++){
                            String tmpUrl = urls[i];
                            if(tmpUrl!=null){
                                final int tmpIndex = i;
                                GlideManager.get().loadImage(TaobaoTVActivity.this, tmpUrl, new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                        cfgLayers.getLayer3()[tmpIndex] = new BitmapDrawable(bitmap);
                                        cfgLayers.notifyObservers();
                                        RtEnv.set("loadHongbaoyuEffectRes", cfgLayers);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable drawable) {}
                                });
                            }
                        }
                    }
                    urls = hbyCfg.getHongbaoyuEffectLayer4();
                    if(urls!=null && urls.length>0){
                        cfgLayers.setLayer4(new Drawable[urls.length]);
                        for(int i=0;i<urls.length;i++){
                            String tmpUrl = urls[i];
                            if(tmpUrl!=null){
                                final int tmpIndex = i;
                                GlideManager.get().loadImage(TaobaoTVActivity.this, tmpUrl, new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                        cfgLayers.getLayer4()[tmpIndex] = new BitmapDrawable(bitmap);
                                        cfgLayers.notifyObservers();
                                        RtEnv.set("loadHongbaoyuEffectRes", cfgLayers);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable drawable) {}
                                });
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Opens the coupon panel for the current video's product, depending on the cache entry for its
     * item id: a detail result opens coupons, the "qry_doing" marker gives a please-wait toast,
     * and anything else, an error Pair or no entry, gives a failure toast and drops the entry so
     * the next toggleVideo requests it again.
     */
    public void showCoupon(){
    	TvBuyItem currItem = getCurrentItem();
        if (zalriRiaBundle != null && !isDestroy&&currItem!=null) {
            Utils.updateNextPageProperties("a2o0j.13523040.bottombar.coupon");
            Utils.utControlHit(getFullPageName(), "Button_video_coupon",Utils.getProperties(new String[]{"video_name",currItem.getName(),"video_id",currItem.getId(),"spm","a2o0j.13523040.bottombar.coupon"}));
            String currItemId = currItem.getItemId();
            // The same testItemId override is applied in requestGoodDetail, so this lookup uses
            // the same key the detail was stored under.
            if(RtEnv.get("testItemId") instanceof String){
                ZpLogger.e(TAG, "getNewDetail itemId("+currItemId+") replaced by testItemId("+RtEnv.get("testItemId")+")");
                currItemId = (String) RtEnv.get("testItemId");
            }
            Object qryRlt = goodsDetailCache.get(currItemId);
            if(qryRlt instanceof TBDetailResultV6){
                final TBDetailResultV6 currentTbDetailResultV6 = (TBDetailResultV6) qryRlt;
                // A result without an item is dropped from the cache so the next switch fetches it
                // again. ZalriRiaImp shows its redirect dialog for the item instead.
                if(!checkValid(currentTbDetailResultV6)){
                    goodsDetailCache.remove(currItemId);
                    if(zalriRiaBundle instanceof ZalriRiaImp){
                        ((ZalriRiaImp) zalriRiaBundle).setItemId(currItem.getItemId());
                        ((ZalriRiaImp) zalriRiaBundle).showReDirectDialog();
                    }else{
                        Toast.makeText(this, "商品详情数据不可用！", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                 // Seller id stays null when the detail has no seller; the copy in finalSellerId
                 // exists so the login callback below can capture it.
                 String sellerId = null;
                 final String finalSellerId;
                if(currentTbDetailResultV6.getSeller()!=null){
                    sellerId = currentTbDetailResultV6.getSeller().getUserId();
                }
                finalSellerId = sellerId;
                // A logged-in user sees coupons at once. Otherwise the auth page is shown with
                // request code 58, and coupons open only after the QR login succeeds.
                if(CoreApplication.getLoginHelper(this).isLogin()){
                    zalriRiaBundle.showCoupons(sellerId,true);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("mSellerId", sellerId);
                    zalriRiaBundle.showAuthTaoBaoPage(bundle, 58, new BaseLoginFragment.OnTvQrLoginListener() {
                        @Override
                        public void onLoginSuccess() {
                            zalriRiaBundle.showCoupons(finalSellerId,true);
                        }
                    });
                }
            }else if(qryRlt instanceof String){
            	Toast.makeText(this, "正在查询商品详情，请稍后...", Toast.LENGTH_SHORT).show();
            }else{
            	Toast.makeText(this, "关联商品查询失败！", Toast.LENGTH_SHORT).show();
            	goodsDetailCache.remove(currItemId);
            }
        }
    }

    private ZalriRiaBundle zalriRiaBundle;
    /**
     * Creates the video list dialog and the detail panel and wires their dismiss hooks; both
     * fields stay null when it returns early.
     */
    public void initDialog(){
        String stationId = getIntent().getStringExtra(KEY_TBTV_STATION_ID);
        String channelId = getIntent().getStringExtra(KEY_TBTV_CHANNEL_ID);
        // Without a stationId the activity finishes, and leftDialog and zalriRiaBundle then stay
        // null. An empty channelId is accepted as it is.
        if(TextUtils.isEmpty(stationId)){
            Toast.makeText(this, "当前配置的淘宝电视台id不正确，请反馈给电视淘宝客服人员", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if(TextUtils.isEmpty(channelId)){
        }
        // The dialog shares valuesHelper with the activity, so flags such as
        // handleLeftRightKeyEvent and shouldRmvView are visible on both sides.
        leftDialog = new LeftDialog(this, R.style.left_dialog, stationId, channelId, valuesHelper);
        leftDialog.setOnUpdateVideoRawsListener(onUpdateVideoRawsListener);
        zalriRiaBundle = ZalriRiaImp.getDefault(this);
        zalriRiaBundle.setVerticalBackground(R.drawable.cateroy_recycle_view_bg);
        // Undoes what showVideoList did: it removes the 1x1 focus holder from the decor view and
        // returns focus. A view inside the coupon button gets it back if the button is visible,
        // else the creator button does; a previous focus on darenAction returns to its image. Any
        // other view gets no focus back.
        leftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Object shouldRmv = valuesHelper.rmv("shouldRmvView");
                if(shouldRmv instanceof View && getWindow().getDecorView() instanceof ViewGroup){
                    ((ViewGroup)getWindow().getDecorView()).removeView((View) shouldRmv);
                }
                Object oldFocusOn = valuesHelper.rmv("oldFocusOn");
                if(oldFocusOn instanceof View){
                    if(((View) oldFocusOn).getParent() == lingquanAction){
                        if(lingquanAction.getVisibility() == View.VISIBLE){
                            ((View) oldFocusOn).setFocusable(true);
                            ((View) oldFocusOn).requestFocus();
                        }else if(darenAction.getVisibility() == View.VISIBLE){
                            darenAction.imageView.setFocusable(true);
                            darenAction.imageView.requestFocus();
                        }
                    }else if(oldFocusOn == darenAction){
                        if(darenAction.getVisibility() == View.VISIBLE){
                            darenAction.imageView.setFocusable(true);
                            darenAction.imageView.requestFocus();
                        }
                    }
                }
            }


        });

        // After the detail panel closes, the float card is shown again after 300 ms;
        // showDetailView hid it when the panel opened.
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

    /**
     * Wires the player callbacks that drive the playlist, play-time accounting, error display, tip
     * scheduling and the wait state.
     */
    public void initVideoView(){

        videoView.setMediaPlayerType(1);
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(Object mp) {
                //视频播放完成，播放下一个
                ZpLogger.e(TAG,"视频播放完成");
                // With the detail panel open the playlist does not advance; toggleVideo reloads
                // the same index, so the current video restarts behind the panel.
                if(!zalriRiaBundle.isShowing()){
                    playNextVideo("autoSwitch");
                }else{
                    toggleVideo();
                }
            }
        });
        videoView.setOnVideoStateChangeListener(new IVideo.VideoStateChangeListener() {

            @Override
            public void onStateChange(int state) {
                // STATE_PLAYING and STATE_PAUSED bracket a stretch of playback. STATE_PLAYING stores
                // the start time and STATE_PAUSED adds the elapsed milliseconds to duration, which
                // toggleVideo and onDestroy report.
                switch (state) {
                case IVideo.STATE_PAUSED: // 累计播放时长
                    duration += System.currentTimeMillis() - lastStartTime;
                    break;
                case IVideo.STATE_PLAYING: // 记录开始时间
                    lastStartTime = System.currentTimeMillis();
                    break;
                default:
                    break;
                }
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(Object mp, int what, int extra) {
                // Returning true marks the error as handled by this listener. The wait state is
                // cleared so the error image is not covered.
                isError = true;
                ZpLogger.e(TAG, "视频加载出错 what= " + what+ "iserror = "+isError);
                imgError.setVisibility(View.VISIBLE);
                // Counts the playback time up to the error. lastStartTime above 0 means
                // STATE_PLAYING has been seen at least once.
                if (lastStartTime > 0) {
                    duration += System.currentTimeMillis() - lastStartTime;
                }
                OnWaitProgressDialog(false);
                return true;
            }
        });
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            
            @Override
            public void onPrepared(Object mp) {
                // Playback starts only in the foreground; a video that prepares in the background
                // is neither started nor given tips. toggleVideo clears old tip tasks before
                // setVideoPath, so the tasks scheduled here are not cancelled.
                if(isForeground()){
                    videoView.start();
                    isError = false;
                    if(imgError.getVisibility() == View.VISIBLE){
                        imgError.setVisibility(View.GONE);
                    }
                    ZpLogger.e(TAG, "视频准备完成 isrror = "+isError);
                    long totallength = videoView.getDuration();
                    lastVideoDuration = totallength;
                    ZpLogger.e(TAG, "视频总长度=" + totallength);
                    if (isFirstInit) {
                        videoTips.upDownKeyTip(true, 0);
                        videoTips.upDownKeyTip(false, 4000);
                        isFirstInit = false;
                    }
                    // Example for a 30000 ms video: tipShowTime is 26000, so the float card hides
                    // at 25700 and the next-video tip shows at 26000. A video of 4000 ms or less
                    // gets neither.
                    long tipShowTime = totallength - 4000;
                    if (tipShowTime > 0) { // 即将播放下一个提示时间
                        ZpLogger.e(TAG, "提示 延迟 =" + tipShowTime);
                        floatCardTips.tip(false, tipShowTime - 300);
                        videoTips.nextVideoTip(true, tipShowTime);
                    }
                    // The card appears 4200 ms in, just after the first-video up/down tip ends at
                    // 4000 ms.
                    floatCardTips.tip(true, 4200); // 商品浮层显示 开始时间
                    OnWaitProgressDialog(false);
                }
                
            }
        });
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            
            @Override
            public boolean onInfo(Object mp, int what, int extra) {
                // Buffering start and end switch the wait state on and off; returning true marks
                // every info event as handled here.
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
     * Pauses and releases the player, then clears pending float card and tip tasks so none fire on
     * a stopped video.
     */
    public void stopPlay(){
        if(videoView != null){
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
     * Selecting the index already playing does nothing, so the video does not restart.
     */
    public void playAssignVideo(int index){
        if(currentVideoIndex!=index){
            currentVideoIndex = index;
            toggleVideo();
        }
    }
    /**
     * 播放下一个视频
     */
    private void playNextVideo(String from) {
        ZpLogger.e(TAG,"开始播放下一个视频");
        if(sceneVideoList!=null){
            int size = sceneVideoList.size();
            if (currentVideoIndex < size - 1) {
                currentVideoIndex++;
            } else if (currentVideoIndex == size - 1) {
                currentVideoIndex = 0;
            }
            // Announces the new index through RtEnv so other listeners can follow the current
            // video.
            RtEnv.broadcast(RtBaseEnv.Msg.obtain("playNextVideo", currentVideoIndex));

            TvBuyItem currentItem = getCurrentItem();
            if(currentItem != null){
                // The caller's tag picks the analytics event: "autoSwitch" sends Video_autoplay
                // and "dpadDown" sends Video_next; any other tag sends nothing.
                if("autoSwitch".equals(from)){
                    Utils.utCustomHit(getFullPageName(), "Video_autoplay",Utils.getProperties(new String[]{"video_id",currentItem.getId(),"video_name",currentItem.getName()}));
                }else if("dpadDown".equals(from)){
                    Utils.utCustomHit(getFullPageName(), "Video_next",Utils.getProperties(new String[]{"video_id",currentItem.getId(),"video_name",currentItem.getName()}));
                }
            }
            toggleVideo();
        }
    }

    /**
     * Steps back with wraparound. Example with 5 items: index 0 becomes 4, index 3 becomes 2.
     * Unlike playNextVideo it sends no RtEnv broadcast, and only the "dpadUp" tag is reported.
     */
    private void playPreVideo(String from) {

        ZpLogger.e(TAG,"开始播放上一个视频");
        if(sceneVideoList!=null){
            int size = sceneVideoList.size();
            if (currentVideoIndex > 0) {
                currentVideoIndex--;
            } else if (currentVideoIndex == 0) {
                currentVideoIndex = size - 1;
            }

            TvBuyItem currentItem = getCurrentItem();
            if(currentItem != null && "dpadUp".equals(from)){
                Utils.utCustomHit(getFullPageName(), "Video_pre",Utils.getProperties(new String[]{"video_id",currentItem.getId(),"video_name",currentItem.getName()}));
            }
            toggleVideo();
        }
    }

    /**
     * Returns null for a missing list or an out-of-range index, such as -1 or one past the end.
     */
    public TvBuyItem getCurrentItem() {
        return sceneVideoList!=null&&currentVideoIndex>=0&&currentVideoIndex<sceneVideoList.size()?sceneVideoList.get(currentVideoIndex):null;
    }
    /**
     * Switches playback to the item at currentVideoIndex: it reports the last video, adjusts the
     * URL quality, starts loading, and fires the detail, creator, cover-blur and lottery requests.
     */
    private void toggleVideo() {
        videoView.pause();
        // A report is sent only when the id changes, so replaying the same video after completion
        // keeps adding to duration. Example: 12500 ms played of a 30000 ms video sends
        // play_duration "12" and video_time "30".
        if(!TextUtils.isEmpty(lastVideoId)&&!lastVideoId.equals(getCurrentItem().getId())){
            Map<String, String> p = Utils.getProperties();
            if (duration >= 0) {
                p.put("play_duration", String.format("%d", duration / 1000));
            }
            p.put("video_id",lastVideoId);
            if(!TextUtils.isEmpty(lastVideoName)){
                p.put("video_name", lastVideoName);
            }
            if (lastVideoDuration >= 0) {
                p.put("video_time", ""+String.format("%d", lastVideoDuration / 1000));
            }
            Utils.utCustomHit(getFullPageName(), "Video_play",p);
            userId = null;
            // These are reset so the next video's report starts from zero. lastStartTime is left
            // as it is and is set again when STATE_PLAYING arrives.
            duration = 0;
            lastVideoDuration = -1;
        }
        // The new item becomes the one the next report and getVideoId and getVideoName refer to.
        lastVideoId = getCurrentItem().getId();
        lastVideoName = getCurrentItem().getName();
        OnWaitProgressDialog(true);
        TvBuyItem currentItem = getCurrentItem();
        if(currentItem!=null){
            String video = currentItem.getVideo();
            ZpLogger.e(TAG, "toggleVideo url="+video);
            // HD devices rewrite ld to hd unless the config asks for the origin URL. If the config
            // is not loaded yet, it is requested now and this switch still rewrites.
            boolean doReplace = true;
            if (GlobalConfigInfo.getInstance().getGlobalConfig()!=null) {
                if("yes".equals(GlobalConfigInfo.getInstance().getGlobalConfig().getTaobaotvUseOriginUrl())){
                    doReplace = false;
                }
            }else{
                GlobalConfigInfo.getInstance().getZalririaSwitch(this);
            }
            if(!TaoBaoTvSupportHD.isSupportHD(DeviceUtil.getDeviceModel())){
                try {
                    /******* 不支持 hd 的 机器，强制加载流畅 清晰度的视频 *****/
                    StringBuilder tmp = new StringBuilder(video);
                    int ldIndex = tmp.lastIndexOf("ld");
                    int hdIndex = tmp.lastIndexOf("hd");
                    if(hdIndex > 0){
                        int index  = tmp.lastIndexOf("hd");
                        int index2 = index+"hd".length();
                        if(index>0){
                            tmp.replace(index, index2, "ld");
                        }
                    }else if (hdIndex <= 0 && ldIndex <= 0){// 针对 url 中没有 hd/ld 标识的视频
                        int index  = tmp.lastIndexOf("/");
                        int index2 = index+"/".length();
                        if(index>0){
                            tmp.insert(index2, "d/ld/");
                        }
                    }
                    video = tmp.toString();
                    // The rewritten URL is stored on the item as its HD URL, while the local value
                    // is what gets played. If the rewrite throws, the unchanged URL is stored.
                    currentItem.setHdVideo(video);
                    ZpLogger.e(TAG, "toggleVideo url replaced ="+video);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                    currentItem.setHdVideo(video);
                }
            }else{
                // Example: ".../ld/v.mp4" becomes ".../hd/v.mp4". lastIndexOf matches "ld"
                // anywhere in the string, not only as a path segment.
                if(doReplace){
                    try {
                        StringBuilder tmp = new StringBuilder(video);
                        int index  = tmp.lastIndexOf("ld");
                        int index2 = index+"ld".length();
                        if(index>0){
                            tmp.replace(index, index2, "hd");
                        }
                        video = tmp.toString();
                        currentItem.setHdVideo(video);
                        ZpLogger.e(TAG, "toggleVideo url replaced ="+video);
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // The detail request is skipped when a result is already cached. The creator request
            // always hides the button first and shows either the creator or the shop button.
            String itemId = currentItem.getItemId();
            requestGoodDetail(itemId,currentItem.getOrgin());
            requestDarenInfo(currentItem.getOrgin());
            // The coupon button follows the cached panel data when a result is present. When it is
            // not, the button is hidden, and DetailListener.onSuccess sets it once the result
            // arrives.
            Object objTmp = goodsDetailCache.get(itemId);
            if(objTmp instanceof TBDetailResultV6){
                Object qryRlt = goodsDetailCache.get(itemId);
                if(qryRlt instanceof TBDetailResultV6){
                    TBDetailResultV6 currentTbDetailResultV6 = (TBDetailResultV6) qryRlt;
                    if(checkValid(currentTbDetailResultV6)){
                        DetailPanelData parsedDetailPanelData = currentTbDetailResultV6.getParsedDetailPanelData();
                        if(parsedDetailPanelData!=null&&parsedDetailPanelData.hasCoupon){
                            lingquanAction.setVisibility(View.VISIBLE);
                        }else{
                            lingquanAction.setVisibility(View.GONE);
                        }
                    }
                }
            }else{
                lingquanAction.setVisibility(View.GONE);
            }
            // Old tip tasks are removed before the new path is set, so the schedule made in
            // onPrepared for this video survives.
            videoTips.removeAllTipTask();
            floatCardTips.removeAllTipTask();
            videoView.setVideoPath(video);
            txtVideoTitle.setText(currentItem.getName());
            
            
            // The cover is blurred off the main thread for the background. An image over 400x400
            // pixels is first scaled to a quarter per side; for example 1280x720 (921600 pixels)
            // becomes 320x180. Radius 15 can be overridden by the RtEnv string test_gauss_radius.
            // Any throwable yields null and leaves the old background.
            ImageLoaderManager.get().loadImage(currentItem.getCover(), new SimpleImageLoadingListener(){

                @Override
                public void onLoadingComplete(String url, View view, final Bitmap loadedImage){
                    new AsyncTask<Object,Object,Object>(){

                        @Override
                        protected Object doInBackground(Object... params) {
                            Bitmap finalBmp = null;
                            try {
                                Bitmap smalBmp = null;
                                if(loadedImage!=null&&!loadedImage.isRecycled()&&loadedImage.getHeight()*loadedImage.getWidth()>400*400){
                                    smalBmp = BlurHelper.bmpScale(loadedImage, 0.25f, 0.25f);
                                    loadedImage.recycle();
                                }
                                int radius = 15;
                                if(RtEnv.get("test_gauss_radius")!=null){
                                    try{
                                        radius = Integer.parseInt((String) RtEnv.get("test_gauss_radius"));
                                    }catch(Throwable e){
                                        e.printStackTrace();
                                    }
                                }
                                if(smalBmp!=null){
                                    finalBmp = BlurHelper.blurByGauss(smalBmp, radius);
                                }else{
                                    finalBmp = BlurHelper.blurByGauss(loadedImage, radius);
                                }
                                if(loadedImage!=null&&!loadedImage.isRecycled()){
                                    loadedImage.recycle();
                                }
                                if(smalBmp!=null&&!smalBmp.isRecycled()){
                                    smalBmp.recycle();
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                finalBmp = null;
                            }
                            return finalBmp;
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            try{
                                if(imgVideoBackground!=null&&result instanceof Bitmap){
                                    imgVideoBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imgVideoBackground.setImageBitmap((Bitmap)result);
                                }
                            }catch(Throwable e){
                                e.printStackTrace();
                            }
                        }

                    }.execute();
                }
            });
            // Lottery info is fetched until the first success and then kept for the life of the
            // activity; the requestLottery_doing flag stops a second request while one is running.
            if(lotteryDrawTask.lotteryInfo == null){
                lotteryDrawTask.requestLotteryInfo(sceneItem.getChannelId(),currentItem.getId());
            }
            // Forces a redraw of the whole window with the new title and state.
            getWindow().getDecorView().postInvalidate();
        }


    }
    /**
     * Writes "qry_doing" before sending so other code can tell a request is running. Any entry
     * other than a result, including the marker itself, sends a new request, so returning to an
     * item whose request is still running sends it again.
     */
    public void requestGoodDetail(String itemId, DataItem orgin) {
        try{
            String testItemId = (String) RtEnv.get("testItemId");
            if(!TextUtils.isEmpty(testItemId)){
                ZpLogger.e(TAG, "getNewDetail itemId("+itemId+") replaced by testItemId("+testItemId+")");
                itemId = testItemId;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        Object objTmp = goodsDetailCache.get(itemId);
        if(objTmp instanceof TBDetailResultV6){
            objTmp = goodsDetailCache.get(itemId);
        }else{
            goodsDetailCache.put(itemId, "qry_doing");
            BusinessRequest.getBusinessRequest().requestGetItemDetailV6NewDetailDialog(itemId,null,new DetailListener(itemId,orgin,new WeakReference<BaseActivity>(TaobaoTVActivity.this)));
        }
    }
    
    private boolean focusOnLingquanbtnIfNeed() {
        if(RtEnv.get("test_no_focus_btn") == null){
            lingquanAction.setVisibility(View.VISIBLE);
            if(getWindow() != null && getWindow().getDecorView() != null){
                View nowFocusOn = getWindow().getDecorView().findFocus();
                ZpLogger.e(TAG, "toggleVideo "+nowFocusOn);
                if(nowFocusOn == null){
                    lingquanAction.requestFocus();
                }else if(nowFocusOn.getClass().getName().contains("DecorView")){
                    lingquanAction.requestFocus();
                }else{
                    nowFocusOn.postInvalidate();
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Hides the button first. A video with a publisher user id asks for creator info and shows the
     * creator button if it qualifies; otherwise the shop button is built from the cached detail.
     * Errors in either path are logged and dropped.
     */
    public void requestDarenInfo(DataItem orgin) {
        darenAction.setVisibility(View.GONE);
    	if(orgin!=null&&!TextUtils.isEmpty(orgin.getUser_id())){
    		userId = orgin.getUser_id();
            ZhuanTiBusinessRequest.getBusinessRequest().requestDarenInfo(userId,new RequestListener<DarenData>() {

                @Override
                public void onRequestDone(DarenData data, int resultCode, String msg) {
                    try{
                        showDarenBtn(data);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
    	}else{
    		try{
    	        showShopBtn();
    	    }catch(Exception e){
    	        e.printStackTrace();
    	    }
    	}
    }
    /**
     * The creator button is shown only when the header's daren value is the string "true"; any
     * other data, including null at any level, falls back to the shop button. Showing it also
     * takes focus.
     */
    private void showDarenBtn(DarenData data) {
        if(data!=null&&data.getResult()!=null&&data.getResult().getData()!=null&&data.getResult().getData().getHeader()!=null&&"true".equals(data.getResult().getData().getHeader().getDaren())){
            DarenResult result = data.getResult();
            DarenResultData darenResultData = result.getData();
            DarenHeader darenHeader = darenResultData.getHeader();
            String picUrl = darenHeader.getPicUrl();
            darenAction.setVisibility(View.VISIBLE);
            isShowDaren = true;
            darenAction.requestFocus();
            if(!TextUtils.isEmpty(picUrl)){
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.icon_daren_detault_logo).error(R.drawable.img_no_daren).fallback(R.drawable.img_no_daren);
                GlideManager.get().displayImage(this, picUrl, darenAction.imageView,requestOptions);
                darenAction.imageView.postInvalidate();
                darenAction.postInvalidate();
            }else{
                darenAction.imageView.setImageResource(R.drawable.img_no_daren);
            }
            darenAction.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                	TvBuyItem currItem = getCurrentItem();
                	if(currItem!=null){
                		Utils.updateNextPageProperties("a2o0j.13523040.bottombar.daren");
                		Utils.utControlHit(getFullPageName(), "Button_video_daren",Utils.getProperties(new String[]{"video_name",currItem.getName(),"video_id",currItem.getId(),"daren_id",userId,"spm","a2o0j.13523040.bottombar.daren"}));
                	}
                    // The URL is built from the userId field at click time, so it uses the
                    // publisher of the video showing when the user clicks.
                    String url = "zalriria://home?module=darenhome&userId="+userId;
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                }
            });
        }else{
            showShopBtn();
        }
    }
    /**
     * Needs a cached detail result with a seller; otherwise the button is hidden.
     * DetailListener.onSuccess calls it again, so the button can appear when a detail arrives
     * after the creator check.
     */
    private void showShopBtn() {
        TvBuyItem currItem = getCurrentItem();
        String currItemId = currItem.getItemId();
        Object qryRlt = goodsDetailCache.get(currItemId);
        if(qryRlt instanceof TBDetailResultV6 && ((TBDetailResultV6) qryRlt).getSeller()!=null){
            final TBDetailResultV6 currentTbDetailResultV6 = (TBDetailResultV6) qryRlt;
            String shopIcon = currentTbDetailResultV6.getSeller().getShopIcon();
            darenAction.setVisibility(View.VISIBLE);
            darenAction.requestFocus();
            if(!TextUtils.isEmpty(shopIcon)){
                RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.icon_daren_detault_logo).error(R.drawable.img_no_shop).fallback(R.drawable.img_no_shop);
                GlideManager.get().displayImage(this, shopIcon, darenAction.imageView,requestOptions);
            }else{
                darenAction.imageView.setImageResource(R.drawable.img_no_shop);
            }
            darenAction.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                	TvBuyItem currItem = getCurrentItem();
                	if(currItem!=null){
                		Utils.updateNextPageProperties("a2o0j.13523040.popup.daren");
                		Utils.utControlHit(getFullPageName(), "Button_video_daren",Utils.getProperties(new String[]{"video_name",currItem.getName(),"video_id",currItem.getId(),"shop_id",currentTbDetailResultV6.getSeller().getShopId(),"spm","a2o0j.13523040.popup.daren"}));
                	}
                    Intent intent = new Intent();
                    GlobalConfig globalConfig = GlobalConfigInfo.getInstance().getGlobalConfig();
                    // The older shop activity is used only when the config is loaded and says
                    // isNewShop is false; a missing config opens the new shop activity.
                    if(globalConfig!=null && !globalConfig.isNewShop()){
                        intent.setClassName(TaobaoTVActivity.this, "com.yunos.tvtaobao.h5.commonbundle.activity.ShopBlizActivity");
                    }else{
                        intent.setClassName(TaobaoTVActivity.this, "com.yunos.tvtaobao.goodlist.activity.NewShopActivity");
                    }

                    intent.putExtra("shopId", currentTbDetailResultV6.getSeller().getShopId());
                    startActivity(intent);
                }
            });
        }else{
            darenAction.setVisibility(View.GONE);
        }
    }
    /**
     * Receives playlist results from LeftDialog and posts the work to the decor view, so it runs
     * on the main thread's queue.
     */
    private OnUpdateVideoRawsListener onUpdateVideoRawsListener = new OnUpdateVideoRawsListener() {
        
        @Override
        public void onUpdateSuccess(final GetTaobaoTVChanelResponse.ResultItem sceneItem,final ArrayList<TvBuyItem> tvBuyItems) {
            try{
                getWindow().getDecorView().post(new Runnable() {

                    @Override
                    public void run() {
                        try{
                            layoutVideosEmpty.setVisibility(View.INVISIBLE);
                            TaobaoTVActivity.this.sceneItem = sceneItem;
                            TaobaoTVActivity.this.sceneVideoList = tvBuyItems;
                            // The index survives a list refresh while it is still in range.
                            // Example: index 7 with a new list of 5 restarts at 0, and index 3
                            // stays at 3.
                            if(currentVideoIndex>=tvBuyItems.size()){
                                currentVideoIndex = 0;
                            }
                            toggleVideo();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }

        }
        
        @Override
        public void onUpdateError() {
            try{
                getWindow().getDecorView().post(new Runnable() {

                    @Override
                    public void run() {
                        try{
                            layoutVideosEmpty.setVisibility(View.VISIBLE);
                            layoutVideosEmpty.requestLayout();
                            OnWaitProgressDialog(false);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles keys before the view tree does. Key releases of left and right open panels only when
     * the focus hooks flagged that nothing could take focus, and up and down switch videos when no
     * panel is open. Back and escape presses with no panel open are consumed here for the
     * double-press exit; everything else still goes to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean rtn = true;
        ZpLogger.i(TAG, ".dispatchKeyEvent "+event.getKeyCode());
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if(action == KeyEvent.ACTION_UP){
            if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                // rmv clears the flag on read, so one flagged release opens at most one panel.
                if(valuesHelper.rmv("handleLeftRightKeyEvent") != null){
                    if(!zalriRiaBundle.isShowing() && !leftDialog.isShowing()){
                        showVideoList();
                    }
                }
            }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                if(valuesHelper.rmv("handleLeftRightKeyEvent") != null){
                    if(!leftDialog.isShowing() && !zalriRiaBundle.isShowing()){
                        showDetailView();
                    }
                }
            }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                if(!leftDialog.isShowing()&&!zalriRiaBundle.isShowing()){
                    playNextVideo("dpadDown");
                }
            }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
                if(!leftDialog.isShowing()&&!zalriRiaBundle.isShowing()){
                    playPreVideo("dpadUp");
                }
            }
        }
        // Example: a press at t=0 stores 0 and posts the hint for t=1000; a second press at t=600
        // cancels the hint and finishes. A second press at t=1500 counts as a new first press.
        if(action == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK||event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) && !zalriRiaBundle.isShowing() && !leftDialog.isShowing()){
            long now = System.currentTimeMillis();
            long last = 0;
            if(getWindow().getDecorView().getTag(R.id.values_view_tag_3) != null){
                last = (Long) getWindow().getDecorView().getTag(R.id.values_view_tag_3);
            }
            if(now - last < 1000){
                getWindow().getDecorView().removeCallbacks(exitTip);
                finish();
            }else{
                getWindow().getDecorView().setTag(R.id.values_view_tag_3, System.currentTimeMillis());
                getWindow().getDecorView().postDelayed(exitTip, 1000);
            }
        }else{
            rtn = super.dispatchKeyEvent(event);
            ZpLogger.i(TAG, ".dispatchKeyEvent "+"rtn="+rtn);
        }
        return rtn;
    }
    /**
     * Hint telling the user to press back twice to exit, posted 1000 ms after a first back press
     * unless a second press cancels it.
     */
    private Runnable exitTip = new Runnable() {
        
        @Override
        public void run() {
            Toast.makeText(TaobaoTVActivity.this, "连续按两次返回键退出", Toast.LENGTH_SHORT).show();
        }
    };
    
    /**
     * Opens the video list and moves focus to a new 1x1 focusable view so the screen behind holds
     * no focus. The previous focus is kept for the dismiss listener, and the holder is registered
     * for removal only after it has taken focus. With nothing focused, no holder is added and
     * nothing is restored.
     */
    public void showVideoList(){
        if(leftDialog!=null&&!isDestroy){
            // 用一个占位 View 暂存焦点，leftDialog 关闭时再恢复原来的焦点
                leftDialog.show();
            View currFocusOn = getWindow().getDecorView().findFocus();
            if(currFocusOn!=null){
                if(getWindow().getDecorView() instanceof ViewGroup){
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
            Map<String, String> p = Utils.getProperties();
            p.put("spm", "a2o0j.13523040.videolist");
            Utils.utExposeHit(getFullPageName(), "Expose_videolist",p);
        }
    }
    /**
     * Opens the product detail panel, reading the cache the same way showCoupon does, and on
     * success hides the float card and publishes the shown detail and video through RtEnv.
     */
    public void showDetailView(){
        final TvBuyItem currItem = getCurrentItem();
        if (zalriRiaBundle != null && !isDestroy&& currItem != null) {
            String currItemId = currItem.getItemId();
            if(RtEnv.get("testItemId") instanceof String){
                ZpLogger.e(TAG, "getNewDetail itemId("+currItemId+") replaced by testItemId("+RtEnv.get("testItemId")+")");
                currItemId = (String) RtEnv.get("testItemId");
            }
            Object qryRlt = goodsDetailCache.get(currItemId);
            if(qryRlt instanceof TBDetailResultV6){
                final TBDetailResultV6 currentTbDetailResultV6 = (TBDetailResultV6) qryRlt;
                if(!checkValid(currentTbDetailResultV6)){
                    goodsDetailCache.remove(currItemId);
                    if(zalriRiaBundle instanceof ZalriRiaImp){
                        ((ZalriRiaImp) zalriRiaBundle).setItemId(currItem.getItemId());
                        ((ZalriRiaImp) zalriRiaBundle).showReDirectDialog();
                    }else{
                        Toast.makeText(this, "商品详情数据不可用！", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                zalriRiaBundle.showGoodDetail(currentTbDetailResultV6);
                // The card is hidden at once while the panel is open; the panel's dismiss listener
                // brings it back after 300 ms.
                floatCardTips.tip(false, 0);

                TvBuyItem currentItem = getCurrentItem();
                if (currentItem != null) {
                    String itemId = null;
                    if (currentTbDetailResultV6.getItem()!= null) {
                        itemId = currentTbDetailResultV6.getItem().getItemId();
                    }
                    String shopId = null;
                    if(currentTbDetailResultV6.getSeller()!=null){
                        shopId = currentTbDetailResultV6.getSeller().getShopId();
                    }
                    Utils.utExposeHit(getFullPageName(), "Expose_detail",Utils.getProperties(new String[]{"video_id",currentItem.getId(),"video_name",currentItem.getName(),
                            "item_id",itemId,"shop_id",shopId,"spm","a2o0j.13523040.detail"}));
                    RtEnv.set(KEY_GOOD_DETAIL_CURR, currentTbDetailResultV6);
                    RtEnv.set(KEY_VIDEO_DETAIL_CURR, currentItem);
                }
            }else if(qryRlt instanceof String){
            	Toast.makeText(this, "正在查询商品详情，请稍后...", Toast.LENGTH_SHORT).show();
            }else{
            	Toast.makeText(this, "关联商品查询失败！", Toast.LENGTH_SHORT).show();
            	goodsDetailCache.remove(currItemId);
            }
        }
    }
    /**
     * A result counts as usable only when it has an item; the coupon, detail and float card code
     * all rely on this check.
     */
    private boolean checkValid(TBDetailResultV6 tbDetailResultV6){
        return tbDetailResultV6 != null && tbDetailResultV6.getItem() != null;
    }
    /**
     * Reloads the current video and seeks to the saved position. The reload is skipped while the
     * lottery dialog is open, because its dismiss listener restarts playback. Removing
     * videoViewShouldResume lets the screen-on receiver resume playback again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ZpLogger.i(TAG, "onResume "+currentPosition);
        boolean shouldResume = true;
        if(valuesHelper.rmv("videoViewShouldResume")!=null){
            ZpLogger.i(TAG, "onResume "+"videoViewShouldResume");
            shouldResume = true;
        }
        if(valuesHelper.get("LotteryDialog_showing")!=null){
            ZpLogger.i(TAG, "onResume "+"LotteryDialog_showing");
            shouldResume = false;
        }
        ZpLogger.i(TAG, "onResume "+shouldResume);
        if(videoView!=null&&shouldResume){
            if(getCurrentItem()!=null){
                // The item's own video URL is loaded here, not the quality-adjusted URL that
                // toggleVideo played.
                videoView.setVideoPath(getCurrentItem().getVideo());
                if(currentPosition != 0){
                    videoView.seekTo(currentPosition);
                }
                ZpLogger.i(TAG, "videoView setVideoPath");
            }
            videoView.resume();
        }
    }
    /**
     * The position is read before pausing so onResume can seek back to it. The flag keeps the
     * screen-on receiver from resuming playback while the activity is paused.
     */
    @Override
    protected void onPause() {
        currentPosition = videoView.getCurrentPosition();
        valuesHelper.set("videoViewShouldResume", "yes");
        ZpLogger.i(TAG, "onPause"+currentPosition);
        if(videoView!=null){
            videoView.pause();
        }
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }
    /**
     * Sends the final play report in the same format as toggleVideo, then tears down in dependency
     * order: receiver, list dialog, cache, player and tips, flags, login listener and RtEnv
     * entries. videoView and goodsDetailCache end up null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZpLogger.i(TAG, "onDestroy");
        unregisterReceiver(broadcastReceiver);
        if(!TextUtils.isEmpty(lastVideoId)){
            Map<String, String> p = Utils.getProperties();
            if (duration >= 0) {
                p.put("play_duration", String.format("%d", duration / 1000));
            }
            p.put("video_id",lastVideoId);
            if(!TextUtils.isEmpty(lastVideoName)){
                p.put("video_name", lastVideoName);
            }
            if (lastVideoDuration >= 0) {
                p.put("video_time", ""+String.format("%d", lastVideoDuration / 1000));
            }
            Utils.utCustomHit(getFullPageName(), "Video_play",p);
        }
        isDestroy = true;
        onUpdateVideoRawsListener = null;

        if (leftDialog != null) {
            leftDialog.clear();
        }

        if (goodsDetailCache.size() > 0) {
            goodsDetailCache.clear();
        }
        goodsDetailCache = null;
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.destroyDrawingCache();
            videoView.release();
            videoView = null;
        }
        if(videoTips!=null){
            videoTips.removeAllTipTask();
        }
        if(floatCardTips!=null){
            floatCardTips.removeAllTipTask();
        }
        valuesHelper.clr();
        LoginHelperImpl.getJuLoginHelper().removeReceiveLoginListener(loginListener);

        RtEnv.rmv(KEY_GOOD_DETAIL_CURR);
        RtEnv.rmv(KEY_VIDEO_DETAIL_CURR);
    }

    /**
     * No app tag for this page.
     */
    @Override
    protected String getAppTag() {
        return "";
    }
    /**
     * Lottery flow: requestLotteryInfo stores lotteryInfo, doInflate sets the button's state, a
     * click sends a draw request, and doDrawShow shows the result, whose dismiss leads back to
     * doInflate or the exhausted state.
     */
    private class LotteryDrawTask{
        GetTaobaoTVLotteryResponse lotteryInfo;
        /**
         * Shared by the plain draw and the login-and-draw requests. A failed draw shows the code
         * and message and sets the button up again through doInflate.
         */
        BizRequestListener<GetTaobaoTVLotteryDrawResponse> drawResultListener = new BizRequestListener<GetTaobaoTVLotteryDrawResponse>(new WeakReference<BaseActivity>(TaobaoTVActivity.this)){
            @Override
            public boolean onError(int resultCode, String msg) {
                UI3Toast.makeToast(TaobaoTVActivity.this, "开奖失败（"+resultCode+","+msg+"）").show();
                doInflate();
                return true;
            }

            @Override
            public void onSuccess(GetTaobaoTVLotteryDrawResponse data) {
                doDrawShow(data);
            }
            @Override
            public boolean ifFinishWhenCloseErrorDialog() {
                return false;
            }
        };
        public void cancel(){

        }
        /**
         * Returns false when the RtEnv test_no_focus_btn key is set or there is no window; callers
         * then leave the button alone. Otherwise the button is made visible and takes focus only
         * if nothing, or the decor view itself, holds focus.
         */
        private boolean focusOnHongbaoyuIfNeed() {
            if(RtEnv.get("test_no_focus_btn") == null 
                    && getWindow() != null && getWindow().getDecorView() != null){
                hongbaoyuAction.setVisibility(View.VISIBLE);
                View nowFocusOn = getWindow().getDecorView().findFocus();
                ZpLogger.e(TAG, "focusOnHongbaoyuIfNeed "+nowFocusOn);
                if(nowFocusOn == null){
                    hongbaoyuAction.requestFocus();
                }else if(nowFocusOn.getClass().getName().contains("DecorView")){
                    hongbaoyuAction.requestFocus();
                }else{
                    nowFocusOn.postInvalidate();
                }
                return true;
            }
            return false;
        }
        /**
         * For a lucky draw flagged by isAlimamaCoupon, applies the first coupon in getMamaCoupons.
         */
        private void applyAlimamaCouponIfNeed(GetTaobaoTVLotteryDrawResponse data) {
            if(data!=null&&data.isLucky()&&data.isAlimamaCoupon()){
                GetTaobaoTVLotteryDrawResponse.MamaCouponDo mc = data.getMamaCoupons().get(0);
                requestApplyCoupon(mc.getItemId(), mc.getCouponkey());
            }
        }
        /**
         * True when the login helper reports a session or when a login finished during a lottery
         * on this screen set userHasLogin.
         */
        public boolean isLogin(){
            return LoginHelperImpl.getJuLoginHelper().isLogin() || valuesHelper.has("userHasLogin");
        }
        /**
         * Picks the button state from lotteryInfo. With a lottery param and no chance left it
         * shows the exhausted state; with chances it charges for getSec seconds, plays the effect
         * and then accepts a draw click. Without a param, only the RtEnv test_showHongbaoyuEffect
         * path does anything.
         */
        public void doInflate() {
            if(getWindow()!=null&&getWindow().getDecorView()!=null){
                if(lotteryInfo!=null&&!TextUtils.isEmpty(lotteryInfo.getLotteryParam())){
                    if(lotteryInfo.isNoChance()){
                        getWindow().getDecorView().post(new Runnable() {
                            
                            @Override
                            public void run() {
                                if(focusOnHongbaoyuIfNeed()){
                                    ((TaobaoTvHongBaoYuBtn)hongbaoyuAction).showOverState();
                                    hongbaoyuAction.setOnClickListener(new OnClickListener() {
                                        
                                        @Override
                                        public void onClick(View v) {
                                            UI3Toast.makeToast(TaobaoTVActivity.this, "今日次数已领完").show();
                                        }
                                    });
                                }
                            }
                        });
                    }else{
                        getWindow().getDecorView().post(new Runnable() {
                            
                            @Override
                            public void run() {
                                if(focusOnHongbaoyuIfNeed()){
                                    TvBuyItem currItem = getCurrentItem();
                                    if(currItem!=null){
                                        Utils.utExposeHit(getFullPageName(), "Expose_video_gift",Utils.getProperties(new String[]{"video_name",currItem.getName(),"video_id",currItem.getId()}));
                                    }
                                    // getSec is parsed as whole seconds; for example "30" gives a
                                    // 30000 ms charge.
                                    int millSec = Integer.parseInt(lotteryInfo.getSec())*1000;
                                    if(hongbaoyuAction instanceof TaobaoTvHongBaoYuBtn){
                                        ((TaobaoTvHongBaoYuBtn)hongbaoyuAction).setStateListener(new TaobaoTvHongBaoYuBtn.StateListener() {
                                            
                                            @Override
                                            public void onInflateOver() {
                                                // The click listener is removed while the effect
                                                // plays, so a key press cannot start a draw before
                                                // it ends.
                                                hongbaoyuAction.setOnClickListener(null);
                                                final TaobaoTvHongbaoYuEffectView effectView = new TaobaoTvHongbaoYuEffectView(TaobaoTVActivity.this);
                                                if(RtEnv.get("loadHongbaoyuEffectRes") instanceof TaobaoTvHongbaoYuEffectView.CfgLayers){
                                                    effectView.setCfgLayers((TaobaoTvHongbaoYuEffectView.CfgLayers)RtEnv.get("loadHongbaoyuEffectRes"));
                                                }
                                                final FullScreenDialog fullScreenDialog = new FullScreenDialog(TaobaoTVActivity.this){

                                                    @Override
                                                    public View onCreateView() {
                                                        // The effect sits in a 424dp square at the
                                                        // bottom-right of a full-screen dialog that cannot
                                                        // be cancelled, so only the end of playback closes
                                                        // it.
                                                        int dp424 = TaobaoTVActivity.this.getResources().getDimensionPixelSize(R.dimen.values_dp_424);
                                                        FrameLayout frameLayout = new FrameLayout(TaobaoTVActivity.this);
                                                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp424, dp424);
                                                        lp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
                                                        frameLayout.addView(effectView,lp);
                                                        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                                        return frameLayout;
                                                    }
                                                };
                                                fullScreenDialog.setCancelable(false);
                                                try{
                                                    fullScreenDialog.show(true);
                                                }catch(Throwable e){
                                                    e.printStackTrace();
                                                }
                                                // When the effect finishes, the dialog closes, the
                                                // button starts its heartbeat, and a click now sends
                                                // the draw request.
                                                effectView.startPlay(new TaobaoTvHongbaoYuEffectView.OnPlayDoneListener() {
                                                    
                                                    @Override
                                                    public void onDone() {
                                                        fullScreenDialog.dismiss();
                                                        ((TaobaoTvHongBaoYuBtn)hongbaoyuAction).doHeartBeat(true);
                                                        hongbaoyuAction.setOnClickListener(new OnClickListener() {
                                                            
                                                            @Override
                                                            public void onClick(View v) {
                                                                // requestLotteryDraw forwards the inverse of the
                                                                // login state in its request.
                                                                requestLotteryDraw(lotteryInfo.getLotteryParam(),lotteryInfo.getAsac(),isLogin());
                                                                TvBuyItem currItem = getCurrentItem();
                                                                if(currItem!=null){
                                                                    Utils.updateNextPageProperties("a2o0j.13523040.bottombar.gift");
                                                                    Utils.utControlHit(getFullPageName(), "Button_video_gift",Utils.getProperties(new String[]{"video_name",currItem.getName(),"video_id",currItem.getId(),"spm","a2o0j.13523040.bottombar.gift"}));
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        });
                                        hongbaoyuAction.setOnClickListener(new OnClickListener() {
                                            
                                            @Override
                                            public void onClick(View v) {
                                                UI3Toast.makeToast(TaobaoTVActivity.this, "红包雨正在蓄能中").show();
                                            }
                                        });
                                        ((TaobaoTvHongBaoYuBtn)hongbaoyuAction).startInflating(millSec);
                                    }
                                }
                            }
                        });
                    }
                }else{
                    // Test-only path that gives the button an exhausted look and plays the effect
                    // on each click, without any draw.
                    if(RtEnv.get("test_showHongbaoyuEffect")!=null){
                        getWindow().getDecorView().post(new Runnable() {

                            @Override
                            public void run() {
                                if(focusOnHongbaoyuIfNeed()){
                                    ((TaobaoTvHongBaoYuBtn)hongbaoyuAction).showOverState();
                                    hongbaoyuAction.setOnClickListener(new OnClickListener() {
                                        
                                        @Override
                                        public void onClick(View v) {
                                            final TaobaoTvHongbaoYuEffectView effectView = new TaobaoTvHongbaoYuEffectView(TaobaoTVActivity.this);
                                            if(RtEnv.get("loadHongbaoyuEffectRes") instanceof TaobaoTvHongbaoYuEffectView.CfgLayers){
                                                effectView.setCfgLayers((TaobaoTvHongbaoYuEffectView.CfgLayers)RtEnv.get("loadHongbaoyuEffectRes"));
                                            }
                                            final FullScreenDialog fullScreenDialog = new FullScreenDialog(TaobaoTVActivity.this){

                                                @Override
                                                public View onCreateView() {
                                                    int dp424 = TaobaoTVActivity.this.getResources().getDimensionPixelSize(R.dimen.values_dp_424);
                                                    FrameLayout frameLayout = new FrameLayout(TaobaoTVActivity.this);
                                                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp424, dp424);
                                                    lp.gravity = Gravity.BOTTOM|Gravity.RIGHT;
                                                    frameLayout.addView(effectView,lp);
                                                    frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                                    return frameLayout;
                                                }
                                            };
                                            fullScreenDialog.setCancelable(false);
                                            try{
                                                fullScreenDialog.show(true);
                                            }catch(Throwable e){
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
        }
        /**
         * Marks today's chances as used up; from then on each click only repeats a toast.
         */
        public void showOverState(){
            UI3Toast.makeToast(TaobaoTVActivity.this, "今日领取次数已用完啦").show();
            ((TaobaoTvHongBaoYuBtn)hongbaoyuAction).showOverState();
            hongbaoyuAction.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    UI3Toast.makeToast(TaobaoTVActivity.this, "今日次数已领完").show();
                }
            });
        }
        /**
         * Shows the draw result in a LotteryDialog built from the config's images and texts, and
         * reports a lucky result. Without a config, nothing is shown. A dialog cached before a
         * login is reused, so the result after login replaces the contents of the same dialog.
         */
        public void doDrawShow(final GetTaobaoTVLotteryDrawResponse lotteryDrawResult) {
            if(getWindow()!=null&&getWindow().getDecorView()!=null&&lotteryDrawResult!=null){
                getWindow().getDecorView().post(new Runnable() {
                    
                    @Override
                    public void run() {
                        GlobalConfig.TaobaoTvHongbaoyuCfg taobaoTvHongbaoyuCfg = null;
                        if(GlobalConfigInfo.getInstance().getGlobalConfig()!=null){
                            taobaoTvHongbaoyuCfg = GlobalConfigInfo.getInstance().getGlobalConfig().getTaobaoTvHongbaoyuCfg();
                            ZpLogger.i(TAG, ".TaobaoTvHongbaoyuCfg: "+taobaoTvHongbaoyuCfg);
                        }
                        TvBuyItem currItem = getCurrentItem();
                        if(currItem!=null && lotteryDrawResult.isLucky()){
                            Map<String, String> properties = Utils.getProperties(new String[]{"video_name",currItem.getName(),"video_id",currItem.getId()});
                            properties.put("lotterytype", lotteryDrawResult.getType()); 
                            properties.put("lottery_id", lotteryDrawResult.getLotteryId()); 
                            if(lotteryDrawResult.isYouHuiQuan()){
                                properties.put("coupons_name", lotteryDrawResult.getPromotionName()); 
                                properties.put("coupons_value", lotteryDrawResult.getSdkAmount()); 
                            }
                            Utils.utExposeHit(getFullPageName(), "Expose_video_popup_gift",properties);
                        }
                        if(taobaoTvHongbaoyuCfg!=null){
                            final GlobalConfig.TaobaoTvHongbaoyuCfg hongbaoyuCfg = taobaoTvHongbaoyuCfg;
                            Object tmpLotteryDialogCache = valuesHelper.rmv("LotteryDialogCache");
                            final LotteryDialog lotteryDialog;
                            if(tmpLotteryDialogCache instanceof LotteryDialog){
                                lotteryDialog = (LotteryDialog)tmpLotteryDialogCache;
                            }else{
                                lotteryDialog = new LotteryDialog(TaobaoTVActivity.this);
                            }
                            // Each config part starts its image load in an instance initializer
                            // and calls applyCfg again when the image arrives, so the dialog first
                            // shows without images and fills in as loads finish.
                            lotteryDialog.doCfg(LotteryDialog.CfgKey.bgColor, new LotteryDialog.DefaultBgColorCfg(TaobaoTVActivity.this))
                            .doCfg(LotteryDialog.CfgKey.lotteryAuraImg, new LotteryDialog.DefaultLotteryAuraImgCfg(TaobaoTVActivity.this){

                                Drawable drawable = null;
                                {
                                    // Winning and losing draws use different aura images.
                                    GlideManager.get().loadImage(TaobaoTVActivity.this,
                                            lotteryDrawResult.isLucky() ? hongbaoyuCfg.getWinAuraImgUrl()
                                                    : hongbaoyuCfg.getLoseAuraImgUrl(),
                                            new CustomTarget<Bitmap>() {
                                                @Override
                                                public  void onResourceReady( @NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                    drawable =new BitmapDrawable(TaobaoTVActivity.this.getResources(), bitmap);
                                                    lotteryDialog.applyCfg();
                                                }

                                                @Override
                                                public  void onLoadCleared(@Nullable Drawable drawable) {}
                                            });
                                }
                                @Override
                                public Drawable getLotteryAuraImg() {
                                    return drawable;
                                }})
                                
                            .doCfg(LotteryDialog.CfgKey.lotteryActionBtn, new LotteryDialog.DefaultLotteryActionBtnCfg(TaobaoTVActivity.this){

                                Drawable drawable = null;
                                {
                                    // A lucky draw by a user who is not logged in shows the open
                                    // button image; any other case shows the keep-watching image.
                                    // The same drawable serves as both the focused and normal
                                    // state.
                                    if(lotteryDrawResult.isLucky()&&!isLogin()){
                                        GlideManager.get().loadImage(TaobaoTVActivity.this, hongbaoyuCfg.getOpenBtnImgUrl(), new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                drawable =new BitmapDrawable(TaobaoTVActivity.this.getResources(), bitmap);
                                                lotteryDialog.applyCfg();
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable drawable) {}
                                        });
                                    }else{
                                        GlideManager.get().loadImage(TaobaoTVActivity.this, hongbaoyuCfg.getGoonWatchingBtnImgUrl(), new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                drawable =new BitmapDrawable(TaobaoTVActivity.this.getResources(), bitmap);
                                                lotteryDialog.applyCfg();
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable drawable) {}
                                        });
                                    }
                                }
                                @Override
                                public Drawable getFocusImg() {
                                    return drawable;
                                }
                                @Override
                                public Drawable getNormalImg() {
                                    return drawable;
                                }
                                })
                            .doCfg(LotteryDialog.CfgKey.lotteryImg, new LotteryDialog.DefaultLotteryImgCfg(TaobaoTVActivity.this){

                                Drawable drawable = null;
                                {
                                    // The result image is chosen in this order: unlucky, not
                                    // logged in (mystery), then the isHongBao, isJiFen,
                                    // isYouHuiQuan and isJinTie types, with mystery for any other
                                    // type.
                                    String lotteryIcon = null;
                                    if(!lotteryDrawResult.isLucky()){
                                        lotteryIcon = hongbaoyuCfg.getRltUnluckyImgUrl();
                                    }else if(!isLogin()){
                                        lotteryIcon = hongbaoyuCfg.getRltMisteryImgUrl();
                                    }else if(lotteryDrawResult.isHongBao()){
                                        lotteryIcon = hongbaoyuCfg.getRltZalririaHongbaoImgUrl();
                                    }else if(lotteryDrawResult.isJiFen()){
                                        lotteryIcon = hongbaoyuCfg.getRltZalririaJifenImgUrl();
                                    }else if(lotteryDrawResult.isYouHuiQuan()){
                                        lotteryIcon = hongbaoyuCfg.getRltChaozhiyouhuiquanImgUrl();
                                    }else if(lotteryDrawResult.isJinTie()){
                                        lotteryIcon = hongbaoyuCfg.getRltShuang11jintieImgUrl();
                                    }else{
                                        lotteryIcon = hongbaoyuCfg.getRltMisteryImgUrl();
                                    }
                                    GlideManager.get().loadImage(TaobaoTVActivity.this, lotteryIcon, new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                            drawable =new BitmapDrawable(TaobaoTVActivity.this.getResources(), bitmap);
                                            lotteryDialog.applyCfg();
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable drawable) {

                                        }
                                    });
                                }
                                @Override
                                public Drawable getLotteryImg() {
                                    return drawable;
                                }
                                })
                            .doCfg(LotteryDialog.CfgKey.lotteryMessages, new LotteryDialog.DefaultLotteryMessagesCfg(TaobaoTVActivity.this){

                                // Three lines: main text, sub text and an amount line. The amount
                                // line is filled only for a lucky, logged-in draw with a non-empty
                                // getSdkAmount.
                                SpannableString[] spannableStrings = new SpannableString[]{null,null,null};

                                {
                                    if(!lotteryDrawResult.isLucky()){
                                        String str1 = StringUtil.noNull(hongbaoyuCfg.getTxtUnLuckyMainTxt());
                                        SpannableString spannableString = new SpannableString(str1);
                                        spannableStrings[0] = spannableString;
                                        String str2 = StringUtil.noNull(hongbaoyuCfg.getTxtUnLuckySubTxt());
                                        SpannableString spannableString2 = new SpannableString(str2);
                                        spannableStrings[1] = spannableString2;
                                    }else if(isLogin()){
                                        String str1 = StringUtil.noNull(hongbaoyuCfg.getTxtLuckyMainTxt());
                                        SpannableString spannableString = new SpannableString(str1);
                                        spannableStrings[0] = spannableString;
                                        String str2 = StringUtil.noNull(lotteryDrawResult.getFitMessage());
                                        SpannableString spannableString2 = new SpannableString(str2);
                                        spannableStrings[1] = spannableString2;
                                        if(!TextUtils.isEmpty(lotteryDrawResult.getSdkAmount())){
                                            // Amounts ending in 元 (yuan) or 积分 (points) get the
                                            // 60dp size on the number only, with yellow covering
                                            // the whole string. Example: "5.5元" sizes "5.5" (3
                                            // chars) and colours all 4. Any other text is sized
                                            // and coloured in full.
                                            Pattern patternYuan = Pattern.compile("((\\d*)|(\\d*\\.\\d*))元");
                                            Pattern patternJifen = Pattern.compile("((\\d*)|(\\d*\\.\\d*))积分");
                                            if(patternYuan.matcher(lotteryDrawResult.getSdkAmount()).matches()){
                                                String str3 = lotteryDrawResult.getSdkAmount();
                                                String amount =  str3.replace("元", "");
                                                SpannableString spannableString3 = new SpannableString(amount+"元");
                                                int dp60 = TaobaoTVActivity.this.getResources().getDimensionPixelSize(R.dimen.values_dp_60);
                                                spannableString3.setSpan(new AbsoluteSizeSpan(dp60), 0, amount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#fff200")), 0,str3.length() , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                spannableStrings[2] = spannableString3;
                                            }else if(patternJifen.matcher(lotteryDrawResult.getSdkAmount()).matches()){
                                                String str3 = lotteryDrawResult.getSdkAmount();
                                                String amount =  str3.replace("积分", "");
                                                SpannableString spannableString3 = new SpannableString(amount+"积分");
                                                int dp60 = TaobaoTVActivity.this.getResources().getDimensionPixelSize(R.dimen.values_dp_60);
                                                spannableString3.setSpan(new AbsoluteSizeSpan(dp60), 0, amount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#fff200")), 0,str3.length() , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                spannableStrings[2] = spannableString3;
                                            }else{
                                                String txt = "" + lotteryDrawResult.getSdkAmount();
                                                SpannableString spannableString3 = new SpannableString(txt);
                                                int dp60 = TaobaoTVActivity.this.getResources().getDimensionPixelSize(R.dimen.values_dp_60);
                                                spannableString3.setSpan(new AbsoluteSizeSpan(dp60), 0, txt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#fff200")), 0,txt.length() , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                                spannableStrings[2] = spannableString3;
                                                
                                            }
                                        }
                                    }else{
                                        String str1  = StringUtil.noNull(hongbaoyuCfg.getTxtUnloginLuckyMainTxt());
                                        SpannableString spannableString = new SpannableString(str1);
                                        spannableStrings[0] = spannableString;
                                        String str2 = StringUtil.noNull(hongbaoyuCfg.getTxtUnloginLuckySubTxt());
                                        SpannableString spannableString2 = new SpannableString(str2);
                                        spannableStrings[1] = spannableString2;
                                    }

                                }
                                @Override
                                public SpannableString[] getLotteryMessages() {
                                    return spannableStrings;
                                }
                                })
                            .doCfg(LotteryDialog.CfgKey.lotteryExtDesc, new LotteryDialog.DefaultLotteryExtDescCfg(TaobaoTVActivity.this){

                                SpannableString tip = null;
                                {
                                    // The tip text follows the same order as the result image,
                                    // with its own text for unhandled types.
                                    String tipTxt = null;
                                    if(!lotteryDrawResult.isLucky()){
                                        tipTxt = hongbaoyuCfg.getTxtTip4Unlucky();
                                    }else if(!isLogin()){
                                        tipTxt = hongbaoyuCfg.getTxtTip4Unloginlucky();
                                    }else if(lotteryDrawResult.isHongBao()){
                                        tipTxt = hongbaoyuCfg.getTxtTip4Hongbao();
                                    }else if(lotteryDrawResult.isJiFen()){
                                        tipTxt = hongbaoyuCfg.getTxtTip4Jifen();
                                    }else if(lotteryDrawResult.isYouHuiQuan()){
                                        tipTxt = hongbaoyuCfg.getTxtTip4Coupon();
                                    }else if(lotteryDrawResult.isJinTie()){
                                        tipTxt = hongbaoyuCfg.getTxtTip4Jintie();
                                    }else{
                                        tipTxt = hongbaoyuCfg.getTxtTip4UnHandledType();
                                    }
                                    tip = new SpannableString(StringUtil.noNull(tipTxt));
                                }
                                @Override
                                public SpannableString getLotteryExtDesc() {
                                    return tip;
                                }
                                })
                            .applyCfg();
                            // A cached dialog may still be showing after the login flow, so show
                            // is skipped then. The LotteryDialog_showing flag stops onResume from
                            // restarting the video while the dialog is open.
                            if(!lotteryDialog.isShowing()){
                                lotteryDialog.show();
                            }
                            valuesHelper.set("LotteryDialog_showing", "yes");
                            // On close, the video resumes and the flag clears. Then no chance left
                            // gives the exhausted state, any other result prepares the button
                            // again, and a lucky coupon-type result applies its coupon.
                            lotteryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    videoView.resume();
                                    valuesHelper.rmv("LotteryDialog_showing");
                                    // 测试用：强制视为没有剩余次数
                                    if(RtEnv.get("test_hongbaoyuAction_showOverState")!=null){
                                        lotteryDrawResult.setRemain("0");
                                    }
                                    if(lotteryDrawResult.isNoChance()){
                                        showOverState();
                                    }else{
                                        doInflate();
                                    }
                                    applyAlimamaCouponIfNeed(lotteryDrawResult);
                                }
                            });
                            // Playback pauses while the result is on screen; the dismiss listener
                            // resumes it.
                            videoView.pause();
                            lotteryDialog.getLotteryActionBtn().setOnClickListener(new OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    valuesHelper.set("click_dismiss", "yes");
                                    // 测试用：强制视为没有剩余次数
                                    if(RtEnv.get("test_hongbaoyuAction_showOverState")!=null){
                                        lotteryDrawResult.setRemain("0");
                                    }
                                    // With no chance left the button only closes the dialog; the
                                    // dismiss listener then shows the exhausted state.
                                    if(lotteryDrawResult.isNoChance()){
                                        lotteryDialog.dismiss();
                                    }else{
                                        Runnable utTask = new Runnable(){
                                            @Override
                                            public void run() {
                                                TvBuyItem currItem = getCurrentItem();
                                                if(currItem!=null){
                                            		Utils.updateNextPageProperties("a2o0j.13523040.popup.continue");
                                            		Utils.utControlHit(getFullPageName(), "Button_video_popup_continue",Utils.getProperties(new String[]{"video_name",currItem.getName(),"video_id",currItem.getId(),"spm","a2o0j.13523040.popup.continue"}));
                                            	}
                                            }
                                        };
                                        // A lucky draw needs a login to claim. A logged-in user
                                        // closes and continues; otherwise the account activity
                                        // starts and the dialog stays open until the login result.
                                        if(lotteryDrawResult.isLucky()){
                                            if(isLogin()){ // do 领取
                                                lotteryDialog.dismiss();
                                                doInflate();
                                                utTask.run();
                                            }else{ // doLogin 登录
                                                tmpLoginListener = new SyncLoginListener() {
                                                    
                                                    @Override
                                                    public void onLogin(boolean _loginSuccess) {
                                                        // After a successful login, the dialog is cached for
                                                        // reuse and login-and-draw is sent with a JSON
                                                        // holding the lottery id, lottery param and asac.
                                                        // Its result comes back through doDrawShow. The
                                                        // listener clears itself after any result.
                                                        if(_loginSuccess){
                                                            valuesHelper.set("userHasLogin", "yes");
                                                            valuesHelper.set("LotteryDialogCache", lotteryDialog);
                                                            String bizExtParams = null;
                                                            try {
                                                                JSONObject jsonObject;
                                                                jsonObject = new JSONObject();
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
                                                LoginHelperImpl.getJuLoginHelper().startYunosAccountActivity(TaobaoTVActivity.this, false);
                                            }
                                        }else{ // doContine 继续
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
         * One request at a time, guarded by requestLottery_doing. extParams is a JSON of token,
         * app key, subkey, version, business and platform; if building it throws, the request goes
         * out with null. An error only clears the flag, so the next toggleVideo asks again because
         * lotteryInfo is still null.
         */
        public void requestLotteryInfo(String sceneId, String videoId) {
            if(!valuesHelper.has("requestLottery_doing")){
                valuesHelper.set("requestLottery_doing", "yes");
                String extParams = null;
                try {
                    JSONObject object = new JSONObject();
                    String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    String business = "taobaotv";
                    String platform = "APK";
                    String subkey = (String) RtEnv.get("SUBKEY");
                    object.put("umToken", Config.getUmtoken(TaobaoTVActivity.this));
                    object.put("appkey", Config.getDeviceAppKey(TaobaoTVActivity.this));
                    object.put("subkey", subkey);
                    object.put("versionName", versionName);
                    object.put("business", business);
                    object.put("platform", platform);
                    extParams = object.toString();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
                ZhuanTiBusinessRequest.getBusinessRequest().requestTaobaoTVLottery(new BizRequestListener<GetTaobaoTVLotteryResponse>(new WeakReference<BaseActivity>(TaobaoTVActivity.this)) {

                    @Override
                    public boolean onError(int resultCode, String msg) {
                        valuesHelper.rmv("requestLottery_doing");
                        return true;
                    }
                    @Override
                    public void onSuccess(GetTaobaoTVLotteryResponse data) {
                        lotteryInfo = data;
                        valuesHelper.rmv("requestLottery_doing");
                        doInflate();
                    }

                    @Override
                    public boolean ifFinishWhenCloseErrorDialog() {
                        return false;
                    }
                }, sceneId, videoId, extParams);
            }
        }
        /**
         * Guarded by requestLotteryDraw_doing so repeated clicks send one request. The flag is
         * cleared before the result goes to drawResultListener, so a new draw can start from the
         * result handling.
         */
        public void requestLotteryDraw(String type,String asac, boolean isLogin) {
            if(!valuesHelper.has("requestLotteryDraw_doing")){
                valuesHelper.set("requestLotteryDraw_doing", "yes");
                String extParams = null;
                try {
                    JSONObject object = new JSONObject();
                    String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    String business = "taobaotv";
                    String platform = "APK";
                    String subkey = (String) RtEnv.get("SUBKEY");
                    object.put("umToken", Config.getUmtoken(TaobaoTVActivity.this));
                    object.put("appkey", Config.getDeviceAppKey(TaobaoTVActivity.this));
                    object.put("subkey", subkey);
                    object.put("versionName", versionName);
                    object.put("business", business);
                    object.put("platform", platform);
                    extParams = object.toString();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
                ZhuanTiBusinessRequest.getBusinessRequest().requestTaobaoTVLotteryDraw(new BizRequestListener<GetTaobaoTVLotteryDrawResponse>(new WeakReference<BaseActivity>(TaobaoTVActivity.this)) {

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

                    @Override
                    public boolean ifFinishWhenCloseErrorDialog() {
                        return false;
                    }
                }, type,asac,!isLogin,extParams);
            }
        }
        /**
         * Same guard pattern as the draw, with its own flag. bizExtParams comes from the login
         * callback in doDrawShow and may be null if building the JSON failed.
         */
        public void requestLotteryLoginAndDraw(String bizExtParams) {
            if(!valuesHelper.has("requestLotteryLoginAndDraw_doing")){
                valuesHelper.set("requestLotteryLoginAndDraw_doing", "yes");
                String extParams = null;
                try {
                    JSONObject object = new JSONObject();
                    String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    String business = "taobaotv";
                    String platform = "APK";
                    String subkey = (String) RtEnv.get("SUBKEY");
                    object.put("umToken", Config.getUmtoken(TaobaoTVActivity.this));
                    object.put("appkey", Config.getDeviceAppKey(TaobaoTVActivity.this));
                    object.put("subkey", subkey);
                    object.put("versionName", versionName);
                    object.put("business", business);
                    object.put("platform", platform);
                    extParams = object.toString();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
                ZhuanTiBusinessRequest.getBusinessRequest().requestTaobaoTVLotteryLoginAndDraw(new BizRequestListener<GetTaobaoTVLotteryDrawResponse>(new WeakReference<BaseActivity>(TaobaoTVActivity.this)) {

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

                    @Override
                    public boolean ifFinishWhenCloseErrorDialog() {
                        return false;
                    }
                }, bizExtParams,extParams);
            }
        }
        /**
         * Applies the coupon for an item; a failure shows the code and message, and a success is
         * only logged.
         */
        public void requestApplyCoupon(String itemId, String couponKey) {
            ZhuanTiBusinessRequest.getBusinessRequest().requestAlimamaCouponApply(new BizRequestListener<JSONObject>(new WeakReference<BaseActivity>(TaobaoTVActivity.this)) {

                @Override
                public boolean onError(int resultCode, String msg) {
                    UI3Toast.makeToast(TaobaoTVActivity.this, "领取阿里妈妈会场优惠券失败（"+resultCode+","+msg+"）").show();
                    return true;
                }
                @Override
                public void onSuccess(JSONObject data) {
                    ZpLogger.i(TAG, ".requestApplyCoupon "+data);
                }

                @Override
                public boolean ifFinishWhenCloseErrorDialog() {
                    return false;
                }
            }, itemId, couponKey);
        }
    }
    /**
     * Shows or hides the product card over the video through tasks posted on videoView. Each task
     * sets showOrHide and then runs doTask, and both stop once onDestroy has nulled videoView.
     */
    private class FloatGoodCardTips {
        private boolean showOrHide;
        private Runnable showFloatCardTipTask = new Runnable() {

            @Override
            public void run() {
                if (videoView != null) {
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
         * Acts only when a valid detail is cached for the current item; otherwise the card keeps
         * whatever state it had.
         */
        private void doTask(){
            TvBuyItem item = getCurrentItem();
            if (item != null) {
                TBDetailResultV6 detail = null;
                String itemId = item.getItemId();
                if(RtEnv.get("testItemId") instanceof String){
                    ZpLogger.e(TAG, "FloatGoodCardTips doTask itemId("+itemId+") replaced by testItemId("+RtEnv.get("testItemId")+")");
                    itemId = (String) RtEnv.get("testItemId");
                }
                if(goodsDetailCache.get(itemId) instanceof TBDetailResultV6){
                    detail = (TBDetailResultV6) goodsDetailCache.get(itemId);
                }
                if (detail != null && checkValid(detail)) {
                    if (showOrHide) {
                        floatGoodCardView.setVisibility(View.VISIBLE);
                        if(detail.getItem()!= null && detail.getItem().getImages()!=null && detail.getItem().getImages().size()>0){
                            // Tries a 200x200 thumbnail first, for example "a.jpg" becomes
                            // "a.jpg_200x200". On failure the same listener loads the original
                            // URL, and the contains check stops the retry from repeating, since
                            // that URL has no suffix.
                            final String url1 = detail.getItem().getImages().get(0);
                            String url2 = detail.getItem().getImages().get(0) + "_200x200";
                            ImageLoaderManager.get().loadImage(url2,new SimpleImageLoadingListener(){

                                @Override
                                public void onLoadingFailed(String uri,View view,FailReason fail){
                                    if(uri.contains("_200x200")){
                                        ImageLoaderManager.get().loadImage(url1, this);
                                    }
                                }

                                @Override
                                public void onLoadingComplete(String uri,View view,final Bitmap loaded){
                                    floatGoodCardView.getImageView().setImageBitmap(loaded);
                                }
                            });
                        }else{
                        	floatGoodCardView.getImageView().setImageDrawable(null);
                        }
                        if(detail.getParsedDetailPanelData()!=null){
                            String title = "";
                            if(!TextUtils.isEmpty(detail.getParsedDetailPanelData().goodTitle)){
                                title = detail.getParsedDetailPanelData().goodTitle;
                            }
                            // The two leading spaces give the icon a character to replace (span 0
                            // to 1) and a gap after it. The presale icon replaces the shop-type
                            // icon when both apply.
                            SpannableString ss = new SpannableString("  " + title);
                            // 天猫或预售商品在标题前面加上对应图标
                            Drawable drawable = null;
                            if("B".equals(detail.getParsedDetailPanelData().shopType)){
                                drawable = getResources().getDrawable(R.drawable.icon_tmall);// 取得图标
                            }
                            if(DetailModleType.PRESALE.equals(detail.getParsedDetailPanelData().detailModleType)){
                                drawable = getResources().getDrawable(R.drawable.icon_presale);// 取得图标
                            }
                            if(drawable!=null){
                                int resultWidth = getResources().getDimensionPixelOffset(R.dimen.dp_33);
                                int resultHeight = getResources().getDimensionPixelOffset(R.dimen.dp_18);
                                drawable.setBounds(0, 0, resultWidth, resultHeight);// 设置边界
                                ImageSpanCentre imageSpan = new ImageSpanCentre(drawable,2);
                                ss.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                floatGoodCardView.getTvTitle().setText(ss);
                            }else{
                                floatGoodCardView.getTvTitle().setText(title);
                            }
                            // nowPrice is used when set, else oldPrice. A range keeps its lower
                            // end: "12.00-15.00" shows as " ¥ 12.00".
                            String price = null;
    						if(!TextUtils.isEmpty(detail.getParsedDetailPanelData().nowPrice)){
    							price = detail.getParsedDetailPanelData().nowPrice;
    						}
    			          	 if(TextUtils.isEmpty(price)){
    			          		 price = detail.getParsedDetailPanelData().oldPrice ;
    			          	 }
    			          	if(price!=null&&price.contains("-")){
    			          		String arr[] = price.split("-");
			          			 if(arr.length>0){
			          				price = arr[0];
			          			 }
    			          	}
                            if(TextUtils.isEmpty(price)){
                                floatGoodCardView.getGoodPrice().setText("");
                            }else{
                                floatGoodCardView.getGoodPrice().setText(" ¥ " + price);
                            }
                        }else{
                        	floatGoodCardView.getGoodPrice().setText("");
                        }
                        // The rebate row needs a product tag, which DetailListener attaches later,
                        // and a config that does not hide rebate info, so an early show may leave
                        // the row out.
                        if (detail.getProductTagBo()!=null&&!GlobalConfigInfo.getInstance().shouldHideTaobaoTvRebateInfo()) {
                            floatGoodCardView.getFlVal().setVisibility(View.VISIBLE);
                            floatGoodCardView.getFlTag().setVisibility(View.VISIBLE);
                            floatGoodCardView.getFlVal().setText(detail.getProductTagBo().getCouponFullMessage());
                        }else{
                            floatGoodCardView.getFlVal().setVisibility(View.GONE);
                            floatGoodCardView.getFlTag().setVisibility(View.GONE);
                        }
                        Map<String, String> p = Utils.getProperties();
                        p.put("video_name", getCurrentItem().getName());
                        p.put("video_id", getCurrentItem().getId());
                        if(detail!=null){
                            if(detail.getSeller()!=null){
                                p.put("seller_id",detail.getSeller().getUserId());
                                p.put("shop_id",detail.getSeller().getShopId());
                            }
                            if(detail.getItem()!=null){
                                p.put("item_id",detail.getItem().getItemId());
                                p.put("item_name", detail.getItem().getTitle());
                            }
                        }
                        Utils.utExposeHit(getPageName(), "Expose_commoditycard",p);
                    } else {
                        floatGoodCardView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        
        }
        /**
         * A delay of 0 or less runs the task at once on the calling thread; otherwise it is posted
         * on videoView.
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
         * Cancels pending show and hide tasks and hides the card at once.
         */
        public void removeAllTipTask() {
            if(videoView!=null){
                videoView.removeCallbacks(showFloatCardTipTask);
                videoView.removeCallbacks(hideFloatCardTipTask);
                floatGoodCardView.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Shows one line of tip text with a slide-and-fade animation. Show tasks set the text; hide
     * tasks keep the current text, and the next-video tip is skipped while the detail panel is
     * open.
     */
    private class VideoTips {
        protected boolean showOrHide;
        protected String txt;
        private Runnable showUpDownKeyTipTask = new Runnable() {

            @Override
            public void run() {

                txt = "上下键切换视频";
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
        private Runnable showNextVideoTipTask = new Runnable() {

            @Override
            public void run() {
                if (!zalriRiaBundle.isShowing()) {
                    txt = "即将播放下一个视频";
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
         * 200 ms animations. Show fades in while rising from 40dp below: at val 0.5, alpha is 0.5
         * and the offset is 20dp. Hide fades out while sliding down 40dp and sets INVISIBLE when
         * it ends.
         */
        private void doTask(){
            if (showOrHide) {
                layoutOperateTipsTxt.setText(txt);
                layoutOperateTips.setVisibility(View.VISIBLE);
                final int dp40 = getResources().getDimensionPixelSize(R.dimen.values_dp_40);
                ValueAnimator animator = new ValueAnimator();
                animator.setDuration(200);
                animator.setFloatValues(0f,1f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float val = (float) animation.getAnimatedValue();
                        layoutOperateTips.setAlpha(val);
                        layoutOperateTips.setTranslationY(dp40+dp40*-1*val);
                    }
                });
                animator.start();
            } else {
                layoutOperateTipsTxt.setText(txt);
                final int dp40 = getResources().getDimensionPixelSize(R.dimen.values_dp_40);
                ValueAnimator animator = new ValueAnimator();
                animator.setDuration(200);
                animator.setFloatValues(0f,1f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float val = (float) animation.getAnimatedValue();
                        layoutOperateTips.setAlpha(1-val);
                        layoutOperateTips.setTranslationY(dp40*val);
                    }
                });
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
         * Cancels all four pending tasks and hides the tips at once, without animation.
         */
        public void removeAllTipTask() {
            layoutOperateTips.removeCallbacks(showUpDownKeyTipTask);
            layoutOperateTips.removeCallbacks(hideUpDownKeyTipTask);
            layoutOperateTips.removeCallbacks(showNextVideoTipTask);
            layoutOperateTips.removeCallbacks(hideNextVideoTipTask);
            layoutOperateTips.setVisibility(View.INVISIBLE);
        }
        /**
         * A delay of 0 or less runs the task at once; otherwise it is posted on the tips layout,
         * where removeAllTipTask can cancel it.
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
         * Same delay rule as upDownKeyTip, for the next-video text.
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
     * Stores the outcome under the item id the request was sent for, so a late response still
     * fills the right cache entry after the video has changed.
     */
    private class DetailListener extends BizRequestListener<TBDetailResultV6> {

        private DataItem orgin;
        private String itemId;

        public DetailListener(String itemId,DataItem orgin, WeakReference<BaseActivity> baseActivityRef){
            super(baseActivityRef);
            this.itemId = itemId;
            this.orgin = orgin;
        }

        @Override
        public boolean onError(int resultCode, String msg) {
            // The Pair marks a failure that showCoupon and showDetailView report and remove; the
            // false return is passed back to the base listener.
            goodsDetailCache.put(itemId, Pair.create(resultCode, msg));
            return false;
        }

        @Override
        public void onSuccess(final TBDetailResultV6 data) {
            // The shop button is tried when the video has no publisher or the creator button ended
            // up hidden, since that check may have run before this detail existed.
            goodsDetailCache.put(itemId, data);
            if(orgin==null||TextUtils.isEmpty(orgin.getUser_id())||darenAction.getVisibility() == View.GONE){
                showShopBtn();
            }
            if(checkValid(data)){
                final TBDetailResultV6 tmpDetal = data;
                DetailPanelData detailPanelData = null;
                try{
                    // Parses the panel data once and keeps it on the result, so toggleVideo and
                    // the float card can read hasCoupon, titles and prices without parsing again.
                    Unit unit = TaoBaoDetailV6Resolve.getUnit(tmpDetal);
                    detailPanelData = TaoBaoDetailV6Resolve.onHandlerDetailV6(tmpDetal, unit);
                    tmpDetal.setParsedDetailPanelData(detailPanelData);
                    if(detailPanelData.hasCoupon){
                        lingquanAction.setVisibility(View.VISIBLE);
                    }else{
                        lingquanAction.setVisibility(View.GONE);
                    }

                }catch(Exception e){
                    ZpLogger.e(TAG, "DetailDataCenter resolve fail");
                    e.printStackTrace();
                    // Without panel data there is no price to send with the product tag request.
                    return;
                }
                    // The product tag request gets the item's presale state (true only when both
                    // presale price and title are set) and its current price. The returned tag is
                    // attached to the cached result for the float card's rebate row.
                    List<String> path = null;
                    if(ActivityQueueManager.getTop() instanceof ActivityPathRecorder.PathNode){
                        path =  ActivityPathRecorder.getInstance().getCurrentPath((ActivityPathRecorder.PathNode) ActivityQueueManager.getTop());
                    }
                    BusinessRequest.getBusinessRequest().requestProductTag(itemId, path, false, null,!TextUtils.isEmpty(detailPanelData.presellPrice)&&!TextUtils.isEmpty(detailPanelData.presellPriceTitle), detailPanelData.nowPrice,ActivityQueueManager.getTop(), new BizRequestListener<ProductTagBo>(new WeakReference<BaseActivity>(TaobaoTVActivity.this)) {
                
                        @Override
                        public boolean onError(int resultCode, String msg) {
                            return true;
                        }
                
                        @Override
                        public void onSuccess(ProductTagBo data) {
                            tmpDetal.setProductTagBo(data);

                        }
                        @Override
                        public boolean ifFinishWhenCloseErrorDialog() {
                            return false;
                        }
                    });
            }
        }

        @Override
        public boolean ifFinishWhenCloseErrorDialog() {
            return false;
        }
    }
    /**
     * Fixed page name; the commodity card exposure is sent with it.
     */
    @Override
    public String getPageName() {
        return "taobaotv";
    }
    /**
     * Name and id of the last video toggleVideo started, which is also what the play report uses.
     */
    public String getVideoName() {
        return lastVideoName;
    }
    public String getVideoId() {
    	return lastVideoId;
    }
	/**
	 * Adds this page's spm-cnt to the base properties when the base returns a map.
	 */
	@Override
	public Map<String, String> getPageProperties() {
		Map<String, String> map = super.getPageProperties();
		if(map!=null){
		    map.put("spm-cnt", "a2o0j.13523040");
		}
		return map;
	}
}
