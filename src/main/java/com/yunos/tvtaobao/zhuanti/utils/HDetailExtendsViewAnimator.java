package com.yunos.tvtaobao.zhuanti.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;

/**
 * Alternates two bitmaps of the detail rows on a surface: each stays for a while, then the next
 * one scrolls up into its place. draw may be called from a drawing thread at any rate; before start
 * and after stop it draws the first bitmap still.
 */
public class HDetailExtendsViewAnimator {
    private static final long STAY_TIME = 3000;
    private static final long SCROLL_TIME = 500;

    private final Bitmap one;
    private final Bitmap two;
    private volatile long startTime = -1;

    public HDetailExtendsViewAnimator(Bitmap one, Bitmap two) {
        this.one = one;
        this.two = two;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
    }

    public void stop() {
        startTime = -1;
    }

    public void draw(Canvas canvas) {
        long started = startTime;
        if (started < 0 || two == null) {
            if (one != null) {
                canvas.drawBitmap(one, 0, 0, null);
            }
            return;
        }
        long cycle = STAY_TIME + SCROLL_TIME;
        long elapsed = SystemClock.uptimeMillis() - started;
        boolean showingOne = (elapsed / cycle) % 2 == 0;
        Bitmap shown = showingOne ? one : two;
        Bitmap next = showingOne ? two : one;
        long inCycle = elapsed % cycle;
        if (inCycle < STAY_TIME || shown == null || next == null) {
            if (shown != null) {
                canvas.drawBitmap(shown, 0, 0, null);
            }
            return;
        }
        float progress = (inCycle - STAY_TIME) / (float) SCROLL_TIME;
        float offset = progress * shown.getHeight();
        canvas.drawBitmap(shown, 0, -offset, null);
        canvas.drawBitmap(next, 0, shown.getHeight() - offset, null);
    }
}
