package com.zalriria.android.ui3.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A transparent dialog over the whole screen. Subclasses give the content in onCreateView.
 */
public abstract class FullScreenDialog extends Dialog {
    private boolean contentSet;

    public FullScreenDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public abstract View onCreateView();

    /**
     * Shows the dialog; with focusable false the window does not take key focus, so keys stay with
     * the screen below.
     */
    public void show(boolean focusable) {
        if (!contentSet) {
            setContentView(onCreateView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentSet = true;
        }
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (!focusable) {
                window.addFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
        show();
    }
}
