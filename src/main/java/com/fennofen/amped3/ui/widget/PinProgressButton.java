/*
 * Draws a grey ring with a 2 dp stroke and a white pie inside the padded bounds. setMax and
 * setProgress store a value and invalidate, and onDraw turns the pair into the pie's angle.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fennofen.amped3.R;

/**
 * A round progress pin: a ring with a pie filled in proportion to progress / max.
 */
public class PinProgressButton extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    /**
     * Package-private so that DownloadPinProgress can read it in getPercent.
     */
    int progress = 0;

    public PinProgressButton(Context context) {
        this(context, null);
    }

    public PinProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(getResources().getColor(R.color.solid_light_grey));
        piePaint.setStyle(Paint.Style.FILL);
        piePaint.setColor(getResources().getColor(R.color.solid_white));
    }

    /**
     * Sets the maximum progress.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Sets the progress (0 to max).
     */
    public void setProgress(int progress) {
        // The value is not clamped here; onDraw limits it to max when drawing.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are inset by the stroke width so that the ring's stroke is not cut off at the
        // view's edges.
        float inset = ringPaint.getStrokeWidth();
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(bounds, ringPaint);
        // Zero or negative progress, or a max of zero or less, draws only the ring; the max check
        // also avoids dividing by zero.
        if (max > 0 && progress > 0) {
            // Example: progress 25 with max 100 gives 90 degrees, and progress 150 is clamped to
            // 100, giving a full 360. Starting at -90 puts the pie's edge at the top, and the
            // positive sweep fills it clockwise.
            float sweep = 360f * Math.min(progress, max) / max;
            canvas.drawArc(bounds, -90f, sweep, true, piePaint);
        }
    }
}
