/*
 * Shows a left-side dialog for a TV video activity with a creator's header (picture, verified
 * mark, name, follow toggle) above a focusable list of that creator's videos, and pages in more
 * videos from the server. The constructor stores the given header and feeds, works out the next
 * page to fetch, builds the views in init and registers a message listener. Feeds flow from
 * requestDarenHeader (only when no header was given) to requestDarenInfo and then to
 * RequestDarenInfoListener.onSuccess. onSuccess appends to allFeeds, updates the adapter, notifies
 * OnUpdateVideoRawsListener and advances pageIndex. The flags isRequestIng and isNoMore limit
 * fetches to one at a time, and clear() must be called to drop the message listener.
 */
package com.yunos.tvtaobao.zhuanti.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriria.android.recyclerviews.TvRecyclerViewB;
import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.ui3.widget.RoundImageView;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.common.GlideManager;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.AddFollowResult;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.activity.DaRenTVActivity;
import com.yunos.tvtaobao.zhuanti.adapter.DarenVideosAdapter;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenData;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenFeed;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenFeedData;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenFeeds;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenHeader;
import com.yunos.tvtaobao.zhuanti.bean.darenhome.DarenResult;
import com.yunos.tvtaobao.zhuanti.request.ZhuanTiBusinessRequest;
import com.zhiping.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the recycler's load-more callback so that scrolling near the list end calls
 * onLoadMore.
 */
public class DaRenLeftDialog extends Dialog implements TvRecyclerViewB.OnLoadMoreListener {
	private String TAG = DaRenLeftDialog.class.getSimpleName();

	private TvRecyclerViewB darenVideosRecyclerView;

	private DarenVideosAdapter darenVideosAdapter;

	private ConstraintLayout clDarenLeftHeader;
	private RoundImageView ivDarenPic;
	private RoundImageView ivDarenV;
	private TextView tvDarenName;
	private ImageView ivDarenFollow;

	/**
	 * Next page to request. It only advances after a successful response that carries feeds.
	 */
	private int pageIndex = 1;
	/**
	 * Distance from the list end at which more feeds are fetched, both for the recycler's
	 * load-ahead count and for the playNextVideo message check.
	 */
	private int indexForPreLoad = 5;
	/**
	 * True while a feed request is in flight. Both onError and onSuccess reset it, so a failed
	 * page can be asked for again.
	 */
	private boolean isRequestIng = false;
	/**
	 * Set once the server reports the last page or returns no feeds. Nothing resets it, so from
	 * then on every feed request is skipped.
	 */
	private boolean isNoMore = false;

	private DaRenTVActivity daRenTVActivity;
	private DarenHeader darenHeader;
	private String userId;// 达人userId

	/**
	 * The same list object is held by the adapter and passed to the update listener. Later pages
	 * are appended in place, so a list handed to the constructor grows too.
	 */
	private List<DarenFeeds> allFeeds;

	/**
	 * Follow state as a string. Only "true" counts as followed; the focus and click listeners read
	 * and update it.
	 */
	private String following;

	private Dialog followDialog;
	private OnUpdateVideoRawsListener onUpdateVideoRawsListener;

	private long mLastKeyDownTime;

	/**
	 * With feeds given, the next page is currentPage + 1, so page 2 already loaded means page 3 is
	 * fetched next. With no feeds, a currentPage of 0 or less becomes 1 and a positive value is
	 * kept. The views are built in init before the message listener is registered.
	 */
	public DaRenLeftDialog(DaRenTVActivity context, int theme, String userId, DarenHeader header, List<DarenFeeds> feedses, int currentPage) {
		super(context, theme);
		this.darenHeader = header;
		this.allFeeds = feedses;
		this.userId = userId;
		this.daRenTVActivity = context;
		if (allFeeds != null && allFeeds.size() > 0) {
			this.pageIndex = currentPage + 1;
		} else {
			this.pageIndex = currentPage <= 0 ? 1 : currentPage;
		}

		init(context);

		RtEnv.listen(ear);
	}

	public void setOnUpdateVideoRawsListener(OnUpdateVideoRawsListener onUpdateVideoRawsListener) {
		this.onUpdateVideoRawsListener = onUpdateVideoRawsListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		long currentTime = System.currentTimeMillis();
		boolean done = false;
		if ((currentTime - mLastKeyDownTime) < 150) {
			done = true;
		} else {
			ZpLogger.i(TAG,"onKeyDown is vaild");
			done = super.onKeyDown(keyCode, event);
			mLastKeyDownTime = currentTime;
		}
		return done;
	}

	@Override
	public void dismiss() {
		try {
			StringBuffer videoIds = new StringBuffer();
			if (darenVideosAdapter != null && allFeeds != null) {
				int needToAddExposePoi;
				if (darenVideosAdapter.getLastExposePosition() < allFeeds.size()) {
					needToAddExposePoi = darenVideosAdapter.getLastExposePosition();
				} else {
					needToAddExposePoi = allFeeds.size();
				}
				for (int i = 0; i < needToAddExposePoi; i++) {
					DarenFeeds feed = allFeeds.get(i);
					videoIds.append(feed.getVideoId());
					if (i < needToAddExposePoi - 1) {
						videoIds.append(",");
					}
				}

			}
			Utils.utExposeHit(daRenTVActivity.getFullPageName(), "Expose_videolist_daren", Utils.getProperties(new String[]{"video_id", videoIds.toString()}));
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void show() {
		if (daRenTVActivity != null) {
			initAdapter();
			darenVideosAdapter.setPlayingPosition(daRenTVActivity.currentVideoIndex);
			darenVideosAdapter.setSelectPosition(daRenTVActivity.currentVideoIndex);
			darenVideosAdapter.notifyDataSetChanged();
			darenVideosRecyclerView.scrollToPosition(daRenTVActivity.currentVideoIndex);
		}
		super.show();
	}

	private void init(Context context) {
		// Root container whose focus search closes the dialog when a right move finds no target.
		// The dismiss is posted so it runs after the focus search has returned.
		FrameLayout layout = new FrameLayout(context) {
			@Override
			public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
				ZpLogger.d(TAG, "addFocusables " + views.size());
				super.addFocusables(views, direction, focusableMode);
				ZpLogger.d(TAG, "addFocusables " + views.size());
			}

			@Override
			public void requestChildFocus(View child, View focused) {
				ZpLogger.d(TAG, "requestChildFocus new " + child + " " + (child != null ? child.findFocus() : null));
				ZpLogger.d(TAG, "requestChildFocus old " + focused + " " + (focused != null ? focused.findFocus() : null));
				super.requestChildFocus(child, focused);
			}

			@Override
			public View focusSearch(View focused, int direction) {
				View v = super.focusSearch(focused, direction);
				ZpLogger.d(TAG, "focusSearch " + v + " now focusOn:" + focused);
				if (v == null && direction == View.FOCUS_RIGHT) {
					post(new Runnable() {
						@Override
						public void run() {
							dismiss();
						}
					});
				}
				return v;
			}
		};
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.daren_left_view, layout);
		setContentView(layout);
		darenVideosRecyclerView = (TvRecyclerViewB) findViewById(R.id.daren_videos_recycler);
		clDarenLeftHeader = (ConstraintLayout) findViewById(R.id.cl_daren_left_header);
		ivDarenPic = (RoundImageView) findViewById(R.id.iv_daren_pic);
		ivDarenPic.setDrawWay(RoundImageView.DrawWay.normal);
		ivDarenV = (RoundImageView) findViewById(R.id.iv_daren_v);
		tvDarenName = (TextView) findViewById(R.id.tv_daren_name);
		ivDarenFollow = (ImageView) findViewById(R.id.iv_daren_follow);

		// Vertical list that can pass focus out at its ends, does not force focus to the first
		// child, and asks for more data indexForPreLoad items before the end.
		darenVideosRecyclerView.setCanFocusOutVertical(true);
		darenVideosRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		darenVideosRecyclerView.setIsFirstChildFocus(false);
		darenVideosRecyclerView.setEnableLoadMore(true);
		darenVideosRecyclerView.setOnLoadMoreListener(this);
		darenVideosRecyclerView.setLoadMoreBeforehandCount(indexForPreLoad);
		darenVideosRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				if (layoutManager.getChildCount() > 0) {
					// 获取列表第一项的view，不在屏幕上时为null
					View topView = layoutManager.findViewByPosition(0);
					// The header stays transparent while the first item is on screen with its top
					// at or below the top padding. Otherwise the header gets a translucent black
					// background so it stays readable over the scrolled items.
					if (topView != null && (topView.getTop() - recyclerView.getPaddingTop()) >= 0) {
						clDarenLeftHeader.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
					} else {
						clDarenLeftHeader.setBackgroundColor(Color.parseColor("#cc000000"));
					}
				}
			}
		});

		// The follow dialog is created before initAdapter wires the header click whose follow
		// success shows it.
		initFollowDialog();
		initAdapter();
		initDialogAnimations();

		// Without a header, the header is fetched first and its callback then asks for feeds. With
		// a header, feeds are asked for at once.
		if (darenHeader == null) {
			requestDarenHeader(userId);
		} else {
			requestDarenInfo(userId, pageIndex);
		}
	}

	private void initFollowDialog() {
		// Created once. Each time it shows, it closes itself after 2000 ms unless the activity is
		// finishing.
		if (followDialog == null) {
			followDialog = new Dialog(daRenTVActivity, R.style.ui3wares_dialogB);
			followDialog.setContentView(R.layout.layout_follow_success);
			followDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (daRenTVActivity != null && !daRenTVActivity.isFinishing()) {
								followDialog.dismiss();
							}
						}
					}, 2000);
				}
			});
		}
	}

	/**
	 * Each call replaces the adapter on the recycler. Choosing an item stops the activity's
	 * playback and plays the video at that position.
	 */
	private void initAdapter() {
		darenVideosAdapter = new DarenVideosAdapter(daRenTVActivity, userId);
		darenVideosAdapter.setHasStableIds(true);
		darenVideosRecyclerView.setAdapter(darenVideosAdapter);

		showHeaderView(darenHeader);
		darenVideosAdapter.setFeedsList(allFeeds);

		darenVideosAdapter.setOnItemSelectedListener(new DarenVideosAdapter.OnItemSelectedListener() {
			@Override
			public void itemSelected(int position) {
				daRenTVActivity.stopPlay();
				daRenTVActivity.playAssignVideo(position);
			}
		});
	}

	private void showHeaderView(DarenHeader darenHeader) {
		// A null header leaves the views as they are and sets no focus or click listeners.
		if (darenHeader != null) {
			String picUrl = darenHeader.getPicUrl();
			if (!TextUtils.isEmpty(picUrl)) {
				GlideManager.get().displayImage(getContext(), picUrl, ivDarenPic);
			}
			String v = darenHeader.getV();
			if (!TextUtils.isEmpty(v) && "true".equals(v)) {
				ivDarenV.setVisibility(View.VISIBLE);
			} else {
				ivDarenV.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(darenHeader.getName())) {
				tvDarenName.setText(darenHeader.getName());
			} else {
				tvDarenName.setText("");
			}
			following = darenHeader.getFollowing();
			if ("true".equals(following)) {
				ivDarenFollow.setImageResource(R.drawable.daren_video_follow_unfocus);
			} else {
				ivDarenFollow.setImageResource(R.drawable.daren_video_unfollow_unfocus);
			}
			// Swaps between the focused and unfocused icon that matches the current follow state.
			clDarenLeftHeader.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						if ("true".equals(following)) {
							ivDarenFollow.setImageResource(R.drawable.daren_video_follow_focused);
						} else {
							ivDarenFollow.setImageResource(R.drawable.daren_video_unfollow_focused);
						}
					} else {
						if ("true".equals(following)) {
							ivDarenFollow.setImageResource(R.drawable.daren_video_follow_unfocus);
						} else {
							ivDarenFollow.setImageResource(R.drawable.daren_video_unfollow_unfocus);
						}
					}
				}
			});

			clDarenLeftHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With an empty userId the click does nothing, not even the tracking hits.
					if (!TextUtils.isEmpty(userId)) {
						//更新nextpagespmcnt
						Utils.updateNextPageProperties("a2o0j.13523040.videolist.follow");
						Utils.utControlHit(daRenTVActivity.getFullPageName(), "Button_video_follow",
								Utils.getProperties(new String[]{"daren_id", userId, "spm", "a2o0j.13523040.videolist.follow"}));
						// Only the exact string "true" sends an unfollow. Any other value, null
						// included, sends a follow, as the icon shows.
						if (!"true".equals(following)) {
							BusinessRequest.getBusinessRequest().addFollowRequest(userId, new BizRequestListener<AddFollowResult>(new WeakReference<BaseActivity>(daRenTVActivity)) {
								@Override
								public boolean onError(int i, String s) {
									return false;
								}

								@Override
								public void onSuccess(AddFollowResult addFollowResult) {
									// Writing the new state into the header as well lets a later
									// show() rebuild the panel with it.
									ivDarenFollow.setImageResource(R.drawable.daren_home_follow_focused);
									following = "true";
									darenHeader.setFollowing(following);
									followDialog.show();
								}

								@Override
								public boolean ifFinishWhenCloseErrorDialog() {
									return false;
								}

							});
						} else {
							BusinessRequest.getBusinessRequest().removeFollowRequest(userId, new BizRequestListener<String>(new WeakReference<BaseActivity>(daRenTVActivity)) {
								@Override
								public boolean onError(int i, String s) {
									return false;
								}

								@Override
								public void onSuccess(String s) {
									ivDarenFollow.setImageResource(R.drawable.daren_home_unfollow_focused);
									following = "false";
									darenHeader.setFollowing(following);
								}

								@Override
								public boolean ifFinishWhenCloseErrorDialog() {
									return false;
								}
							});
						}
					}
				}
			});
		}
	}

	private void initDialogAnimations() {
		Window window = getWindow();
		if (window != null) {
			getWindow().setWindowAnimations(R.style.left_dialog_animation);
		}
	}

	/**
	 * On a playNextVideo message with an Integer index, marks that item as playing. It fetches the
	 * next page when the index is within the last indexForPreLoad items: with 20 feeds, indexes 16
	 * to 19 trigger it.
	 */
	RtBaseEnv.MsgEar ear = new RtBaseEnv.MsgEar() {
		public void onMsg(RtBaseEnv.Msg msg) {
			if ("playNextVideo".equals(msg.name)) {
				if (msg.data instanceof Integer) {
					int index = (Integer) msg.data;
					darenVideosAdapter.setPlayingPosition(index);
					darenVideosAdapter.notifyDataSetChanged();
					if (  index > allFeeds.size() - indexForPreLoad && !isNoMore) {
						requestDarenInfo(userId, pageIndex);
					}
				}
			}
		}
	};

	/**
	 * Unregisters the listener added in the constructor. dismiss() does not do this.
	 */
	public void clear() {
		this.onUpdateVideoRawsListener = null;
		RtEnv.unlisten(ear);
	}

	@Override
	public void onLoadMore() {
		requestDarenInfo(userId, pageIndex);
	}

	/**
	 * If the response or its data is missing, the header stays null and no feed request follows.
	 */
	private void requestDarenHeader(String userId) {
		ZhuanTiBusinessRequest.getBusinessRequest().requestDarenInfo(userId, new RequestListener<DarenData>() {
			@Override
			public void onRequestDone(DarenData darenData, int i, String s) {
				if (darenData != null) {
					DarenResult result = darenData.getResult();
					if (result != null && result.getData() != null) {
						darenHeader = result.getData().getHeader();
						showHeaderView(darenHeader);
						requestDarenInfo(userId, pageIndex);
					}
				}
			}
		});
	}

	/**
	 * Skips the request for an empty userId, while another is in flight, or after the end is
	 * reached. Callers pass the pageIndex field.
	 */
	public void requestDarenInfo(String userId, int pageIndex) {
		if (!TextUtils.isEmpty(userId) && !isRequestIng && !isNoMore) {
			isRequestIng = true;
			ZhuanTiBusinessRequest.getBusinessRequest().requestDarenFeedInfo(userId, "10003", pageIndex, new RequestDarenInfoListener(new WeakReference<BaseActivity>(daRenTVActivity)));
		}
	}

	private class RequestDarenInfoListener extends BizRequestListener<DarenFeedData> {
		public RequestDarenInfoListener(WeakReference<BaseActivity> baseActivityRef) {
			super(baseActivityRef);
		}

		@Override
		public boolean onError(int i, String s) {
			isRequestIng = false;
			if (onUpdateVideoRawsListener != null) {
				onUpdateVideoRawsListener.onUpdateError();
			}
			return false;
		}

		@Override
		public void onSuccess(DarenFeedData darenFeedData) {
			isRequestIng = false;
			ZpLogger.i(TAG, "RequestDarenInfo = " + darenFeedData.toString());
			if (darenFeedData.getResult() != null && darenFeedData.getResult().getData() != null && darenFeedData.getResult().getData().getFeeds() != null && darenFeedData.getResult().getData().getFeeds().size() > 0) {
				DarenFeed darenFeed = darenFeedData.getResult().getData();
				String pageSize = darenFeed.getPageSize();
				// The page just loaded is the last one once pageIndex reaches the parsed pageSize
				// value. With pageSize "3" and pageIndex 3, load-more is turned off and isNoMore
				// is set.
				if (pageIndex >= Integer.parseInt(pageSize)) {
					darenVideosRecyclerView.setEnableLoadMore(false);
					// The no-more footer only shows when the adapter holds more than 4 feeds. This
					// count is taken before the new page is appended.
					if ((darenVideosAdapter.getFeedsList() != null) && (darenVideosAdapter.getFeedsList().size() <= 4)) {
						darenVideosAdapter.setShowNoMoreData(false);
					} else {
						darenVideosAdapter.setShowNoMoreData(true);
					}
					isNoMore = true;

				}
				List<DarenFeeds> feedsList = darenFeed.getFeeds();
				// When nothing was loaded before, the response's own list becomes allFeeds.
				if (allFeeds == null) {
					allFeeds = feedsList;
				} else {
					allFeeds.addAll(feedsList);
				}
				darenVideosAdapter.setFeedsList(allFeeds);
				// With 10 feeds already held and 10 new ones, this gives start 10 and count 10.
				int start = allFeeds.size() - feedsList.size();
				int count = feedsList.size();
				darenVideosAdapter.notifyItemRangeInserted(start, count);
				if (onUpdateVideoRawsListener != null) {
					// isPageFirst is true only when the page just added is page 1, because
					// pageIndex is advanced after this call.
					onUpdateVideoRawsListener.onUpdateSuccess(allFeeds, darenHeader, pageIndex == 1);
				}
				pageIndex++;
			} else {
				// A response without feeds is treated as the end of the list.
				darenVideosRecyclerView.setEnableLoadMore(false);
				if ((darenVideosAdapter.getFeedsList() != null) && (darenVideosAdapter.getFeedsList().size() <= 4)) {
					darenVideosAdapter.setShowNoMoreData(false);
				} else {
					darenVideosAdapter.setShowNoMoreData(true);
				}
				isNoMore = true;
				// Reports an error to the host only when no feeds were ever loaded. An empty later
				// page just ends paging.
				if (onUpdateVideoRawsListener != null && (allFeeds == null || allFeeds.size() == 0)) {
					onUpdateVideoRawsListener.onUpdateError();
				}
			}
		}

		@Override
		public boolean ifFinishWhenCloseErrorDialog() {
			return false;
		}
	}

	/**
	 * Implemented by the host to receive the whole feed list after each loaded page, or an error
	 * when a request fails or no feeds ever arrive.
	 */
	public interface OnUpdateVideoRawsListener {
		void onUpdateSuccess(List<DarenFeeds> feedses, DarenHeader header, boolean isPageFirst);

		void onUpdateError();
	}
}
