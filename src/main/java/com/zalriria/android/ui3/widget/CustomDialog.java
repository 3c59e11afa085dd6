/*
 * Builds a full-screen translucent dialog whose content is one centered line of text on a rounded
 * dark panel over a dimmed screen. The Builder stores the message, and each create call assembles
 * a fresh dialog and view tree.
 */
package com.zalriria.android.ui3.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The UI library's message dialog. Type no_btn shows one line of result text without buttons;
 * Back closes it.
 */
public class CustomDialog extends Dialog {
    public enum Type {
        no_btn
    }

    /**
     * The constructor is private, so dialogs come only from Builder.create.
     */
    private CustomDialog(Context context) {
        // The translucent fullscreen theme lets the screen below show through the semi-transparent
        // black root.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public static class Builder {
        private final Context context;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        /** Only no_btn exists, so the type changes nothing. */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setOneLineResultMessage(String message) {
            this.message = message;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            float density = context.getResources().getDisplayMetrics().density;
            FrameLayout root = new FrameLayout(context);
            root.setBackgroundColor(0x99000000);
            TextView text = new TextView(context);
            // A null message leaves the panel with empty text.
            text.setText(message);
            text.setSingleLine();
            text.setTextColor(Color.WHITE);
            // The size is pixels times density, which is 28 dp; at density 2 the text is 56 px.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * density);
            text.setGravity(Gravity.CENTER);
            int pad = (int) (48 * density);
            // The padding is 48 dp on the sides and half that, 24 dp, above and below.
            text.setPadding(pad, pad / 2, pad, pad / 2);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xee2a2f3a);
            bg.setCornerRadius(12 * density);
            text.setBackground(bg);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            root.addView(text, lp);
            // The root fills the window, so the panel is centered on screen.
            dialog.setContentView(root);
            return dialog;
        }
    }
}
