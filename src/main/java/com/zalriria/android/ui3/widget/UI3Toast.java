package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The UI library's short message toast.
 */
public class UI3Toast {
    public static Toast makeToast(Context context, String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
