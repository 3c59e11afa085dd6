package com.yunos.tv.core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads images with Glide on the application context, so a load outlives the screen that started
 * it. Bitmaps handed to a target belong to Glide's caches: callers must not recycle them.
 */
public class GlideManager {
    private static final GlideManager INSTANCE = new GlideManager();

    public static GlideManager get() {
        return INSTANCE;
    }

    public void loadImage(Context context, String url, Target<Bitmap> target) {
        Glide.with(context.getApplicationContext()).asBitmap().load(url).into(target);
    }

    public void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context.getApplicationContext()).load(url).into(imageView);
    }

    public void displayImage(Context context, String url, ImageView imageView, RequestOptions options) {
        Glide.with(context.getApplicationContext()).load(url).apply(options).into(imageView);
    }
}
