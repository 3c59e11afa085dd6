/*
 * A translucent surface, placed on top of the window, on which a background thread repaints an
 * HDetailExtendsViewAnimator about drawFps times a second. The loop is posted to its own
 * HandlerThread at construction and runs until isDestroy is set, by stopAnimation, onDestroy or
 * surface loss. It then posts to the UI thread to hide the view and notify the listener. The
 * volatile fields are how the UI thread steers the loop, and because the loop is posted only once,
 * an instance cannot restart after it stops.
 */
package com.yunos.tvtaobao.zhuanti.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.yunos.tvtaobao.zhuanti.utils.HDetailExtendsViewAnimator;
import com.zhiping.dev.android.logger.ZpLogger;

public class HDetailExtendsSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static final String TAG = HDetailExtendsSurfaceView.class.getSimpleName();
    private SurfaceHolder mSurfaceHolder;
    /**
     * Set on the UI thread and read by the worker loop; draw does nothing until the surface
     * exists.
     */
    private volatile boolean isSurfaceCreated = false;
    private Handler mWorkHandler;
    private HandlerThread mWorkHandlerThread = new WorkHandlerThread(TAG);
    private volatile HDetailExtendsViewAnimator currentAnimator;
    /**
     * The sleep uses integer division: 30 gives 1000 / 30 = 33 ms per tick.
     */
    private volatile int drawFps = 30;
    private volatile boolean isDestroy = false;

    public HDetailExtendsSurfaceView(Context context) {
        super(context);
        init();
    }

    public HDetailExtendsSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HDetailExtendsSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HDetailExtendsSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        // Drawing above the window with a translucent format lets the cleared pixels show what is
        // underneath.
        setZOrderOnTop(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        mWorkHandlerThread.start();
        mWorkHandler = new WorkHandle(mWorkHandlerThread.getLooper());
        setVisibility(VISIBLE);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Starts the draw loop on the worker looper right away, even before a surface or animator
        // exists.
        mWorkHandler.post(this);
    }

    /**
     * 是否绘制
     */
    private volatile boolean canDraw = true;

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    /**
     * 设置绘制帧率,fps
     *
     * @param fps
     */
    public void setDrawFps(int fps) {
        this.drawFps = fps;
    }

    public void setBitmaps(Bitmap oneBitmap, Bitmap twoBitmap) {
        currentAnimator = new HDetailExtendsViewAnimator(oneBitmap, twoBitmap);
    }

    public void startAnimation() {
        if (currentAnimator != null) {
            currentAnimator.start();
        }
    }

    /**
     * The UI work is posted because this is also called from the worker thread when the loop ends.
     * Setting isDestroy ends the loop on its next check.
     */
    public void stopAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
                setLayerType(View.LAYER_TYPE_NONE, null);
                notifyFinished();
            }
        });
        isDestroy = true;
    }

    /**
     * quit does not interrupt a run already in progress. The loop exits through the isDestroy
     * flag, at most one sleep later.
     */
    public void onDestroy() {
        isDestroy = true;
        if (currentAnimator != null) {
            currentAnimator.stop();
        }

        if (mWorkHandler != null) {
            mWorkHandler.removeCallbacks(this);
        }

        if (mWorkHandlerThread != null) {
            Looper looper = mWorkHandlerThread.getLooper();
            if (null != looper) {
                looper.quit();
            }
        }
    }

    private OnAnimationListener mListener;

    public void setListener(OnAnimationListener listener) {
        this.mListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.isSurfaceCreated = true;
        ZpLogger.d(TAG, "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        ZpLogger.d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        ZpLogger.d(TAG, "surfaceDestroyed");
        // With no surface left, the loop is stopped rather than left drawing into nothing.
        isDestroy = true;
        stopAnimation();
    }

    @Override
    public void run() {
        // Told on the UI thread, as the finish is, so a listener set right after construction hears
        // it.
        post(new Runnable() {
            @Override
            public void run() {
                notifyStart();
            }
        });
        // Interrupts are caught inside the loop, so only isDestroy ends it.
        while (true) {
            try {
                if(isDestroy) {
                    break;
                }
                draw();
                Thread.sleep(1000 / drawFps);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        stopAnimation();
    }

    private void draw() {
        // Skips the tick until surfaceCreated has run, so early ticks draw nothing.
        if (!isSurfaceCreated) return;
        try {
            Canvas canvas = mSurfaceHolder.lockCanvas();
            if (null != canvas) {
                // Clearing every tick keeps the surface transparent when canDraw is false or no
                // animator is set.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // Nothing but the clear is drawn until setBitmaps has given an animator.
                if(canDraw && currentAnimator != null) {
                    currentAnimator.draw(canvas);
                }
            }
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            ZpLogger.e(TAG, e.toString());
        }
    }

    private static class WorkHandlerThread extends HandlerThread {
        public WorkHandlerThread(String name) {
            super(name);
        }
    }

    private static class WorkHandle extends Handler {
        public WorkHandle(Looper looper) {
            super(looper);
        }
    }

    private void notifyStart() {
        if (mListener != null) {
            mListener.onAnimationStart();
        }
    }

    private void notifyFinished() {
        if (mListener != null) {
            mListener.onAnimationFinished();
        }
    }

    public interface OnAnimationListener {
        void onAnimationStart();

        void onAnimationFinished();
    }
}
