/*
 * Shows one SKU property row: the property name above a SkuView that holds one non-focusable
 * TextView per value, with a focus frame whose image level reflects focus and selection.
 * setSkuPropView fills the row from a list of PropItem values and picks the initially selected
 * entry. Selections made through the SkuView or by clicking are forwarded to the shared SkuEngine.
 * The row also queries that engine to decide its frame state. updateValueViewStatus restyles a
 * single value as enabled or disabled and refreshes the frame.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.SkuEngine;
import com.yunos.tvtaobao.biz.request.bo.tvdetail.util.SkuEngine.PropItem;
import com.yunos.tvtaobao.zhuanti.R;
import com.zhiping.dev.android.logger.ZpLogger;

import java.util.List;

/**
 * 用于show出来sku的选择属性item控件。<br/>
 * <p/>
 * 添加的layout中需要设置的ID包括1.android:id="@+id/sku_prop_item_layout"<br/>
 * 2.android:id="@+id/sku_prop_item_bg"<br/>
 * 3.android:id="@+id/view_sku_prop_focus"<br/>
 * 4.android:id="@+id/sku_prop_item_name"<br/>
 * 5.android:id="@+id/sku_prop_item_content"<br/>
 */
@SuppressLint("ViewConstructor")
public class VPropLayout extends RelativeLayout {
    private static final String TAG = "SkuPropItemLayout";
    private TextView mSkuPropName;
    private SkuView mSkuPropView;
    private ImageView mItemShowPre;
    private View mItemShowBack;
    /**
     * Property id of the values shown; zero until setSkuPropView runs. It is used to ask the
     * SkuEngine whether this property has a selection.
     */
    private long mPropId;
    private Context mContext;
    /**
     * Last focus state of the SkuView, combined with the engine's selection state to pick the
     * frame's image level.
     */
    private boolean mHasFocus = false;
    private SkuEngine mSkuEngine;
    private int parentWidth;

    public VPropLayout(Context context, SkuEngine skuEngine, int parentWidth) {
        super(context);
        mContext = context;
        mSkuEngine = skuEngine;
        this.parentWidth = parentWidth;
        // 4% of the parent width; the name, SkuView, and background use it as their left margin,
        // and 56% of the parent as their width.
        int marginLeft = (int) (parentWidth * 0.04f);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_vertical_sku_prop_lay, this);
        mSkuPropName = (TextView) layout.findViewById(R.id.sku_prop_item_name);
        RelativeLayout skuPropItemLayout = (RelativeLayout) layout.findViewById(R.id.sku_prop_item_layout);
        mItemShowPre = (ImageView) layout.findViewById(R.id.view_sku_prop_focus);
        mItemShowBack = layout.findViewById(R.id.sku_prop_item_bg);
        ((RelativeLayout.LayoutParams) mSkuPropName.getLayoutParams()).width = (int) (parentWidth * 0.56f);
        ((RelativeLayout.LayoutParams) mSkuPropName.getLayoutParams()).leftMargin = marginLeft;
        // The frame sized below overhangs the 56% column by dp_4 on each side: it is dp_8 wider
        // and starts dp_4 further left.
        mSkuPropView = (SkuView) layout.findViewById(R.id.sku_prop_item_content);



        ((RelativeLayout.LayoutParams) mSkuPropView.getLayoutParams()).leftMargin = marginLeft;
        ((RelativeLayout.LayoutParams) mItemShowPre.getLayoutParams()).width =(int) (parentWidth * 0.56f + (int) mContext.getResources().getDimension(R.dimen.dp_8));
        ((RelativeLayout.LayoutParams) mItemShowPre.getLayoutParams()).leftMargin = marginLeft - (int) mContext.getResources().getDimension(R.dimen.dp_4);
        ((RelativeLayout.LayoutParams) mItemShowBack.getLayoutParams()).width = (int) (parentWidth * 0.56f);
        ((RelativeLayout.LayoutParams) mItemShowBack.getLayoutParams()).leftMargin = marginLeft;

        skuPropItemLayout.setVisibility(View.VISIBLE);

        initSkuView();
    }

    private void initSkuView() {
        /**
         * 需要focus
         */
        mSkuPropView.setFocusable(true);
        mSkuPropView.setFocusableInTouchMode(true);
        /**
         * 参考值
         */
        mSkuPropView.setReferenceDistance(0);
        /**
         * item横向间隙
         */
        mSkuPropView.setItemSpace(getResources().getDimensionPixelSize(R.dimen.dp_10));
        /**
         * 滚动速度
         */
        mSkuPropView.setScrollDuration(500);
        /**
         * 左右的下一焦点对象，就是自己
         */
        mSkuPropView.setNextFocusLeftId(R.id.sku_prop_item_content);
        mSkuPropView.setNextFocusRightId(R.id.sku_prop_item_content);
        mSkuPropView.setOnFocusChangeListener(new OnFocusChangeListener() {


            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus is stored before the refresh because freshFocusAndPropUI reads mHasFocus.
                mHasFocus = hasFocus;
                freshFocusAndPropUI();
                ZpLogger.e(TAG, "mSkuPropView onFocusChange  " + hasFocus);
            }
        });

        mSkuPropView.setOnSelectedItemListener(new SkuView.OnSelectedItemListener() {

            @Override
            public void onSelectedItemListener(int position, View itemView, boolean selected) {
                ZpLogger.e(TAG, "mSkuPropView setOnSelectedItemListener  " + selected);
                // Only selection events add to the engine; deselection events are ignored here.
                if (selected) {
                    // The tag is the PropItem attached to each value view in setSkuPropView.
                    SkuEngine.PropItem item = (SkuEngine.PropItem) itemView.getTag();
                    mSkuEngine.selectedPropAdd(item);
                }
            }
        });
    }

    /**
     * The image level encodes two flags: 2 when the property has a selection, plus 1 when focused,
     * giving 0 to 3. For example, selected but unfocused gives 2.
     */
    private void freshFocusAndPropUI() {
        if (mSkuEngine.checkPropIdHasSelect(mPropId)) {
            if (mHasFocus) {
                mItemShowPre.setImageLevel(3);
            } else {
                mItemShowPre.setImageLevel(2);
            }
        } else {
            if (mHasFocus) {
                mItemShowPre.setImageLevel(1);
            } else {
                mItemShowPre.setImageLevel(0);
            }
        }
        // The background's selected state follows focus only, not the selection.
        mItemShowBack.setSelected(mHasFocus);
    }

    public void setSkuPropView(List<PropItem> value) {
        // The list must be non-empty, since the name and property id come from its first element;
        // the row treats every entry as belonging to that one property.
        PropItem val = value.get(0);
        mSkuPropName.setText(val.propName);
        mPropId = val.propId;

        // 没有已选中的可用项时为value.size()
        int selectIndex = value.size();
        // The first entry that is both enabled and selected wins, and a selected but disabled
        // entry is skipped. For example, with three values where only index 1 is enabled and
        // selected, the result is 1; with none, it is 3.
        for (int index = 0; index < value.size(); index++) {
            PropItem item = value.get(index);
            if (item.enable) {
                if (item.selected) {
                    selectIndex = index;
                    break;
                }
            }
        }


        int dip8 = (int) mContext.getResources().getDimension(R.dimen.dp_8);

        // Each call appends one view per value without removing earlier children.
        for (PropItem item : value) {
            TextView textView = new TextView(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            textView.setTextColor(getResources().getColorStateList(R.color.colorWhite));
            textView.setText(item.valueName);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_22));
            textView.setPadding(dip8, 0, dip8, 0);
            // Min and max width are both 56% of the parent, fixing each value cell to the column
            // width; longer text stays on one line and scrolls as a marquee once.
            textView.setMinWidth((int) (parentWidth * 0.56f));
            textView.setMaxWidth((int) (parentWidth * 0.56f));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setMarqueeRepeatLimit(1);
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTag(item);

            // Values cannot take focus, so focus stays on the SkuView, which moves its own
            // selection.
            textView.setFocusable(false);
            textView.setFocusableInTouchMode(false);
            mSkuPropView.addView(textView, layoutParams);
            // 点击监听器
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ZpLogger.v(TAG, "SkuPropItemLayout.setOnClickListener v = " + v);
                    PropItem property = (PropItem) v.getTag();
                    // The choice depends on whether this property already has any selection in the
                    // engine, not on whether the clicked value is the selected one. With a
                    // selection present the clicked value is deleted; otherwise it is added.
                    if (mSkuEngine.checkPropIdHasSelect(mPropId)) {
                        mSkuEngine.selectedPropDelete(property);
                    } else {
                        mSkuEngine.selectedPropAdd(property);
                    }
                }
            });
        }
        // When nothing is selected, selectIndex equals the list size, which is one past the last
        // value view added.
        mSkuPropView.setSelect(selectIndex);
    }

    public enum VALUE_VIEW_STATUS {
        UNKNOWN,
        UNSELECT,
        SELECTED,
        DISABLE,
        ENABLE
    }

    public void updateValueViewStatus(PropItem item) {
        VALUE_VIEW_STATUS status = null;
        if (item.enable) {
            if (item.selected) {
                // An enabled, selected value maps to UNKNOWN, which the switch below leaves
                // unstyled.
                status = VALUE_VIEW_STATUS.UNKNOWN;
            } else {
                status = VALUE_VIEW_STATUS.ENABLE;
            }
        } else {
            status = VALUE_VIEW_STATUS.DISABLE;
        }

        // The frame level is refreshed on every call because the engine's selection may have
        // changed.
        freshFocusAndPropUI();

        View childView = null;
        for (int index = 0; index < mSkuPropView.getChildCount(); index++) {
            Object tag = mSkuPropView.getChildAt(index).getTag();
            // Matching is by reference against each child's tag, so item must be the same PropItem
            // instance passed to setSkuPropView; otherwise nothing is restyled.
            if (item == tag) {
                childView = mSkuPropView.getChildAt(index);
                break;
            }
        }
        if (childView != null) {
            TextView propValue = (TextView) childView;
            switch (status) {
                case DISABLE:
                    propValue.setEnabled(false);
                    propValue.setGravity(Gravity.CENTER_VERTICAL);
                    propValue.setTextColor(getResources().getColor(R.color.color6786a5));
                    // setFlags replaces all paint flags, so the ENABLE branch clears the
                    // strike-through by setting anti-aliasing alone.
                    propValue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    break;
                case ENABLE:
                    propValue.setEnabled(true);
                    propValue.setGravity(Gravity.CENTER_VERTICAL);
                    propValue.setTextColor(getResources().getColor(R.color.colorWhite));
                    propValue.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    break;
                default:
                    break;
            }

        }
    }

    public long getPropId() {
        return mPropId;
    }

}
