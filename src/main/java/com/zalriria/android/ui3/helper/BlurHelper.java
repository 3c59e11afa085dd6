/*
 * Scales and blurs bitmaps in plain Java. blurByGauss copies the pixels into an int array and runs
 * a horizontal pass, then a vertical pass, of a normalized 1-D Gaussian kernel through a scratch
 * array. It writes the result into a new ARGB_8888 bitmap. Scaling down first with bmpScale makes
 * the blur cheaper, since the cost grows with the pixel count times the kernel width.
 */
package com.zalriria.android.ui3.helper;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for blurred backgrounds. Each returns a new bitmap and leaves the source as it
 * is, so callers may recycle the source. Safe off the main thread.
 */
public class BlurHelper {
    public static Bitmap bmpScale(Bitmap src, float sx, float sy) {
        // Each side is at least 1 px; 3 px times 0.1 rounds to 0 and becomes 1.
        int w = Math.max(1, Math.round(src.getWidth() * sx));
        int h = Math.max(1, Math.round(src.getHeight() * sy));
        Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
        // createScaledBitmap can return the source itself when the size is unchanged; copying
        // keeps the result a separate bitmap.
        return scaled == src ? src.copy(Bitmap.Config.ARGB_8888, true) : scaled;
    }

    /** A Gaussian blur of the given radius (in pixels), as two passes of a 1-D kernel. */
    public static Bitmap blurByGauss(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        // A radius of 0 or less returns an unblurred ARGB_8888 copy.
        if (radius > 0) {
            float[] kernel = kernel(radius);
            int[] tmp = new int[w * h];
            pass(pixels, tmp, w, h, kernel, radius, true);
            pass(tmp, pixels, w, h, kernel, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static float[] kernel(int radius) {
        // sigma is a third of the radius, at least 0.5. Radius 3 gives sigma 1 and weights
        // exp(-i²/2) for i = -3..3; these are divided by their sum so they add up to 1 and
        // brightness is kept.
        float sigma = Math.max(radius / 3f, 0.5f);
        float[] k = new float[radius * 2 + 1];
        float sum = 0;
        for (int i = -radius; i <= radius; i++) {
            k[i + radius] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += k[i + radius];
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        return k;
    }

    private static void pass(int[] in, int[] out, int w, int h, float[] k, int radius, boolean horizontal) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int i = -radius; i <= radius; i++) {
                    // Samples beyond the edge reuse the edge pixel, so the borders do not darken.
                    int sx = horizontal ? Math.min(w - 1, Math.max(0, x + i)) : x;
                    int sy = horizontal ? y : Math.min(h - 1, Math.max(0, y + i));
                    int c = in[sy * w + sx];
                    float f = k[i + radius];
                    a += f * (c >>> 24);
                    r += f * ((c >> 16) & 0xff);
                    g += f * ((c >> 8) & 0xff);
                    b += f * (c & 0xff);
                }
                // Because the weights sum to 1, each channel stays within 0 to 255 after rounding,
                // so the shifted channels do not overlap.
                out[y * w + x] = (Math.round(a) << 24) | (Math.round(r) << 16) | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }
}
