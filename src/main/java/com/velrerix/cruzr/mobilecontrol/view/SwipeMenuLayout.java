/*
 * Slides a list row sideways by scrolling the whole view, so the first child stays laid out over
 * the row and the further children, placed past its right edge, come into view as the scroll
 * grows. On a down, onInterceptTouchEvent starts a gesture. Once a horizontal drag passes the
 * touch slop, it takes the stream, onTouchEvent drags the scroll between 0 and mMenuWidth, and
 * endGesture snaps open or closed. The static sViewCache is shared by every instance and names the
 * open row: smoothOpen sets it, smoothClose and quickClose clear it, and a down on any other row
 * closes it. mMenuWidth is only known after onLayout.
 */
package com.velrerix.cruzr.mobilecontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row that slides left to show its menu. In XML the first child is the content, as wide
 * as the row; every further child is a menu button laid out in a row to the right of it. At most
 * one row is open at a time: it is kept in getViewCache() until it closes, and touching another
 * row closes it first.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * A release faster than this, in either direction, decides open or closed whatever the scroll
     * position.
     */
    private static final int SNAP_VELOCITY = 1000;   // px/s
    /**
     * Milliseconds for each Scroller animation, opening or closing.
     */
    private static final int SCROLL_DURATION = 250;

    /**
     * Static, so it holds one row for all instances in the process; onDetachedFromWindow drops it
     * when that row leaves the window.
     */
    private static SwipeMenuLayout sViewCache;

    private final int mTouchSlop;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;

    /**
     * Sum of the widths and horizontal margins of the visible menu children, set in onLayout;
     * before the first layout it is 0, so a drag cannot move the row.
     */
    private int mMenuWidth;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * Starts at -1 so the first down never matches; onTouchEvent compares against it to avoid
     * starting the same gesture twice.
     */
    private long mDownTime = -1;
    private boolean mSwiping;
    // The gesture only closed another row, or tapped the content of this open row to close it.
    private boolean mBlocked;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    /**
     * @return the row whose menu is open, or null.
     */
    public static SwipeMenuLayout getViewCache() {
        return sViewCache;
    }

    /**
     * Closes the menu at once, without animation.
     */
    public void quickClose() {
        // Stopping a running animation first keeps computeScroll from moving the row again after
        // the jump to 0.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        scrollTo(0, 0);
        if (sViewCache == this) {
            sViewCache = null;
        }
    }

    private void smoothOpen() {
        sViewCache = this;
        smoothScrollTo(mMenuWidth);
    }

    private void smoothClose() {
        if (sViewCache == this) {
            sViewCache = null;
        }
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // The Scroller takes a distance, not a target: from 360 to 0 it is given -360 over 250 ms.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SCROLL_DURATION);
        // The redraw calls computeScroll, which keeps stepping the animation.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the next offset and asks for another frame until computeScrollOffset
        // reports the animation done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // An open row that leaves the window resets its scroll and releases the static reference,
        // so a later touch on another row does not try to close a detached view.
        if (sViewCache == this) {
            quickClose();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (count > 0) {
            View content = getChildAt(0);
            // The content gets the parent's own specs, so under an exact width it fills the row.
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            height = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Under an AT_MOST or UNSPECIFIED width the row wraps the content plus its margins and
            // padding.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                width = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                        + getPaddingLeft() + getPaddingRight();
            }
        }
        height += getPaddingTop() + getPaddingBottom();
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);

        // The menu buttons are as tall as the row.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            // Against an unspecified parent size, a fixed lp.width is measured exactly, and wrap
            // or match lets the button take its own width.
            int menuWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    lp.leftMargin + lp.rightMargin, lp.width);
            // MATCH_PARENT takes the full inner height with no vertical margins subtracted; other
            // heights go through getChildMeasureSpec, which subtracts them.
            int heightSpec = lp.height == LayoutParams.MATCH_PARENT ? menuHeightSpec
                    : getChildMeasureSpec(menuHeightSpec, lp.topMargin + lp.bottomMargin, lp.height);
            menu.measure(menuWidthSpec, heightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // Children are placed left to right: the content first, then each button after the
        // previous child's right margin. With no padding or margins, a 1080 px content and buttons
        // of 200 and 160 px give buttons at 1080–1280 and 1280–1440 and a mMenuWidth of 360.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        mMenuWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
            left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
            if (i > 0) {
                mMenuWidth += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
            }
        }
        // If the menu shrank while open, say a 160 px button went GONE, a scroll of 360 is pulled
        // back to the new width of 200.
        if (getScrollX() > mMenuWidth) {
            scrollTo(mMenuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Up and cancel are not intercepted, so when a child keeps the stream, endGesture does not
        // run for that gesture, and the next startGesture resets the state.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                // Taken from the children when it only closes a menu: another row's, or this
                // row's when the content (not a menu button) is touched.
                return mBlocked;
            case MotionEvent.ACTION_MOVE:
                trackMovement(ev);
                // Returning true once a swipe starts sends the children a cancel and routes later
                // moves to onTouchEvent.
                return checkSwipe(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Already started when the down passed onInterceptTouchEvent.
                if (ev.getDownTime() != mDownTime) {
                    startGesture(ev);
                }
                // Claiming the down keeps the rest of the gesture coming here, even when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                trackMovement(ev);
                if (mSwiping || checkSwipe(ev)) {
                    // A finger moving 30 px left gives a positive delta of 30 and opens the menu
                    // further.
                    int scrollX = getScrollX() + (int) (mLastX - ev.getX());
                    // Clamped to the menu: at a scroll of 350 with mMenuWidth 360, another 30 px
                    // stops at 360.
                    scrollTo(Math.max(0, Math.min(mMenuWidth, scrollX)), 0);
                    mLastX = ev.getX();
                }
                // Moves are consumed even when no swipe starts, so a blocked gesture reaches
                // nothing else.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackMovement(ev);
                endGesture();
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent ev) {
        mDownTime = ev.getDownTime();
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastX = mDownX;
        mSwiping = false;
        mBlocked = false;
        // The tracker is kept between gestures and only cleared, or obtained again after
        // endGesture recycled it.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);
        // Another row is open: it starts closing and this whole gesture is blocked.
        if (sViewCache != null && sViewCache != this) {
            sViewCache.smoothClose();
            mBlocked = true;
        } else if (sViewCache == this) {
            // ev is in this view's coordinates, scroll not included: the open menu shows in the
            // rightmost getScrollX() pixels, the content to the left of it.
            mBlocked = ev.getX() < getWidth() - getScrollX();
        }
    }

    private void trackMovement(MotionEvent ev) {
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
    }

    private boolean checkSwipe(MotionEvent ev) {
        if (mSwiping) {
            return true;
        }
        // A gesture that only closed another row never swipes; one blocked on this row's own
        // content may still drag it.
        if (mBlocked && sViewCache != this) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // With a slop of 16, dx -20 and dy 5 starts a swipe; dx -20 and dy 25 does not, so the
        // list can scroll.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mSwiping = true;
            mLastX = ev.getX();
            if (getParent() != null) {
                // Stops the list above from taking the rest of the gesture once the row is
                // dragging.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mSwiping;
    }

    private void endGesture() {
        if (mSwiping) {
            float xVelocity = 0;
            if (mVelocityTracker != null) {
                // Units of 1000 give pixels per second; a negative x velocity is a leftward fling,
                // which opens.
                mVelocityTracker.computeCurrentVelocity(1000);
                xVelocity = mVelocityTracker.getXVelocity();
            }
            if (xVelocity < -SNAP_VELOCITY) {
                smoothOpen();
            } else if (xVelocity > SNAP_VELOCITY) {
                smoothClose();
            } else if (getScrollX() > mMenuWidth / 2) {
                smoothOpen();
            } else {
                smoothClose();
            }
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else if (mBlocked && sViewCache == this) {
            smoothClose();
        }
        mSwiping = false;
        mBlocked = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Margin params let XML margins be read; onMeasure and onLayout cast every child's params
        // to MarginLayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Children added with other params fail this check and are converted by
        // generateLayoutParams(LayoutParams).
        return p instanceof MarginLayoutParams;
    }
}
