/*
 * Builds a fixed view tree in the constructor and fills it from configs stored in an EnumMap keyed
 * by CfgKey. doCfg only records a config; nothing is shown until applyCfg runs. applyCfg looks up
 * each key and accepts the config only if it is the matching Default*Cfg class or a subclass. It
 * then calls the config's getters, pushes the results into the views and gives the action button
 * focus. Callers supply content by subclassing a Default*Cfg and overriding its getter.
 */
package com.zalriria.android.ui3.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

/**
 * The draw result dialog: a background colour, an aura image behind a result image, up to three
 * message lines, a tip line and one action button. Each part comes from a config set with doCfg;
 * applyCfg reads every config again and refreshes the views, so it can be called whenever a config's
 * data (an image loaded later) changes, before or after show. A null image or text hides its view.
 */
public class LotteryDialog extends Dialog {
    /**
     * One key for each part of the dialog; applyCfg reads each key with its own config class.
     */
    public enum CfgKey {
        bgColor, lotteryAuraImg, lotteryActionBtn, lotteryImg, lotteryMessages, lotteryExtDesc
    }

    /** Common base of the configs; the callers hand each one their context, which none needs. */
    public static class Cfg {
        public Cfg(Context context) {
        }
    }

    public static class DefaultBgColorCfg extends Cfg {
        public DefaultBgColorCfg(Context context) {
            super(context);
        }

        public int getBgColor() {
            return 0xcc000000;
        }
    }

    public static class DefaultLotteryAuraImgCfg extends Cfg {
        public DefaultLotteryAuraImgCfg(Context context) {
            super(context);
        }

        public Drawable getLotteryAuraImg() {
            return null;
        }
    }

    public static class DefaultLotteryActionBtnCfg extends Cfg {
        public DefaultLotteryActionBtnCfg(Context context) {
            super(context);
        }

        public Drawable getFocusImg() {
            return null;
        }

        public Drawable getNormalImg() {
            return null;
        }
    }

    public static class DefaultLotteryImgCfg extends Cfg {
        public DefaultLotteryImgCfg(Context context) {
            super(context);
        }

        public Drawable getLotteryImg() {
            return null;
        }
    }

    public static class DefaultLotteryMessagesCfg extends Cfg {
        public DefaultLotteryMessagesCfg(Context context) {
            super(context);
        }

        public SpannableString[] getLotteryMessages() {
            return new SpannableString[3];
        }
    }

    public static class DefaultLotteryExtDescCfg extends Cfg {
        public DefaultLotteryExtDescCfg(Context context) {
            super(context);
        }

        public SpannableString getLotteryExtDesc() {
            return null;
        }
    }

    /**
     * Holds at most one config per key; a later doCfg with the same key replaces the earlier one.
     */
    private final Map<CfgKey, Cfg> cfgs = new EnumMap<>(CfgKey.class);
    private final FrameLayout root;
    private final ImageView auraView;
    private final ImageView lotteryImgView;
    private final TextView[] messageViews = new TextView[3];
    private final TextView extDescView;
    private final ImageView actionBtn;

    public LotteryDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        float density = context.getResources().getDisplayMetrics().density;
        root = new FrameLayout(context);

        auraView = new ImageView(context);
        auraView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The aura is a fixed 520 dp square centered on screen; it is added before the column, so
        // it is drawn behind the result image and text.
        int auraSize = (int) (520 * density);
        root.addView(auraView, new FrameLayout.LayoutParams(auraSize, auraSize, Gravity.CENTER));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        // The column is also centered in the frame, so the aura and the column share a center.
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        lotteryImgView = new ImageView(context);
        lotteryImgView.setAdjustViewBounds(true);
        // adjustViewBounds with a 200 dp maximum height keeps the result image's aspect ratio
        // while capping its height.
        lotteryImgView.setMaxHeight((int) (200 * density));
        column.addView(lotteryImgView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Text sizes in dp for the three message lines, top to bottom; each line gets an 8 dp top
        // margin.
        int[] sizes = {32, 22, 28};
        for (int i = 0; i < messageViews.length; i++) {
            messageViews[i] = newText(context, sizes[i] * density, (int) (8 * density));
            column.addView(messageViews[i]);
        }
        extDescView = newText(context, 18 * density, (int) (12 * density));
        extDescView.setTextColor(0xccffffff);
        column.addView(extDescView);

        actionBtn = new ImageView(context);
        actionBtn.setFocusable(true);
        actionBtn.setFocusableInTouchMode(true);
        actionBtn.setClickable(true);
        actionBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                (int) (240 * density), (int) (72 * density));
        btnLp.topMargin = (int) (20 * density);
        column.addView(actionBtn, btnLp);

        // The root fills the window; with the window background made transparent, the colour
        // applyCfg sets on the root is the only backdrop.
        setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private static TextView newText(Context context, float sizePx, int topMargin) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        text.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        text.setLayoutParams(lp);
        // Text views start hidden and take no space until applyCfg gives them text.
        text.setVisibility(View.GONE);
        return text;
    }

    /** Sets (or replaces) the config of one part; it is read at the next applyCfg. */
    public LotteryDialog doCfg(CfgKey key, Cfg cfg) {
        cfgs.put(key, cfg);
        return this;
    }

    /** Reads every config set so far and refreshes its views. */
    public void applyCfg() {
        Context context = getContext();
        Cfg cfg = cfgs.get(CfgKey.bgColor);
        // With no bgColor config, or one of another class, the colour falls back to the default
        // 0xcc000000, so a backdrop is always set.
        root.setBackgroundColor(cfg instanceof DefaultBgColorCfg
                ? ((DefaultBgColorCfg) cfg).getBgColor() : new DefaultBgColorCfg(context).getBgColor());

        cfg = cfgs.get(CfgKey.lotteryAuraImg);
        // Unlike the background, a missing or mismatched image config hides the view.
        setImage(auraView, cfg instanceof DefaultLotteryAuraImgCfg
                ? ((DefaultLotteryAuraImgCfg) cfg).getLotteryAuraImg() : null);

        cfg = cfgs.get(CfgKey.lotteryImg);
        setImage(lotteryImgView, cfg instanceof DefaultLotteryImgCfg
                ? ((DefaultLotteryImgCfg) cfg).getLotteryImg() : null);

        cfg = cfgs.get(CfgKey.lotteryMessages);
        SpannableString[] messages = cfg instanceof DefaultLotteryMessagesCfg
                ? ((DefaultLotteryMessagesCfg) cfg).getLotteryMessages() : null;
        for (int i = 0; i < messageViews.length; i++) {
            // messages[i] is used only when the array has that index. A shorter array hides the
            // remaining lines, a longer one has its extras ignored, and the default array of three
            // nulls hides all three lines.
            setText(messageViews[i], messages != null && i < messages.length ? messages[i] : null);
        }

        cfg = cfgs.get(CfgKey.lotteryExtDesc);
        setText(extDescView, cfg instanceof DefaultLotteryExtDescCfg
                ? ((DefaultLotteryExtDescCfg) cfg).getLotteryExtDesc() : null);

        cfg = cfgs.get(CfgKey.lotteryActionBtn);
        Drawable focus = null;
        Drawable normal = null;
        if (cfg instanceof DefaultLotteryActionBtnCfg) {
            focus = ((DefaultLotteryActionBtnCfg) cfg).getFocusImg();
            normal = ((DefaultLotteryActionBtnCfg) cfg).getNormalImg();
        }
        // A new StateListDrawable is built on every applyCfg call, so images that changed since
        // the last call are picked up.
        actionBtn.setImageDrawable(buttonImage(focus, normal));
        // Focus goes to the button so that key presses reach it and its focused image shows.
        actionBtn.requestFocus();
    }

    /** Without images the button is a plain rounded shape, so it can still be seen and clicked. */
    private Drawable buttonImage(Drawable focus, Drawable normal) {
        float density = getContext().getResources().getDisplayMetrics().density;
        if (normal == null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(0xffff4400);
            shape.setCornerRadius(36 * density);
            normal = shape;
        }
        if (focus == null) {
            // With only a normal image, the button looks the same whether focused or not.
            focus = normal;
        }
        StateListDrawable states = new StateListDrawable();
        // The focused state must be added first: StateListDrawable picks the first matching entry,
        // and the empty state set matches every state.
        states.addState(new int[]{android.R.attr.state_focused}, focus);
        states.addState(new int[]{}, normal);
        return states;
    }

    private static void setImage(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
        // INVISIBLE keeps the image's space, so the layout does not shift when an image arrives
        // later; texts use GONE instead.
        view.setVisibility(drawable == null ? View.INVISIBLE : View.VISIBLE);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Returned so callers can set a click listener; the dialog sets none itself.
     */
    public View getLotteryActionBtn() {
        return actionBtn;
    }
}
