// Stand-in for QuickScroll (com.andraskindler.quickscroll.QuickScroll, library not served by any registry).
// Only the members the app calls, under the (shortened) names the app calls them by:
//   a(int, ListView, d, int) = init, a(int) = setFixedSize, a(int, int, int, int, float) = setPopupColor.
// Touching the bar scrolls the list to the position under the finger and shows its indicator text.
package com.andraskindler.quickscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class QuickScroll extends View {

	private ListView listView;
	private d scrollable;
	private int fixedSize;
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String indicator;

	public QuickScroll(Context context) {
		super(context);
	}

	public QuickScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** init: the popup type and the style are not drawn differently in this stand-in. */
	public void a(int type, ListView listView, d scrollable, int style) {
		this.listView = listView;
		this.scrollable = scrollable;
	}

	/** setFixedSize: the popup's width in ems. */
	public void a(int sizeEm) {
		fixedSize = sizeEm;
	}

	/** setPopupColor: the text size is in ems of 16sp. */
	public void a(int backgroundColor, int borderColor, int borderWidthDp, int textColor, float textSizeEm) {
		backgroundPaint.setColor(backgroundColor);
		borderPaint.setColor(borderColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidthDp,
				getResources().getDisplayMetrics()));
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeEm * 16,
				getResources().getDisplayMetrics()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listView == null || scrollable == null || listView.getAdapter() == null) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				int count = listView.getAdapter().getCount();
				if (count == 0) {
					return true;
				}
				float fraction = Math.max(0f, Math.min(1f, event.getY() / Math.max(1, getHeight())));
				int position = Math.min(count - 1, (int) (fraction * count));
				listView.setSelection(scrollable.b(position, 0));
				indicator = scrollable.a(position, 0);
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				indicator = null;
				invalidate();
				return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (indicator == null) {
			return;
		}
		float half = Math.max(1, fixedSize) * textPaint.getTextSize() / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawRect(cx - half, cy - half, cx + half, cy + half, backgroundPaint);
		canvas.drawRect(cx - half, cy - half, cx + half, cy + half, borderPaint);
		canvas.drawText(indicator, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}
}
