// Stand-in for the tvlife image loader (com.tvlife.imageloader, outside code): it hands each
// request on to Glide 4.9.0.
package com.tvlife.imageloader.core;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView) {
        Glide.with(imageView.getContext().getApplicationContext()).load(uri).into(imageView);
    }
}
