/*
 * A ScrollView for D-pad use that keeps the focused item near the vertical centre. On up or down
 * keys the default handling runs first. In smooth mode the scroll position is then put back. When
 * the key is released, the focused item's top-level row is found and scrolled to the middle.
 * setNoSmoothScroll switches to instant scrolling and gets ScrollView's private scroller by
 * reflection so that a running animation can be stopped.
 */
package com.yunos.tvtaobao.zhuanti.tvbuy.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import java.lang.reflect.Field;

public class AutoScrollView extends ScrollView {
	private boolean mSmooth = true;
	private OverScroller overScroller;

	public AutoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private Rect rect = new Rect();

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		// Taken before super, because the default handling may scroll when focus moves.
		int lastY = getScrollY();
		boolean value = super.dispatchKeyEvent(event);
		switch (code) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (mSmooth) {
					scrollTo(0, lastY);  //focus上移下移时强制恢复scroll位置，并且用smoothScroll
				}
				break;
			default:
				break;
		}

		// Centring runs only on events that are not ACTION_DOWN, such as key-up. On key-down only
		// the position is restored.
		if ((code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() != KeyEvent.ACTION_DOWN) {
			View focused = findFocus();
			if (focused != null) {
				ViewParent parent = focused.getParent();
				// Climbs from the focused view to the direct child of the content view, so a whole
				// row is centred rather than a small inner view.
				while (parent != getChildAt(0) && parent instanceof View) {
					focused = (View) parent;
					parent = parent.getParent();
				}
				if (parent != null) {
					View itemView = focused;
					rect.setEmpty();
					try {
						offsetDescendantRectToMyCoords(itemView, rect);
					} catch (Exception e) {
						e.printStackTrace();
						return value;
					}
					int scrollViewHeight = getHeight();
					int contentHeight = getChildAt(0).getHeight();
					if (contentHeight > scrollViewHeight) {
						// Finds where the item's centre sits in the viewport, then subtracts half
						// the viewport. Example: top 900, scrollY 400, item height 200, view
						// height 1000 gives 600 - 500 = 100, so the view scrolls down 100 px.
						int focusViewBottomOffset = rect.top - getScrollY() + itemView.getHeight() / 2;
						int offset = focusViewBottomOffset - scrollViewHeight / 2;
                        try {
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                            // An item whose bottom plus margin reaches the end of the content is
                            // not scrolled.
                            if (rect.top + itemView.getHeight() + lp.bottomMargin >= getChildAt(0).getHeight()) {
                                return value;
                            }
                        }catch (Exception e){
                            // layout params without margins: scroll anyway
                        }
						if (mSmooth) {
							smoothScrollBy(0, offset);
						} else {
							// overScroller is null if the reflection failed; then only scrollBy
							// runs.
							if (overScroller != null) {
								overScroller.abortAnimation();
							}
							scrollBy(0, offset);
						}
					}
				}
			}
		}
		return value;
	}

	/**
	 * A one-way switch: nothing in this class turns smooth scrolling back on.
	 */
	public void setNoSmoothScroll() {
		this.mSmooth = false;
		try {
			Class<?> c = ScrollView.class;
			Field f = c.getDeclaredField("mScroller");
			f.setAccessible(true);
			overScroller = (OverScroller) f.get(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
