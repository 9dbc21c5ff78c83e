// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, library not served by any registry).
// Only the members the app calls. The menu (behind view) and the content (above view) toggle by visibility;
// there is no dragging, shadow or fade.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private boolean menuShowing;
	private boolean slidingEnabled = true;
	private CanvasTransformer transformer;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.GONE);
	}

	public void setContent(int layoutResId) {
		above.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, above, true);
	}

	public void setContent(View view, ViewGroup.LayoutParams params) {
		above.removeAllViews();
		above.addView(view, params);
	}

	public View getContent() {
		return above.getChildCount() > 0 ? above.getChildAt(0) : null;
	}

	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
	}

	public void setBehindWidth(int width) {
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.width = width;
		lp.rightMargin = 0;
		behind.setLayoutParams(lp);
	}

	public void setBehindOffsetRes(int resId) {
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.rightMargin = (int) getResources().getDimension(resId);
		behind.setLayoutParams(lp);
	}

	/** No shadow is drawn in this stand-in. */
	public void setShadowWidthRes(int resId) {
	}

	/** No fade is drawn in this stand-in. */
	public void setFadeDegree(float degree) {
	}

	/** No fade is drawn in this stand-in. */
	public void setFadeEnabled(boolean enabled) {
	}

	/** No dragging in this stand-in: the menu opens through showMenu/toggle only. */
	public void setTouchModeAbove(int mode) {
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setContentCanvasTransformer(CanvasTransformer transformer) {
		this.transformer = transformer;
		invalidate();
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		if (!slidingEnabled) {
			return;
		}
		setMenuShowing(true);
	}

	public void showContent() {
		setMenuShowing(false);
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void setMenuShowing(boolean showing) {
		menuShowing = showing;
		behind.setVisibility(showing ? View.VISIBLE : View.GONE);
		above.setVisibility(showing ? View.GONE : View.VISIBLE);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (transformer != null) {
			transformer.transformCanvas(canvas, menuShowing ? 1f : 0f);
		}
		super.dispatchDraw(canvas);
	}
}
