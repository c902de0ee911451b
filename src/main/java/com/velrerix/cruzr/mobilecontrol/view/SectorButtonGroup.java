/*
 * Turns touches on a square fan of three direction images into repeated movement callbacks. A
 * touch-down picks a sector from the touch angle around the centre, shows that sector's highlight
 * and posts a delayed message on mHandler. Each message calls the listener for the stored
 * whichButton and posts the next one, so the call repeats while the finger stays down. Lifting or
 * cancelling removes the pending repeat and hides the highlights. Detaching nulls mHandler to end
 * the chain, and attaching restores it from mTouchHandler.
 */
package com.velrerix.cruzr.mobilecontrol.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;

public class SectorButtonGroup extends FrameLayout {

    private int mRadius;
    private Context mContext;
    private ImageView zuoxia;
    private ImageView xiangqian;
    private ImageView youxia;
    /**
     * Sector from the last touch-down: 0 forward, 1 left, 2 right, -1 none; the handler reads it
     * on every repeat.
     */
    private int whichButton = -1;
    private long mDownTime;
    private View view;
    private OnLongPressedListener mLongPressedListener;
    private Handler mHandler;
    /** The handler that detach takes from mHandler; attaching again gives it back. */
    private Handler mTouchHandler;
    /**
     * Cleared by setInvalid and never set back in this class; while false, touch-downs only show a
     * toast.
     */
    private Boolean FLAG_USEFUL = true;

    private static final int POST_CONTROL_MOVEMENT = 0 ;
    private static final int CANCEL_CONTROL_MOVEMENT = 1 ;
    private static final String TAG = "SectorButtonGroup";

    public SectorButtonGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    public SectorButtonGroup(Context context) {
        this(context, null);
    }

    public SectorButtonGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectorButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.sectorbuttongroup_layout, null,false);
        addView(view);
        view.setBackgroundResource(R.drawable.bt_dz_bg);
        zuoxia = (ImageView) view.findViewById(R.id.zuoxia);
        xiangqian = (ImageView) view.findViewById(R.id.xiangqian);
        youxia = (ImageView) view.findViewById(R.id.youxia);
        // A POST message calls the callback matching whichButton and re-posts itself 800 ms later;
        // a CANCEL message removes any pending POST. Both check mHandler, so once detach has
        // nulled it no new repeat is scheduled.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                switch (msg.what) {
                    case POST_CONTROL_MOVEMENT:
                        if (whichButton == 0 && mLongPressedListener != null) {
                            mLongPressedListener.onFowardPressed();
                        }
                        if (whichButton == 1 && mLongPressedListener != null) {
                            mLongPressedListener.onLeftPressed();
                        }
                        if (whichButton == 2 && mLongPressedListener != null) {
                            mLongPressedListener.onRightPressed();
                        }
                        if (mHandler != null){
                            mHandler.sendEmptyMessageDelayed(POST_CONTROL_MOVEMENT ,800);
                        }

                        break;
                    case CANCEL_CONTROL_MOVEMENT:
                        if (mHandler != null){
                            mHandler.removeMessages(POST_CONTROL_MOVEMENT);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        mTouchHandler = mHandler;
    }

    /**
     * 没有设置宽、高时候默认宽高
     */
    private int getDefaultWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Half the shorter screen side, e.g. 540 pixels on a 1080 x 1920 display.
        return Math.min(outMetrics.widthPixels / 2, outMetrics.heightPixels / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 如果宽或者高的测量模式非精确值
        int resWidth, resHeight;
        // With both sides exact, the view becomes a square of the smaller one, e.g. 600 x 800
        // gives 600 x 600; otherwise each side uses its suggested minimum, or getDefaultWidth when
        // that is 0.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            resWidth = resHeight = Math.min(width, height);
        } else {
            // 如果都设置为at_most(即wrap_content)，我们将高和宽都设置成自定义值
            resWidth = getSuggestedMinimumWidth();
            // 如果未设置宽或高，则获取默认值
            resWidth = resWidth == 0 ? getDefaultWidth() : resWidth;

            resHeight = getSuggestedMinimumHeight();
            // 如果未设置宽或高，则获取默认值
            resHeight = resHeight == 0 ? getDefaultWidth() : resHeight;
        }
        setMeasuredDimension(resWidth, resHeight);

        // pickButton takes the touch centre as mRadius / 2 on both axes. This value is the larger
        // measured side.
        mRadius = Math.max(getMeasuredWidth(), getMeasuredHeight());
        // 获得ItemButton的数量
        int count = getChildCount();

        // Each visible child is measured as an exact mRadius square; GONE children are skipped.
        int childSize = mRadius;
        int childMode = MeasureSpec.EXACTLY;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            int makeMeasureSpec = MeasureSpec.makeMeasureSpec(childSize, childMode);
            child.measure(makeMeasureSpec, makeMeasureSpec);
        }
    }

    /**
     * 根据触摸点相对中心的角度判断按下的是哪个按钮：0 前进，1 左转，2 右转
     */
    private int pickButton(float xTouch, float yTouch) {
        // Offsets from the point (mRadius/2, mRadius/2); y grows downward as in view coordinates.
        double x = xTouch - (mRadius / 2d);
        double y = yTouch - (mRadius / 2d);

        // atan only gives -90 to 90 degrees, so the branches also test the signs of x and y; at
        // the exact centre 0/0 gives NaN, every comparison fails and the result is 2.
        float angle = (float) (Math.atan(y/x) * 180/Math.PI);

        // Example: 10 right of and 40 above the centre gives y/x = -4, about -76 degrees with y <
        // 0, so forward. Left takes every other point with x < 0; the rest of the right half is
        // right.
        if ((angle >= 30 && angle <= 90 && y < 0) || (angle >= -90 && angle <= -30 && y < 0)) {
            // 前进
            whichButton = 0;
            return 0;
        } else if (angle <= 30 && angle >= -90&& x < 0) {
            // 左转
            whichButton = 1;
            return 1;
        } else {
            // 右转
            whichButton = 2;
            return 2;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming every touch keeps the child images from receiving any; onTouchEvent handles the
        // whole area.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first movement callback fires 1000 ms after the press, then every 800 ms
                // until the touch ends.
                if (!FLAG_USEFUL){
                    ToastCommon.createToast().ToastShow(mContext.getString(R.string.chassis_motion_not_avail));
                    break;
                }else if (FLAG_USEFUL){
                    mDownTime = SystemClock.uptimeMillis();
                    // pickButton also stores whichButton, which the handler reads on each repeat.
                    if (pickButton(x, y) == 0) {
                        xiangqian.setVisibility(View.VISIBLE);
                    } else if (pickButton(x, y) == 1) {
                        zuoxia.setVisibility(View.VISIBLE);
                    } else {
                        youxia.setVisibility(View.VISIBLE);
                    }
                    invalidate();

                    mHandler.sendEmptyMessageDelayed(POST_CONTROL_MOVEMENT, 1000);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.sendEmptyMessage(CANCEL_CONTROL_MOVEMENT);
                xiangqian.setVisibility(View.INVISIBLE);
                zuoxia.setVisibility(View.INVISIBLE);
                youxia.setVisibility(View.INVISIBLE);
                invalidate();

                long now = SystemClock.uptimeMillis();
                // whichButton stays set only when the press lasted over 3000 ms and a listener
                // exists: a 3500 ms hold keeps it, a 500 ms tap resets it to -1.
                if (!performLongPressed(now - mDownTime)) {
                    whichButton = -1;
                }
                break;
        }

        return true;
    }

    public void setOnLongPressedListener(OnLongPressedListener l) {
        mLongPressedListener = l;
    }

    private boolean performLongPressed(long pressedTime) {
        return pressedTime > 3000 && mLongPressedListener != null;
    }

    public interface OnLongPressedListener {
        public void onFowardPressed();

        public void onLeftPressed();

        public void onRightPressed();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler = mTouchHandler;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null){
            // The loop stops because the handler only re-posts while mHandler is non-null.
            mHandler.removeMessages(POST_CONTROL_MOVEMENT);
        }
        mHandler = null ;
    }

    /**
     * Also switches to the unclickable background; this class has no call that enables the control
     * again.
     */
    public void setInvalid() {
        FLAG_USEFUL = false;
        view.setBackgroundResource(R.drawable.bt_dz_bg_unclickable);
    }

}
