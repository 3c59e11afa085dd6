/*
 * Shows a channel list in a side dialog and loads paged video rows for the chosen channel for the
 * owning activity to play. At construction it requests the channel list, picks a start channel and
 * fetches its first page. After that it loads further pages when playback nears the end of what is
 * loaded. Fetched pages are cached per channel in ChanelInfo and handed to
 * OnUpdateVideoRawsListener as one merged list. A static ExtStateController holds the focus and
 * play positions, which outlive each show/dismiss cycle and tell the list where to scroll on
 * reopening.
 */
package com.yunos.tvtaobao.zhuanti.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zalriria.android.recyclerviews.TVRecyclerViewA;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.activity.TaobaoTVActivity;
import com.yunos.tvtaobao.zhuanti.adapter.CategoryAdapter;
import com.yunos.tvtaobao.zhuanti.bean.GetTaobaoTVChanelResponse;
import com.yunos.tvtaobao.zhuanti.bean.GetTaobaoTVChanelResponse.ResultItem;
import com.yunos.tvtaobao.zhuanti.bean.TvBuyItems.TvBuyItem;
import com.yunos.tvtaobao.zhuanti.bean.VideoRowsNew;
import com.yunos.tvtaobao.zhuanti.request.ZhuanTiBusinessRequest;
import com.zhiping.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LeftDialog extends Dialog {

	private String TAG = LeftDialog.class.getSimpleName();

	private CategoryAdapter categoryAdapter;

	private List<ResultItem> chanelList;

	private TVRecyclerViewA categoryRecyclerView;
	private OnUpdateVideoRawsListener onUpdateVideoRawsListener;
	
	private ChanelInfo nowChanelInfo = new ChanelInfo();

	private String stationId;
	private String channelId;
	
	private TaobaoTVActivity tvBuyActivity;
	private long mLastKeyDownTime;
	private ValuesHelper valuesHelper;
	/**
	 * Static, so each new LeftDialog replaces the controller that every instance and any outside
	 * reader sees.
	 */
	public static ExtStateController extStateController;

	public LeftDialog(final TaobaoTVActivity context, int themeResId, String stationId, String channelId, final ValuesHelper valuesHelper) {
		super(context, themeResId);
		this.stationId = stationId;
		this.channelId = channelId;
		this.tvBuyActivity = context;
		this.valuesHelper = valuesHelper;
		extStateController = new ExtStateController();
		init(context);
		RtEnv.listen(ear);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final long current = System.currentTimeMillis();
		boolean dispatch = false;
		if (current - mLastKeyDownTime < 150) {
			dispatch = true;
		} else {
			ZpLogger.i(TAG, "onKeyDown is vaild");
		    dispatch = super.onKeyDown(keyCode, event);
			mLastKeyDownTime = current;
		}

		return dispatch;
	}

	@Override
	public void dismiss() {
		extStateController.setLastFocusOnPos(extStateController.getNowFocusOnPos());
		try {
			super.dismiss();
		}catch (Exception e){
			e.printStackTrace();
		}
		extStateController.dlgShowState = false;
	}

	@Override
	public void show() {
		if(null == chanelList){
			Toast.makeText(this.getContext(), "频道列表数据查询中...", Toast.LENGTH_SHORT).show();
		} else {
			super.show();
			onDlgShow();
		}
		extStateController.dlgShowState = true;
	}

	public void setOnUpdateVideoRawsListener(final OnUpdateVideoRawsListener onUpdateVideoRawsListener) {
		this.onUpdateVideoRawsListener = onUpdateVideoRawsListener;
	}

	/**
	 * Prefetches the next page of the current channel. It fires when a "playNextVideo" message
	 * with an Integer index comes within five items of the loaded end and the last cached page
	 * reports more pages. Example: 20 items loaded and index 16 gives 16 + 5 = 21 > 20, so page
	 * lastPage + 1 is requested.
	 */
	RtBaseEnv.MsgEar ear = new RtBaseEnv.MsgEar() {
		@Override
		public void onMsg(RtBaseEnv.Msg msg) {
			if ("playNextVideo".equals(msg.name) && msg.data instanceof Integer) {
				int currChanelListSize = nowChanelInfo.getNowChanelListSize();
				ZpLogger.i(TAG, "当前位置：" + msg.data + "[" + currChanelListSize + "]");
				if (nowChanelInfo.isCurrChannelHasMoreData() && (Integer)msg.data + 5 > currChanelListSize) {
					int nowLastPage = nowChanelInfo.getLastPageInChanel();
					LeftDialog.this.qryChanelVideoData(nowChanelInfo.nowChannel, nowLastPage + 1);
				}

			}
		}
	};

	private void init(final Context context) {

		// The root layout watches focus moves. When no view can take focus to the right, the
		// dialog closes. The dismiss is posted so it runs after the current focus search has
		// returned.
		FrameLayout frameLayout = new FrameLayout(context){
			@Override
			public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
				ZpLogger.d(TAG,"addFocusables "+views.size());
				super.addFocusables(views, direction, focusableMode);
				ZpLogger.d(TAG,"addFocusables "+views.size());
			}

			@Override
			public void requestChildFocus(View child, View focused) {
				ZpLogger.d(TAG,"requestChildFocus new "+ child + " " + ( child != null ? child.findFocus() : null));
				ZpLogger.d(TAG,"requestChildFocus old "+ focused + " " + ( focused != null ? focused.findFocus() : null));
				super.requestChildFocus(child, focused);
			}

			@Override
			public View focusSearch(View focused, int direction) {
				View rtn = super.focusSearch(focused, direction);
				ZpLogger.d(TAG,"focusSearch "+ rtn + " now focusOn:" + focused );
				if( null == rtn && ((direction == FOCUS_RIGHT))){
					post(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					});
				}
				return rtn;
			}
		};

		LayoutInflater.from(context).inflate(R.layout.tvbuy_left_view, frameLayout);
		setContentView(frameLayout);
		categoryRecyclerView = (TVRecyclerViewA)findViewById(R.id.category_recycler);
		categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		initDialogAnimations();
		qryChanelData();
	}

	/**
	 * Builds a fresh adapter on each show and scrolls to the saved focus position. Selecting an
	 * item moves the play position and, for a different channel id, stops playback and loads page
	 * 1 of that channel.
	 */
	private void onDlgShow(){
		categoryAdapter = new CategoryAdapter();
		categoryAdapter.setData(chanelList);
		categoryRecyclerView.setItemAnimator(null);
		categoryRecyclerView.setAdapter(categoryAdapter);

		categoryAdapter.setOnItemStateListener(new CategoryAdapter.OnItemStateListener(){
			@Override
			public void itemSelected(Object dataItem, int pos) {
				// The holder at the old play position is looked up before the position changes and
				// refreshed after, so it redraws with the new position already in place.
				CategoryAdapter.ViewHolder vhOld = (CategoryAdapter.ViewHolder) categoryRecyclerView.findViewHolderForLayoutPosition(extStateController.getNowPlayOnPos());
				extStateController.setNowPlayOnPos(pos);
				if(vhOld != null) vhOld.refreshFocusState();

				if(dataItem instanceof ResultItem){

					if(null != ((ResultItem) dataItem).getChannelId()){
						if(!((ResultItem) dataItem).getChannelId().equals(nowChanelInfo.nowChannel.getChannelId())){
							tvBuyActivity.stopPlay();
							tvBuyActivity.OnWaitProgressDialog(true);
							Map<String, String> trackMap = Utils.getProperties("channel_name", ((ResultItem) dataItem).getName());
							trackMap.put("spm", "a2o0j.13523040.videolist.d" + pos);
							Utils.updateNextPageProperties("a2o0j.13523040.videolist." + "d" + pos);
							Utils.utControlHit(tvBuyActivity.getFullPageName(), "Click_videolist", trackMap);

							qryChanelVideoData((ResultItem) dataItem, 1);
						}
					}else{
						ZpLogger.i(TAG,"发现channelID为null");
						Toast.makeText(getContext(), "发现channelID为null", Toast.LENGTH_SHORT).show();
					}

				}
			}

			@Override
			public void itemFocused(Object dataItem, int pos) {
				// The holder at the old focus position is refreshed the same way, after
				// nowFocusOnPos has moved.
				CategoryAdapter.ViewHolder vhOld = (CategoryAdapter.ViewHolder) categoryRecyclerView.findViewHolderForLayoutPosition(extStateController.getNowFocusOnPos());
				extStateController.setNowFocusOnPos(pos);
				if(vhOld != null) vhOld.refreshFocusState();
			}
		});

		categoryAdapter.notifyDataSetChanged();
		categoryRecyclerView.scrollToPosition(extStateController.getLastFocusOnPos());

	}

	/**
	 * 初始化 Dialog 动画
	 */
	private void initDialogAnimations() {
		Window mWindow = this.getWindow();
		if (null != mWindow) {
			this.getWindow().setWindowAnimations(R.style.left_dialog_animation);
		}
	}

	/**
	 * Asks for the channel list of stationId. On a non-empty answer it picks the entry whose id,
	 * as a string, equals channelId, or index 0 if none does. It then stores the list, sets all
	 * three positions to that index and loads page 1 of that channel.
	 */
	public void qryChanelData() {

		ZhuanTiBusinessRequest.getBusinessRequest().requestTaobaoTVChannel(new BizRequestListener<GetTaobaoTVChanelResponse>(new WeakReference(tvBuyActivity)){
			public boolean ifFinishWhenCloseErrorDialog() {
				return true;
			}

			@Override
			public boolean onError(final int resultCode, final String msg) {
				return false;
			}

			@Override
			public void onSuccess(GetTaobaoTVChanelResponse data) {
				List<ResultItem> categoryTestList = data.getResult();

				if (null == categoryTestList || categoryTestList.isEmpty()) {
					return;
				}

				ResultItem initSelectChannel = null;
				int initSelectOnPos = -1;
				for (int i = 0; i < categoryTestList.size(); i++) {
					ResultItem tmp = categoryTestList.get(i);
					// The id is concatenated to a string, so a null id becomes "null" and this
					// call does not throw on it.
					if (("" + tmp.getChannelId()).equals(channelId)) {
						initSelectChannel = tmp;
						initSelectOnPos = i;
						break;
					}
				}

				if(null == initSelectChannel){
					initSelectChannel = categoryTestList.get(0);
				}

				if(initSelectOnPos == -1) initSelectOnPos = 0;

				// A test setting of the form "total_select" pads the list by repeating its last
				// entry up to total and forces the start index to select. Example: "30_25" on a
				// 10-entry list adds 20 copies and starts at index 25. When total is below the
				// list size, diff is negative and nothing is added.
				if(null != RtEnv.get("test_manyChannelsAndSelectOutScreenItem")){
					String[] tmp = ("" + String.valueOf(RtEnv.get("test_manyChannelsAndSelectOutScreenItem"))).split("_");
					int total = Integer.parseInt(tmp[0]);
					int select = Integer.parseInt(tmp[1]);
					int diff = total - categoryTestList.size();
					for(int i = 0; i < diff; i++) {
						categoryTestList.add(categoryTestList.get(categoryTestList.size() - 1));
					}

					if(select >=0 && select < total){
						initSelectOnPos = select;
						initSelectChannel = categoryTestList.get(initSelectOnPos);
						ZpLogger.i(TAG,"test_manyChannelsAndSelectOutScreenItem " + initSelectOnPos + "," + total + "," + diff);
					}

				}

				chanelList = categoryTestList;
				//初始化光标位置
				extStateController.setLastFocusOnPos(initSelectOnPos, true);
				extStateController.setNowFocusOnPos(initSelectOnPos);
				extStateController.setNowPlayOnPos(initSelectOnPos);

				qryChanelVideoData(initSelectChannel, 1);
			}
		}, stationId);
	}

	private void qryChanelVideoData(ResultItem item, int page){
		if(item == null) return;
		// Only one video-row request per channel runs at a time. A call for the channel whose request
		// is in flight is dropped, not queued. A call for another channel goes ahead, and the answer
		// to the request it replaces is dropped. The current channel's answer clears the flag.
		if (valuesHelper.has("qryChanelVideoData_doing") && item == nowChanelInfo.nowChannel) return;

		valuesHelper.set("qryChanelVideoData_doing", "yes");
		// The current channel is replaced before the request goes out, so the listener's identity
		// check can tell this answer apart from answers for channels chosen earlier.
		nowChanelInfo.updateChanel(item);

		// With the old-logic test setting, the scene id is sent, and a stored preference or a
		// second test setting chooses between the two row requests. Otherwise the channel id goes
		// to the second request.
		if(null != RtEnv.get("test_oldVersionLogic")){
			String switchFlowFlag = SharePreferences.getString("switchTaobaoTVFlow");
			if(null != RtEnv.get("test_switchTaobaoTVFlow")) switchFlowFlag = "yes";
			if (TextUtils.isEmpty(switchFlowFlag)) {
				ZhuanTiBusinessRequest.getBusinessRequest().requestTaobaoTVVideoRows1(new GetTaobaoTVVideoRowListener(item, page, new WeakReference(tvBuyActivity)), item.getSceneId(), page);
			} else {
				ZhuanTiBusinessRequest.getBusinessRequest().requestTaobaoTVVideoRows2(new GetTaobaoTVVideoRowListener(item, page, new WeakReference(tvBuyActivity)), item.getSceneId(), page);
			}
		} else {
			ZhuanTiBusinessRequest.getBusinessRequest().requestTaobaoTVVideoRows2(new GetTaobaoTVVideoRowListener(item, page, new WeakReference(tvBuyActivity)), item.getChannelId(), page);
		}

	}

	/**
	 * Receives one page of video rows for sceneItem. It compares sceneItem by reference with the
	 * current channel, so answers that arrive after a switch are ignored and leave the in-flight
	 * flag set.
	 */
	private class GetTaobaoTVVideoRowListener extends BizRequestListener<VideoRowsNew> {
		private ResultItem sceneItem;
		private int pageIndex = 1;

		public GetTaobaoTVVideoRowListener(ResultItem sceneItem, int page, final WeakReference<BaseActivity> baseActivityRef){
			super(baseActivityRef);
			this.sceneItem = sceneItem;
			pageIndex = page;
		}

		public boolean ifFinishWhenCloseErrorDialog() {
			return false;
		}

		@Override
		public boolean onError(final int resultCode, final String msg) {
			// A stale answer returns true, while an answer for the current channel returns false
			// after it clears the flag and reports the error.
			if (sceneItem != nowChanelInfo.nowChannel) return true;
			valuesHelper.rmv("qryChanelVideoData_doing");
			if(null != onUpdateVideoRawsListener){
				onUpdateVideoRawsListener.onUpdateError();
			}
			return false;
		}

		@Override
		public void onSuccess(final VideoRowsNew videoRows) {
			if (sceneItem != nowChanelInfo.nowChannel) return;
			valuesHelper.rmv("qryChanelVideoData_doing");
			try{
				// Only pages that convert to at least one item are cached. An empty or failed page
				// leaves the cache as it was, so the more-pages check still reads the earlier last
				// page.
				ArrayList<TvBuyItem> convertedData = nowChanelInfo.dataConvert(videoRows);
				if (convertedData != null && convertedData.size() > 0) {
					nowChanelInfo.cache(sceneItem.getChannelId(), pageIndex, convertedData, videoRows);
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			ArrayList<TvBuyItem> allInOneList = nowChanelInfo.getAllVideoDataInChanel();
			if(null != allInOneList && allInOneList.size() > 0) {
				// Both flag checks run on each non-empty result and clear their bits. The first
				// result starts at a random index. A channel switch then resets it to 0, and the
				// switch check wins when both bits are set.
				if(nowChanelInfo.isFirstTimeInitAndClr()) {
					int randomPosition = new Random().nextInt(allInOneList.size());
					tvBuyActivity.currentVideoIndex = randomPosition;
				}
				if(nowChanelInfo.isChanelSwitchedAndClr()){
					tvBuyActivity.currentVideoIndex = 0;
				}
				if(null != onUpdateVideoRawsListener)
					onUpdateVideoRawsListener.onUpdateSuccess(sceneItem, allInOneList);
			} else {
				if(null != onUpdateVideoRawsListener)
					onUpdateVideoRawsListener.onUpdateError();
			}

		}
	}

	/**
	 * Empties valuesHelper, which drops the in-flight flag, and stops listening for playback
	 * messages.
	 */
	public void clear() {
		valuesHelper.clr();
		onUpdateVideoRawsListener = null;
		RtEnv.unlisten(ear);
	}

	/**
	 * Caches converted pages by channel id and page number for the current channel. It also holds
	 * the one-shot first-load and channel-switch bits.
	 */
	private static class ChanelInfo{
		private static int FLAG_IS_FIRST_TIME_INIT = 0x01;
		private static int FLAG_IS_CHANEL_SWITCH = 0x02;

		private GetTaobaoTVChanelResponse.ResultItem oldChannel,nowChannel;
		private HashMap<String, HashMap<Integer,PageData>> cachedChanelData = new HashMap<String, HashMap<Integer,PageData>>();

		private int flag = FLAG_IS_FIRST_TIME_INIT;

		static class PageData{
			VideoRowsNew originData;
			ArrayList<TvBuyItem> data;

			public PageData(VideoRowsNew originData, ArrayList<TvBuyItem> data) {
				this.originData = originData;
				this.data = data;
			}
		}

		/**
		 * Turns the rows into playable items. Rows with no old item id are left out, and the cover
		 * comes from the first cover user if one exists. A missing row list gives an empty list,
		 * while any throwable gives null.
		 */
		private ArrayList<TvBuyItem> dataConvert(VideoRowsNew orgin){


			List<VideoRowsNew.DataItem> rowsBeans = null;
			ArrayList<TvBuyItem> convertedData = null;
			try{
				rowsBeans = orgin.getData();
				convertedData = new ArrayList<TvBuyItem>();
				if (rowsBeans != null && !rowsBeans.isEmpty()) {

					for (VideoRowsNew.DataItem rowsBean : rowsBeans) {
						if(null == rowsBean){
							continue;
						}
						TvBuyItem tvBuyItem = new TvBuyItem();
						tvBuyItem.setOrgin(rowsBean);
						if (rowsBean.getCover_user() != null && !rowsBean.getCover_user().isEmpty()) {
							VideoRowsNew.Cover_user cu = rowsBean.getCover_user().get(0);
							if (cu != null && cu.getData() != null) {
								tvBuyItem.setCover(cu.getData().getUrl());
							}
						}

						tvBuyItem.setId(rowsBean.getId());
						tvBuyItem.setName(rowsBean.getTitle());

						if (TextUtils.isEmpty(rowsBean.getPlay_url())) {
							// With no play URL, one is built from the row's user id and id.
							String url = "https://cloud.video.taobao.com/play/u/" + rowsBean.getUser_id() + "/p/1/e/6/t/1/" + rowsBean.getId() + ".mp4";
							tvBuyItem.setVideo(url);
						} else {
							tvBuyItem.setVideo(rowsBean.getPlay_url());
						}

						if (rowsBean.getPgc_old_item_ids() != null && !rowsBean.getPgc_old_item_ids().isEmpty()) {
							tvBuyItem.setItemId(rowsBean.getPgc_old_item_ids().get(0));
							convertedData.add(tvBuyItem);
						}
					}

				}

			}catch(Throwable e){
				e.printStackTrace();
				convertedData = null;
			}

			return convertedData;
		}

		/**
		 * Creates the channel's page map when needed. A page fetched again replaces the earlier
		 * entry for that number.
		 */
		public void cache(String chanelID, int page, ArrayList<TvBuyItem> pageData, VideoRowsNew orgin){
			HashMap<Integer, PageData> currPageData = cachedChanelData.get(chanelID);
			if(null == currPageData){
				currPageData = new HashMap<Integer, PageData>();
				cachedChanelData.put(chanelID,currPageData);
			}
			currPageData.put(page, new PageData(orgin, pageData));
		}

		/**
		 * The switch bit is set only when both the old and new channels are non-null and differ by
		 * equals. The first call, with no old channel, relies on the first-load bit instead.
		 */
		private void updateChanel(GetTaobaoTVChanelResponse.ResultItem channel){
			oldChannel = nowChannel;
			nowChannel = channel;

			if((null != nowChannel) && (null != oldChannel) && !oldChannel.equals(nowChannel)){
				flag = flag | FLAG_IS_CHANEL_SWITCH ;
			}

		}

		private boolean isFirstTimeInitAndClr(){
			boolean rtn  = (flag & FLAG_IS_FIRST_TIME_INIT) == FLAG_IS_FIRST_TIME_INIT;
			flag = (flag & ~FLAG_IS_FIRST_TIME_INIT);
			return rtn;
		}

		private boolean isChanelSwitchedAndClr(){
			boolean rtn  = (flag & FLAG_IS_CHANEL_SWITCH) == FLAG_IS_CHANEL_SWITCH;
			flag = (flag & ~FLAG_IS_CHANEL_SWITCH);
			return rtn;
		}

		/**
		 * Joins all cached pages of the current channel in ascending page order. Pages {2, 1} give
		 * page 1's items followed by page 2's. Returns null when no channel is set or nothing is
		 * cached.
		 */
		private ArrayList<TvBuyItem> getAllVideoDataInChanel(){
			ArrayList<TvBuyItem> finalList = null;

			if(null == nowChannel) return finalList;

			HashMap<Integer, PageData> channelPagedData = cachedChanelData.get(nowChannel.getChannelId());

			if(null == channelPagedData || channelPagedData.isEmpty()) return finalList;

			List<Object> entries = Arrays.asList(channelPagedData.entrySet().toArray());
			Collections.sort(entries, new Comparator<Object>() {
				public int compare(Object lhs, Object rhs) {
					if(lhs instanceof Map.Entry && rhs instanceof Map.Entry) return ((Map.Entry<Integer, PageData>) lhs).getKey() - ((Map.Entry<Integer, PageData>) rhs).getKey();
					return 0;
				}
			});


			finalList = new ArrayList<TvBuyItem>();
			for(int i = 0; i < entries.size(); i++){
				Object tmp = entries.get(i);
				if(tmp instanceof Map.Entry){
					finalList.addAll(((Map.Entry<Integer, PageData>)tmp).getValue().data);
				}
			}

			return finalList;
		}

		/**
		 * Reads paging info from the highest cached page. If pageNo equals pageCount there is
		 * nothing more, so pageNo 3 of pageCount 5 gives true. A missing paging object gives
		 * false.
		 */
		private boolean isCurrChannelHasMoreData(){
			boolean rtn = false;
			if(null == nowChannel) return rtn;

			HashMap<Integer, PageData> channelPagedData = cachedChanelData.get(nowChannel.getChannelId());
			if(null == channelPagedData || channelPagedData.isEmpty()) return rtn;
			List<Object> entries = Arrays.asList(channelPagedData.entrySet().toArray());
			Collections.sort(entries, new Comparator<Object>() {
				public int compare(Object lhs, Object rhs) {
					if(lhs instanceof Map.Entry && rhs instanceof Map.Entry) return ((Map.Entry<Integer, PageData>) lhs).getKey() - ((Map.Entry<Integer, PageData>) rhs).getKey();
					return 0;
				}
			});

			if(entries.size() > 0){
				Map.Entry<Integer, PageData> entry = (Map.Entry<Integer, PageData>)entries.get(entries.size()-1);
				PageData pageData = entry.getValue();
				if(null != pageData && null != pageData.originData && null != pageData.originData.getExtra().getCs() ){
					if(pageData.originData.getExtra().getCs().getPageNo().equals(pageData.originData.getExtra().getCs().getPageCount())){
						rtn = false;
					} else {
						rtn = true;
					}
				}
			}

			return rtn;
		}

		/**
		 * Sums the item counts of every cached page of the current channel, which is the same
		 * length the merged list would have.
		 */
		private int getNowChanelListSize(){
			int rtn = 0;
			if(null == nowChannel) return rtn;

			HashMap<Integer, PageData> channelPagedData = cachedChanelData.get(nowChannel.getChannelId());

			if(null == channelPagedData || channelPagedData.isEmpty()) return rtn;

			List<Object> entries = Arrays.asList(channelPagedData.entrySet().toArray());
			Collections.sort(entries, new Comparator<Object>() {
				public int compare(Object lhs, Object rhs) {
					if(lhs instanceof Map.Entry && rhs instanceof Map.Entry) return ((Map.Entry<Integer, PageData>) lhs).getKey() - ((Map.Entry<Integer, PageData>) rhs).getKey();
					return 0;
				}
			});


			ArrayList<TvBuyItem> finalList = new ArrayList<TvBuyItem>();
			for(int i = 0; i < entries.size(); i++){
				Object tmp = entries.get(i);
				if(tmp instanceof Map.Entry){
					finalList.addAll(((Map.Entry<Integer, PageData>)tmp).getValue().data);
					rtn += ((Map.Entry<Integer, PageData>)tmp).getValue().data.size();
				}
			}

			return rtn;
		}

		/**
		 * Highest cached page number, or 0 if none is cached.
		 */
		private int getLastPageInChanel(){
			if(null == nowChannel) return 0;
			HashMap<Integer, PageData> channelPagedData = cachedChanelData.get(nowChannel.getChannelId());
			if(null == channelPagedData || channelPagedData.isEmpty()) return 0;

			int rtn = 0;
			for(Map.Entry<Integer, PageData> entry : channelPagedData.entrySet()) {
				if(entry.getKey() > rtn){
					rtn = entry.getKey();
				}
			}
			return rtn;
		}

	}


	/**
	 * onUpdateSuccess always receives the merged list of all cached pages for the channel, not
	 * just the page that has just arrived.
	 */
	public interface OnUpdateVideoRawsListener {
		void onUpdateSuccess(ResultItem sceneItem, ArrayList<TvBuyItem> tvBuyItemList);

		void onUpdateError();
	}

	/**
	 * Keeps list positions across dialog shows, with -1 meaning not set. nowPlayOnPos marks the
	 * playing channel, nowFocusOnPos the focused row, and lastFocusOnPos where the list scrolls
	 * when reopened.
	 */
	public static class ExtStateController{
		private int nowFocusOnPos = -1;
		private int lastFocusOnPos = -1;
		private int nowPlayOnPos = -1;
		public boolean dlgShowState = false;

		public ExtStateController() {
		}

		public int getNowFocusOnPos() {
			return nowFocusOnPos;
		}

		public void setNowFocusOnPos(int nowFocusOnPos) {
			this.nowFocusOnPos = nowFocusOnPos;
		}

		public int getLastFocusOnPos() {
			return lastFocusOnPos;
		}

		public void setLastFocusOnPos(int lastFocusOnPos) {
			setLastFocusOnPos(lastFocusOnPos, false);
		}

		/**
		 * Unless forced, the value is stored only while dlgShowState is true. This is why dismiss
		 * saves the focus position before clearing that flag.
		 */
		private void setLastFocusOnPos(int lastFocusOnPos, boolean force) {
			if(force){
				this.lastFocusOnPos = lastFocusOnPos;
			}else{
				if(dlgShowState) this.lastFocusOnPos = lastFocusOnPos;
			}
		}

		public int getNowPlayOnPos() {
			return nowPlayOnPos;
		}

		public void setNowPlayOnPos(int nowPlayOnPos) {
			this.nowPlayOnPos = nowPlayOnPos;
		}

	}
}
