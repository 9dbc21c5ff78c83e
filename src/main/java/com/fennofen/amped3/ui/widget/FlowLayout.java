/*
 * Lays children out left to right and wraps to a new row when the next one would pass the
 * available width. onMeasure measures each visible child, walks the wrap positions and stores the
 * largest child height plus offsetY in lineHeight. onLayout repeats the same wrap walk and uses
 * that stored lineHeight as the row step, so it must run after onMeasure. Children must carry
 * PositionLayoutParams: offsetX adds space after a child, and offsetY adds to its height in the
 * row calculation.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an assert: wrapping needs a bounded width.
        assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

        // Width and height here exclude padding.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
                - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
                - getPaddingBottom();
        final int count = getChildCount();
        int line_height = 0;

        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        int childHeightMeasureSpec;
        // When the parent caps the height, children are capped too. For EXACTLY or UNSPECIFIED
        // they measure without a height limit.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final PositionLayoutParams lp = (PositionLayoutParams) child
                        .getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(width,
                        MeasureSpec.AT_MOST), childHeightMeasureSpec);
                final int childw = child.getMeasuredWidth();
                // line_height is never reset per row, so it ends as the maximum over all visible
                // children, and every row advances by that same amount.
                line_height = Math.max(line_height,
                        child.getMeasuredHeight() + lp.offsetY);

                // Take width 300, zero padding and three 120 px children with offsetX 10. The
                // first goes at 0 and the second at 130, because 130+120=250 fits. The third would
                // end at 380, so it wraps to x 0 on the next row.
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += line_height;
                }

                xpos += childw + lp.offsetX;
            }
        }
        this.lineHeight = line_height;

        // UNSPECIFIED takes the content height, and AT_MOST takes the smaller of content and
        // available height. EXACTLY keeps the available height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = ypos + line_height;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (ypos + line_height < height) {
                height = ypos + line_height;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children without explicit params get zero offsets.
        return new PositionLayoutParams(0, 0);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof PositionLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(
            ViewGroup.LayoutParams p) {
        // The given params are replaced, not converted, so their values are dropped.
        return new PositionLayoutParams(0, 0);
    }

    /**
     * The uniform row height, written by onMeasure and read by onLayout.
     */
    private int lineHeight;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();
                final PositionLayoutParams lp = (PositionLayoutParams) child
                        .getLayoutParams();

                // The wrap test here uses r - l, the width assigned by the parent.
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += lineHeight;
                }

                // Children keep their measured size, and each row is top-aligned at ypos.
                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                xpos += childw + lp.offsetX;
            }
        }
    }
}
