/*
 * A square pad of four direction image buttons, w, a, s and d, that turns a held press into
 * repeated listener callbacks. Pressing a clickable button highlights it and posts a
 * POST_CONTROL_ANGEL message carrying its letter 800 ms later; mHandler then calls the matching
 * OnLongPressedListener method and reposts the message every 800 ms until a release or cancel
 * sends CANCEL_CONTROL_ANGEL. The onWOut-style methods disable a button, stop any pending repeat
 * and show its unable image, or enable it again. Detaching from the window clears pending repeats
 * and nulls mHandler; attaching restores it from mTouchHandler.
 */
package com.velrerix.cruzr.mobilecontrol.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrerix.cruzr.mobilecontrol.R;

/**
 * 方向按钮组
 */

public class DirectionButtonGroup extends FrameLayout{
    private final static String TAG = DirectionButtonGroup.class.getSimpleName();
    private Context mContext;
    private ImageView direct_w,direct_a,direct_s,direct_d;
    /**
     * May stay null; the handler then skips every callback but still keeps reposting while a
     * button is held.
     */
    private OnLongPressedListener mLongPressedListener;

    /**
     * Message codes: 0 fires and repeats a long press, 1 cancels it.
     */
    private static final int POST_CONTROL_ANGEL = 0;
    private static final int CANCEL_CONTROL_ANGEL = 1;

    public DirectionButtonGroup(@NonNull Context context) {
        this(context,null);
    }

    public DirectionButtonGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DirectionButtonGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public DirectionButtonGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs){
        // Same null-root inflation as a plain child: the inflated root gets default layout
        // parameters from addView.
        View view = LayoutInflater.from(context).inflate(R.layout.directionbuttongroup_layout,null,false);
        addView(view);
        mContext = context;
        direct_w = (ImageView) view.findViewById(R.id.direct_w);
        direct_a = (ImageView) view.findViewById(R.id.direct_a);
        direct_s = (ImageView) view.findViewById(R.id.direct_s);
        direct_d = (ImageView) view.findViewById(R.id.direct_d);

        // Returning true for every event keeps this listener receiving the rest of the gesture, so
        // the later ACTION_UP or ACTION_CANCEL reaches it.
        direct_w.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // isClickable doubles as the enabled flag that onWOut sets; a disabled
                        // button shows no highlight and starts no repeat.
                        if (direct_w.isClickable()){
                            direct_w.setImageDrawable(mContext.getDrawable(R.drawable.direct_w_highlite));
                            Message message = mHandler.obtainMessage();
                            message.what = POST_CONTROL_ANGEL;
                            message.obj = "w";
                            // The first callback waits 800 ms, so a shorter tap fires nothing:
                            // press at 0 ms, release at 500 ms, and the cancel removes the message
                            // due at 800 ms.
                            mHandler.sendMessageDelayed(message,800);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (direct_w.isClickable()){
                            direct_w.setImageDrawable(mContext.getDrawable(R.drawable.direct_w_normal));
                        }
                        // Sent even for a disabled button. A hold from 0 to 1700 ms fires at 800
                        // and 1600 ms; the cancel at 1700 ms removes the one due at 2400 ms.
                        mHandler.sendEmptyMessage(CANCEL_CONTROL_ANGEL);
                        break;
                }
                return true;
            }
        });

        // Same steps as the w button, with letter "a" and its own drawables; s and d below follow
        // the same pattern.
        direct_a.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if (direct_a.isClickable()){
                            direct_a.setImageDrawable(mContext.getDrawable(R.drawable.direct_a_highlite));
                            Message message = mHandler.obtainMessage();
                            message.what = POST_CONTROL_ANGEL;
                            message.obj = "a";
                            mHandler.sendMessageDelayed(message,800);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (direct_a.isClickable()){
                            direct_a.setImageDrawable(mContext.getDrawable(R.drawable.direct_a_normal));
                        }
                        mHandler.sendEmptyMessage(CANCEL_CONTROL_ANGEL);
                        break;
                }
                return true;
            }
        });
        direct_s.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if (direct_s.isClickable()){
                            direct_s.setImageDrawable(mContext.getDrawable(R.drawable.direct_s_highlite));
                            Message message = mHandler.obtainMessage();
                            message.what = POST_CONTROL_ANGEL;
                            message.obj = "s";
                            mHandler.sendMessageDelayed(message,800);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (direct_s.isClickable()){
                            direct_s.setImageDrawable(mContext.getDrawable(R.drawable.direct_s_normal));
                        }
                        mHandler.sendEmptyMessage(CANCEL_CONTROL_ANGEL);
                        break;
                }
                return true;

            }
        });
        direct_d.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if (direct_d.isClickable()){
                            direct_d.setImageDrawable(mContext.getDrawable(R.drawable.direct_d_highlite));
                            Message message = mHandler.obtainMessage();
                            message.what = POST_CONTROL_ANGEL;
                            message.obj = "d";
                            mHandler.sendMessageDelayed(message,800);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (direct_d.isClickable()){
                            direct_d.setImageDrawable(mContext.getDrawable(R.drawable.direct_d_normal));
                        }
                        mHandler.sendEmptyMessage(CANCEL_CONTROL_ANGEL);
                        break;
                }
                return true;
            }
        });
    }
    /**
     * Half the shorter screen side: a 1080 x 1920 display gives min(540, 960) = 540 pixels.
     */
    private int getDefaultWidth(){

        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return Math.min(outMetrics.widthPixels/2,outMetrics.heightPixels/2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int resWidth;
        int resHeight;

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthmodel = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightmodel = MeasureSpec.getMode(heightMeasureSpec);
        // Two exact sizes give a square of the smaller one, e.g. 600 x 400 becomes 400 x 400.
        if (widthmodel == MeasureSpec.EXACTLY && heightmodel == MeasureSpec.EXACTLY){
            resWidth = resHeight = Math.min(width,height);
        }else {
            // Otherwise the parent's size is not consulted: width and height each take the
            // suggested minimum, or the screen-based default when that is 0, so they can differ.
            resWidth = getSuggestedMinimumWidth();
            if (resWidth==0){
                resWidth = getDefaultWidth();
            }
            resHeight = getSuggestedMinimumHeight();
            if (resHeight==0){
                resHeight = getDefaultWidth();
            }
        }
        setMeasuredDimension(resWidth,resHeight);
        int count = getChildCount();

        // Children get a square of the larger measured side, e.g. a 400 x 300 group measures them
        // at 400 x 400, so a child can extend past the group on one axis.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        for (int i=0 ;i< count; i++){
            View child = getChildAt(i);
            if (child.getVisibility()!=GONE){
                int childWidth = MeasureSpec.makeMeasureSpec(size,MeasureSpec.EXACTLY);
                int childHeight = MeasureSpec.makeMeasureSpec(size,MeasureSpec.EXACTLY);
                child.measure(childWidth,childHeight);
            }
        }
    }


    
    public ImageView getDirect_w() {
        return direct_w;
    }

    public ImageView getDirect_a() {
        return direct_a;
    }

    public ImageView getDirect_s() {
        return direct_s;
    }

    public ImageView getDirect_d() {
        return direct_d;
    }

    public void setOnLongPressedListener(OnLongPressedListener l){
        mLongPressedListener = l;
    }

    /**
     * Each method runs on the handler's thread, once per 800 ms while its button stays held.
     */
    public interface OnLongPressedListener{
        void onWPressed();
        void onAPressed();
        void onSPressed();
        void onDPressed();
    }

    public void onWOut(boolean outState) {
        if (outState) {
            // Removes every pending repeat, not only the w button's, so disabling w also stops a
            // hold on another button.
            mHandler.removeMessages(POST_CONTROL_ANGEL);
            direct_w.setClickable(false);
            direct_w.setImageDrawable(mContext.getDrawable(R.drawable.direct_w_unable));
        } else {
            // Re-enabling sets the normal image even if a finger is on the button at that moment.
            direct_w.setClickable(true);
            direct_w.setImageDrawable(mContext.getDrawable(R.drawable.direct_w_normal));
        }
    }

    /**
     * Same as onWOut for the a button; onSOut and onDOut below do the same for s and d.
     */
    public void onAOut(boolean outState) {
        if (outState) {
            mHandler.removeMessages(POST_CONTROL_ANGEL);
            direct_a.setClickable(false);
            direct_a.setImageDrawable(mContext.getDrawable(R.drawable.direct_a_unable));
        } else {
            direct_a.setClickable(true);
            direct_a.setImageDrawable(mContext.getDrawable(R.drawable.direct_a_normal));
        }
    }

    public void onSOut(boolean outState) {
        if (outState) {
            mHandler.removeMessages(POST_CONTROL_ANGEL);
            direct_s.setClickable(false);
            direct_s.setImageDrawable(mContext.getDrawable(R.drawable.direct_s_unable));
        } else {
            direct_s.setClickable(true);
            direct_s.setImageDrawable(mContext.getDrawable(R.drawable.direct_s_normal));
        }
    }

    public void onDOut(boolean outState) {
        if (outState) {
            mHandler.removeMessages(POST_CONTROL_ANGEL);
            direct_d.setClickable(false);
            direct_d.setImageDrawable(mContext.getDrawable(R.drawable.direct_d_unable));
        } else {
            direct_d.setClickable(true);
            direct_d.setImageDrawable(mContext.getDrawable(R.drawable.direct_d_normal));
        }
    }
    /**
     * Field initializers run after super() returns and before init, so the touch listeners built
     * in init see this handler; mTouchHandler is declared below it and so captures the same
     * non-null object. The no-argument Handler binds to the Looper of the thread constructing the
     * view.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case POST_CONTROL_ANGEL:
                    // msg.obj carries the letter set on ACTION_DOWN; the letter checks are
                    // exclusive, so each message fires at most one callback.
                    String whichButton = msg.obj.toString();
                    if (whichButton.equals("w") && mLongPressedListener != null) {
                        mLongPressedListener.onWPressed();
                    }
                    if (whichButton.equals("a") && mLongPressedListener != null) {
                        mLongPressedListener.onAPressed();
                    }
                    if (whichButton.equals("s") && mLongPressedListener != null) {
                        mLongPressedListener.onSPressed();
                    }
                    if (whichButton.equals("d") && mLongPressedListener != null) {
                        mLongPressedListener.onDPressed();
                    }

                    // repeat while the button stays pressed
                    if (mHandler != null) {
                        Message message = mHandler.obtainMessage();
                        message.what = POST_CONTROL_ANGEL;
                        message.obj = whichButton;
                        // The same 800 ms delay as the first one, so a hold fires at 800, 1600,
                        // 2400 ms and so on.
                        mHandler.sendMessageDelayed(message, 800);
                    }
                    break;
                case CANCEL_CONTROL_ANGEL:
                    // Releasing any button stops the repeat, whichever button started it. This
                    // handler's own call: a cancel sent as the view detaches arrives after
                    // mHandler is nulled.
                    removeMessages(POST_CONTROL_ANGEL);
                    break;
            }
        }
    };

    /** The handler that detach takes from mHandler; attaching again gives it back. */
    private final Handler mTouchHandler = mHandler;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the handler that onDetachedFromWindow nulled, so touches and the onWOut-style
        // methods work again after the view is re-added.
        mHandler = mTouchHandler;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            // Removing pending repeats stops listener callbacks once the view has left its window.
            mHandler.removeMessages(POST_CONTROL_ANGEL);
        }
        // While null, the repeat chain in handleMessage stops reposting.
        mHandler = null;
    }
}
