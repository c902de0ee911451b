package com.velrerix.cruzr.mobilecontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose SwipeItemLayout rows slide left under the finger to show their menu. One row
 * is open at a time: touching any other row closes it (that touch does nothing else), tapping
 * the content of the open row closes it, and tapping one of its menu buttons closes it after the
 * button's own click. A tap on a closed row is an ordinary item click.
 */
public class SwipeListView extends ListView {

    private static final int SNAP_VELOCITY = 1000;   // px/s

    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;

    private SwipeItemLayout mTouchedItem;
    private SwipeItemLayout mOpenItem;
    private long mDownTime = -1;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mSwiping;
    // The gesture only closes the open row.
    private boolean mBlocked;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                boolean intercept = super.onInterceptTouchEvent(ev);
                return mBlocked || intercept;
            case MotionEvent.ACTION_MOVE:
                trackMovement(ev);
                if (checkSwipe(ev)) {
                    return true;
                }
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                // A tap on a menu button of the open row: the button clicks, then the row closes.
                if (!mSwiping && mTouchedItem != null && mTouchedItem == mOpenItem) {
                    closeOpenItem();
                }
                endGesture();
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                return super.onInterceptTouchEvent(ev);
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && ev.getDownTime() != mDownTime) {
            // Not seen by onInterceptTouchEvent first.
            startGesture(ev);
        }
        if (mBlocked) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                endGesture();
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                trackMovement(ev);
                if (mSwiping || checkSwipe(ev)) {
                    mTouchedItem.swipeBy((int) (mLastX - ev.getX()));
                    mLastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackMovement(ev);
                if (mSwiping) {
                    settle();
                    endGesture();
                    return true;
                }
                endGesture();
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startGesture(MotionEvent ev) {
        mDownTime = ev.getDownTime();
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastX = mDownX;
        mSwiping = false;
        mBlocked = false;
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);

        mTouchedItem = null;
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position != INVALID_POSITION) {
            View child = getChildAt(position - getFirstVisiblePosition());
            if (child instanceof SwipeItemLayout) {
                mTouchedItem = (SwipeItemLayout) child;
            }
        }
        if (mOpenItem != null && mOpenItem.isOpen()) {
            if (mTouchedItem != mOpenItem) {
                closeOpenItem();
                mBlocked = true;
            } else {
                // The open row's content shows left of its menu, which fills the rightmost
                // getScrollX() pixels.
                mBlocked = ev.getX() - mOpenItem.getLeft() < mOpenItem.getWidth() - mOpenItem.getScrollX();
                if (mBlocked) {
                    closeOpenItem();
                }
            }
        } else {
            mOpenItem = null;
        }
    }

    private void trackMovement(MotionEvent ev) {
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
    }

    /**
     * Starts a swipe once the finger has moved sideways past the touch slop, more than up or
     * down, on a SwipeItemLayout row. The list's own press and click handling is cancelled then.
     */
    private boolean checkSwipe(MotionEvent ev) {
        if (mSwiping) {
            return true;
        }
        if (mBlocked || mTouchedItem == null) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mSwiping = true;
            mLastX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return mSwiping;
    }

    private void settle() {
        float xVelocity = 0;
        if (mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(1000);
            xVelocity = mVelocityTracker.getXVelocity();
        }
        boolean open;
        if (xVelocity < -SNAP_VELOCITY) {
            open = true;
        } else if (xVelocity > SNAP_VELOCITY) {
            open = false;
        } else {
            open = mTouchedItem.getScrollX() > mTouchedItem.getMenuWidth() / 2;
        }
        if (open) {
            if (mOpenItem != null && mOpenItem != mTouchedItem) {
                mOpenItem.smoothClose();
            }
            mTouchedItem.smoothOpen();
            mOpenItem = mTouchedItem;
        } else {
            mTouchedItem.smoothClose();
            if (mOpenItem == mTouchedItem) {
                mOpenItem = null;
            }
        }
    }

    private void closeOpenItem() {
        if (mOpenItem != null) {
            mOpenItem.smoothClose();
            mOpenItem = null;
        }
    }

    private void endGesture() {
        mSwiping = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }
}
