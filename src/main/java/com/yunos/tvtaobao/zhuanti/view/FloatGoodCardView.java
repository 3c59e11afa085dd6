/*
 * Builds a floating product card entirely in code and animates it in and out. inflate(), run from
 * the constructor, caches pixel sizes from dimension resources, stacks a square image, a title of
 * up to two lines, a tag image with a text label beside it and a price inside a white rounded card
 * dp192 wide, and hangs a corner image on the card's bottom edge at its right side. Callers fill
 * in the content through the getters. setVisibility scales and fades the whole view around a
 * pivot, and askedVisibility lets a later call override a hide that is still running.
 */
package com.yunos.tvtaobao.zhuanti.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.zalriria.android.ui3.widget.SimpleCardView;
import com.yunos.tv.core.RtEnv;
import com.yunos.tvtaobao.zhuanti.R;

public class FloatGoodCardView extends ConstraintLayout {
    SimpleCardView simpleCardView;
    ConstraintLayout constraintLayout;
    ImageView imageView;
    ImageView flTag;
    ImageView rbCornerIV;
    TextView flVal;
    TextView goodPrice;
    Space space;
    TextView tvTitle;

    int dp18;
    int dp192;
    int dp86;
    int dp20;
    int dp28;
    int dp2;
    int dp16;
    int dp12;
    int dp14;
    int dp26;
    int dp4;
    int dp6;
    int dp8;
    int dp7;
    int dp3;
    /**
     * Latest value passed to setVisibility; the end listener of a hide animation compares against
     * it before applying the hidden state.
     */
    int askedVisibility;

    public FloatGoodCardView(Context context) {
        this(context, null);
    }

    public FloatGoodCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatGoodCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate();
    }

    private void inflate() {
        dp2 = getResources().getDimensionPixelSize(R.dimen.values_dp_2);
        dp3 = getResources().getDimensionPixelSize(R.dimen.values_dp_3);
        dp4 = getResources().getDimensionPixelSize(R.dimen.values_dp_4);
        dp6 = getResources().getDimensionPixelSize(R.dimen.values_dp_6);
        dp7 = getResources().getDimensionPixelSize(R.dimen.values_dp_7);
        dp8 = getResources().getDimensionPixelSize(R.dimen.values_dp_8);
        dp12 = getResources().getDimensionPixelSize(R.dimen.values_dp_12);
        dp14 = getResources().getDimensionPixelSize(R.dimen.values_dp_14);
        dp16 = getResources().getDimensionPixelSize(R.dimen.values_dp_16);
        dp18 = getResources().getDimensionPixelSize(R.dimen.values_dp_18);
        dp20 = getResources().getDimensionPixelSize(R.dimen.values_dp_20);
        dp26 = getResources().getDimensionPixelSize(R.dimen.values_dp_26);
        dp28 = getResources().getDimensionPixelSize(R.dimen.values_dp_28);
        dp86 = getResources().getDimensionPixelSize(R.dimen.values_dp_86);
        dp192 = getResources().getDimensionPixelSize(R.dimen.values_dp_192);

        constraintLayout = new ConstraintLayout(getContext());
        imageView = new ImageView(getContext());
        imageView.setId(R.id.values_view_id_0);
        // A 0 by 0 size with left and right tied to the parent means the width fills the
        // constraints, and the 1:1 ratio then sets the height equal to the width, so inside the
        // dp192 wide content the image is a dp192 square.
        LayoutParams lpIv = new LayoutParams(0, 0);
        lpIv.leftToLeft = 0;
        lpIv.rightToRight = 0;
        lpIv.topToTop = 0;
        lpIv.dimensionRatio = "1:1";
        constraintLayout.addView(imageView, lpIv);

        tvTitle = new TextView(getContext());
        tvTitle.setId(R.id.values_view_id_10);
        tvTitle.setTextColor(Color.parseColor("#4a4d52"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp18);
        tvTitle.setMaxLines(2);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lpTvTitle = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lpTvTitle.leftToLeft = 0;

        lpTvTitle.topToBottom = imageView.getId();
        // Applies only when the image is GONE; the title then sits dp12 below the top instead of
        // dp4 below the image.
        lpTvTitle.goneTopMargin = dp12;
        lpTvTitle.setMargins(0, dp4, 0, 0);
        tvTitle.setPadding(dp8, 0, dp8, 0);
        constraintLayout.addView(tvTitle, lpTvTitle);

        flVal = new TextView(getContext());
        flVal.setId(R.id.values_view_id_2);
        flVal.setTextColor(Color.parseColor("#ff3300"));
        flVal.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp12);
        flVal.setBackgroundResource(R.drawable.bg_item_tvtaotv_fanli);
        flVal.setGravity(Gravity.CENTER);
        flVal.setPadding(dp6, 0, dp3, 0);
        LayoutParams lpFlVal = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lpFlVal.leftToLeft = 0;
        lpFlVal.topToBottom = tvTitle.getId();
        // Uses the same dp18 height as flTag, so the label and the tag line up on one row under
        // the title.
        lpFlVal.height = dp18;
        // The label is not constrained to the tag; the fixed dp86 left margin alone places it
        // beside the tag, so a wider tag image would overlap it.
        lpFlVal.setMargins(dp86, dp12, 0, 0);
        constraintLayout.addView(flVal, lpFlVal);

        flTag = new ImageView(getContext());
        flTag.setId(R.id.values_view_id_1);
        flTag.setImageResource(R.drawable.taobaotv_fanli);
        // With a fixed dp18 height, this lets the tag's width follow the image's aspect ratio
        // instead of the wrap size of the raw drawable.
        flTag.setAdjustViewBounds(true);
        LayoutParams lpFlTag =
                new LayoutParams(LayoutParams.WRAP_CONTENT, dp18);
        lpFlTag.leftToLeft = 0;
        lpFlTag.topToBottom = tvTitle.getId();
        lpFlTag.goneTopMargin = dp12;
        lpFlTag.setMargins(dp8, dp12, 0, 0);
        constraintLayout.addView(flTag, lpFlTag);

        goodPrice = new TextView(getContext());
        goodPrice.setId(R.id.values_view_id_3);
        goodPrice.setTextColor(Color.parseColor("#ff3300"));
        goodPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp28);
        goodPrice.setIncludeFontPadding(false);
        LayoutParams lpFlGP =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpFlGP.leftToLeft = 0;
        // The price hangs off the tag, not the label, so the tag's row decides where the price
        // starts.
        lpFlGP.topToBottom = flTag.getId();
        lpFlGP.setMargins(0, dp4, 0, 0);
        // The bottom padding keeps a dp12 gap between the price and the card's bottom edge,
        // because the card wraps its content height.
        goodPrice.setPadding(0, 0, 0, dp12);
        constraintLayout.addView(goodPrice, lpFlGP);

        space = new Space(getContext());
        space.setId(R.id.values_view_id_4);
        LayoutParams lpSpace = new LayoutParams(0, 0);
        lpSpace.leftToLeft = 0;
        lpSpace.topToTop = goodPrice.getId();
        lpSpace.setMargins(0, dp16, 0, 0);
        constraintLayout.addView(space, lpSpace);

        simpleCardView = new SimpleCardView(getContext());
        simpleCardView.setId(R.id.values_view_id_5);
        simpleCardView.setBackgroundColor(Color.WHITE);
        simpleCardView.setRadius(dp8);
        // The content is fixed at dp192 wide and wraps its height, so the card's height grows with
        // the title's line count.
        simpleCardView.addView(constraintLayout, new LayoutParams(dp192,
                LayoutParams.WRAP_CONTENT));
        addView(simpleCardView);

        rbCornerIV = new ImageView(getContext());
        rbCornerIV.setImageResource(R.drawable.float_good_card_corner);
        LayoutParams lpRbCIV=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // With both top and bottom tied to the card's bottom edge, ConstraintLayout centres the
        // corner image vertically on that edge, so half of it hangs below the card.
        lpRbCIV.rightToRight=simpleCardView.getId();
        lpRbCIV.topToBottom=simpleCardView.getId();
        lpRbCIV.bottomToBottom=simpleCardView.getId();
        addView(rbCornerIV,lpRbCIV);

        // The dp4 bottom padding, together with not clipping to padding, leaves room for the half
        // of the corner image that sits below the card.
        setPadding(0, 0, 0, dp4);
        setClipToPadding(false);
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    /**
     * VISIBLE is applied first, then scale and alpha are animated; any other visibility is applied
     * once they have animated out, unless another visibility was asked for meanwhile. current runs
     * 0 to 1 when shown and 1 to 0 otherwise. Scale is 0.42 + 0.58 * current, so it spans 0.42 to
     * 1.0. For example, current 0.5 gives scale 0.71, alpha 0.5 and corner alpha 127.
     */
    @Override
    public void setVisibility(final int visibility) {
        // Recorded before any animation starts so that a hide already running can see that a newer
        // value replaced it. For example, GONE followed by VISIBLE within 200 ms sets this to
        // VISIBLE, and the end of the hide then skips applying GONE.
        askedVisibility = visibility;
        // VISIBLE has to be applied before the grow animation, or its frames would not be drawn;
        // hidden states wait for the end listener below.
        if (visibility == View.VISIBLE) super.setVisibility(visibility);
        int animDuration = 200;
        // A runtime environment value overrides the 200 ms default. It is cast to String and
        // parsed, so a non-numeric value throws NumberFormatException.
        if (null != RtEnv.get("test_FloatGoodCardViewAnimDuration")) {
            animDuration = Integer.parseInt((String) RtEnv.get("test_FloatGoodCardViewAnimDuration"));
        }
        // By default the pivot is the bottom right corner, where the corner image sits, so the
        // card grows out of and shrinks into that corner. Before the first measure both sizes are
        // 0 and the pivot is the top left corner.
        int pivotX = getMeasuredWidth();
        int pivotY = getMeasuredHeight();
        if (null != RtEnv.get("test_FloatGoodCardViewPivotX")) {
            pivotX = Integer.parseInt((String) RtEnv.get("test_FloatGoodCardViewPivotX"));
        }
        if (null != RtEnv.get("test_FloatGoodCardViewPivotY")) {
            pivotY = Integer.parseInt((String) RtEnv.get("test_FloatGoodCardViewPivotY"));
        }
        if (visibility == View.VISIBLE) {
            setPivotX(pivotX);
            setPivotY(pivotY);
            ValueAnimator anim = new ValueAnimator();
            anim.setDuration(animDuration);
            anim.setFloatValues(0, 1);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float current = (Float) animation.getAnimatedValue();
                    setScaleX(0.42f + 0.58f * current);
                    setScaleY(0.42f + 0.58f * current);
                    setAlpha(current);
                    // Drawable alpha uses the 0 to 255 range. This relies on the corner image set
                    // in inflate() still being present. It is mutated so that other cards' corner
                    // images, which share its resource, keep their alpha.
                    rbCornerIV.getDrawable().mutate().setAlpha((int) (255f * current));
                }
            });
            anim.start();
        } else {
            setPivotX(pivotX);
            setPivotY(pivotY);
            ValueAnimator anim = new ValueAnimator();
            anim.setDuration(animDuration);
            anim.setFloatValues(1, 0);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float current = (Float) animation.getAnimatedValue();
                    setScaleX(0.42f + 0.58f * current);
                    setScaleY(0.42f + 0.58f * current);
                    setAlpha(current);
                    rbCornerIV.getDrawable().mutate().setAlpha((int) (255f * current));

                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The captured visibility is applied only if no other value was asked for
                    // during the animation; it calls super so that this override does not start a
                    // new animation.
                    if (askedVisibility == visibility) FloatGoodCardView.super.setVisibility(visibility);
                }
            });
            anim.start();
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getFlTag() {
        return flTag;
    }

    public TextView getFlVal() {
        return flVal;
    }

    public TextView getGoodPrice() {
        return goodPrice;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

}
