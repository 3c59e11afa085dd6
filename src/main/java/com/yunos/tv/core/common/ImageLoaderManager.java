/*
 * Starts image loads through Glide on the application context and reports them to
 * ImageLoader-style listeners. Each running load is kept in a set so it can be cancelled. A
 * LoadTarget joins the set when its load starts and leaves it once, either through finish() on
 * success or failure or through cancel(). The two-argument displayImage goes straight to
 * ImageLoader, so its loads are neither tracked nor cancelled here.
 */
package com.yunos.tv.core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tvlife.imageloader.core.ImageLoader;
import com.tvlife.imageloader.core.assist.FailReason;
import com.tvlife.imageloader.core.listener.ImageLoadingListener;
import com.yunos.tv.core.CoreApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The image loader of the screens. The listener gets a bitmap of its own (a copy no cache holds),
 * because callers recycle it. Callbacks arrive on the main thread.
 */
public class ImageLoaderManager {
    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    /**
     * Loads started by load() that have neither finished nor been cancelled.
     */
    private final Set<LoadTarget> tasks = new HashSet<>();

    public static ImageLoaderManager get() {
        return INSTANCE;
    }

    public void loadImage(String url, ImageLoadingListener listener) {
        load(CoreApplication.getApplication(), url, null, listener);
    }

    public void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        load(imageView.getContext(), url, imageView, listener);
    }

    /** Cancels every load still running; each gets onLoadingCancelled. */
    public void cancelLoadAllTaskFor() {
        // Iterates a copy, because cancel() removes the task from tasks and would otherwise change
        // the set being walked.
        for (LoadTarget task : new HashSet<>(tasks)) {
            task.cancel();
        }
    }

    private void load(Context context, String url, ImageView imageView, ImageLoadingListener listener) {
        Context app = context.getApplicationContext();
        if (listener != null) {
            // Fired before the request is handed to Glide, so the listener sees it ahead of any
            // completion callback.
            listener.onLoadingStarted(url, imageView);
        }
        LoadTarget task = new LoadTarget(app, url, imageView, listener);
        // Added before into(), so a result Glide delivers at once still finds the task in the set
        // for finish() to remove.
        tasks.add(task);
        Glide.with(app).asBitmap().load(url).into(task);
    }

    private class LoadTarget extends CustomTarget<Bitmap> {
        final Context context;
        final String url;
        final ImageView imageView;
        final ImageLoadingListener listener;

        LoadTarget(Context context, String url, ImageView imageView, ImageLoadingListener listener) {
            this.context = context;
            this.url = url;
            this.imageView = imageView;
            this.listener = listener;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            // Copied before finish(), whose posted clear returns the source to Glide. The copy is
            // mutable, and ARGB_8888 is used when the source reports no config.
            Bitmap own = resource.copy(resource.getConfig() != null ? resource.getConfig() : Bitmap.Config.ARGB_8888, true);
            finish();
            if (imageView != null) {
                imageView.setImageBitmap(own);
            }
            if (listener != null) {
                listener.onLoadingComplete(url, imageView, own);
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            finish();
            if (listener != null) {
                listener.onLoadingFailed(url, imageView, new FailReason());
            }
        }

        /**
         * Nothing to drop here, because the view and listener hold the copy rather than Glide's
         * bitmap.
         */
        @Override
        public void onLoadCleared(Drawable placeholder) {
        }

        void cancel() {
            // Clears at once and reports the cancellation; only tasks still in the set reach here
            // through cancelLoadAllTaskFor.
            tasks.remove(this);
            Glide.with(context).clear(this);
            if (listener != null) {
                listener.onLoadingCancelled(url, imageView);
            }
        }

        private void finish() {
            // remove() returns true only for the first of finish() or cancel(), so this path never
            // schedules a second clear.
            if (tasks.remove(this)) {
                final CustomTarget<Bitmap> target = this;
                // Cleared after this callback returns, so Glide takes its bitmap back.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(context).clear(target);
                    }
                });
            }
        }
    }
}
