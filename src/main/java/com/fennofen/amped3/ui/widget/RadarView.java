package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.fennofen.amped3.R;

/**
 * A rotating radar arc drawn around the song-ID button while listening.
 * {@link #startSweep(int, int, int, boolean)} starts the sweep, {@link #setAngle(int)} sets the arc's angle and
 * {@link #stopSweep()} stops the sweep and clears the view.
 */
public class RadarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;
    private int speed;
    private int sweep;
    private boolean clockwise;
    private boolean running;
    private long lastFrame;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.solid_white));
    }

    /**
     * Stops the sweep and clears the arc.
     */
    public void stopSweep() {
        running = false;
        sweep = 0;
        invalidate();
    }

    /**
     * Sets the angle (degrees) the arc starts at.
     */
    public void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }

    /**
     * Starts the sweep.
     *
     * @param startAngle angle (degrees) the arc starts at
     * @param speed      degrees per second
     * @param sweep      length of the arc in degrees
     * @param clockwise  direction of rotation
     */
    public void startSweep(int startAngle, int speed, int sweep, boolean clockwise) {
        this.angle = startAngle;
        this.speed = speed;
        this.sweep = sweep;
        this.clockwise = clockwise;
        this.running = true;
        this.lastFrame = SystemClock.uptimeMillis();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sweep <= 0) {
            return;
        }
        if (running) {
            long now = SystemClock.uptimeMillis();
            float step = speed * (now - lastFrame) / 1000f;
            lastFrame = now;
            angle = (angle + (clockwise ? step : -step)) % 360f;
        }
        float inset = paint.getStrokeWidth();
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, angle, sweep, false, paint);
        if (running) {
            postInvalidateOnAnimation();
        }
    }
}
