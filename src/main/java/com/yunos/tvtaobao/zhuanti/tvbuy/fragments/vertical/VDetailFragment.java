/*
 * Builds and drives a vertical product-detail panel whose width comes from
 * mAction.getDisplayPixel(). It sizes the layout, loads up to five product images into a banner,
 * and shows titles, prices, buy, add-to-cart, coupon and presale buttons. It also shows flash-sale
 * countdowns. Data arrives through the overridden show and set callbacks, and navigation, dialogs
 * and messages go back out through the InnerDirectAction. The fragment must be created through
 * newInstance so that mAction and mContext are set before onCreateView runs. onDestroyView cancels
 * the countdown timers and pending image loads before the image bitmaps are recycled.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.fragments.vertical;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.aqm.ActivityQueueManager;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.DetailDataCenter;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.TBDetailResultV6;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.DetailModleType;
import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.activity.TaobaoTVActivity;
import com.yunos.tvtaobao.zhuanti.bean.TvBuyItems;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.BaseDetailFragment;
import com.yunos.tvtaobao.zhuanti.tvbuy.fragments.InnerDirectAction;
import com.yunos.tvtaobao.zhuanti.widget.BannerSwitch;
import com.yunos.tvtaobao.zhuanti.widget.DetailExtendsView;
import com.yunos.tvtaobao.zhuanti.widget.LoginOutButton;
import com.yunos.tvtaobao.zhuanti.widget.RecycleBitmapImageView;
import com.yunos.tvtaobao.zhuanti.widget.autofit.AutoFitTextView;
import com.zhiping.dev.android.logger.ZpLogger;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Vertical detail panel: sized and populated from callbacks, with focus highlighting done by hand
 * through focus listeners rather than view states.
 */
public class VDetailFragment extends BaseDetailFragment {
	private static final String TAG = "VDetailFragment";
	private View rootView;
	private RelativeLayout rlDetailLogin;
	private TextView tvshopName;
	private TextView tvDetailItemTitle;

    private LinearLayout llDetailButton;
	private TextView tvDetailItemPrice;
	private TextView tvDetailItemOriginPrice;
	private AutoFitTextView tvDetailItemSell;
	private BannerSwitch zalriRiaGoodDetailBanner;

	private TextView tvAppyCoupon;
	private TextView tvBuy;
	private TextView tvAddBag;
	/**
	 * Five image slots, index 0 to 4, matching the iv_detail_item_pic to pic4 ids; setImage fills
	 * them from the front and removes the unused ones from the banner.
	 */
	private RecycleBitmapImageView iconS[];
	private ImageView ivDetailSellOut;
	/**
	 * Countdown for the JUHUASUAN branch of setJuAndQianggou; it is cancelled and cleared in
	 * onDestroyView.
	 */
	private EndTimer timer;
	/**
	 * Countdown for the QIANGOU branch of setJuAndQianggou; it is cancelled in onDestroyView like
	 * timer.
	 */
	private EndTimer timer3;
	private Button btnPersale;
	private View vLogo;
	/**
	 * Saved by showCoupon and read when the coupon button is clicked, both for showCoupons and for
	 * the login bundle.
	 */
	private String sellerId;
	private View line1;
	private View line2;
	private View viewDetailFloat;

	private AutoFitTextView lastPriceTip;
	private DetailExtendsView detailExtendsView;
	private View viewDetailButtonSaleout;
	/**
	 * mAction and mContext are assigned directly instead of through arguments, and onCreateView
	 * dereferences both, so a fragment built any other way fails on first layout.
	 */
	public static VDetailFragment newInstance(Context context, final InnerDirectAction action) {
	    VDetailFragment tdf = new VDetailFragment();
	    tdf.mAction = action;
	    tdf.mContext = context;
	    return tdf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root overrides focusSearch so that pressing left with nothing further left closes
		// the panel through mAction.disappear(true). The call is posted so it runs after the
		// current focus search returns. The other two overrides only log and then defer to
		// FrameLayout.
		rootView = new FrameLayout(container.getContext()) {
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
				View rtn = super.focusSearch(focused, direction);
				ZpLogger.d(TAG, "focusSearch " + rtn + " now focusOn:" + focused);
				if (rtn == null && direction == View.FOCUS_LEFT) {
					post(new Runnable() {
						@Override
						public void run() {
							mAction.disappear(true);
						}
					});
				}
				return rtn;
			}
		};

		// attachToRoot is true, so the inflated layout becomes child 0 of rootView, which the
		// width adjustment below relies on.
		inflater.inflate(R.layout.layout_vertical_detail, (ViewGroup) rootView, true);

		rlDetailLogin = (RelativeLayout) rootView.findViewById(R.id.rl_detail_login);
		tvshopName = (TextView) rootView.findViewById(R.id.txt_shop_name);
		tvDetailItemTitle = (TextView) rootView.findViewById(R.id.tv_detail_item_title);
		ivDetailSellOut = (ImageView) rootView.findViewById(R.id.iv_detail_sell_out);
		tvDetailItemPrice = (TextView) rootView.findViewById(R.id.tv_detail_item_price);
		llDetailButton = (LinearLayout) rootView.findViewById(R.id.ll_normal_detail_button);
		viewDetailButtonSaleout = rootView.findViewById(R.id.view_detail_button_saleout);
		tvDetailItemOriginPrice = (TextView) rootView.findViewById(R.id.tv_detail_item_origin_price);
		tvDetailItemSell = (AutoFitTextView) rootView.findViewById(R.id.tv_detail_item_sell);
		tvBuy = (TextView) rootView.findViewById(R.id.tv_buy);
		tvAddBag = (TextView) rootView.findViewById(R.id.tv_addbag);
		tvAppyCoupon = (TextView) rootView.findViewById(R.id.tv_appy_coupon);
		detailExtendsView = (DetailExtendsView)rootView.findViewById(R.id.ll_v_extend);
		btnPersale = (Button) rootView.findViewById(R.id.btn_buy_pre_sale);
		lastPriceTip = (AutoFitTextView) rootView.findViewById(R.id.tv_last_price_tip);

		vLogo = rootView.findViewById(R.id.tv_taobao_resize_icon);
		line1 = rootView.findViewById(R.id.line1);
		line2 = rootView.findViewById(R.id.line2);
		viewDetailFloat = rootView.findViewById(R.id.view_detail_float);
		zalriRiaGoodDetailBanner = (BannerSwitch) rootView.findViewById(R.id.tv_taobao_good_detail_banner);

		iconS = new RecycleBitmapImageView[5];
		iconS[0] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic);
		iconS[1] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic1);
		iconS[2] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic2);
		iconS[3] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic3);
		iconS[4] = (RecycleBitmapImageView) rootView.findViewById(R.id.iv_detail_item_pic4);

		// 登陆布局尺寸设置
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)mContext.getResources().getDimension(R.dimen.dp_40));
		// Side margins are 4% of the panel width; for example, a 400 px panel gives (int) 16.0 =
		// 16 px on each side.
		int margin = (int) (mAction.getDisplayPixel() * 0.04);
		topParams.leftMargin = margin;
		topParams.rightMargin = margin;
		topParams.bottomMargin = (int)mContext.getResources().getDimension(R.dimen.dp_4);
		rlDetailLogin.setLayoutParams(topParams);

		// The params object is changed in place; the view has not been measured yet, so the new
		// width is used on its first layout.
		ViewGroup.LayoutParams layoutParams = ((ViewGroup) rootView).getChildAt(0).getLayoutParams();
		layoutParams.width = mAction.getDisplayPixel();

		// 内容布局尺寸
		View contentLayout = rootView.findViewById(R.id.tv_detail_content_layout);
		// Horizontal content padding is 3.5% of the panel width; 400 px gives 14 px per side.
		int pix_035 = (int) (mAction.getDisplayPixel() * 0.035);
		contentLayout.setPadding(pix_035, 0, pix_035, 0);

		// 大图尺寸
		int picWidth = (int) (mAction.getDisplayPixel() * 0.9);
		ViewGroup.LayoutParams floatLayoutParams = viewDetailFloat.getLayoutParams();
		int dp_310 = mAction.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_310);
		RelativeLayout.LayoutParams widthLayoutParams;
		if (picWidth < dp_310) {
			widthLayoutParams = (RelativeLayout.LayoutParams) zalriRiaGoodDetailBanner.getLayoutParams();
			widthLayoutParams.height = picWidth;
			floatLayoutParams.width = mAction.getDisplayPixel() - picWidth;
			floatLayoutParams.height = picWidth;
		} else {
			widthLayoutParams = (RelativeLayout.LayoutParams) zalriRiaGoodDetailBanner.getLayoutParams();
			widthLayoutParams.height = dp_310;
			if (mAction.getDisplayPixel() < dp_310 * 2) {
				floatLayoutParams.width = mAction.getDisplayPixel() - dp_310;
			} else {
				floatLayoutParams.width = mAction.getDisplayPixel() - dp_310 * 2;
			}
		}
		zalriRiaGoodDetailBanner.setLayoutParams(widthLayoutParams);
		zalriRiaGoodDetailBanner.cancelBanner();

		// 调整按钮
		tvAddBag.setOnClickListener(onAddBagClickListener);
		tvAddBag.setOnFocusChangeListener(onAddBagFocusChangeListener);
		tvBuy.setOnClickListener(onBuyOnClickListener);
		tvAppyCoupon.setOnFocusChangeListener(onApplyCouponFocusChangeListener);
		tvBuy.setOnFocusChangeListener(onBuyFocusChangeListener);

		garvoTraLoginOutButton = (LoginOutButton) rootView.findViewById(R.id.btn_detail_login);
		garvoTraLoginOutButton.setOnFocusChangeListener(onLoginFocusChangeListener);
		zalriRiaNick = (TextView) rootView.findViewById(R.id.tv_detail_nick);
		garvoTraLoginOutButton.setOnClickListener(onLoginClickListener);

		// Receives countdown output: each non-empty span replaces the buy label, and empty or null
		// spans are ignored so the last text stays. When the countdown finishes, the label size
		// goes back to sp_26, after notOnSale had shrunk it to sp_16.
		endTimerListener = new EndTimerListener() {
			@Override
			public void finish() {
				tvBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_26));
			}

			@Override
			public void countDownSpan(SpannableString span) {
				if (span != null && span.length() > 0) {
					tvBuy.setText(span);
				}
			}
		};

		// Posted so it runs after layout, when getWidth returns the real width instead of 0. A
		// button narrower than dp_104 gets the label split over two lines.
		contentLayout.post(new Runnable() {
			@Override
			public void run() {
				if (null != tvAddBag) {
					int width = tvAddBag.getWidth();
					if (width < mContext.getResources().getDimension(R.dimen.dp_104)) {
						tvAddBag.setText("一键\n加购");
					} else {
						tvAddBag.setText("一键加购");
					}
				}
			}
		});

		// All fields are bound before the base class runs. Its returned view is not used; rootView
		// is what gets wrapped by loadViewWithAnimation.
		super.onCreateView(inflater, container, savedInstanceState);
		return loadViewWithAnimation(rootView);
	}

	@Override
	public void focusAfterLogout() {
		if (llDetailButton.getVisibility() == View.VISIBLE && tvBuy.isFocusable()) {
			tvBuy.requestFocus();
		} else if (btnPersale.getVisibility() == View.VISIBLE && btnPersale.isFocusable()) {
			btnPersale.requestFocus();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Type code 55 starts focus on add-to-cart. The focus listeners are called by hand in both
		// branches so the highlight and divider states are applied immediately, not only when a
		// real focus change fires.
		switch (mAction.getTypeAddBagOrBuy()) {
			case 55:
				tvAddBag.requestFocus();
				onAddBagFocusChangeListener.onFocusChange(tvAddBag, true);
				onBuyFocusChangeListener.onFocusChange(tvBuy, false);
				break;
			default:
				if (llDetailButton.getVisibility() == View.VISIBLE && tvBuy.isFocusable()) {
					tvBuy.requestFocus();
					onAddBagFocusChangeListener.onFocusChange(tvAddBag, false);
					onBuyFocusChangeListener.onFocusChange(tvBuy, true);
				} else if (btnPersale.getVisibility() == View.VISIBLE && btnPersale.isFocusable()) {
					btnPersale.requestFocus();
				}
				break;
		}
		// The extended info block is shown on every resume and hidden in onStop, so it is visible
		// only while the fragment is started.
		if(detailExtendsView != null){
			detailExtendsView.showSfHdetailExtends();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(detailExtendsView != null){
			detailExtendsView.hideSfHdetailExtends();
		}
	}

	@Override
	public void setImage(List<String> pictUrls) {
		// index is shared by both loops. After the first loop it equals the number of slots
		// visited, which is min(urls, 5). A slot with an empty URL, or any slot when mContext is
		// null, is skipped but still counted, so it stays in the banner.
		int index = 0;
		for (; pictUrls != null && index < pictUrls.size() && index < iconS.length; index++) {
			final String pictUrl = pictUrls.get(index);
			final ImageView imageView = iconS[index];
			if (!TextUtils.isEmpty(pictUrl) && null != mContext) {
				// Requests the 640x640 variant first. On failure it falls back to the 560x560
				// variant shown straight into the view. Start and cancel both put back the
				// placeholder drawable.
				ImageLoaderManager.get().loadImage(pictUrl + "_640x640.jpg", new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if (null != imageView) {
							imageView.setImageResource(R.drawable.garvotra_icon_detail_item_pic);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if (null != imageView) {
							ImageLoaderManager.get().displayImage((pictUrl + "_560x560.jpg"), imageView);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (null != loadedImage && null != imageView) {
							imageView.setImageBitmap(loadedImage);
							imageView.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if (null != imageView) {
							imageView.setImageResource(R.drawable.garvotra_icon_detail_item_pic);
						}
					}
				});
			}
		}

		// At least the first slot always stays in the banner. For example, 3 URLs remove slots 3
		// and 4, and a null or empty list bumps index from 0 to 1 and removes slots 1 to 4.
		if(index <= 0){
			index = 1;
		}

		for(; index < iconS.length; index ++){
			zalriRiaGoodDetailBanner.removeView(iconS[index]);
		}
	}
	private final int lowDevicesMaxGoodsImage = 2;

	@Override
	public void showCoupon(boolean able, String sellerId) {
		// The divider beside the coupon button follows its visibility. The click listener is
		// attached even when able is false, and the button is then simply gone.
		this.sellerId = sellerId;
		tvAppyCoupon.setVisibility(able ? View.VISIBLE : View.GONE);
		line2.setVisibility(able ? View.VISIBLE : View.GONE);
		tvAppyCoupon.setOnClickListener(onApplyClickListener);
	}

	/**
	 * The extra detail rows, such as delivery, tax, weight, delivery time, promotions, coupons and
	 * guarantees, are passed straight to DetailExtendsView.
	 */
	@Override
	public void showPostage(String txt) {
		detailExtendsView.setDelivery(txt);
	}

	@Override
	public void showTax(String txt) {
		detailExtendsView.setTax(txt);
	}

	@Override
	public void showWeight(String txt) {
		detailExtendsView.setWeight(txt);
	}

	@Override
	public void showDeliverTime(String txt) {
		detailExtendsView.setDeliverTime(txt);
	}

	@Override
	public void showFeizhuMileage(String txt, String txt1, String txt2) {
	}

    @Override
    public void showSalesPromotionContents(String sale1Contents, String sale2Contents) {
        detailExtendsView.setSalesPromotionContents(sale1Contents, sale2Contents);
    }

    @Override
    public void showGoodsCoupons(String flag, String coupons) {
    	detailExtendsView.setGoodsCoupons(flag, coupons);
    }

    @Override
    public void showGuarantees(List<String> guaranteeList) {
    	detailExtendsView.setGuarantees(guaranteeList);
    }

	/**
	 * Gives the banner a reference to the extended info view.
	 */
	@Override
    public void showExtendsView() {
        zalriRiaGoodDetailBanner.setDetailExtendsView(detailExtendsView);
    }

	@Override
	public void showAllPayPreSaleView() {
		llDetailButton.setVisibility(View.VISIBLE);
		btnPersale.setVisibility(View.GONE);
		lastPriceTip.setVisibility(View.VISIBLE);
	}
	@Override
	public void showPreSaleView(){
		llDetailButton.setVisibility(View.GONE);
		btnPersale.setVisibility(View.VISIBLE);
		lastPriceTip.setVisibility(View.VISIBLE);
	}

	@Override
	public void setPreSaleData(DetailDataCenter center) {
		String lastPriceTipStr = center.getLastPriceTip();
		if (!TextUtils.isEmpty(lastPriceTipStr)) {
			lastPriceTip.setVisibility(View.VISIBLE);
			lastPriceTip.setText(lastPriceTipStr);
		} else {
			lastPriceTip.setVisibility(View.GONE);
		}
		if (!center.isSupportBuy()) {
			llDetailButton.setVisibility(View.GONE);
			btnPersale.setVisibility(View.VISIBLE);
			btnPersale.setEnabled(false);
			btnPersale.setFocusable(false);
			btnPersale.setText(center.getTypeTime());
            	if(garvoTraLoginOutButton.getVisibility() == View.VISIBLE){
            		garvoTraLoginOutButton.post(new Runnable() {
    					@Override
    					public void run() {
    						garvoTraLoginOutButton.requestFocus();
    					}
    				});
            	}

		} else {
			btnPersale.setFocusable(true);
			btnPersale.setEnabled(true);
			btnPersale.requestFocus();
			String firstText = "立即付定金" + center.getDepositText();
			String tempStr = firstText + "\n" + center.getTypeTime();
			SpannableString span = new SpannableString(tempStr);
			AbsoluteSizeSpan sizeSpanPrice = new AbsoluteSizeSpan(mAction.getContext().getResources().getDimensionPixelSize(R.dimen.sp_22));
			span.setSpan(sizeSpanPrice, 0, firstText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(mAction.getContext().getResources().getDimensionPixelSize(R.dimen.sp_16));
			span.setSpan(sizeSpan, firstText.length()+1, tempStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			btnPersale.setText(span);
			btnPersale.setOnClickListener(onBuyOnClickListener);
		}
	}

	@Override
	public void setVFragmentButton(int addBagWidth, int buyWidth, int applyCouWidth) {
		LinearLayout.LayoutParams tvBuyLp = (LinearLayout.LayoutParams) tvBuy.getLayoutParams();
		tvBuyLp.width = buyWidth;

		LinearLayout.LayoutParams tvAddbagLp = (LinearLayout.LayoutParams) tvAddBag.getLayoutParams();
		tvAddbagLp.width = addBagWidth;

		LinearLayout.LayoutParams tvAppyCouponLp = (LinearLayout.LayoutParams) tvAppyCoupon.getLayoutParams();
		tvAppyCouponLp.width = applyCouWidth;
	}

	/**
	 * These methods forward dialogs, auth and error pages to the hosting action unchanged.
	 */
	@Override
	public void showReDirectDialog() {
		mAction.showReDirectDialog();
	}

	@Override
	public void businessAddBag(String itemId, int buyCount, String skuId, String exParams) {
		// mAction.getContext() must be a BaseActivity or the cast throws. The activity is held
		// weakly by the listener, and the result comes back as message 52 on success or 53 on
		// error.
		BusinessRequest.getBusinessRequest().addBag(itemId, buyCount, skuId, exParams, new GetAddCartRequestListener(new WeakReference<BaseActivity>((BaseActivity) mAction.getContext())));
	}

	public void showProgressDialog(boolean isShow) {
	}

	@Override
	public void showAuthTaoBaoPage(String itemId, int quantity, String skuId, String exParams, int type) {
		mAction.showAuthTaoBaoPage(itemId, quantity, skuId, exParams, type);
	}

	@Override
	public void showSkuDialog(int type) {
		mAction.showSkuDialog(type);
	}

	@Override
	public void showDetailErrorPage() {
		mAction.showDetailErrorPage();
	}

	// 详情页的秒杀/聚划算布局展现
	@Override
	public void setJuAndQianggou(DetailDataCenter dc) {
		String status = dc.getStatus();
		String startTime = dc.getTypeTime();

		if (DetailModleType.QIANGOU == dc.getDetailModleType()) {
			if ("0".equals(status)) {
				notOnSale(startTime);
			} else if ("1".equals(status)) {
				changeButtonState(true);
				this.timer3 = new EndTimer(Long.parseLong(startTime) - System.currentTimeMillis(), 1000);
				this.timer3.start();
			}
		} else if (DetailModleType.JUHUASUAN == dc.getDetailModleType()) {
			if ("0".equals(status)) {
				notOnSale(startTime);
			} else if ("1".equals(status)) {
				changeButtonState(true);
				tvBuy.setPadding(0, -mContext.getResources().getDimensionPixelOffset(R.dimen.dp_3), 0, 0);
				this.timer = new EndTimer(Long.parseLong(startTime) - System.currentTimeMillis(), 1000);
				this.timer.start();
			} else {
				changeButtonState(false);
				tvBuy.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_zt_blank));
				ivDetailSellOut.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void changeButtonState(boolean enable) {
		tvBuy.setEnabled(enable);
		tvAddBag.setEnabled(enable);
		tvBuy.setFocusable(enable);
		tvAddBag.setFocusable(enable);
	}

	/**
	 * When focused, the buy background depends on whether the coupon button is showing, and both
	 * dividers are hidden. Losing focus restores the dim text and blank background but leaves the
	 * dividers for the newly focused view's listener.
	 */
	private View.OnFocusChangeListener onBuyFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				tvBuy.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
				if (tvAppyCoupon.getVisibility() == View.VISIBLE) {
					tvBuy.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.garvotra_detail_v_buy_bg));
				} else {
					tvBuy.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.garvotra_detail_apply_coupon_focus));
				}
				line2.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
			} else {
				tvBuy.setTextColor(mContext.getResources().getColor(R.color.color99bbdd));
				tvBuy.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_zt_blank));
			}
		}
	};

	/**
	 * The add-to-cart highlight hides the divider on one side and shows the coupon-side divider
	 * only when the coupon button is visible.
	 */
	private View.OnFocusChangeListener onAddBagFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				tvAddBag.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
				tvAddBag.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.garvotra_icon_detail_addbag_focus));
				line1.setVisibility(View.GONE);
				if (tvAppyCoupon.getVisibility() == View.VISIBLE) {
					line2.setVisibility(View.VISIBLE);
				}
			} else {
				tvAddBag.setTextColor(mContext.getResources().getColor(R.color.color99bbdd));
				tvAddBag.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_zt_blank));
			}
		}
	};

	/**
	 * The coupon highlight shows line1 and hides line2, the reverse of the add-to-cart case.
	 */
	private View.OnFocusChangeListener onApplyCouponFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				tvAppyCoupon.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
				tvAppyCoupon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.garvotra_detail_apply_coupon_focus));
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.GONE);
			} else {
				tvAppyCoupon.setTextColor(mContext.getResources().getColor(R.color.color99bbdd));
				tvAppyCoupon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_zt_blank));
			}
		}
	};

	/**
	 * Tracking is sent only when the top activity is a TaobaoTVActivity and RtEnv holds both the
	 * current detail and video item of the expected types. After that, a logged-in user gets the
	 * seller's coupons; otherwise the auth page opens with type 58 and the seller id under
	 * "mSellerId".
	 */
	private View.OnClickListener onApplyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Activity act = ActivityQueueManager.getTop();
			if(act instanceof TaobaoTVActivity){
				String pageName = getPageName();
				if((RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR)) instanceof TBDetailResultV6
					&& (RtEnv.get(TaobaoTVActivity.KEY_VIDEO_DETAIL_CURR)) instanceof TvBuyItems.TvBuyItem)	{
		
					TBDetailResultV6 detail = (TBDetailResultV6)RtEnv.get(TaobaoTVActivity.KEY_GOOD_DETAIL_CURR);
					TvBuyItems.TvBuyItem video = (TvBuyItems.TvBuyItem)RtEnv.get(TaobaoTVActivity.KEY_VIDEO_DETAIL_CURR);
					if (detail.getItem() != null) {
						detail.getItem().getItemId();
					}
					if (detail.getSeller() != null) {
						detail.getSeller().getShopId();
					}
					// The same spm string is set for the next page and also sent as a property of
					// the click event.
					Utils.updateNextPageProperties("a2o0j.7984570.detail.coupon");
					Utils.utControlHit(pageName, "Button_detail_coupon", Utils.getProperties(new String[]{"video_name", video.getName(), "video_id", video.getId(), "spm", "a2o0j.7984570.detail.coupon"}));
				}
			}
			if (CoreApplication.getLoginHelper(mContext).isLogin()) {
				mAction.showCoupons(sellerId, true);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("mSellerId", sellerId);
				mAction.showAuthTaoBaoPage(bundle, 58, null);

			}

		}
	};

	/**
	 * The button row background follows login focus: the plain background while login is focused
	 * and the focus variant otherwise. The dividers are reshown to match the coupon button.
	 */
	private View.OnFocusChangeListener onLoginFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				line1.setVisibility(View.VISIBLE);
				if (tvAppyCoupon.getVisibility() == View.VISIBLE) {
					line2.setVisibility(View.VISIBLE);
				} else {
					line2.setVisibility(View.GONE);
				}
				llDetailButton.setBackgroundResource(R.drawable.garvotra_v_bg_detail_button);
			} else {
				llDetailButton.setBackgroundResource(R.drawable.garvotra_v_bg_detail_button_focus);
			}
		}
	};

	/**
	 * startTime is epoch milliseconds, formatted in GMT+08:00 whatever the device time zone. The
	 * colon-joined format is split into month, day, hour and minute; for example, "03:15:20:00"
	 * yields month 03, day 15 and 20:00. The buttons stay enabled, with smaller dim text.
	 */
	private void notOnSale(String startTime) {
		changeButtonState(true);
		Date date = new Date(Long.parseLong(startTime));
		SimpleDateFormat formatter = new SimpleDateFormat("MM:dd:HH:mm");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String[] tmp = formatter.format(date).split(":");
		tvBuy.setText(tmp[0] + "月" + tmp[1] + "日" + tmp[2] + ":" + tmp[3] + " 开抢");
		tvBuy.setTextColor(mContext.getResources().getColor(R.color.color99bbdd));
		tvBuy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_16));
	}

	@Override
	public void onDestroyView() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timer3 != null) {
			timer3.cancel();
			timer3 = null;
		}
		if(detailExtendsView != null){
			detailExtendsView.onDestroy();
		}
		ImageLoaderManager.get().cancelLoadAllTaskFor();
		if (null != iconS) {
			for (RecycleBitmapImageView rbImg : iconS) {
				if (null != rbImg) {
					rbImg.recycleDrawableBitmap();
				}
			}
		}
		super.onDestroyView();
	}

	@Override
	public void destroyView() {
	}

	/**
	 * This is an inner class, so it keeps the fragment reachable while a request is pending and
	 * reports through mAction. onError reports the server message with code 53 and returns false.
	 */
	private class GetAddCartRequestListener extends BizRequestListener<Object> {

		public GetAddCartRequestListener(WeakReference<BaseActivity> mBaseActivityRef) {
			super(mBaseActivityRef);

		}

		public boolean ifFinishWhenCloseErrorDialog() {
			return false;

		}

		@Override
		public void onSuccess(Object obj) {
			mAction.showMessage(52, null);

		}

		@Override
		public boolean onError(int errorCode, String errorMsg) {
			mAction.showMessage(53, errorMsg);
			return false;

		}
	}

	@Override
	public void showSellOutState() {
		tvAddBag.setFocusable(false);
		tvBuy.setFocusable(false);
		tvAddBag.setEnabled(false);
		tvBuy.setEnabled(false);
		ivDetailSellOut.setVisibility(View.VISIBLE);
		llDetailButton.setVisibility(View.GONE);
		viewDetailButtonSaleout.setVisibility(View.VISIBLE);
	}

	@Override
	public void showDetailTitle(SpannableString shopTitle, SpannableString goodTitle) {
		if(TextUtils.isEmpty(shopTitle)){
			tvshopName.setText("");
		}else{
			tvshopName.setText(shopTitle);
		}
		if (TextUtils.isEmpty(goodTitle)) {
			tvDetailItemTitle.setText("");
		} else {
			tvDetailItemTitle.setText(goodTitle);
		}
	}

	@Override
	public void showNowPriceText(String detailPrice) {
		if (TextUtils.isEmpty(detailPrice)) {
			detailPrice = "";
		}
		tvDetailItemPrice.setText(detailPrice);
	}

	@Override
	public void showOriginalPriceTextView(SpannableString span) {
		if (span != null) {
			tvDetailItemOriginPrice.setText(span);
		} else {
			tvDetailItemOriginPrice.setText("");
		}
	}

	@Override
	public void showGuessLike() {

	}

	@Override
	public void showSoldCount(String salesInfo) {
		if (TextUtils.isEmpty(salesInfo)) {
			tvDetailItemSell.setText("");
		} else {
			tvDetailItemSell.setText(salesInfo);
		}
	}

	@Override
	public void loginSuccess(String nick) {
		super.loginSuccess(nick);
		zalriRiaNick.setVisibility(View.VISIBLE);
	}

	@Override
	public void showRebateView(String strShow) {
		if (detailExtendsView != null)
			detailExtendsView.setDstbRebate(strShow);
	}
}
