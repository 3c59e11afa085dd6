package com.yunos.tv.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitMapUtil {

    /**
     * Decodes a bitmap resource at two bytes a pixel; a resource that is no bitmap is loaded as
     * it is.
     */
    public static Drawable getBmpDrawable(Context context, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId, opts);
        if (bmp == null) {
            return context.getResources().getDrawable(resId, context.getTheme());
        }
        return new BitmapDrawable(context.getResources(), bmp);
    }
}
