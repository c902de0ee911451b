/*
 * Shows a full-window video call dialog with a small surface in its top-right corner, an
 * auto-hiding control overlay and a running call clock. Tapping the small surface animates it to
 * full size. The dialog then opens a new VideoDialog that takes it as predecessor with the two
 * surfaces swapped, and hands on the elapsed seconds so the clock continues. Hanging up or
 * pressing back runs exit() up the chain of dialogs and slides each one out to the right. The
 * dialogs are then dismissed and the hosting Activity is finished.
 */
package com.velrerix.cruzr.mobilecontrol.agora;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class VideoDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "VideoDialog";
    private View mVideoRoot;
    private View mVideoLeftTop;
    // 视频窗口宽度，高度

    private static final int WINDOW_W = ChannelActivity.WINDOW_W;
    private static final int WINDOW_H = ChannelActivity.WINDOW_H;
    private static final int SMALL_WINDOW_W = ChannelActivity.SMALL_WINDOW_W;
    private static final int SMALL_WINDOW_H = ChannelActivity.SMALL_WINDOW_H;

    /**
     * Growth per animation step for the tapped surface: step n gives width SMALL_WINDOW_W +
     * n*OFFSET_W, truncated to int.
     */
    private static final float OFFSET_W = ChannelActivity.OFFSET_W;
    private static final float OFFSET_H = ChannelActivity.OFFSET_H;
    /**
     * Number of animation steps, used both for the grow animation and to split WINDOW_W into
     * slide-out steps.
     */
    private static final int TIMES = 30;
    /**
     * Gap in pixels between the small surface and the window's right and top edges.
     */
    private static final int SMALL_WINDOW_PADING_RIGHT = 20;
    private static final int SMALL_WINDOW_PADING_TOP = 20;

    private View mVideoButtom;
    private FrameLayout mVideoContainer;
    private Context mContext;
    private SurfaceView mFirstView;
    private SurfaceView mSecondView;
    /**
     * Dialog that opened this one through a swap, or null for the first dialog; exit() walks up to
     * it and finishSelf() dismisses it.
     */
    private VideoDialog mPreDialog;
    /**
     * True while the top-left and bottom overlay views are hidden; UIHandler sets it back to true
     * whenever it hides them.
     */
    private boolean mHide = true;
    private static final int DISMISS_COMMOM_VIEW = 1;
    private static final int DELY_TIME = 5000;
    private Handler mHandler;
    private TextView mHangUp;
    private TextView mToggleCamera;
    private String mRobotNameTxt;
    private TextView mRobotName;
    private TextView mDuration;
    /**
     * Elapsed call seconds. The value is incremented once per tick on the handler's thread and
     * passed to the next dialog on a swap.
     */
    private int mTime;
    private Timer mTimer;
    /**
     * Guards rightOut() so finishSelf() is posted only once, even though several animation frames
     * pass the threshold.
     */
    boolean flag = true;

    /**
     * setupTime() runs before initView() assigns mDuration. Each tick only posts to mHandler,
     * which was built on this constructor's thread, so no tick can touch mDuration before the
     * constructor returns.
     */
    public VideoDialog(Context context, VideoDialog preDialog, int time, String robotName) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.video_dialog);
        mContext = context;
        mPreDialog = preDialog;
        mRobotNameTxt = robotName;
        mHandler = new UIHandler();
        mTime = time;
        setupTime();
        initView();
        setWindowParams();
    }

    /**
     * Pins the window to the top-left corner at WINDOW_W by WINDOW_H, so the margins computed
     * later are measured from the window's origin.
     */
    private void setWindowParams() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);

        lp.x = 0;
        lp.y = 0;

	    lp.width  = WINDOW_W;
	    lp.height = WINDOW_H;
        dialogWindow.setAttributes(lp);
    }

    // 初始化
    private void initView() {
        mVideoRoot = findViewById(R.id.root);
        mVideoButtom = findViewById(R.id.video_bottom);
        mVideoLeftTop = findViewById(R.id.video_left_top);
        mVideoContainer = (FrameLayout)findViewById(R.id.video);
        mDuration = (TextView)findViewById(R.id.stat_time);
        mHangUp = (TextView)findViewById(R.id.hang_up);
        mToggleCamera = (TextView)findViewById(R.id.tv_video_camera_switch);
        mRobotName = ((TextView)findViewById(R.id.robot_name));
        mRobotName.setText(mRobotNameTxt);
        mVideoRoot.setOnClickListener(this);
        mHangUp.setOnClickListener(this);
        mToggleCamera.setOnClickListener(this);
    }

    /**
     * Places first as the small surface. It is detached from any previous FrameLayout parent,
     * because a view can have only one parent; removeAllViews clears every child of that parent,
     * not only first. The surface is then put above other surfaces and sized w by h at WINDOW_W -
     * w - 20 from the left and 20 from the top. For example, if WINDOW_W were 1280 and w were 320,
     * the left margin is 940. second is only stored for the next swap.
     */
    public void setVideoSurfaceView(SurfaceView first, SurfaceView second,int w, int h){
        mFirstView = first;
        mSecondView = second;
        if(first.getParent() != null){
            FrameLayout parent = (FrameLayout)first.getParent();
            parent.removeAllViews();
        }
        first.setZOrderOnTop(true);
        first.setZOrderMediaOverlay(true);
        mVideoContainer.addView(first, new FrameLayout.LayoutParams(w , h));
        android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) first.getLayoutParams();
        params.width = w;
        params.height = h;
        params.leftMargin = WINDOW_W - w - SMALL_WINDOW_PADING_RIGHT;
        params.topMargin = SMALL_WINDOW_PADING_TOP;
        first.setLayoutParams(params);
        first.setOnClickListener(this);
    }

    // 切换视频通讯窗口的公共View
    private void switchCommomViewStatus(){
        Log.d(TAG, "switchCommomViewStatus mHide=" +mHide);
        // Showing the overlay also schedules it to hide after DELY_TIME (5000 ms); hiding it only
        // sets both views invisible.
        if(mHide) {
            mVideoLeftTop.setVisibility(View.VISIBLE);
            mVideoButtom.setVisibility(View.VISIBLE);
            dismissCommomViewDely();
        }else{
            mVideoLeftTop.setVisibility(View.INVISIBLE);
            mVideoButtom.setVisibility(View.INVISIBLE);
        }

        mHide = !mHide;
    }

    /**
     * Restarts the auto-hide countdown. removeCallbacksAndMessages(null) drops every queued
     * message and runnable on mHandler, including any pending clock tick, before the new hide
     * message is queued.
     */
    private void dismissCommomViewDely(){
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(DISMISS_COMMOM_VIEW, DELY_TIME);
    }

    /**
     * Hang-up exits. The camera button restarts the hide countdown and forwards to the Activity. A
     * tap on the background toggles the overlay, and a tap on the small surface starts the swap
     * animation.
     */
    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick view=" +v);
        if( v == mHangUp){
            exit();
        }else if( v == mToggleCamera){
            dismissCommomViewDely();
            ((ChannelActivity)mContext).toggleCamera();
        }else if(v == mVideoRoot){
            switchCommomViewStatus();
        }else if(v == mFirstView){
            mHandler.sendEmptyMessage(DISMISS_COMMOM_VIEW);
            // The listener is removed first so a second tap cannot start another animation on the
            // same surface.
            mFirstView.setOnClickListener(null);
            // Keeps the surface buffer at full-window resolution while the view's layout size
            // changes during the animation.
            mFirstView.getHolder().setFixedSize(WINDOW_W, WINDOW_H);
            ValueAnimator animator = ValueAnimator.ofInt(0, TIMES);
            animator.setTarget(mFirstView);
            animator.setDuration(ChannelActivity.ANIMATION_TIME);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int cuurValue = (Integer) animation.getAnimatedValue();

                    android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mFirstView
                            .getLayoutParams();
                    // As cuurValue runs from 0 to TIMES, the width grows from SMALL_WINDOW_W by
                    // OFFSET_W per step. The left margin WINDOW_W - w keeps the right edge pinned
                    // to the window's right edge.
                    int w = (int) (cuurValue * OFFSET_W) + SMALL_WINDOW_W;
                    int h = (int) (cuurValue * OFFSET_H) + SMALL_WINDOW_H;

                    params.width = w;
                    params.height = h;
                    params.leftMargin = WINDOW_W - w;
                    params.topMargin = 0;
                    mFirstView.setLayoutParams(params);

                    // The hand-off runs on a frame whose left margin is exactly 0, that is, where
                    // the surface spans WINDOW_W. The 10 ms delay runs it after this frame's
                    // layout request.
                    if (params.leftMargin == 0) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(mPreDialog != null){
                                    mPreDialog.dismiss();
                                }
                                showDialog();
                            }
                        }, 10);

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mDuration.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                }
            });

            animator.start();
        }
    }

    /**
     * The new dialog receives this dialog as predecessor and the current mTime. It also receives
     * the surfaces swapped: the former second surface becomes its small one, while the enlarged
     * surface stays in this dialog's container.
     */
    private void showDialog(){
        VideoDialog dialog = new VideoDialog(mContext,this,mTime, mRobotNameTxt);
        dialog.setVideoSurfaceView(mSecondView ,mFirstView, SMALL_WINDOW_W, SMALL_WINDOW_H);
        dialog.show();
    }

    /**
     * A Timer thread fires every 1000 ms after an initial 1000 ms delay and only posts to
     * mHandler. From 3600 s on, the format is h:mm:ss, so 3725 gives 1:02:05. Below 3600 s it is
     * mm:ss, so 125 gives 02:05.
     */
    public void setupTime(){
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTime += 1;
                        if(mTime >= 3600){
                            mDuration.setText(String.format("%d:%02d:%02d",mTime/3600, mTime%3600/60, mTime%60));
                        }else {
                            mDuration.setText(String.format("%02d:%02d", mTime % 3600 / 60, mTime % 60));
                        }
                    }
                });
            }
        };

        mTimer = new Timer();
        mTimer.schedule(task, 1000, 1000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The dialog was dismissed or its page closed: the ticks end with it.
        mTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Empties the video container and hides the overlay, then takes the same exit path as
        // hang-up; super is not called.
        mVideoContainer.removeAllViews();
        mHandler.sendEmptyMessage(DISMISS_COMMOM_VIEW);
        exit();
        // 禁止直接退出
    }

    /**
     * Recurses to the first dialog of the chain before animating this one, so every dialog in the
     * chain slides out.
     */
    public void exit(){
        if(mPreDialog != null){
            mPreDialog.exit();
        }
        mHandler.sendEmptyMessage(DISMISS_COMMOM_VIEW);
        rightOut();
    }

    /**
     * Slides mVideoRoot to the right in TIMES steps of WINDOW_W / TIMES pixels, using integer
     * division. For example, if WINDOW_W were 1280, each step is 42 px. Step 26 is the first to
     * give leftMargin + 200 > 1280 (1092 + 200), so finishSelf() is posted on that frame.
     */
    public void rightOut() {
        final int w = WINDOW_W / TIMES;
        ValueAnimator animator = ValueAnimator.ofInt(0, TIMES);
        animator.setTarget(mVideoRoot);
        animator.setDuration(ChannelActivity.ANIMATION_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int cuurValue = (Integer) animation.getAnimatedValue();
                android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mVideoRoot
                        .getLayoutParams();
                int width = w * cuurValue;
                params.width = WINDOW_W - width;
                params.leftMargin = width;
                params.topMargin = 0;
                mVideoRoot.setLayoutParams(params);
                Log.d(TAG, "leftMargin2=" + params.leftMargin +" params.width="+params.width);
                if (params.leftMargin+200 > WINDOW_W && flag) {
                    flag = false;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishSelf();
                        }
                    });

                }
            }
        });
        animator.start();
    }

    /**
     * Dismisses the predecessor and then itself, and finishes the hosting Activity; mContext must
     * be an Activity, as onClick also casts it to ChannelActivity.
     */
    private void finishSelf(){
        if(mPreDialog != null){
            mPreDialog.dismiss();
            mPreDialog = null;
        }
        dismiss();
        ((Activity)mContext).finish();
    }

    /**
     * Handles only DISMISS_COMMOM_VIEW. It hides both overlay views and marks them hidden, so the
     * next background tap shows them again.
     */
    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS_COMMOM_VIEW:
                    Log.d(TAG, "invisiable commom layout");
                    mVideoLeftTop.setVisibility(View.INVISIBLE);
                    mVideoButtom.setVisibility(View.INVISIBLE);
                    mHide = true;
                    break;

                default:
                    break;
            }
        }
    }

}
