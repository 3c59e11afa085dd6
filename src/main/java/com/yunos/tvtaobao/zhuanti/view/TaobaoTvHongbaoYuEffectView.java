/*
 * Plays a seven-second overlay animation on top of the frame's children, built from up to four
 * groups of drawables held in a CfgLayers. startPlay marks the view playing, empties the item list
 * and starts a linear 0-to-1 ValueAnimator. The first draw with a nonzero size then builds one
 * LayerAnimator per item from the configured layers. Each animator frame pushes the shared value
 * into every LayerAnimator and requests a redraw, and dispatchDraw asks each one to paint itself.
 * The state field links these parts: stopPlay only sets it to rest, the frame listener then
 * cancels the animator, and the end callback notifies the caller.
 */
package com.yunos.tvtaobao.zhuanti.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.yunos.tvtaobao.zhuanti.R;
import com.zhiping.dev.android.logger.ZpLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;

public class TaobaoTvHongbaoYuEffectView extends FrameLayout {
    private static final String TAG = TaobaoTvHongbaoYuEffectView.class.getSimpleName();

    /**
     * Caller's callback for the current run. Only a startPlay that actually starts replaces it,
     * and it is kept after the run ends.
     */
    OnPlayDoneListener onPlayDoneListener;

    public static enum State {
        rest,
        playing,
    }

    /**
     * Stays rest until startPlay, and both drawing and frame updates check it. It returns to rest
     * from stopPlay or when the animator ends.
     */
    private State state = State.rest;

    /**
     * Holds the four drawable arrays that prepareAnimators reads: layer1 and layer3 are cycled
     * through for many moving items, while layer2 and layer4 use only their first element. The
     * setters do not notify, so a caller has to call notifyObservers to redraw the view.
     */
    public static class CfgLayers extends Observable {
        Drawable[] layer1;
        Drawable[] layer2;
        Drawable[] layer3;
        Drawable[] layer4;

        public Drawable[] getLayer1() {
            return layer1;
        }

        public void setLayer1(Drawable[] layer1) {
            this.layer1 = layer1;
        }

        public Drawable[] getLayer2() {
            return layer2;
        }

        public void setLayer2(Drawable[] layer2) {
            this.layer2 = layer2;
        }

        public Drawable[] getLayer3() {
            return layer3;
        }

        public void setLayer3(Drawable[] layer3) {
            this.layer3 = layer3;
        }

        public Drawable[] getLayer4() {
            return layer4;
        }

        public void setLayer4(Drawable[] layer4) {
            this.layer4 = layer4;
        }

        /**
         * Observable only notifies when its changed flag is set, so the flag is set first; without
         * it, a no-argument notify would reach no observer.
         */
        @Override
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
        }
    }

    CfgLayers cfgLayers;

    /**
     * Built lazily by prepareAnimators and emptied by startPlay, so each run gets fresh random
     * paths. While the list is non-empty, changes to cfgLayers do not rebuild it.
     */
    ArrayList<LayerAnimator> layerAnimators = new ArrayList<LayerAnimator>();

    /**
     * Redraws when cfgLayers notifies. postInvalidate lets that notification come from a thread
     * other than the UI thread.
     */
    private Observer observer = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            postInvalidate();
            ZpLogger.i(TAG, ".observer" + ".update");
        }
    };

    public TaobaoTvHongbaoYuEffectView(@NonNull Context context) {
        this(context, null);
    }

    public TaobaoTvHongbaoYuEffectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaobaoTvHongbaoYuEffectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every run lasts seven seconds, with the value going linearly from 0 to 1. Each
        // LayerAnimator maps this shared value into its own window of the run.
        animator.setDuration(7 * 1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setFloatValues(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // stopPlay only flips the state, so the animator is cancelled here on its next
                // frame. Cancelling still fires onAnimationEnd, so the done listener runs. The
                // redraw then drops the last frame of the effect.
                if (state == State.rest) {
                    animator.cancel();
                    postInvalidate();
                } else {
                    float val = (float) animation.getAnimatedValue();
                    // Pushes the value into every item before the single redraw below, so
                    // dispatchDraw paints all items at the same instant.
                    for (int i = layerAnimators.size() - 1; i >= 0; i--) {
                        if (layerAnimators.get(i) != null) {
                            layerAnimators.get(i).onAnimationUpdate(val);
                        }
                    }
                    postInvalidate();
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on a natural end and also after the cancel that follows stopPlay. Resetting
                // state here lets the next startPlay go ahead and stops the layers being painted.
                state = State.rest;
                if (onPlayDoneListener != null) {
                    onPlayDoneListener.onDone();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Pixel sizes are read once. dp72 is the drawn width of layer1 items and twice that of
        // layer3 items, and dp160 is the base width of the layer2 drawable.
        dp424 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_424);
        dp160 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_160);
        dp72 = context.getResources().getDimensionPixelSize(R.dimen.values_dp_72);
    }

    /**
     * Field initializers run before the constructor body, so this instance already exists when the
     * constructor configures it; all runs share it.
     */
    ValueAnimator animator = new ValueAnimator();

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the effect lies over them. A zero width or height would
        // collapse every path and the layer4 scale, so building waits for a laid-out view.
        super.dispatchDraw(canvas);
        if (state == State.playing) {
            if (getWidth() > 0 && getHeight() > 0) {
                prepareAnimators();
                doAnims(canvas);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching only flips the state; if the animator still gets a frame, the update listener
        // cancels it.
        stopPlay();
    }

    int dp424;
    int dp160;
    int dp72;

    /**
     * Builds items only when the list is empty and a config is set, so it runs once per startPlay
     * even though dispatchDraw calls it every playing frame. drawIndex counts items in creation
     * order: layer1, then layer2, layer3 and layer4.
     */
    private void prepareAnimators() {
        if (layerAnimators.isEmpty() && cfgLayers != null) {
            int drawIndex = 0;
            if (cfgLayers.layer1 != null && cfgLayers.layer1.length > 0) {
                // 16 items cycle through the layer1 drawables: with 3 drawables, the items use 0,
                // 1, 2, 0, 1, 2 and so on, and a null entry yields no item. All items share one
                // random window length between 0.2 and 0.5 of the run.
                int layer1ItemNum = 16;
                float layer1RangeLength = (float) (0.2f + Math.random() * 0.3f);
                for (int i = 0; i < layer1ItemNum; i++) {
                    int chose = i % cfgLayers.layer1.length;
                    Drawable choseDrawable = cfgLayers.layer1[chose];
                    if (choseDrawable != null) {
                        float scale = 1;
                        if (choseDrawable instanceof BitmapDrawable) {
                            // Bounds are reset to the intrinsic size, and the draw-time scale
                            // makes the width dp72: an intrinsic width of 144 with dp72 at 72 px
                            // gives scale 0.5. Other drawable types keep their own bounds and
                            // scale 1.
                            choseDrawable.setBounds(0, 0, choseDrawable.getIntrinsicWidth(), choseDrawable.getIntrinsicHeight());
                            scale = dp72 * 1.0f / choseDrawable.getIntrinsicWidth();
                        }
                        final float shouldScale = scale;
                        LayerAnimator la = new LayerAnimator(choseDrawable, drawIndex) {
                            // The path runs from (2W + posX, -H) to (-W + posX, 2H), moving 3W
                            // left and 3H down, so the item enters at the top right and leaves at
                            // the bottom left. With W 1920, H 1080 and posX 960, the drawable's
                            // corner is at (1920, 540) at progress 0.5.
                            float posX = (float) (getWidth() * Math.random());
                            PointF bgn = new PointF(getWidth() * 2 + posX, -getHeight());
                            PointF end = new PointF(-getWidth() + posX, getHeight() * 2);
                            PointF now = new PointF();

                            // The window starts between -0.3 and 0.7, so some items are already
                            // partway along at value 0: a window of [-0.3, 0.1] gives progress
                            // 0.75 at the start.
                            float rangeBgn = (float) (Math.random() - 0.3f);
                            float[] range = new float[]{rangeBgn, rangeBgn + layer1RangeLength};
                            float progress = -1;

                            @Override
                            public void onAnimationUpdate(float val) {
                                // Local progress: with range [0.1, 0.4] and val 0.25, progress is
                                // 0.5. Outside 0..1 the position is left stale and onDraw skips
                                // the item.
                                progress = (val - range[0]) / (range[1] - range[0]);
                                if (progress >= 0 && progress <= 1) {
                                    float dx = (end.x - bgn.x) * progress;
                                    float dy = (end.y - bgn.y) * progress;
                                    now.set(bgn.x + dx, bgn.y + dy);
                                }
                            }

                            @Override
                            public void onDraw(Canvas canvas) {
                                if (progress >= 0 && progress <= 1) {
                                    canvas.save();
                                    canvas.translate(now.x, now.y);
                                    canvas.scale(shouldScale, shouldScale);
                                    drawable.draw(canvas);
                                    canvas.restore();
                                }
                            }
                        };
                        layerAnimators.add(la);
                        drawIndex++;
                    }
                }
            }
            if (cfgLayers.layer2 != null && cfgLayers.layer2.length > 0) {
                // Only the first layer2 drawable is used. Its bounds are scaled so the width is
                // dp160, and onDraw scales it again by scaleVal.
                Drawable choseDrawable = cfgLayers.layer2[0];
                if (choseDrawable != null) {
                    if (choseDrawable instanceof BitmapDrawable) {
                        float scale = dp160 * 1.0f / choseDrawable.getIntrinsicWidth();
                        choseDrawable.setBounds(0, 0, (int) (choseDrawable.getIntrinsicWidth() * scale), (int) (choseDrawable.getIntrinsicHeight() * scale));
                    }
                    LayerAnimator la = new LayerAnimator(choseDrawable, drawIndex) {
                        float[] range = new float[]{0, 0.05f};
                        float[] endRange = new float[]{0.9f, 0.95f};
                        float progress = -1;
                        float exitProgress = -1;

                        int alphaVal = 0;
                        float scaleVal = 0.2f;

                        int dp124 = getResources().getDimensionPixelSize(R.dimen.values_dp_124);
                        int dp74 = getResources().getDimensionPixelSize(R.dimen.values_dp_74);

                        @Override
                        public void onAnimationUpdate(float val) {
                            // range[0] is 0 and val never goes below 0, so progress stays in 0..1
                            // after the clamp.
                            progress = (val - range[0]) / (range[1] - range[0]);
                            if (progress >= 0 && progress <= 1) {

                            } else {
                                if (progress > 1) {
                                    progress = 1;
                                }
                            }
                            // Negative before val 0.9, which keeps the exit branch below off until
                            // then. The clamp at 1 makes alpha and scale stop at zero after 0.95.
                            exitProgress = (val - endRange[0]) / (endRange[1] - endRange[0]);
                            if (exitProgress > 1) {
                                exitProgress = 1;
                            }

                            if (progress >= 0) {
                                float length = 1;
                                // pointA = 20/28 ≈ 0.714. Alpha reaches 255 and scale goes 0.2 to
                                // 1.8 by pointA, then scale settles to 1.6. At progress 0.357, alpha
                                // is 127 and scale is 1.0.
                                float pointA = length / 28 * 20;
                                alphaVal = (int) (255 * Math.min(1, progress / pointA));

                                if (progress <= pointA) {
                                    scaleVal = 0.2f + progress / pointA * 1.6f;
                                } else {
                                    scaleVal = 1.8f - 0.2f * ((progress - pointA) / (length - pointA));
                                }
                            }

                            // Overrides the entry values: at val 0.925, exitProgress is 0.5,
                            // giving alpha 127 and scale 0.8.
                            if (exitProgress >= 0) {
                                float tmp = (1 - exitProgress);
                                alphaVal = (int) (255 * tmp);
                                scaleVal = 1.6f * tmp;
                            }
                        }

                        @Override
                        public void onDraw(Canvas canvas) {
                            if (canvas != null) {
                                canvas.save();

                                // With bounds starting at 0,0, subtracting half the scaled size
                                // keeps the drawable's center fixed at dp124 from the right edge
                                // and dp74 from the bottom while scaleVal changes.
                                float posX = (getWidth() - dp124 - drawable.getBounds().width() * scaleVal / 2);
                                float posY = (getHeight() - dp74 - drawable.getBounds().height() * scaleVal / 2);

                                canvas.translate(posX, posY);
                                canvas.scale(scaleVal, scaleVal);

                                drawable.setAlpha(alphaVal);
                                drawable.draw(canvas);
                                canvas.restore();
                            }
                        }
                    };
                    layerAnimators.add(la);
                    drawIndex++;
                }
            }
            if (cfgLayers.layer3 != null && cfgLayers.layer3.length > 0) {
                // 36 items, drawn at half the layer1 width, cycle through the layer3 drawables.
                // Unlike layer1, a null entry still gets an item, which onDraw then skips.
                int layer3ItemNum = 36;
                float layer3RangeLength = (float) (0.2f + Math.random() * 0.5f);
                for (int i = 0; i < layer3ItemNum; i++) {
                    int chose = i % cfgLayers.layer3.length;
                    Drawable choseDrawable = cfgLayers.layer3[chose];
                    float scale = 1;
                    if (choseDrawable instanceof BitmapDrawable) {
                        choseDrawable.setBounds(0, 0, choseDrawable.getIntrinsicWidth(), choseDrawable.getIntrinsicHeight());
                        // The on-screen width is dp72 / 2: an intrinsic width of 72 with dp72 at
                        // 72 px gives scale 0.5.
                        scale = dp72 / 2.0f / choseDrawable.getIntrinsicWidth();
                    }
                    final float shouldScale = scale;
                    LayerAnimator la = new LayerAnimator(choseDrawable, drawIndex) {
                        float posX = (float) (getWidth() * Math.random());
                        PointF bgn = new PointF(getWidth() * 2 + posX, -getHeight());
                        PointF end = new PointF(-getWidth() + posX, getHeight() * 2);
                        PointF now = new PointF();
                        // The start is max(0, r1 - 0.5) plus up to 0.1, so it falls between 0 and
                        // 0.6, and about half the items start within the first tenth of the run.
                        // The window length, shared by all 36 items, is 0.2 to 0.7.
                        float rangeBgn = (float) ((Math.max(0, Math.random() - 0.5)) + Math.random() * 0.1f);
                        float[] range = new float[]{rangeBgn, rangeBgn + layer3RangeLength};
                        float progress = -1;

                        @Override
                        public void onAnimationUpdate(float val) {
                            progress = (val - range[0]) / (range[1] - range[0]);
                            if (progress >= 0 && progress <= 1) {
                                float dx = (end.x - bgn.x) * progress;
                                float dy = (end.y - bgn.y) * progress;
                                now.set(bgn.x + dx, bgn.y + dy);
                            }
                        }

                        @Override
                        public void onDraw(Canvas canvas) {
                            if (progress >= 0 && progress <= 1 && canvas != null && drawable != null) {
                                canvas.save();
                                canvas.translate(now.x, now.y);
                                canvas.scale(shouldScale, shouldScale);
                                drawable.draw(canvas);
                                canvas.restore();
                            }
                        }
                    };
                    layerAnimators.add(la);
                    drawIndex++;
                }
            }
            if (cfgLayers.layer4 != null && cfgLayers.layer4.length > 0) {
                // Only the first layer4 drawable is used, stretched to the view width and aligned
                // to the bottom: an intrinsic size of 960 by 300 in a 1920 by 1080 view gives
                // scale 2 and tranY 480.
                Drawable choseDrawable = cfgLayers.layer4[0];
                if (choseDrawable != null) {
                    float scale = 1;
                    float tranY = 0;
                    if (choseDrawable instanceof BitmapDrawable) {
                        choseDrawable.setBounds(0, 0, choseDrawable.getIntrinsicWidth(), choseDrawable.getIntrinsicHeight());
                        scale = getWidth() * 1.0f / choseDrawable.getIntrinsicWidth();
                        tranY = getHeight() - choseDrawable.getIntrinsicHeight() * scale;
                    }

                    ZpLogger.i(TAG, ".layer4 " + scale + " " + tranY);
                    final float shouldScale = scale;
                    final float shouldTranY = tranY;
                    LayerAnimator la = new LayerAnimator(choseDrawable, drawIndex) {
                        float[] range = new float[]{0, 0.05f};
                        float[] endRange = new float[]{0.7f, 0.8f};
                        float progress = -1;

                        @Override
                        public void onAnimationUpdate(float val) {
                            // Fades in over the first 5 percent of the run: at val 0.025, progress
                            // is 0.5 and alpha is 127.
                            progress = (val - range[0]) / (range[1] - range[0]);
                            if (progress >= 0 && progress <= 1) {
                            } else {
                                if (progress > 1) {
                                    progress = 1;
                                }
                            }
                            // At val 0.75, progress is 0.5 and alpha is 127. Past 0.8 it is clamped
                            // to 0 and still drawn, fully transparent.
                            if (val > endRange[0]) {
                                progress = (val - endRange[0]) / (endRange[1] - endRange[0]);
                                progress = 1 - progress;
                                if (progress < 0) {
                                    progress = 0;
                                }
                            }
                        }

                        @Override
                        public void onDraw(Canvas canvas) {
                            if (progress >= 0) {
                                canvas.save();
                                canvas.translate(0, shouldTranY);
                                canvas.scale(shouldScale, shouldScale);
                                drawable.setAlpha((int) (progress * 255));
                                drawable.draw(canvas);
                                canvas.restore();
                            }
                        }
                    };
                    layerAnimators.add(la);
                    drawIndex++;
                }
            }

            // Items were added with a rising drawIndex, so this ascending sort keeps creation
            // order.
            Collections.sort(layerAnimators, new Comparator<LayerAnimator>() {
                @Override
                public int compare(LayerAnimator o1, LayerAnimator o2) {
                    return o1.drawIndex - o2.drawIndex;
                }
            });
        }
    }

    private void doAnims(Canvas canvas) {
        // Walks from the highest drawIndex down, so layer4 paints first and the layer1 items paint
        // last, on top.
        for (int i = layerAnimators.size() - 1; i >= 0; i--) {
            if (layerAnimators.get(i) != null) {
                layerAnimators.get(i).onDraw(canvas);
            }
        }
    }

    public void stopPlay() {
        // Painting stops at the next draw because dispatchDraw checks the state.
        state = State.rest;
    }

    public void startPlay(OnPlayDoneListener onDone) {
        // Ignored while playing, so a second call neither restarts the run nor replaces the
        // listener. Clearing the list makes the next draw rebuild the items with new random paths,
        // and the start is posted so the animator runs from the view's message queue.
        if (state != State.playing) {
            state = State.playing;
            this.onPlayDoneListener = onDone;
            layerAnimators.clear();
            postInvalidate();
            post(new Runnable() {
                @Override
                public void run() {
                    animator.start();
                }
            });
        }
    }

    /**
     * Called from the animator's end callback, whether the run finished or was stopped.
     */
    public static interface OnPlayDoneListener {
        void onDone();
    }

    public CfgLayers getCfgLayers() {
        return cfgLayers;
    }

    /**
     * Moves the observer from the old config to the new one, so only the current config triggers
     * redraws; passing null just detaches it.
     */
    public void setCfgLayers(CfgLayers cfgLayers) {
        if (this.cfgLayers != null) {
            this.cfgLayers.deleteObserver(observer);
        }
        this.cfgLayers = cfgLayers;
        if (this.cfgLayers != null) {
            this.cfgLayers.deleteObserver(observer);
            this.cfgLayers.addObserver(observer);
        }
    }

    /**
     * One drawn item: onAnimationUpdate turns the shared run value into the item's own state, and
     * onDraw paints from that state. Subclasses read getWidth and getHeight when they are created,
     * so their positions are fixed to the size at the first playing draw.
     */
    private abstract class LayerAnimator {
        public LayerAnimator(Drawable drawable, int drawIndex) {
            this.drawable = drawable;
            this.drawIndex = drawIndex;
        }

        int drawIndex = -1;
        Drawable drawable;

        public abstract void onAnimationUpdate(float val);

        public abstract void onDraw(Canvas canvas);
    }
}
