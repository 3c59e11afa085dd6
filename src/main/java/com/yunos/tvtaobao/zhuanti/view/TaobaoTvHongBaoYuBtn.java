/*
 * A focusable TV button that shows a timed fill ring, then a "full" look with an optionally
 * pulsing inner image, then an "over" look. All state art is painted by stateDrawable inside a
 * fixed-size inner ImageView that the frame wraps with padding. startInflating records a start
 * time and posts inflateStep every 16 ms. Each step recomputes the remaining time from the clock
 * and redraws, and after it reaches zero the state becomes inflated and the StateListener is told.
 * The images come from a shared CfgDrawables observable, and doHeartBeat chains two scale
 * animators with pauses between beats.
 */
package com.yunos.tvtaobao.zhuanti.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yunos.tvtaobao.zhuanti.R;
import com.zhiping.dev.android.logger.ZpLogger;

import java.util.Observable;
import java.util.Observer;

/**
 * State runs blank, inflating, inflated; showOverState can jump to over at any time, and blank
 * draws no state art.
 */
public class TaobaoTvHongBaoYuBtn extends FrameLayout {

	private static final String TAG = TaobaoTvHongBaoYuBtn.class.getSimpleName();

	public interface StateListener {
		public void onInflateOver();
	}

	public enum HeartBeatState {
		rest, doing
	};

	public enum BtnState {
		blank, inflating, inflated, over
	};

	/**
	 * Setters do not notify; call notifyObservers after changing images so every button observing
	 * this config redraws.
	 */
	public static class CfgDrawables extends Observable {
		Drawable inflating;
		Drawable fullBg, fullInner, fullCover, over;

		public Drawable getInflating() {
			return inflating;
		}

		public void setInflating(Drawable inflating) {
			this.inflating = inflating;
		}

		public Drawable getFullBg() {
			return fullBg;
		}

		public void setFullBg(Drawable fullBg) {
			this.fullBg = fullBg;
		}

		public Drawable getFullInner() {
			return fullInner;
		}

		public void setFullInner(Drawable fullInner) {
			this.fullInner = fullInner;
		}

		public Drawable getFullCover() {
			return fullCover;
		}

		public void setFullCover(Drawable fullCover) {
			this.fullCover = fullCover;
		}

		public Drawable getOver() {
			return over;
		}

		public void setOver(Drawable over) {
			this.over = over;
		}

		public CfgDrawables() {
		}

		@Override
		public void notifyObservers() {
			// java.util.Observable notifies only when its changed flag is set, so setting it here
			// lets callers notify without calling setChanged.
			setChanged();
			super.notifyObservers();
		}
	}

	/**
	 * While null, stateDrawable draws nothing in any state.
	 */
	CfgDrawables cfgStates;
	int padding = 6;
	StateListener stateListener;

	long inflateTime = 10 * 1000;// 充盈耗时
	long startTime = -1;// 开始充盈的时间
	long remainTime = -1;// 剩余充盈时间
	long countDownStep = 16;// 重绘一次的步进时间

	BtnState btnState = BtnState.blank;
	Paint paint = new Paint();
	Rect rect = new Rect();
	{
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
	}

	/**
	 * postInvalidate lets the config change from a non-UI thread and still trigger a redraw. The
	 * inner image, which draws the state, is redrawn too.
	 */
	public Observer observer = new Observer() {

		@Override
		public void update(Observable o, Object arg) {
			postInvalidate();
			imageView.postInvalidate();
			ZpLogger.i(TAG, ".observer.update");
		}
	};

	public TaobaoTvHongBaoYuBtn(@NonNull Context context) {
		this(context, null);
	}

	public TaobaoTvHongBaoYuBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	Drawable progressDrawable = null;

	public TaobaoTvHongBaoYuBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Draws the yellow ring, sweeping clockwise from 12 o'clock in proportion to the elapsed
		// fill time.
		progressDrawable = new Drawable() {
			Paint paint = null;
			RectF rect = new RectF();
			float ringWidth = 6;

			@Override
			public void draw(@NonNull Canvas canvas) {
				if (paint == null) {

					paint = new Paint();
					paint.setAntiAlias(true);
					paint.setColor(Color.parseColor("#ffea00"));
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(ringWidth);

				}

				if (getBounds() != null) {
					// Insets by half the stroke so the ring stays inside the bounds: bounds 0..72
					// with ringWidth 6 give an arc rect 3..69, whose stroke covers 0..72.
					rect.set(getBounds().left + ringWidth / 2, getBounds().top + ringWidth / 2, getBounds().right - ringWidth / 2, getBounds().bottom - ringWidth / 2);
				}

				// Example: inflateTime 10000 and remainTime 7500 give 2500/10000 = 0.25, a 90
				// degree sweep.
				float progress = (Math.abs(inflateTime - remainTime) * 1.0f / inflateTime);
				float sweepAngle = progress * 360f;

				if (canvas != null) {
					canvas.drawArc(rect, -90, sweepAngle, false, paint);
				}
			}

			@Override
			public void setAlpha(int alpha) {
			}

			@Override
			public void setColorFilter(@Nullable ColorFilter colorFilter) {
			}

			@Override
			public int getOpacity() {
				return PixelFormat.TRANSLUCENT;
			}
		};
	}

	/**
	 * Clicks go to the inner image view, because that is the view that takes focus. A click handler
	 * declared in the layout comes from the base constructor, before the image exists: the frame
	 * keeps it and the image hands its clicks on.
	 */
	@Override
	public void setOnClickListener(@Nullable OnClickListener l) {
		if (imageView == null) {
			super.setOnClickListener(l);
		} else {
			imageView.setOnClickListener(l);
		}
	}

	/**
	 * Chooses what to draw from btnState; bounds are reset to the inner image size before every
	 * draw.
	 */
	Drawable stateDrawable = new Drawable() {
		@Override
		public void draw(@NonNull Canvas canvas) {
			if (canvas != null && cfgStates != null) {
				if (btnState == BtnState.inflating) {
					Drawable inflating = cfgStates.inflating;
					if (inflating != null) {
						inflating.setBounds(this.getBounds());
						inflating.draw(canvas);
					}

					progressDrawable.setBounds(this.getBounds());
					progressDrawable.draw(canvas);
				} else if (btnState == BtnState.inflated) {
					// Scale of the background image to the view width, applied to the inner image
					// so both shrink or grow together; with a non-bitmap background it stays 1.
					float wscale = 1;
					Drawable bg = cfgStates.fullBg;
					if (bg != null) {
						if (bg instanceof BitmapDrawable) {

							// Example: bounds 72 px wide and a 144 px background give 0.5, so a
							// 100x80 inner image becomes 50x40.
							wscale = this.getBounds().width() / (bg.getIntrinsicWidth() * 1.f);
						}
						bg.setBounds(this.getBounds());
						bg.draw(canvas);
					}

					// save/restore keeps the inner image's translate and scale from moving the
					// cover drawn next.
					canvas.save();

					Drawable inner = cfgStates.fullInner;
					if (inner != null) {

						if (inner instanceof BitmapDrawable) {
							int w = (int) (inner.getIntrinsicWidth() * wscale);
							int h = (int) (inner.getIntrinsicHeight() * wscale);
							Rect rect = new Rect(0, 0, w, h);

							// Centres the scaled inner image: for 50x40 in 72x72 bounds, dx = 36 -
							// 25 = 11 and dy = 36 - 20 = 16.
							float dx = this.getBounds().centerX() - rect.centerX();
							float dy = (this.getBounds().centerY() - rect.centerY());

							inner.setBounds(rect);

							canvas.translate(dx, dy);
							// Scaling applies only while a beat is running and a scale value has
							// arrived; heartBeatScale stays -1 until the first animator update.
							if (heartBeatScale >= 0 && heartBeatState == HeartBeatState.doing) {

								canvas.scale(heartBeatScale, heartBeatScale);

								// Shifts back by half the added size in scaled units, -5 for w 50
								// at scale 1.2, so the image grows toward all sides rather than
								// only right and down.
								float dxx = (w - (w * heartBeatScale)) / 2;
								float dyy = (h - (h * heartBeatScale)) / 2;
								canvas.translate(dxx, dyy);
							}
						}
						inner.draw(canvas);
					}
					canvas.restore();

					canvas.save();

					Drawable cover = cfgStates.fullCover;
					if (cover != null) {
						if (cover instanceof BitmapDrawable) {
							// The cover spans the full width, keeps its aspect ratio and sits on
							// the bottom edge: a 200x100 cover in 72 px bounds becomes 72x36 with
							// dy = bottom - 36.
							float hwR = (cover.getIntrinsicHeight() * 1.0f / cover.getIntrinsicWidth());
							int w = this.getBounds().width();
							int h = (int) (w * hwR);

							Rect rect = new Rect(0, 0, w, h);

							int dx = this.getBounds().centerX() - rect.centerX();
							int dy = (this.getBounds().bottom - rect.bottom);

							cover.setBounds(rect);

							canvas.translate(dx, dy);
						}
						cover.draw(canvas);
					}

					canvas.restore();
				} else if (btnState == BtnState.over) {
					Drawable over = cfgStates.over;
					if (over != null) {
						over.setBounds(this.getBounds());
						over.draw(canvas);
					}
				}
			}
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(@Nullable ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	};

	@Override
	public boolean isInEditMode() {
		return true;
	}

	Runnable inflateStep = new Runnable() {
		@Override
		public void run() {
			try {
				// Only recomputed while counting, and from the clock, so late steps do not stretch
				// the fill: 2500 ms after start of a 10000 ms fill gives 7500.
				if (remainTime > 0) {
					remainTime = inflateTime - (System.currentTimeMillis() - startTime);
				}

				if (remainTime <= 0) {
					remainTime = 0;
				}
				TaobaoTvHongBaoYuBtn.this.postInvalidate();
				imageView.postInvalidate();
				if (remainTime > 0) {
					// The state becomes inflating on the first step, 16 ms after startInflating,
					// not in that call.
					btnState = BtnState.inflating;
					postDelayed(this, countDownStep);
				} else {
					// The switch to inflated waits one more step so the finished ring can be drawn
					// first. An over state shown in that step ends the fill, and it stays.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							if (remainTime != 0) return;
							btnState = BtnState.inflated;
							TaobaoTvHongBaoYuBtn.this.postInvalidate();
							imageView.postInvalidate();
							if (stateListener != null) {
								stateListener.onInflateOver();
							}
						}
					}, countDownStep);
				}
			} catch (Throwable e) {
				// A thrown error is only printed, and the step chain then stops because nothing is
				// re-posted.
				e.printStackTrace();
			}

		}
	};
	/**
	 * Current beat scale; -1 means no beat value yet.
	 */
	float heartBeatScale = -1;
	HeartBeatState heartBeatState = HeartBeatState.rest;
	ValueAnimator animatorA = new ValueAnimator();
	ValueAnimator animatorB = new ValueAnimator();
	/**
	 * Counts finished beats: after an odd beat the next starts 160 ms later, after an even one
	 * 5000 ms later, so beats come in pairs of 240 ms each (120 up, 120 down).
	 */
	int beatCount = 0;
	{
		// First half of a beat grows 1 to 1.2 in 120 ms; the second half, animatorB, shrinks back,
		// and each end starts the next part.
		animatorA.setDuration(120);
		animatorA.setFloatValues(1, 1.2f);
		animatorA.setInterpolator(new DecelerateInterpolator());
		animatorA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Checking the state on every frame lets doHeartBeat(false) stop a beat partway.
				if (heartBeatState == HeartBeatState.rest) {
					animatorA.cancel();
				} else {
					heartBeatScale = (float) animation.getAnimatedValue();
					imageView.postInvalidate();
				}
			}
		});
		animatorA.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (heartBeatState == HeartBeatState.rest) {
					animatorA.cancel();
				} else {
					animatorB.start();
				}
			}
		});

		animatorB.setDuration(120);
		animatorB.setFloatValues(1.2f, 1);
		animatorB.setInterpolator(new DecelerateInterpolator());
		animatorB.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (heartBeatState == HeartBeatState.rest) {
					animatorA.cancel();
				} else {
					heartBeatScale = (float) animation.getAnimatedValue();
					imageView.postInvalidate();
				}
			}
		});
		animatorB.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (heartBeatState == HeartBeatState.rest) {
					animatorA.cancel();
				} else {
					beatCount++;
					if (beatCount % 2 == 0) {
						TaobaoTvHongBaoYuBtn.this.postDelayed(beatStart, 5000);
					} else {
						TaobaoTvHongBaoYuBtn.this.postDelayed(beatStart, 160);
					}
				}
			}
		});

	}

	Runnable beatStart = new Runnable() {
		@Override
		public void run() {
			animatorA.start();
		}
	};

	ImageView imageView;
	int dp72 = 0;

	{
		// The inner image has a fixed 72 dp size from resources; the frame's padding of 6
		// surrounds it.
		dp72 = this.getContext().getResources().getDimensionPixelSize(R.dimen.values_dp_72);
		setClipToPadding(false);
		imageView = new ImageView(this.getContext()) {
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				// Bounds follow the image's current size on every draw, so stateDrawable needs no
				// layout callback.
				stateDrawable.setBounds(0, 0, getWidth(), getHeight());
				stateDrawable.draw(canvas);
			}
		};
		imageView.setFocusable(true);
		imageView.setFocusableInTouchMode(true);
		addView(imageView, new LayoutParams(dp72, dp72));
		if (hasOnClickListeners()) imageView.setOnClickListener(v -> performClick());
		setPadding(padding, padding, padding, padding);
		imageView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Mirrors the inner image's focus as the frame's selected state, so the frame's
				// background can show focus.
				TaobaoTvHongBaoYuBtn.this.setSelected(hasFocus);
			}
		});

		imageView.postInvalidate();
		postInvalidate();
	}

	public CfgDrawables getCfgStates() {
		return cfgStates;
	}

	public void setCfgStates(CfgDrawables cfgStates) {
		// Detaching from the old config stops its notifications from redrawing this button.
		if (this.cfgStates != null) {
			this.cfgStates.deleteObserver(observer);
		}

		this.cfgStates = cfgStates;
		if (this.cfgStates != null) {
			// Removing before adding keeps the observer registered only once when the same config
			// is set again.
			this.cfgStates.deleteObserver(observer);
			this.cfgStates.addObserver(observer);
		}
		postInvalidate();
	}

	public long getInflateTime() {
		return inflateTime;
	}

	public void startInflating(long inflateTime) {

		// Only starts when never started or ended by the over state (-1), or finished (0). A call
		// during filling is ignored.
		if (remainTime == -1 || remainTime == 0) {
			this.inflateTime = inflateTime;
			remainTime = inflateTime;
			startTime = System.currentTimeMillis();
			// The first step runs 16 ms later; remainTime is already positive, so that step
			// recomputes it.
			postDelayed(inflateStep, countDownStep);
		}
	}

	public void showOverState() {
		// Removes the pending step so it cannot set the state back to inflating. The fill ends (-1),
		// so a later startInflating starts again.
		removeCallbacks(inflateStep);
		remainTime = -1;
		btnState = BtnState.over;
		imageView.postInvalidate();
	}

	public void doHeartBeat(boolean yes) {
		if (yes) {
			if (heartBeatState != HeartBeatState.doing) {
				heartBeatState = HeartBeatState.doing;
				// Runs the first beat at once; the doing check above keeps a second call from
				// starting a parallel chain.
				beatStart.run();
			}
		} else {
			heartBeatState = HeartBeatState.rest;
			// Drops a pending beat, so turning it on again starts a single chain.
			removeCallbacks(beatStart);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops further beats from being scheduled; a running animator cancels at its next update.
		heartBeatState = HeartBeatState.rest;
		removeCallbacks(beatStart);
	}

	public StateListener getStateListener() {
		return stateListener;
	}

	/**
	 * onInflateOver runs on the UI thread, one step after a fill completes, and not when
	 * showOverState ended the fill.
	 */
	public void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}

}
