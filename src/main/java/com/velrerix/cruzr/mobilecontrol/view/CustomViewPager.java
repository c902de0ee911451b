// Stands in for the missing view.CustomViewPager of the first commit; written from its caller
// RemoteControlActivity (R.id.remote_page: setScanScroll, setAdapter, setOffscreenPageLimit,
// setCurrentItem, setOnPageChangeListener, TabLayout.setupWithViewPager).
package com.velrerix.cruzr.mobilecontrol.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The remote-control pages. While a media item plays on the robot the screen turns swiping off
 * with setScanScroll(false); pages can still be changed with setCurrentItem.
 */
public class CustomViewPager extends ViewPager {

    private boolean mScanScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param scanScroll true lets the user swipe between pages, false ignores swipes.
     */
    public void setScanScroll(boolean scanScroll) {
        mScanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onTouchEvent(ev);
    }
}
