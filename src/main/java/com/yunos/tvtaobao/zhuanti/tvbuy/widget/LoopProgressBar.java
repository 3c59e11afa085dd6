/*
 * Draws an endlessly moving band of slanted stripes clipped to a pill-shaped outline, for use as
 * an indeterminate progress bar. Colours and geometry come from XML attributes, with dp defaults
 * for any that are missing. Each onDraw advances the stripe phase by 10 px, draws stripes
 * rightward from that phase and fills in leftward behind it, then schedules the next frame 80 ms
 * later. Attaching sets isShow and detaching clears it, so the frame loop runs only while the view
 * is attached.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.yunos.tvtaobao.zhuanti.R;
import com.yunos.tvtaobao.zhuanti.tvbuy.utils.Util;
import com.zhiping.dev.android.logger.ZpLogger;

public class LoopProgressBar extends View {

    private Paint mPaint;
    private int color;
    /**
     * Gap between stripes; one pattern period is lineWidth plus space.
     */
    private float space;
    /**
     * Each stripe runs from (x, height + offsetY) to (x + offsetX, -offsetY), so offsetX sets its
     * slant and offsetY carries it past the top and bottom edges.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Current phase of the pattern in pixels, advanced on every frame.
     */
    private int startX;
    private float radius;
    private float lineWidth; //线条宽度
    private Path mPath;
    private Context mContext;
    /**
     * Set while attached, and gates the self-scheduled redraw at the end of onDraw.
     */
    private boolean isShow;
    private static final String TAG = "LoopProgressBar";

    public LoopProgressBar(Context context) {
        this(context, null);
    }

    public LoopProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.LoopProgressBar);
        if (null != typeArray) {
            color = typeArray.getColor(R.styleable.LoopProgressBar_lineColor, Color.GREEN);
            space = typeArray.getDimension(R.styleable.LoopProgressBar_space, Util.dip2px(context, 20));
            offsetX = typeArray.getDimension(R.styleable.LoopProgressBar_offsetX, Util.dip2px(context, 36));
            offsetY = typeArray.getDimension(R.styleable.LoopProgressBar_offsetY, Util.dip2px(context, 10));
            radius = typeArray.getDimension(R.styleable.LoopProgressBar_lpbRadius, Util.dip2px(context, 8));
            lineWidth = typeArray.getDimension(R.styleable.LoopProgressBar_lineWidth, Util.dip2px(context, 5));
        }
        if (null != typeArray) {
            typeArray.recycle();
        }
        mContext = context;
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		//裁切内容
		if (mPath == null){
	        mPath = new Path();
            int measuredWidth = getWidth();
            int measuredHeight = getHeight();
            mPath.addRoundRect(new RectF(0, 0, measuredWidth, measuredHeight), measuredHeight / 2, measuredHeight / 2, Path.Direction.CW);
        }
        canvas.clipPath(mPath);

        int dis = 10;


        // The stroke is always 10dp wide, while lineWidth only enters the stripe spacing.
        mPaint.setStrokeWidth(Util.dip2px(mContext, 10));
        // The phase wraps to 0 at the width plus one period minus the width's remainder by the
        // period; with width 300 px and period 25 px the limit is 325, so startX climbs 0, 10, and
        // so on to 330, then returns to 0.
        if (startX >= width + (lineWidth + space) - width % (lineWidth + space)) {
            startX = 0;
        }else{
            startX += dis;
        }
        float start = startX;
        ZpLogger.d("loopProgressBar", "lineWidth: " + lineWidth + " space: " + space + "w:" + width);
        // Stripes are placed one period apart from the phase until they pass the right edge.
        while (start < width) {
            ZpLogger.d("loopProgressBar", "start: " + start);
            canvas.drawLine(start, offsetY+height,start+offsetX, -offsetY, mPaint);
            start += (lineWidth + space);
        }
        ZpLogger.d("loopProgressBar", "start--end: " + start);
        // These stripes are drawn leftward from startX, down to the last one whose slant (offsetX)
        // still reaches the left edge, so the gap the first loop leaves on the left is filled.
        float endX = startX - space - lineWidth;
        while (endX >= -offsetX) {
            canvas.drawLine(endX, offsetY+height, endX+offsetX, -offsetY, mPaint);
            endX -= (lineWidth + space);
        }

        ZpLogger.d(TAG, "clipPath");
        canvas.clipPath(mPath);

        if (isShow) {
            // Redrawing every 80 ms keeps the stripes moving until detaching clears isShow.
            postInvalidateDelayed(80);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag stops the loop after any frame that is already posted.
        isShow = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isShow = true;
    }
}
