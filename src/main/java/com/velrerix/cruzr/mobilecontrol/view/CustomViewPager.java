package com.velrerix.cruzr.mobilecontrol.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The remote-control pages. While a media item plays on the robot the screen turns swiping off
 * with setScanScroll(false); pages can still be changed with setCurrentItem.
 */
public class CustomViewPager extends NoScrollViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
