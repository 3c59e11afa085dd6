/*
 * Builds drawables for rounded, stroked backgrounds and for image placeholders. A placeholder
 * stacks a solid or rounded colour layer under a bitmap that setImgSize has redrawn to an exact
 * size and that is centred in the layer. getDefaultLogo feeds the placeholder builder a bitmap
 * decoded from a bundled resource.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.yunos.tvtaobao.zhuanti.R;

public class DrawableUtil {

	/**
	 * A single radius rounds all four corners, and the stroke is drawn with the given width and
	 * colour.
	 */
	public static GradientDrawable getDrawable(float bgCircleAngle, int bgColor, int stroke_size, int stroke_color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(bgCircleAngle);
		drawable.setColor(bgColor);
		drawable.setStroke(stroke_size, stroke_color);
		return drawable;
	}

	public static GradientDrawable getDrawable(float lt_circleAngle, float rt_circleAngle, float lb_circleAngle, float rb_circleAngle, int bgColor, int stroke_size, int stroke_color) {
		// Each radius is written twice, as the x and the y radius of one corner, so every corner
		// stays circular. The corners go clockwise from the top left, as setCornerRadii reads them.
		float[] circleAngleArr = new float[] { lt_circleAngle, lt_circleAngle, rt_circleAngle, rt_circleAngle, rb_circleAngle, rb_circleAngle, lb_circleAngle, lb_circleAngle };
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadii(circleAngleArr);
		drawable.setColor(bgColor);
		drawable.setStroke(stroke_size, stroke_color);
		return drawable;
	}

	/**
	 * Returns null when no bitmap is given. Otherwise layer 0 is the flat colour and layer 1 the
	 * resized bitmap, so the bitmap draws on top of the colour.
	 */
	public static LayerDrawable getImageLoadErrorDrawable(int bgColor, Bitmap bitmap, int w, int h) {
		if (bitmap == null) {
			return null;
		}

		Drawable[] array = new Drawable[2];

		ColorDrawable colorDrawable = new ColorDrawable(bgColor);
		array[0] = colorDrawable;

		// If w or h is not positive, setImgSize returns null and this layer is built with no
		// bitmap.
		BitmapDrawable bitmapDrawable = new BitmapDrawable(setImgSize(bitmap, w, h));
		// CENTER keeps the bitmap at its resized size in the middle of the layer rather than
		// stretching it to the drawable's bounds.
		bitmapDrawable.setGravity(Gravity.CENTER);
		array[1] = bitmapDrawable;

		LayerDrawable ld = new LayerDrawable(array);
		return ld;
	}

	/**
	 * 返回带有圆角的图片背景图
	 * 
	 */
	public static LayerDrawable getImageLoadErrorDrawable(int bgColor, Bitmap bitmap, int w, int h, float circleAngle) {
		if (bitmap == null) {
			return null;
		}

		Drawable[] array = new Drawable[2];

		// Only the colour layer is rounded; the bitmap layer above it is not clipped to the
		// corners.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(circleAngle);
		drawable.setColor(bgColor);
		array[0] = drawable;

		BitmapDrawable bitmapDrawable = new BitmapDrawable(setImgSize(bitmap, w, h));
		bitmapDrawable.setGravity(Gravity.CENTER);
		array[1] = bitmapDrawable;

		LayerDrawable ld = new LayerDrawable(array);
		return ld;
	}

	/**
	 * Returns null for a null bitmap or a non-positive target size. Each axis is scaled on its
	 * own, so the aspect ratio is not kept: a 200x100 bitmap resized to 100x100 gets scaleWidth
	 * 0.5 and scaleHeight 1.0.
	 */
	public static Bitmap setImgSize(Bitmap bm, int newWidth, int newHeight) {
		if (bm == null || newWidth <= 0 || newHeight <= 0) {
			return null;
		}

		int width = bm.getWidth();
		int height = bm.getHeight();

		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// The result is a new bitmap of exactly the target size in ARGB_4444, with 4 bits per
		// channel. The source bitmap is only drawn from and is not recycled here.
		Bitmap newbm = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(newbm);
		canvas.drawBitmap(bm, matrix, null);
		return newbm;
	}

	public static Drawable getDefaultLogo(Context context, int w, int h, int bgcolor) {

		// decodeResource returns null if the resource cannot be decoded, and
		// getImageLoadErrorDrawable then returns null as well.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.garvotra_image_default);

		return DrawableUtil.getImageLoadErrorDrawable(bgcolor, bitmap, w, h);
	}

}
