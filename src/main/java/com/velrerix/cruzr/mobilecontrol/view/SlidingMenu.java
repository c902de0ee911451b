package com.velrerix.cruzr.mobilecontrol.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import com.velrerix.cruzr.mobilecontrol.adapter.SlidingMenuAdapter;

/**
 * A RecyclerView row that scrolls sideways to show its menu buttons. In XML it holds one
 * horizontal layout whose first child is the content, sized here to the row's width, followed
 * by the menu buttons. Released past half the menu it opens, otherwise it closes. A tap on the
 * content reports onClick to the CustomOnClickListener, or closes the menu when it is open.
 * Through the SlidingMenuAdapter of its RecyclerView only one row is open and only one row
 * scrolls at a time.
 */
public class SlidingMenu extends HorizontalScrollView {

    public interface CustomOnClickListener {
        void onClick();
    }

    private final int mTouchSlop;
    private CustomOnClickListener mCustomOnClickListener;
    private boolean mOpen;
    private int mMenuWidth;

    private long mDownTime = -1;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;
    // Another row is scrolling; this touch is left to the list.
    private boolean mIgnored;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setCustomOnClickListener(CustomOnClickListener customOnClickListener) {
        mCustomOnClickListener = customOnClickListener;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void closeMenu() {
        mOpen = false;
        smoothScrollTo(0, 0);
    }

    private void openMenu() {
        mOpen = true;
        smoothScrollTo(mMenuWidth, 0);
        SlidingMenuAdapter adapter = findAdapter();
        if (adapter != null) {
            adapter.holdOpenMenu(this);
        }
    }

    private SlidingMenuAdapter findAdapter() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof RecyclerView)) {
            parent = parent.getParent();
        }
        if (parent != null && ((RecyclerView) parent).getAdapter() instanceof SlidingMenuAdapter) {
            return (SlidingMenuAdapter) ((RecyclerView) parent).getAdapter();
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content is exactly as wide as the row, so the menu starts just off screen.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width > 0 && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            if (wrapper.getChildCount() > 0) {
                View content = wrapper.getChildAt(0);
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                if (lp != null && lp.width != width) {
                    lp.width = width;
                    content.setLayoutParams(lp);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mMenuWidth = getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth() - getWidth()) : 0;
        if (changed) {
            scrollTo(mOpen ? mMenuWidth : 0, 0);
        }
    }

    private void startGesture(MotionEvent ev) {
        mDownTime = ev.getDownTime();
        mDownX = ev.getX();
        mDownY = ev.getY();
        mMoved = false;
        mIgnored = false;
        SlidingMenuAdapter adapter = findAdapter();
        if (adapter != null) {
            SlidingMenu scrolling = adapter.getScrollingMenu();
            if (scrolling != null && scrolling != this) {
                mIgnored = true;
                return;
            }
            if (!mOpen) {
                // Another row's open menu closes when this row is touched.
                adapter.closeOpenMenu();
            }
            adapter.setScrollingMenu(this);
        }
    }

    private void trackMove(MotionEvent ev) {
        if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
            mMoved = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A menu button took the touch: this row no longer scrolls.
                releaseScrolling();
                break;
        }
        if (mIgnored) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && ev.getDownTime() != mDownTime) {
            startGesture(ev);
        }
        if (mIgnored) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                trackMove(ev);
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The scroll view ends its drag without a fling; the row then settles open or
                // closed.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                releaseScrolling();
                if (action == MotionEvent.ACTION_UP && !mMoved) {
                    onTap();
                } else if (getScrollX() > mMenuWidth / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void onTap() {
        if (mOpen) {
            // Only the content reaches here; the menu buttons take their own taps.
            closeMenu();
        } else if (mCustomOnClickListener != null) {
            mCustomOnClickListener.onClick();
        }
    }

    private void releaseScrolling() {
        SlidingMenuAdapter adapter = findAdapter();
        if (adapter != null && adapter.getScrollingMenu() == this) {
            adapter.setScrollingMenu(null);
        }
    }
}
