/*
 * Draws a translucent section-index strip along the right edge of a ListView and scrolls the list
 * when the strip is touched. Sections come from an adapter that implements SectionIndexer.
 * Visibility is an int state: 0 hidden, 1 fading in, 2 fully shown, 3 holding and then fading out.
 * IndexScrollerHandler advances the fades through messages with what 0 and redraws the list on
 * each step. onSizeChanged must run before draw or onTouchEvent, because both read the indexBounds
 * it builds.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class IndexScroller {

	int state = 0;
	private float density;
	private float scaledDensity;
	float alphaRate;
	private int widthAll;
	private int heightAll;
	private RectF indexBounds;
	private float width;
	private float padding;

	/**
	 * -1 means no section is being previewed. A touch sets it to a section index, and releasing
	 * the touch resets it.
	 */
	private int currentSection = -1;
	private boolean isIndexing = false;
	ListView listView = null;
	private SectionIndexer sectionIndexer = null;

	private String[] sections = null;

	private Handler handler = new IndexScrollerHandler(this);

	private float previewSize;

	public IndexScroller(Context context, ListView listView) {

		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		this.listView = listView;
		setAdapter(listView.getAdapter());

		// Sizes are in dp, converted to pixels with density; at density 3 the strip is 60 px wide
		// with 30 px padding.
		width = 20 * density;
		padding = 10 * density;
		previewSize = 5 * density;
	}

	public void draw(Canvas canvas) {
		if (state == 0) {
			return;
		}

		Paint indexPaint = new Paint();
		indexPaint.setColor(0xFF000000);
		// The strip background reaches at most 64 of 255 alpha at full visibility, so the list
		// stays readable underneath.
		indexPaint.setAlpha((int) (alphaRate * 64));
		indexPaint.setAntiAlias(true);
		canvas.drawRoundRect(indexBounds, 5 * density, 5 * density, indexPaint);

		if (sections == null || sections.length <= 0) {
			return;
		}

		// While a finger is on the strip, the current section is shown large in a square centred
		// on the whole view. The square's side is the text height plus twice previewSize.
		if (currentSection >= 0) { // 点击之后的预览方法

			Paint previewPaint = new Paint();
			previewPaint.setColor(0xFF000000);
			previewPaint.setAlpha(96);
			previewPaint.setAntiAlias(true);
			previewPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));
			Paint previewTextPaint = new Paint();
			previewTextPaint.setColor(0xFFFFFFFF);
			previewTextPaint.setAntiAlias(true);
			previewTextPaint.setTextSize(50 * scaledDensity);

			float previewCharWidth = previewTextPaint
					.measureText(sections[currentSection]);
			float previewTextHeight = previewTextPaint.descent()
					- previewTextPaint.ascent();
			float previewRectSize = previewTextHeight + previewSize * 2;
			RectF previewRect = new RectF((widthAll - previewRectSize) / 2,
					(heightAll - previewRectSize) / 2, (widthAll - previewRectSize) / 2
							+ previewRectSize, (heightAll - previewRectSize) / 2
							+ previewRectSize);
			canvas.drawRoundRect(previewRect, 5 * density, 5 * density,
					previewPaint);
			canvas.drawText(sections[currentSection],
					(previewRectSize - previewCharWidth) / 2 + previewRect.left
							- 1, previewRect.top + previewSize
							- previewTextPaint.ascent() + 1, previewTextPaint);
		}

		Paint textPaint = new Paint();
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setAlpha((int) (255 * alphaRate));
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(12 * scaledDensity);

		// Every section gets an equal slot: a 500 px strip with 20 px padding and 26 sections
		// gives (500 - 40) / 26 ≈ 17.7 px per letter. Each letter is centred in its slot, and
		// ascent is subtracted because drawText positions text by its baseline.
		float sizeCharHeight = (indexBounds.height() - padding * 2)
				/ sections.length;
		float offsetTextHeight = (sizeCharHeight - (textPaint.descent() - textPaint
				.ascent())) / 2;
		for (int i = 0; i < sections.length; ++i) {
			float offsetCharWidth = (width - textPaint.measureText(sections[i])) / 2;
			canvas.drawText(sections[i], offsetCharWidth + indexBounds.left,
					indexBounds.top + padding + sizeCharHeight * i
							+ offsetTextHeight - textPaint.ascent(), textPaint);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// A press counts only while the strip is visible. Switching to state 2 cancels any pending
		// hide, and returning true keeps the following moves with the scroller.
		case MotionEvent.ACTION_DOWN:
			if (state != 0) {
				if (isPointInside(event.getX(), event.getY())) {
					setState(2);
					isIndexing = true;

					currentSection = getSectionForY(event.getY());
					listView.setSelection(sectionIndexer
							.getPositionForSection(currentSection));
					return true;
				}
			}

			break;
		case MotionEvent.ACTION_MOVE:
			// Moves that leave the strip do not change the section but are still consumed, so the
			// list does not scroll under the finger.
			if (isIndexing) {
				// If these coordinates belong to the indexer, scroll list
				// accordingly
				if (isPointInside(event.getX(), event.getY())) {
					currentSection = getSectionForY(event.getY());
					listView.setSelection(sectionIndexer
							.getPositionForSection(currentSection));
				}
				return true;
			}
			break;
		// Releasing clears the preview, and if the strip was fully shown it starts the
		// three-second hold before fading out.
		case MotionEvent.ACTION_UP:
			if (isIndexing) {
				isIndexing = false;
				currentSection = -1;
			}
			if (state == 2) {
				setState(3);
			}
			break;
		}
		return false;
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {

		widthAll = w;
		heightAll = h;
		// The strip is width pixels wide and inset by padding from the right, top and bottom; for
		// w = 1080, width 60 and padding 30, it spans x 990 to 1050.
		indexBounds = new RectF(w - padding - width, padding, w - padding,
				h - padding);
	}

	/**
	 * From hidden this starts a fade-in; from state 3 it restarts the three-second hold at full
	 * alpha. States 1 and 2 are left unchanged.
	 */
	public void show() {
		if (state == 0) {
			setState(1);
		} else if (state == 3) {
			setState(3);
		}
	}

	public void hide() {
		if (state == 2) {
			// Fast scrolling is finished, schedule hiding overlay
			setState(3);
		}
	}

	public void setAdapter(Adapter adapter) {
		// A non-indexing adapter leaves the previous indexer and sections in place. getSections
		// must return a String[] at runtime, or the cast throws ClassCastException.
		if (adapter instanceof SectionIndexer) {
			this.sectionIndexer = (SectionIndexer) adapter;
			this.sections = (String[]) sectionIndexer.getSections();
		}
	}

	void setState(int state) {
		// Values outside 0 to 3 are ignored.
		if (state < 0 || state > 3) {
			return;
		}

		this.state = state;
		switch (this.state) {
		case 0:
			handler.removeMessages(0);
			break;
		case 1:
			alphaRate = 0;
			scheduleHide(0);
			break;
		case 2:
			handler.removeMessages(0);
			break;
		case 3:
			alphaRate = 1;
			scheduleHide(3000);
			break;
		}
	}

	private boolean isPointInside(float x, float y) {
		// A point counts as inside when it is at or right of the strip's left edge and between its
		// top and bottom.
		return x >= indexBounds.left
				&& y >= indexBounds.top
				&& y <= indexBounds.top + indexBounds.height();
	}

	private int getSectionForY(float y) {
		if (sections == null || sections.length == 0) {
			return 0;
		}
		// Touches in the top padding map to the first section and touches in the bottom padding
		// map to the last. In between, the offset is divided by the slot height: with 17.7 px
		// slots, 40 px below the padded top gives section 2.
		if (y < indexBounds.top + padding) {
			return 0;
		}
		if (y >= indexBounds.top + indexBounds.height() - padding) {
			return sections.length - 1;
		}

		return (int) ((y - indexBounds.top - padding) / ((indexBounds.height() - 2
				* padding) / sections.length));
	}

	void scheduleHide(long length) {
		// Removing the pending message first means at most one fade message is queued at a time.
		handler.removeMessages(0);
		handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + length);
	}
}
