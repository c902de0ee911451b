package com.velrerix.cruzr.mobilecontrol.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * One row of a SwipeListView: the content as wide as the row, with the menu laid out to its
 * right, as tall as the content. SwipeListView moves it left to show the menu.
 */
public class SwipeItemLayout extends ViewGroup {

    private static final int SCROLL_DURATION = 250;

    private View mContentView;
    private View mMenuView;
    private Scroller mOpenScroller;
    private Scroller mCloseScroller;
    private Scroller mActiveScroller;

    /**
     * @param closeInterpolator eases the closing slide; null for the default.
     * @param openInterpolator  eases the opening slide; null for the default.
     */
    public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator,
                           Interpolator openInterpolator) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = menuView;
        mOpenScroller = openInterpolator == null ? new Scroller(getContext())
                : new Scroller(getContext(), openInterpolator);
        mCloseScroller = closeInterpolator == null ? new Scroller(getContext())
                : new Scroller(getContext(), closeInterpolator);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    int getMenuWidth() {
        return mMenuView.getMeasuredWidth();
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    /**
     * Moves the row left by dx pixels (right for a negative dx), within closed and fully open.
     */
    void swipeBy(int dx) {
        int x = Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx));
        scrollTo(x, 0);
    }

    void smoothOpen() {
        startScroll(mOpenScroller, getMenuWidth());
    }

    void smoothClose() {
        startScroll(mCloseScroller, 0);
    }

    private void startScroll(Scroller scroller, int x) {
        if (mActiveScroller != null && !mActiveScroller.isFinished()) {
            mActiveScroller.abortAnimation();
        }
        mActiveScroller = scroller;
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mActiveScroller != null && mActiveScroller.computeScrollOffset()) {
            scrollTo(mActiveScroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mContentView.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mContentView.layout(0, 0, width, height);
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
        if (getScrollX() > getMenuWidth()) {
            scrollTo(getMenuWidth(), 0);
        }
    }
}
