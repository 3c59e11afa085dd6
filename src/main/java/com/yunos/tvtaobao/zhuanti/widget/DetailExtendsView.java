/*
 * A panel of tag and value rows (delivery, import tax, weight, shipping time, promotions, a coupon
 * with an icon, services) plus a separate rebate line. Each setter that gets non-empty input
 * inflates a ViewHolder row and appends it to llHdetailOnlyOne. On the first pre-draw after
 * construction, onPreDraw shortens the services text if it is too wide, keeps at most three rows,
 * and splits them by line count between the main list and an overflow layout. It then shows the
 * list and hides the surface view. isVertical (from XML) and serveLayout pick the row layout and
 * the text size used for measuring, so both must be settled before rows are added.
 */
package com.yunos.tvtaobao.zhuanti.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tvlife.imageloader.core.listener.SimpleImageLoadingListener;
import com.yunos.tv.core.common.ImageLoaderManager;
import com.yunos.tvtaobao.zhuanti.R;

import java.util.ArrayList;
import java.util.List;

public class DetailExtendsView extends LinearLayout implements ViewTreeObserver.OnPreDrawListener {
    /**
     * Starts at the dp_432 pixel size. onPreDraw replaces it with the real width of the row
     * container, and that width then sizes the overflow layout and the bitmap.
     */
    private int viewWidth = getResources().getDimensionPixelOffset(R.dimen.dp_432);
    private boolean isVertical;
    private Paint paint;
    private int lineCount = 0;  //当前一共多少行
    /**
     * -1 makes each row use the built-in vertical or horizontal item layout and measure at sp_18.
     * Any other value is inflated as the row layout and switches measuring to sp_14. It is read
     * each time a row is built and when the paint is first made, so set it before calling the
     * setters.
     */
    public int serveLayout = -1;

    protected HDetailExtendsSurfaceView sfHdetailExtends;
    protected LinearLayout llHdetailOnlyOne;
    private LinearLayout llDstbRebate;
    private TextView tvDstbRebateValue;

    public DetailExtendsView(Context context) {
        this(context, null);
    }

    public DetailExtendsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailExtendsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DetailExtendsView);
            // Views built in code, without attrs, keep the default false.
            isVertical = a.getBoolean(R.styleable.DetailExtendsView_isVertical, false);
            a.recycle();
        }
        init();
    }

    private void init() {
        // Inflating with this view as the root attaches the layout as children, which is why the
        // lookups below search the returned view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.garvotra_layout_detail_extends, this);
        llDstbRebate = (LinearLayout) view.findViewById(R.id.ll_dstb_rebate);
        tvDstbRebateValue = (TextView) view.findViewById(R.id.tv_dstb_rebate_value);
        sfHdetailExtends = (HDetailExtendsSurfaceView) view.findViewById(R.id.sf_hdetail_extends);
        llHdetailOnlyOne = (LinearLayout) view.findViewById(R.id.ll_hdetail_only_one);
        // Registered only here. onPreDraw removes itself first, so the reorganising runs once, on
        // the rows added before the first frame; rows added later are simply appended.
        registerForPreDraw();
    }

    /**
     * This only changes whether the surface's worker thread paints the animator. Each tick still
     * clears the frame, so hiding leaves a transparent surface.
     */
    public void hideSfHdetailExtends() {
        if(sfHdetailExtends != null){
            sfHdetailExtends.setCanDraw(false);
        }
    }

    public void showSfHdetailExtends() {
        if(sfHdetailExtends != null){
            sfHdetailExtends.setCanDraw(true);
        }
    }

    private LinearLayout getLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.width = viewWidth;
        linearLayout.setLayoutParams(layoutParams);
        return linearLayout;
    }

    /**
     * Null or empty hides the rebate line. Its visibility also picks the bitmap height in
     * getBitmapForView.
     */
    public void setDstbRebate(String dstbRebate) {
       if (TextUtils.isEmpty(dstbRebate)) {
            llDstbRebate.setVisibility(GONE);
        } else {
           llDstbRebate.setVisibility(VISIBLE);
            tvDstbRebateValue.setText(dstbRebate);
        }
    }

    /**
     * In each setter, empty input adds nothing, and every call appends a new row, so calling one
     * setter twice shows two rows until clear removes them.
     */
    public void setDelivery(String delivery) {
        if (!TextUtils.isEmpty(delivery)) {
            ViewHolder viewHolder = new ViewHolder(getContext(), isVertical, serveLayout);
            setValue(viewHolder, "快递", delivery);
            fillView(viewHolder);
        }
    }

    public void setTax(String tax) {
        if (!TextUtils.isEmpty(tax)) {
            ViewHolder viewHolder = new ViewHolder(getContext(), isVertical, serveLayout);
            setValue(viewHolder, "进口税", tax);
            fillView(viewHolder);
        }
    }

    public void setWeight(String weight) {
        if (!TextUtils.isEmpty(weight)) {
            ViewHolder viewHolder = new ViewHolder(getContext(), isVertical, serveLayout);
            setValue(viewHolder, "重量", weight);
            fillView(viewHolder);
        }
    }

    public void setDeliverTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            ViewHolder viewHolder = new ViewHolder(getContext(), isVertical, serveLayout);
            setValue(viewHolder, "发货", time);
            fillView(viewHolder);
        }
    }

    public void setSalesPromotionContents(String tag ,String contents) {
        if (!TextUtils.isEmpty(contents)) {
            ViewHolder viewHolder = new ViewHolder(getContext(), isVertical, serveLayout);
            setValue(viewHolder, tag, contents);
            fillView(viewHolder);
        }
    }

    public void setGoodsCoupons(String goodsCouponsIconURL, String goodsCoupons) {
        if (!TextUtils.isEmpty(goodsCouponsIconURL) && !TextUtils.isEmpty(goodsCoupons)) {
            ViewHolder viewHolder = new ViewHolder(getContext(), isVertical, serveLayout);
            setImageValue(viewHolder, goodsCouponsIconURL, goodsCoupons);
            fillView(viewHolder);
        }
    }

    public void setGuarantees(List<String> list) {
        // A null or empty list adds no row. For example, ["A", "B", "C"] becomes "A · B · C", and
        // onPreDraw may later cut the last " · C".
        if (list != null && list.size() != 0) {
            StringBuilder builder = new StringBuilder();

            for(int i = 0; i < list.size(); ++i) {
                String guarantee = list.get(i);
                if (i > 0) {
                    builder.append(" · ");
                }

                builder.append(guarantee);
            }

            ViewHolder viewHolder = new ViewHolder(getContext(), isVertical, serveLayout);
            setValue(viewHolder, "服务", builder.toString());
            fillView(viewHolder);
        }
    }

    private void setValue(ViewHolder viewHolder, String tag, String value) {
        // Only text rows set the tag. The coupon row from setImageValue leaves the tag text as the
        // layout defines it.
        viewHolder.tvTag.setText(tag);
        viewHolder.tvTag.setVisibility(View.VISIBLE);
        viewHolder.tvValue.setText(value);
    }

    private void setImageValue(final ViewHolder viewHolder, String goodsCouponsIconURL, String goodsCoupons) {
        // The icon becomes visible only once loading completes. The value text below is set
        // straight away, whether or not the image ever loads.
        ImageLoaderManager.get().displayImage(goodsCouponsIconURL, viewHolder.imgTag, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                viewHolder.imgTag.setImageBitmap(loadedImage);
                viewHolder.imgTag.setVisibility(View.VISIBLE);
            }
        });
        viewHolder.tvValue.setText(goodsCoupons);
    }

    private float getValueWidth(String value) {
        // Created on the first call and then kept, so the text size chosen here (sp_18, or sp_14
        // when serveLayout is set) stays fixed even if serveLayout changes afterwards.
        if (paint == null) {
            paint = new Paint();
            int dimension = getResources().getDimensionPixelSize(R.dimen.sp_18);
            if (serveLayout != -1) {
                dimension = getResources().getDimensionPixelSize(R.dimen.sp_14);
            }
            paint.setTextSize(dimension);
        }

        return paint.measureText(value);
    }

    private void fillView(ViewHolder viewHolder) {
        llHdetailOnlyOne.addView(viewHolder.getView());
    }

    protected void realShow(LinearLayout showLayout, LinearLayout otherLayout) {
        // Only showLayout is checked. When it is non-null, the row list is shown and the animated
        // surface is hidden.
        if (showLayout != null) {
            llHdetailOnlyOne.setVisibility(VISIBLE);
            sfHdetailExtends.setVisibility(GONE);
        }
    }

    public void startAnimation() {
        if (sfHdetailExtends != null) {
            sfHdetailExtends.startAnimation();
        }
    }

    //将view绘制为bitmap
    private Bitmap getBitmapForView(View view) {
        int width = viewWidth;
        int height;
        // The four heights depend on orientation and on whether the rebate line takes up space.
        if (isVertical) {
            if(llDstbRebate.getVisibility() == VISIBLE) {
                height = getResources().getDimensionPixelOffset(R.dimen.dp_72);
            } else {
                height = getResources().getDimensionPixelOffset(R.dimen.dp_96);
            }
        } else {
            if(llDstbRebate.getVisibility() == VISIBLE) {
                height = getResources().getDimensionPixelOffset(R.dimen.dp_114);
            } else {
                height = getResources().getDimensionPixelOffset(R.dimen.dp_136);
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    public void onDestroy() {
        llHdetailOnlyOne.removeAllViews();
        sfHdetailExtends.stopAnimation();
        sfHdetailExtends.onDestroy();
    }

    @Override
    public boolean onPreDraw() {
        // Removed first, so this body runs once, even though returning true lets later frames draw
        // normally.
        unregisterForPreDraw();
        viewWidth = llHdetailOnlyOne.getWidth();
        LinearLayout otherLinearLayout = null;
        int childCount = llHdetailOnlyOne.getChildCount();
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View childAt = llHdetailOnlyOne.getChildAt(i);
            // Every row layout must contain tv_tag and tv_tag_value, or the cast and the getText
            // calls fail.
            String tag = ((TextView) childAt.findViewById(R.id.tv_tag)).getText().toString();  //只针对"服务"进行处理
            if ("服务".equals(tag)) {
                TextView tvValue = (TextView) childAt.findViewById(R.id.tv_tag_value);  //服务value
                String servicesValue = tvValue.getText().toString();
                StringBuilder builder = new StringBuilder(servicesValue);
                float valueWidth = getValueWidth(servicesValue);
                // This is 0 before layout, and the check below then skips trimming.
                int ellipsisWidth = tvValue.getWidth();
                //左侧value框（textview）宽度不足，处理截尾符
                if (valueWidth > ellipsisWidth && ellipsisWidth > 0) {
                    // Example: "A · B · C" has its last "·" at index 6, and deleting from there
                    // leaves "A · B " (with a trailing space). Only one entry is dropped per pass,
                    // even if the rest is still too wide.
                    int index = builder.lastIndexOf("·");
                    if (index >= 0) {
                        builder = builder.delete(index, builder.length());
                    }
                }
                tvValue.setText(builder.toString());
            }
            viewList.add(childAt);
        }
        // All rows are detached so they can be re-added, either to the main list or to the
        // overflow layout.
        llHdetailOnlyOne.removeAllViews();

        int LINE_COUNT = 3;  //size最大值
        int displayBottomEdge = 0;
        int size = viewList.size();
        // Rows after the third are not re-added and so disappear.
        if (size > LINE_COUNT) {
            size = LINE_COUNT;
        }

        for (int i = 0; i < size; i++) {
            View childAt = viewList.get(i);
            // The line count comes from the last layout pass. Example: three rows of 1, 1 and 2
            // lines give running totals of 1, 2 and 4 against a size of 3, so the first two return
            // to the list and the third goes to the overflow layout.
            lineCount += ((TextView) childAt.findViewById(R.id.tv_tag_value)).getLineCount();
            //主布局line数量小直接addView()，大于就addView()到移屏布局
            if (lineCount <= size) {
                displayBottomEdge = childAt.getTop() + childAt.getHeight();
                llHdetailOnlyOne.addView(childAt);
            } else {
                if (otherLinearLayout == null) {
                    otherLinearLayout = getLinearLayout();
                }
                // Shifts the row up by the bottom edge of the last row kept in the main list, so
                // its top is measured from the start of the overflow layout.
                childAt.setTop(childAt.getTop() - displayBottomEdge);
                otherLinearLayout.addView(childAt);
            }
        }
        realShow(llHdetailOnlyOne, otherLinearLayout);

        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Covers the case where onPreDraw never ran, and tears down the surface's worker thread.
        unregisterForPreDraw();
        if (sfHdetailExtends != null) {
            sfHdetailExtends.onDestroy();
        }
    }

    private void registerForPreDraw() {
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    private void unregisterForPreDraw() {
        getViewTreeObserver().removeOnPreDrawListener(this);
    }

    /**
     * Inflates one row and caches its icon, tag and value views. The same view ids must exist in
     * serveLayout when a custom layout is used.
     */
    public static class ViewHolder {
        private View view;

        public ImageView imgTag;
        public TextView tvTag;
        public TextView tvValue;

        public ViewHolder(Context context, boolean isVertical, int serveLayout) {
           if (serveLayout != -1) {
                // Inflating with a null root gives a detached view, so the row is attached only
                // when fillView adds it.
                view = LayoutInflater.from(context).inflate(serveLayout, null);
            } else {
                if (isVertical) {
                    view = LayoutInflater.from(context).inflate(R.layout.garvotra_layout_detail_extends_item_v, null);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.garvotra_layout_detail_extends_item_h, null);
                }
            }

            imgTag = (ImageView) view.findViewById(R.id.img_tag);
            tvTag = (TextView) view.findViewById(R.id.tv_tag);
            tvValue = (TextView) view.findViewById(R.id.tv_tag_value);
        }

        public View getView() {
            return view;
        }
    }

    public void clear(){
        if(llHdetailOnlyOne != null) {
            llHdetailOnlyOne.removeAllViews();
        }
    }
}
