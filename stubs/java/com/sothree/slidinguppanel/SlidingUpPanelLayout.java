// Stand-in for com.sothree.slidinguppanel.SlidingUpPanelLayout (AndroidSlidingUpPanel 3.x, not
// served on Maven Central). Holds two children: the main content, which fills the layout, and the
// panel over it, which slides up from the bottom. Collapsed, the panel shows only its first child
// (its header; nothing while that is gone); expanded, all of it. The panel is dragged, or toggled
// by a click, through its drag view (the whole panel until one is set) and reports its movement
// to a PanelSlideListener.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        DRAGGING
    }

    /**
     * This stand-in has no anchor point and no hidden state, so onPanelAnchored and onPanelHidden
     * are never called.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private static final int MIN_FLING_VELOCITY_DP = 400;

    private final ViewDragHelper dragHelper;
    private final Rect tmpRect = new Rect();
    private View mainView;
    private View slideableView;
    private View dragView;
    private PanelSlideListener panelSlideListener;
    private PanelState panelState = PanelState.COLLAPSED;
    // 0 when collapsed, 1 when expanded.
    private float slideOffset;
    private int slideRange;
    private boolean touchEnabled = true;
    private boolean touchOnDragView;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, 1f, new DragHelperCallback());
        dragHelper.setMinVelocity(MIN_FLING_VELOCITY_DP * getResources().getDisplayMetrics().density);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    /**
     * Slides the panel to EXPANDED or COLLAPSED; before the first layout the state is just taken.
     */
    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING) {
            return;
        }
        float target = state == PanelState.EXPANDED ? 1f : 0f;
        if (slideableView == null || getHeight() == 0) {
            panelState = state;
            slideOffset = target;
            requestLayout();
        } else if (state != panelState || slideOffset != target) {
            if (dragHelper.smoothSlideViewTo(slideableView, slideableView.getLeft(), topForOffset(target))) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    /**
     * The panel is dragged only by touches that start on the drag view, and a click on it toggles
     * the panel between collapsed and expanded.
     */
    public void setDragView(View view) {
        if (dragView != null) {
            dragView.setOnClickListener(null);
        }
        dragView = view;
        if (dragView != null) {
            dragView.setClickable(true);
            dragView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled() && touchEnabled) {
                        setPanelState(panelState == PanelState.EXPANDED
                                ? PanelState.COLLAPSED : PanelState.EXPANDED);
                    }
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 2) {
            throw new IllegalStateException("SlidingUpPanelLayout needs exactly 2 children");
        }
        mainView = getChildAt(0);
        slideableView = getChildAt(1);
    }

    /**
     * The collapsed height is the measured height of the panel's first child, or 0 when the panel
     * has no children or that child is gone. The library instead takes a fixed panel height from
     * its attributes, 68dp by default.
     */
    private int peekHeight() {
        if (slideableView instanceof ViewGroup && ((ViewGroup) slideableView).getChildCount() > 0) {
            View header = ((ViewGroup) slideableView).getChildAt(0);
            return header.getVisibility() == GONE ? 0 : header.getMeasuredHeight();
        }
        return 0;
    }

    private int collapsedTop() {
        return getMeasuredHeight() - getPaddingBottom() - peekHeight();
    }

    private int topForOffset(float offset) {
        return collapsedTop() - (int) (offset * slideRange);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec modes are ignored here and the full sizes are taken, whereas the library throws
        // unless the layout's width and height are exact.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = child.getLayoutParams();
                // Each child, the main view included, gets the whole inner height. The library,
                // unless set to overlay content, shortens the main view by the collapsed panel
                // height.
                child.measure(childSpec(lp.width, innerWidth), childSpec(lp.height, innerHeight));
            }
        }
        slideRange = slideableView == null ? 0 : Math.max(0, slideableView.getMeasuredHeight() - peekHeight());
    }

    private static int childSpec(int size, int available) {
        if (size == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
        } else if (size == LayoutParams.WRAP_CONTENT) {
            return MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        if (mainView != null && mainView.getVisibility() != GONE) {
            mainView.layout(left, getPaddingTop(), left + mainView.getMeasuredWidth(),
                    getPaddingTop() + mainView.getMeasuredHeight());
        }
        if (slideableView != null && slideableView.getVisibility() != GONE) {
            int top = topForOffset(slideOffset);
            slideableView.layout(left, top, left + slideableView.getMeasuredWidth(),
                    top + slideableView.getMeasuredHeight());
        }
    }

    private boolean isOnDragView(float x, float y) {
        View view = dragView != null ? dragView : slideableView;
        if (view == null || view.getVisibility() != VISIBLE || !view.isShown()) {
            return false;
        }
        view.getDrawingRect(tmpRect);
        offsetDescendantRectToMyCoords(view, tmpRect);
        return tmpRect.contains((int) x, (int) y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchOnDragView = isEnabled() && touchEnabled && slideRange > 0 && isOnDragView(ev.getX(), ev.getY());
        }
        if (!touchOnDragView) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchOnDragView) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == slideableView && touchOnDragView;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return slideRange;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(topForOffset(1f), Math.min(collapsedTop(), top));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            panelState = PanelState.DRAGGING;
            slideOffset = slideRange == 0 ? 0f : (collapsedTop() - top) / (float) slideRange;
            if (panelSlideListener != null) {
                panelSlideListener.onPanelSlide(slideableView, slideOffset);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean expand = yvel < 0 || (yvel == 0 && slideOffset >= 0.5f);
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topForOffset(expand ? 1f : 0f));
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE || slideableView == null) {
                return;
            }
            boolean expanded = slideRange > 0 && slideableView.getTop() <= topForOffset(1f);
            slideOffset = expanded ? 1f : 0f;
            panelState = expanded ? PanelState.EXPANDED : PanelState.COLLAPSED;
            if (panelSlideListener != null) {
                if (expanded) {
                    panelSlideListener.onPanelExpanded(slideableView);
                } else {
                    panelSlideListener.onPanelCollapsed(slideableView);
                }
            }
        }
    }
}
