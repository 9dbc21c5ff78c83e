package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;

/**
 * A layout of two children: the main content (first child) and a panel (second child) that shows
 * a collapsed strip at the bottom and can be dragged or slid up over the content.
 * The collapsed strip is the panel's R.id.handle view when it has one.
 * <p>
 * Slide fraction: 0 = expanded, 1 = collapsed. The drag itself is handled by {@link PanelDragCallback}.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /** Height of the collapsed strip when the panel has no handle view (dp). */
    private static final int DEFAULT_COLLAPSED_HEIGHT = 68;
    private static final float MIN_FLING_VELOCITY = 400; // dips per second

    /** When true the panel cannot be dragged. */
    boolean dragDisabled;
    final ViewDragHelper dragHelper;
    private final PanelDragCallback dragCallback;
    /** Anchor point as a fraction of the slide range (0 = no anchor). */
    float slideOffset = 0f;
    /** Slide range in pixels: the panel's height less its collapsed strip. */
    int panelHeight;
    /** Current position: 0 = expanded, 1 = collapsed. */
    float slideFraction = 1f;
    PanelState panelState = PanelState.COLLAPSED;
    /** The sliding child. */
    View dragView;
    boolean isSlidingUp = true;
    /** Height inside the padding, from the last measure. */
    int layoutHeight;

    private int collapsedHeight;
    private PanelSlideListener panelSlideListener;
    private boolean firstLayout = true;
    private boolean unableToDrag;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final float density = context.getResources().getDisplayMetrics().density;
        collapsedHeight = (int) (DEFAULT_COLLAPSED_HEIGHT * density + 0.5f);
        setWillNotDraw(false);
        dragCallback = new PanelDragCallback(this);
        dragHelper = ViewDragHelper.create(this, 0.5f, dragCallback);
        dragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
    }

    /**
     * Sets the listener told of the panel's slides and state changes.
     */
    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    /**
     * @return true when the panel is expanded
     */
    public boolean isPanelExpanded() {
        return panelState == PanelState.EXPANDED;
    }

    /**
     * Slides the panel down to its collapsed strip.
     */
    public void collapsePanel() {
        slideTo(1f);
    }

    /**
     * Slides the panel up to fully expanded.
     */
    public void expandPanel() {
        slideTo(0f);
    }

    /**
     * Lays the panel out again after its content has become visible, and opens it.
     */
    public void refreshPanel() {
        requestLayout();
        expandPanel();
    }

    /**
     * @return how far (in pixels) the panel has risen from its collapsed position; negative when sliding up
     */
    public int getCurrentOffset() {
        final int offset = (int) (panelHeight * (1f - slideFraction));
        return isSlidingUp ? -offset : offset;
    }

    private void slideTo(float fraction) {
        if (dragView == null || firstLayout || getWindowToken() == null) {
            // not laid out yet: place the panel directly
            slideFraction = fraction;
            requestLayout();
            dragCallback.onViewDragStateChanged(ViewDragHelper.STATE_IDLE);
            return;
        }
        final int topBound = getSlidingTop();
        final int y = isSlidingUp
                ? (int) (topBound + fraction * panelHeight)
                : (int) (topBound - fraction * panelHeight);
        if (dragHelper.smoothSlideViewTo(dragView, dragView.getLeft(), y)) {
            beginDrag();
            ViewCompat.postOnAnimation(this, settleStep);
        }
    }

    /** Moves a programmatic slide on frame by frame, whether or not the layout gets drawn. */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SlidingUpPanelLayout.this, this);
            }
        }
    };

    /** Top of the panel when expanded. */
    int getSlidingTop() {
        if (dragView != null) {
            return isSlidingUp
                    ? getMeasuredHeight() - getPaddingBottom() - dragView.getMeasuredHeight()
                    : getPaddingTop();
        }
        return getMeasuredHeight() - getPaddingBottom();
    }

    void onPanelDragged(int newTop) {
        final int topBound = getSlidingTop();
        if (panelHeight > 0) {
            slideFraction = isSlidingUp
                    ? (float) (newTop - topBound) / panelHeight
                    : (float) (topBound - newTop) / panelHeight;
        }
        dispatchOnPanelSlide(dragView);
    }

    /** Makes every child visible again as a drag begins. */
    void beginDrag() {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == INVISIBLE) {
                child.setVisibility(VISIBLE);
            }
        }
    }

    /** Hides the main content while an opaque panel covers it all. */
    void onPanelSettledOpen() {
        if (getChildCount() == 0 || dragView == null) {
            return;
        }
        final View content = getChildAt(0);
        if (content == dragView || content.getVisibility() == GONE) {
            return;
        }
        final boolean covered = hasOpaqueBackground(dragView)
                && dragView.getTop() <= content.getTop() && dragView.getBottom() >= content.getBottom()
                && dragView.getLeft() <= content.getLeft() && dragView.getRight() >= content.getRight();
        content.setVisibility(covered ? INVISIBLE : VISIBLE);
    }

    private static boolean hasOpaqueBackground(View v) {
        final Drawable bg = v.getBackground();
        return bg != null && bg.getOpacity() == PixelFormat.OPAQUE;
    }

    void dispatchOnPanelSlide(View panel) {
        if (panelSlideListener != null) {
            panelSlideListener.onPanelSlide(panel, slideFraction);
        }
    }

    void dispatchOnPanelExpanded(View panel) {
        if (panelSlideListener != null) {
            panelSlideListener.onPanelExpanded(panel);
        }
    }

    void dispatchOnPanelCollapsed(View panel) {
        if (panelSlideListener != null) {
            panelSlideListener.onPanelCollapsed(panel);
        }
    }

    void dispatchOnPanelAnchored(View panel) {
        if (panelSlideListener != null) {
            panelSlideListener.onPanelAnchored(panel);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstLayout = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        layoutHeight = heightSize - getPaddingTop() - getPaddingBottom();
        final int layoutWidth = widthSize - getPaddingLeft() - getPaddingRight();

        // the panel first: its collapsed strip decides the content's height
        dragView = getChildCount() > 1 ? getChildAt(1) : null;
        int visibleStrip = 0;
        if (dragView != null) {
            ((LayoutParams) dragView.getLayoutParams()).slideable = true;
            if (dragView.getVisibility() != GONE) {
                measureSized(dragView, layoutWidth, layoutHeight);
                final View handle = dragView.findViewById(R.id.handle);
                if (handle != null && handle.getMeasuredHeight() > 0) {
                    collapsedHeight = handle.getMeasuredHeight();
                }
                visibleStrip = collapsedHeight;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child == dragView || child.getVisibility() == GONE) {
                continue;
            }
            measureSized(child, layoutWidth, layoutHeight - visibleStrip);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    private void measureSized(View child, int width, int height) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        width -= lp.leftMargin + lp.rightMargin;
        height -= lp.topMargin + lp.bottomMargin;
        final int widthSpec;
        if (lp.width == LayoutParams.WRAP_CONTENT) {
            widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        } else if (lp.width == LayoutParams.MATCH_PARENT) {
            widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        }
        final int heightSpec;
        if (lp.height == LayoutParams.WRAP_CONTENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else if (lp.height == LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int slidingTop = getSlidingTop();
        final boolean panelShown = dragView != null && dragView.getVisibility() != GONE;

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int childHeight = child.getMeasuredHeight();
            int childTop;
            if (child == dragView) {
                panelHeight = Math.max(0, childHeight - collapsedHeight);
                childTop = isSlidingUp
                        ? slidingTop + (int) (panelHeight * slideFraction)
                        : slidingTop - (int) (panelHeight * slideFraction);
            } else {
                childTop = paddingTop + lp.topMargin;
                if (!isSlidingUp && panelShown) {
                    childTop += collapsedHeight;
                }
            }
            final int childLeft = paddingLeft + lp.leftMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + childHeight);
        }
        if (firstLayout && panelShown) {
            onPanelSettledOpen();
        }
        firstLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (!isEnabled() || dragDisabled || dragView == null || dragView.getVisibility() != VISIBLE) {
            dragHelper.cancel();
            return super.onInterceptTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            unableToDrag = !isHandleUnder((int) ev.getX(), (int) ev.getY());
        }
        if (unableToDrag) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || dragDisabled || dragView == null || dragView.getVisibility() != VISIBLE) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    /** Whether the point lies on the panel's top strip, where it is dragged from. */
    private boolean isHandleUnder(int x, int y) {
        return x >= dragView.getLeft() && x < dragView.getRight()
                && y >= dragView.getTop() && y < dragView.getTop() + collapsedHeight;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            if (!isEnabled()) {
                dragHelper.abort();
                return;
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams
                ? new LayoutParams((MarginLayoutParams) p)
                : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && super.checkLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /** True for the sliding child. */
        boolean slideable;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }
}
