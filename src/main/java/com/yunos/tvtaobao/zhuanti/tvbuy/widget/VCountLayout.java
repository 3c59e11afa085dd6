/*
 * Displays and edits a purchase quantity with a TV remote. The count row raises the count on a
 * right key press, lowers it on a left press, and reports a center press. setSkuItem takes stock
 * and the per-order limit from a SkuPriceNum, derives the upper bound and the reason for it,
 * clamps the current count, and writes the label. Each key-driven change is reported through
 * OnBuyCountChangedListener before flushUI refreshes the arrow icons and the number. Widths and
 * margins are fractions of the parent width passed to the constructor.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.tvtaobao.biz.request.bo.tvdetail.bean.util.SkuPriceNum;
import com.yunos.tvtaobao.zhuanti.R;
import com.zhiping.dev.android.logger.ZpLogger;

/**
 * 用于显示商品购买数量的模块
 */
@SuppressLint("ViewConstructor")
public class VCountLayout extends RelativeLayout {


    private static final String TAG = "CountLayout";
    private Context mContext;
    private TextView tvSkuPropPopTip;
    private View view_sku_num_bg;
    private TextView mSkuPropName;
    public RelativeLayout mSkuBuyNumLayout;
    private ImageView mSkuBuyNumLeftArray;
    private ImageView mSkuBuyNumRightArray;
    private TextView mSkuBuyNumTextView;
    /**
     * Current count, kept between 1 and mLimit by the key handler and by setSkuItem.
     */
    private long mCurBuyCount = 1;
    /**
     * Upper bound used until setSkuItem supplies one derived from stock and limit.
     */
    private long mLimit = 134217727L;
    private int mMarginLeft;
    private int parentWidth;
    /**
     * 库存不足：true表示购买数量受库存限制，false表示受限购数量限制
     */
    private boolean outOfQuantity = false;
    private OnBuyCountChangedListener mOnBuyCountChangedListener;
    private OnBuyCountClickedListener mOnBuyCountClickedListener;
    /**
     * Replaced in the constructor by the dp_4 dimension in pixels; it widens the count row beyond
     * its content column.
     */
    private int pix_4 = 4;

    public VCountLayout(Context context, int parentWidth) {
        super(context);
        mContext = context;
        this.parentWidth = parentWidth;
        // 4% of the parent width; for example, a 1000 px parent gives 40 px. It must be set before
        // initView, which reads it.
        mMarginLeft = (int) (parentWidth * 0.04f);
        mCurBuyCount = 1;
        // pix_4 must also be resolved before initView uses it for the row's margin and width.
        pix_4 = context.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        initView();
    }

    private void initView() {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_vertical_sku_count, this, true);
        mSkuPropName = (TextView) layout.findViewById(R.id.sku_prop_item_name);
        mSkuBuyNumLayout = (RelativeLayout) layout.findViewById(R.id.sku_buy_num_layout);
        mSkuBuyNumLeftArray = (ImageView) layout.findViewById(R.id.sku_buy_num_left_array);
        mSkuBuyNumRightArray = (ImageView) layout.findViewById(R.id.sku_buy_num_right_array);
        mSkuBuyNumTextView = (TextView) layout.findViewById(R.id.sku_buy_num);
        tvSkuPropPopTip = (TextView) layout.findViewById(R.id.tv_sku_prop_pop_tip);
        // The sizing below makes the tip 56% of the parent width. It shifts the count row left by
        // pix_4 and widens it by 2×pix_4, so the row overhangs the 56% column by pix_4 on each
        // side. With a 1000 px parent and a pix_4 of 4, the row starts at 36 px and is 568 px
        // wide.
        view_sku_num_bg = layout.findViewById(R.id.view_sku_num_bg);
        ((MarginLayoutParams) tvSkuPropPopTip.getLayoutParams()).leftMargin = mMarginLeft;

        ((MarginLayoutParams) tvSkuPropPopTip.getLayoutParams()).width = (int) (parentWidth * 0.56f);
        ((MarginLayoutParams) mSkuPropName.getLayoutParams()).leftMargin = mMarginLeft;
        ((MarginLayoutParams) mSkuBuyNumLayout.getLayoutParams()).leftMargin = mMarginLeft - pix_4;

        ((MarginLayoutParams) mSkuBuyNumLayout.getLayoutParams()).width = (int) (parentWidth * 0.56f + pix_4 * 2);
        mSkuBuyNumLayout.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN changes state; key-up events pass through with countChanged
                // still false.
                boolean countChanged = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // At the limit the count stays put and the tip gives the reason: stock
                        // when outOfQuantity is true, otherwise the purchase limit.
                        if (mCurBuyCount < mLimit) {
                            countChanged = true;
                            mCurBuyCount++;
                            if (tvSkuPropPopTip.getVisibility() == View.VISIBLE) {
                                tvSkuPropPopTip.setVisibility(View.GONE);
                            }
                        } else {
                            tvSkuPropPopTip.setVisibility(View.VISIBLE);
                            tvSkuPropPopTip.setText(outOfQuantity ? "超出库存" : "超过限购数量");
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (mCurBuyCount > 1) {
                            countChanged = true;
                            mCurBuyCount--;
                        }
                        // Any left press that leaves the count below the limit hides the tip, even
                        // when the count was already 1 and did not change.
                        if (mCurBuyCount < mLimit) {
                            tvSkuPropPopTip.setVisibility(View.GONE);
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (mOnBuyCountClickedListener != null) {
                            mOnBuyCountClickedListener.OnBuyCountClicked();
                        }
                    }
                }
                // The listener sees the new count, narrowed to int, before the display is
                // refreshed.
                if (countChanged) {
                    if (mOnBuyCountChangedListener != null) {
                        mOnBuyCountChangedListener.OnBuyCountChanged((int) mCurBuyCount);
                    }
                    flushUI();
                }
                // Returning false leaves the event unconsumed, so the default key handling still
                // receives every D-pad key after this listener.
                return false;
            }
        });
        mSkuBuyNumTextView.setTextColor(getResources().getColor(R.color.colorWhite));
        mSkuBuyNumLayout.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSkuBuyNumTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.garvotra_v_bg_sku_prop_focus));
                    view_sku_num_bg.setVisibility(View.VISIBLE);
                } else {
                    mSkuBuyNumTextView.setBackgroundColor(getResources().getColor(R.color.color7f4b5b6a));
                    view_sku_num_bg.setVisibility(View.GONE);
                    // Losing focus also hides the limit tip.
                    tvSkuPropPopTip.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Greys out the left arrow at a count of 1 or less and the right arrow at or above mLimit,
     * then shows the count.
     */
    private void flushUI() {
        if (mCurBuyCount <= 1) {
            mSkuBuyNumLeftArray.setImageResource(R.drawable.garvotra_icon_sku_buy_num_left_disable);
        } else {
            mSkuBuyNumLeftArray.setImageResource(R.drawable.garvotra_icon_sku_buy_num_left_normal);
        }

        if (mCurBuyCount >= mLimit) {
            mSkuBuyNumRightArray.setImageResource(R.drawable.garvotra_icon_sku_buy_num_right_disable);
        } else {
            mSkuBuyNumRightArray.setImageResource(R.drawable.garvotra_icon_sku_buy_num_right_normal);
        }

        mSkuBuyNumTextView.setText(String.valueOf(mCurBuyCount));
    }


    /**
     * Zero or negative values are ignored. Only the number text changes: the value is not clamped
     * to mLimit, and the arrows keep their state until the next flushUI.
     */
    public void setSkuBuyNum(int num) {
        if (num > 0) {
            mCurBuyCount = num;
            mSkuBuyNumTextView.setText(String.valueOf(mCurBuyCount));
        }
    }

    /**
     * 设置购买数量
     */
    public void setSkuItem(SkuPriceNum priceBean) {
        long quantity = priceBean.getQuantity();
        long limitCount = priceBean.getLimit();
        // True means stock is the binding bound. For example, stock 2 with limit 3 gives true and
        // bound 2; stock 10 with limit 3 gives false and bound 3; a limit of 0 gives true.
        outOfQuantity =  limitCount <= 0 || quantity < limitCount;
        mLimit = Math.min(quantity, limitCount);
        // A limit of zero or less is picked by min, so the bound falls back to stock; for stock 5
        // and limit 0 the bound becomes 5.
        if (mLimit <= 0) {
            mLimit = quantity;
        }

        // Clamps the count into [1, mLimit]; max runs last, so with zero stock the count is still
        // 1.
        mCurBuyCount = Math.min(mLimit, mCurBuyCount);
        mCurBuyCount = Math.max(1, mCurBuyCount);

        // 库存
        String stockText = "库存" + quantity;
        // 商品存在限购且不大于库存才显示这句话
        if (limitCount > 0 && limitCount <= quantity) {
            // The limit is appended only when it binds: stock 10 with limit 3 gives 库存10限购3, while
            // stock 2 with limit 3 gives only 库存2.
            ZpLogger.e(TAG, "商品存在限购，且<=库存，去显示限购信息");
            // 限购
            String limit = "限购" + limitCount;
            stockText += limit;
        }

        mSkuPropName.setText("数量 ( " + stockText + " ) ");

        flushUI();
    }


    /**
     * 获取当前购买数量
     */
    public int getBuyCount() {
        // Narrowed from long to int.
        return (int) mCurBuyCount;
    }

    public void setOnBuyCountChangedListener(OnBuyCountChangedListener listener) {
        this.mOnBuyCountChangedListener = listener;
    }

    public void setOnBuyCountClickedListener(OnBuyCountClickedListener listener) {
        this.mOnBuyCountClickedListener = listener;
    }

    public interface OnBuyCountChangedListener {
        void OnBuyCountChanged(int count);
    }

    public interface OnBuyCountClickedListener {
        void OnBuyCountClicked();
    }
}
