/*
 * Runs the full-screen video call page between the phone and one robot, for both calls placed from
 * the phone and incoming invitations. onCreate reads the intent extras, sizes the windows, builds
 * the views and then a ChannelPresenter, which calls back through the IChannelView methods to
 * place the remote view in the big container and the local view in the small corner window. A
 * Timer counts call seconds, and a UIHandler message hides the top and bottom overlays DELY_TIME
 * after the last interaction. A local finish broadcast or a robot status update can close the
 * page; onPause sends a stop command, and onDestroy cancels the timer, clears queued handler work,
 * destroys the presenter and unregisters.
 */
package com.velrerix.cruzr.mobilecontrol.agora;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.StatusManager;
import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.ControlVideoCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.VideoCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IRobotStatusObserver;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Des:进入频道页面
 */
public class ChannelActivity extends BaseActivity implements IChannelView,
        View.OnClickListener {
    private static final String TAG = "ChannelActivity";

    // 小窗口的起始边距
    public static final int SMALL_WINDOW_PADING_RIGHT = 20;
    public static final int SMALL_WINDOW_PADING_TOP = 20;
    // needed params key
    public static final String INVITE_CHANNEL = "invite_channel";
    /**
     * Boolean extra; true selects the incoming-call flow: the accept button is shown, the camera
     * toggle is hidden, and accept sends a "start" control command.
     */
    public static final String IS_INVITED = "invite_type";
    /**
     * Invitation timestamp sent back in the "start" and "stop" ControlVideoCommand; it defaults to
     * 0 when the extra is missing.
     */
    public static final String TIMESTAMP = "timestamp";
    /**
     * Robot account used to address every command, to match status updates and as the displayed
     * robot name.
     */
    public static final String ROBOT_NUM = "robot_num";

    // 结束该页面广播
    public static final String FINISH_CHANNEL_ACTIVITY = "finish_channel_activity";

    // 窗口缩放动画的步数
    public static final int TIMES = 30;
    /**
     * Duration of each resize animation in milliseconds; the animated value runs 0..TIMES over
     * this time.
     */
    public static final int ANIMATION_TIME = 500;
    /**
     * Overlays stay visible for 5000 ms after the last show before DISMISS_COMMOM_VIEW hides them.
     */
    public static final int DELY_TIME = 5*1000;

    /**
     * Static screen and small-window sizes filled in by initWindowParams; the presenter callbacks
     * and animators all read these shared values.
     */
    public static int WINDOW_W = 0;
    public static int WINDOW_H = 0;
    public static int SMALL_WINDOW_W = 0;
    public static int SMALL_WINDOW_H = 0;
    /**
     * Pixel change per animation step, (full - small) / TIMES; for a 1920 px wide screen the small
     * width is 480 and OFFSET_W is (1920 - 480) / 30 = 48.
     */
    public static float OFFSET_W = 0;
    public static float OFFSET_H = 0;

    /**
     * The only message code UIHandler handles; sending it hides both overlays and sets mHide.
     */
    private static final int DISMISS_COMMOM_VIEW = 1;

    private Context mContext;
    private ChannelPresenter mChannelPresenter;
    private Handler mHandler;
    private String mInvitedChannel;// 邀请的频道号
    private long mTimestamp;// 邀约消息的时间戳
    private String mRobotNum;
    private boolean mIsInvited = false;
    /**
     * Set to true in set2BigContainer; until then, taps on the root and on the switch button do
     * nothing, and an invited call sends no stop command.
     */
    private boolean mConnected = false; // 是否已经连接好了视频
    /**
     * Ensures setFixedSize on the switched surface runs only on the first switch.
     */
    private boolean mHasFixSizeAble = false;
    /**
     * True while the overlays are hidden; switchCommomViewStatus reads it to decide between show
     * and hide.
     */
    private boolean mHide = true;
    /**
     * Elapsed seconds, counted from onCreate rather than from connection, and passed to
     * VideoDialog.
     */
    private int mTime = 0;
    private Timer mTimer;

    private FrameLayout mBigContainer;
    private FrameLayout mLocalViewContainer;
    private FrameLayout mSwitchWindowBtu;
    private View mVideoCenter;
    private View mVideoLeftTop;
    private View mVideoButtom;
    private TextView mCallStatus;
    private TextView mRobotName;//中间的机器人名称
    private TextView mHangUp;
    private TextView mAccept;
    private TextView mRobotNameLeftTop;//左上角的机器人名称
    private View mAudioSwitcher;
    private View mVideoSwitcher;
    private TextView mDuration;
    private TextView mToggleCamera;
    private View mVideoRoot;//根布局

    /**
     * Closes the page when an intent with FINISH_CHANNEL_ACTIVITY arrives through
     * MainApplication.lbm.
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "receive finished self broadcast");
            finish();
        }
    };
    /**
     * Updates for this robot close the page when it goes offline, is locked by another account, or
     * reports an upgrade or emergency-stop status code; an offline update for the phone's own
     * account closes it with a network error.
     */
    private IRobotStatusObserver mStatusObserver = new IRobotStatusObserver() {
        @Override
        public void update(RobotParamInfo paramInfo) {
            Log.d(TAG, "update=" + paramInfo);
            // Without a robot account from the intent, every status update is ignored.
            if(mRobotNum == null) return;
            if (mRobotNum.equals(paramInfo.robotAccount)) {
                if ("offline"
                        .equals(paramInfo.result)) {
                    toast(getResources().getString(R.string.robot_off_line));
                    finish();
                } else if ("locked".equals(paramInfo.result)) {
                    // A lock held by this app's own account keeps the call open; only a lock by
                    // another account closes it.
                    if (!AgoraManager.getInstance().getAccount()
                            .equals(paramInfo.lockedBy)) {
                        finish();
                    }
                }
                // Checked independently of the result field, so a single update can trigger both a
                // result-based and a status-based close.
                if(RobotParamInfo.STATUS_CODE_UPGRADE.equals(paramInfo.statusCode)){
                    toast(getResources().getString(R.string.error_upgrade_disconnect));
                    finish();
                }else if(RobotParamInfo.STATUS_CODE_EMERGENCY_STOP.equals(paramInfo.statusCode)){
                    toast(getResources().getString(R.string.error_emergency_stop_disconnect));
                    finish();
                }
            } else {
                // An update that names this phone's own account instead of the robot reports its
                // own connection state.
                if (AgoraManager.getInstance().getAccount()
                        .equals(
                                paramInfo.robotAccount)) {
                    if ("offline"
                            .equals(paramInfo.result)) {
                        toast(getResources().getString(
                                R.string.network_error));
                        finish();
                    }
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化View
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_room);
        mContext = this;
        // Created on the main thread, so toast, delayed hides and camera toggles all run on the UI
        // thread.
        mHandler = new UIHandler();
        // Must run before initView, because initSwitchBtu reads SMALL_WINDOW_W and SMALL_WINDOW_H.
        initWindowParams();
        // Must run before initView and the presenter, which both depend on mIsInvited,
        // mInvitedChannel and mRobotNum.
        getValue();

        initView();
        mChannelPresenter = new ChannelPresenter(this, mContext, mIsInvited,
                mInvitedChannel);
        mChannelPresenter.create();
        // The duration counter starts when the page opens, not when the video connects.
        setupTime();
        initListener();
        register();
    }

    // 注册广播和监听器
    private void register() {

        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction(FINISH_CHANNEL_ACTIVITY);
        MainApplication.lbm.registerReceiver(mBroadcast,
                finishFilter);

        // Observer removal in unRegister must pair with this call so that a closed page gets no
        // more status updates.
        StatusManager.getInstance().registerObserver(mStatusObserver);

    }

    // 解注册
    private void unRegister() {
        MainApplication.lbm.unregisterReceiver(mBroadcast);
        StatusManager.getInstance().unRegisterObserver(mStatusObserver);
    }

    // 获取窗口尺寸
    private void initWindowParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        WINDOW_H = dm.heightPixels;
        WINDOW_W = dm.widthPixels;

        // The small window is a quarter of each screen dimension; for 1920x1080 it is 480x270, and
        // OFFSET_H becomes (1080 - 270) / 30 = 27.
        SMALL_WINDOW_H = WINDOW_H / 4;
        SMALL_WINDOW_W = WINDOW_W / 4;

        OFFSET_W = ((float) WINDOW_W - (float) SMALL_WINDOW_W) / TIMES;
        OFFSET_H = ((float) WINDOW_H - (float) SMALL_WINDOW_H) / TIMES;

        Log.d(TAG, "window w=" + WINDOW_W + " h=" + WINDOW_H);
    }

    private void getValue() {

        mInvitedChannel = getIntent().getStringExtra(INVITE_CHANNEL);
        mIsInvited = getIntent().getBooleanExtra(IS_INVITED, false);
        mTimestamp = getIntent().getLongExtra(TIMESTAMP, 0);
        mRobotNum = getIntent().getStringExtra(ROBOT_NUM);
        Log.d(TAG, "mInvitedChannel=" + mInvitedChannel + " mIsInvited="
                + mIsInvited + " mTimestamp=" + mTimestamp + " mRobotNum="
                + mRobotNum);
    }

    // 初始化UI组件
    private void initView() {
        // Big container holds the remote video; local container holds the phone camera view.
        mBigContainer = (FrameLayout) this.findViewById(R.id.fl_big_view);
        mLocalViewContainer = (FrameLayout) this
                .findViewById(R.id.fl_local_view);

        mVideoRoot = findViewById(R.id.root);
        mVideoCenter = findViewById(R.id.video_center);
        mVideoLeftTop = findViewById(R.id.video_left_top);
        mVideoButtom = findViewById(R.id.video_bottom);
        mCallStatus = (TextView) findViewById(R.id.call_status);
        mRobotName = (TextView) findViewById(R.id.tv_video_robot_name);
        mRobotNameLeftTop = (TextView) findViewById(R.id.robot_name);
        mHangUp = (TextView) findViewById(R.id.hang_up);
        mAccept = (TextView) findViewById(R.id.accept);
        mAudioSwitcher = findViewById(R.id.audio_switch);
        mVideoSwitcher = findViewById(R.id.video_switch);
        mSwitchWindowBtu = (FrameLayout) findViewById(R.id.switch_btu);
        mDuration = (TextView) findViewById(R.id.stat_time);
        mToggleCamera = (TextView) findViewById(R.id.tv_video_camera_switch);
        mToggleCamera.setOnClickListener(this);
        mSwitchWindowBtu.setOnClickListener(this);

        mAccept.setOnClickListener(this);
        mAudioSwitcher.setOnClickListener(this);
        mVideoSwitcher.setOnClickListener(this);
        initSwitchBtu();

        // Incoming calls show the call-in status and hide the camera toggle; outgoing calls show
        // call-out and hide accept. Both views are changed again in connectSuccessUpdateUI.
        if(mIsInvited){
            mCallStatus.setText(getResources().getString(
                    R.string.call_in));
            mToggleCamera.setVisibility(View.GONE);
        }else{
            mCallStatus.setText(getResources().getString(
                    R.string.call_out));
            mAccept.setVisibility(View.GONE);
        }

        mRobotName.setText(mRobotNum);
        mRobotNameLeftTop.setText(mRobotNum);
    }

    /**
     * Reads "room_no" from SpUtils with an empty default; only the exact value "easyhome" makes
     * connectSuccessUpdateUI show the audio switch.
     */
    private boolean isEasyhome(){
        String roomNo = SpUtils.getSpUtils(MainApplication.getContext()).getValueFromSP("room_no", "");
        return "easyhome".equals(roomNo);
    }

    /**
     * Places the switch button over the small window's spot at the top right; for 1920 px width,
     * leftMargin is 1920 - 480 - 20 = 1420 and topMargin is 20. The cast requires the button's
     * parent to be a RelativeLayout.
     */
    private void initSwitchBtu() {
        mSwitchWindowBtu.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) mSwitchWindowBtu
                .getLayoutParams();
        l.width = SMALL_WINDOW_W;
        l.height = SMALL_WINDOW_H;
        l.leftMargin = WINDOW_W - SMALL_WINDOW_W- SMALL_WINDOW_PADING_RIGHT;
        l.topMargin = SMALL_WINDOW_PADING_TOP;
        mSwitchWindowBtu.setLayoutParams(l);
    }

    // 初始化监听
    private void initListener() {
        mVideoRoot.setOnClickListener(this);
        mHangUp.setOnClickListener(this);
    }

    /**
     * Posts to the main-thread handler, so the status observer can call it from any thread.
     */
    private void toast(final String txt) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastCommon.createToast().ToastShow(ChannelActivity.this, txt);
            }
        });
    }

    /**
     * The TimerTask runs on the Timer's own thread and hops to the UI thread to update mTime and
     * the label. The first tick is after 1 s, then every 1 s; 125 s shows "02:05" and 3725 s shows
     * "1:02:05".
     */
    private void setupTime() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTime++;
                        if (mTime >= 3600) {
                            mDuration.setText(String.format("%d:%02d:%02d", mTime / 3600, (mTime % 3600) / 60, mTime % 60));
                        } else {
                            mDuration.setText(String.format("%02d:%02d", (mTime % 3600) / 60, mTime % 60));
                        }
                    }
                });
            }
        };
        mTimer = new Timer();
        mTimer.schedule(task, 1000, 1000);
    }

    @Override
    protected void onPause() {
        // Every pause, including leaving the app without hanging up, tells the robot to stop the
        // video.
        sendStopCommand();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the duration ticks; the TimerTask would otherwise keep posting to the destroyed
        // page.
        mTimer.cancel();
        // Nothing queued (camera toggle, dialog) runs on the closed page.
        mHandler.removeCallbacksAndMessages(null);
        mChannelPresenter.destroy();
        unRegister();
    }

    /**
     * An invited call sends ControlVideoCommand "stop" with the invitation timestamp, and only
     * once connected. An outgoing call always sends VideoCommand "stop" for the channel, connected
     * or not.
     */
    private void sendStopCommand() {
        if (mIsInvited) {
            if (mConnected) {
                BaseCommand c = new ControlVideoCommand(null, "stop",
                        mTimestamp);
                MsgManager.getInstance().sendInstantMsg(c, mRobotNum, true);
            }
        } else {
            BaseCommand c = new VideoCommand(null, mInvitedChannel, "stop");
            MsgManager.getInstance().sendInstantMsg(c, mRobotNum, true);
        }
    }

    /**
     * Hides the overlays at once, then grows the target surface from small to full screen in TIMES
     * steps over ANIMATION_TIME, keeping its right edge on the screen edge.
     */
    @Override
    public void switchSource2SmallContainer(final SurfaceView source,
                                            final SurfaceView targe) {
        mHandler.sendEmptyMessage(DISMISS_COMMOM_VIEW);
        if (!mHasFixSizeAble) {
            // The buffer is pinned to full-screen size so later resizes only scale the view.
            targe.getHolder().setFixedSize(WINDOW_W, WINDOW_H);
            mHasFixSizeAble = true;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, TIMES);
        animator.setTarget(targe);
        animator.setDuration(ANIMATION_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) targe
                        .getLayoutParams();
                // Width grows from SMALL_WINDOW_W at value 0; at 1920 px width, value 30 gives 48
                // * 30 + 480 = 1920, so leftMargin becomes 0.
                int w = (int) (OFFSET_W * value) + SMALL_WINDOW_W;
                int h = (int) (OFFSET_H * value) + SMALL_WINDOW_H;
                l.width = w;
                l.height = h;
                l.leftMargin = WINDOW_W - w;
                l.topMargin = 0;
                targe.setLayoutParams(l);
                // 左边距为0时已铺满整个窗口
                if(l.leftMargin == 0){
                    // Opens the dialog once the target fills the screen.
                    showSmallDialog(source,targe);
                }
            }
        });
        animator.start();
    }

    /**
     * After 10 ms, shows a VideoDialog that receives both surfaces, the small-window size, the
     * elapsed seconds and the robot account.
     */
    private void showSmallDialog(final SurfaceView first,final SurfaceView second) {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoDialog videoDialog = new VideoDialog(ChannelActivity.this, null, mTime, mRobotNum);
                videoDialog.setVideoSurfaceView(first, second, SMALL_WINDOW_W, SMALL_WINDOW_H);
                videoDialog.show();
            }
        },10);

    }

    /**
     * The first presenter callback that marks the call connected; it re-enables hang-up, which
     * accept disabled, and replaces anything already in the big container.
     */
    @Override
    public void set2BigContainer(SurfaceView bigContainerView) {
        mConnected = true;
        mHangUp.setEnabled(true);
        connectSuccessUpdateUI();
        mBigContainer.setVisibility(View.VISIBLE);
        mBigContainer.removeAllViews();
        // With a null view, the container still becomes visible but stays empty.
        if (bigContainerView != null) {
            mBigContainer.addView(bigContainerView,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
            // 大surface view放置到底层
            bigContainerView.setZOrderOnTop(false);
            // Both flags false keep the remote surface beneath the local view, which sets media
            // overlay true.
            bigContainerView.setZOrderMediaOverlay(false);
        }
    }

    //接通成功后更新UI
    private void connectSuccessUpdateUI(){

        mVideoCenter.setVisibility(View.GONE);
        mToggleCamera.setVisibility(View.VISIBLE);
        mAccept.setVisibility(View.GONE);

        if(isEasyhome()){
            mAudioSwitcher.setVisibility(View.VISIBLE);
        }

        showCommomViewDismissDely();
    }
    /**
     * Shows the overlays without scheduling a hide, and adds the local view without clearing the
     * container first.
     */
    @Override
    public void set2LocalViewContainer(SurfaceView localView) {
        showCommomView();
        if (localView != null) {
            mLocalViewContainer.addView(localView,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
            localView.setZOrderOnTop(false);
            // Media overlay draws this surface above the big remote surface.
            localView.setZOrderMediaOverlay(true);
        }
    }

    /**
     * Shrinks the local view from full screen to the top-right small window. At value 30 on a 1920
     * px width, w is 1920 - 1440 = 480 and leftMargin is 1420, which matches the switch button's
     * position.
     */
    @Override
    public void smoothChangeLocalView2Small(final SurfaceView localView) {
        localView.getHolder().setFixedSize(SMALL_WINDOW_W, SMALL_WINDOW_H);
        ValueAnimator animator = ValueAnimator.ofInt(0, TIMES);
        animator.setTarget(localView);
        animator.setDuration(ANIMATION_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) localView
                        .getLayoutParams();
                int w = (int) (WINDOW_W - OFFSET_W * value);
                int h = (int) (WINDOW_H - OFFSET_H * value);

                l.width = w;
                l.height = h;
                l.leftMargin = WINDOW_W - w- SMALL_WINDOW_PADING_RIGHT;
                l.topMargin = SMALL_WINDOW_PADING_TOP;
                localView.setLayoutParams(l);
                Log.d("test_margin", "left=" + l.leftMargin);
            }
        });
        animator.start();
    }

    /**
     * Runs on the UI thread so the presenter can call it from any thread; it replaces the
     * container content with the local view at its final small position, without animation.
     */
    @Override
    public void changeLocalView2Small(final SurfaceView localView) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(localView != null){
                    mLocalViewContainer.removeAllViews();
                    FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(
                            SMALL_WINDOW_W, SMALL_WINDOW_H);
                    l.leftMargin = WINDOW_W - SMALL_WINDOW_W- SMALL_WINDOW_PADING_RIGHT;
                    l.topMargin = SMALL_WINDOW_PADING_TOP;
                    mLocalViewContainer.addView(localView, l);
                    localView.setZOrderOnTop(false);
                    localView.setZOrderMediaOverlay(true);
                }
            }
        });

    }

    @Override
    public void finished() {
        // Lets the presenter close the page.
        finish();
    }
    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS_COMMOM_VIEW:
                    mVideoLeftTop.setVisibility(View.INVISIBLE);
                    mVideoButtom.setVisibility(View.INVISIBLE);
                    mHide = true;
                    break;
            }
        }
    }

    /**
     * mHide holds the state from before the tap: hidden overlays are shown with a fresh countdown,
     * and visible ones are hidden at once.
     */
    private void switchCommomViewStatus() {
        Log.d(TAG, "switchCommomViewStatus mHide=" + mHide);
        if (mHide) {
            showCommomViewDismissDely();
        } else {
            mVideoLeftTop.setVisibility(View.INVISIBLE);
            mVideoButtom.setVisibility(View.INVISIBLE);
        }
        mHide = !mHide;
    }

    private void showCommomViewDismissDely(){
        showCommomView();
        // Dropping the pending hide restarts the 5 s countdown, so each interaction keeps the
        // overlays up for a full DELY_TIME.
        mHandler.removeMessages(DISMISS_COMMOM_VIEW);
        mHandler.sendEmptyMessageDelayed(DISMISS_COMMOM_VIEW, DELY_TIME);
    }

    /**
     * Makes both overlays visible without changing mHide or scheduling a hide.
     */
    private void showCommomView(){
        mVideoLeftTop.setVisibility(View.VISIBLE);
        mVideoButtom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Every click shows the overlays and restarts the 5 s countdown before its own case runs.
        showCommomViewDismissDely();
        switch (view.getId()) {
            case R.id.root://点击整个屏幕切换悬浮框的显示于隐藏
                if(mConnected){
                    switchCommomViewStatus();
                }
                break;
            case R.id.switch_btu:
                if(mConnected){
                    // Window swapping is ignored until the video is connected.
                    mChannelPresenter.switchVideoWindow();
                }
                break;
            case R.id.tv_video_camera_switch:
                if(mConnected){
                    showCommomViewDismissDely();
                }else{
                    showCommomView();
                }
                // The camera toggle also works before connection, but it only runs after the 800
                // ms debounce.
                toggleCamera();
                break;
            case R.id.video_switch:
                mBigContainer.setVisibility(View.VISIBLE);
                mLocalViewContainer.setVisibility(View.VISIBLE);
                mVideoCenter.setVisibility(View.INVISIBLE);
                mAudioSwitcher.setVisibility(View.VISIBLE);
                mToggleCamera.setVisibility(View.VISIBLE);
                // Re-enables video and restores the video containers, the camera and audio-only
                // controls.
                mVideoSwitcher.setVisibility(View.GONE);
                mChannelPresenter.enableVideo(true);
                break;
            case R.id.hang_up:
                // The page closes after the presenter is destroyed; onPause then sends the stop
                // command and onDestroy cleans up.
                mChannelPresenter.destroy();
                finish();
                break;
            case R.id.accept:

                accept();
                break;
            case R.id.audio_switch:
                // Audio-only mode hides both video containers, shows the centre status with the
                // audio-calling text, and offers the video switch to turn video back on.
                mBigContainer.setVisibility(View.INVISIBLE);
                mLocalViewContainer.setVisibility(View.INVISIBLE);
                mVideoCenter.setVisibility(View.VISIBLE);
                mCallStatus.setText(getResources().getString(
                        R.string.audio_online_calling));
                mAudioSwitcher.setVisibility(View.GONE);
                mToggleCamera.setVisibility(View.GONE);
                mVideoSwitcher.setVisibility(View.VISIBLE);
                mChannelPresenter.enableVideo(false);
                break;
        }
    }

    private void accept(){
        mCallStatus.setText(getResources().getString(
                R.string.connecting));
        // Both buttons stay disabled until the robot answers. Hang-up is re-enabled in
        // set2BigContainer. A result other than "success", timeout, cancel, bad data and send
        // errors close the page.
        mHangUp.setEnabled(false);
        mAccept.setEnabled(false);
        // The robot's reply decides the call: only the result "success" leads to setupChannel on
        // the presenter.
        BaseCommand c = new ControlVideoCommand(new ISessionListener() {
            @Override
            public void onTimeout() {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onResult(String result) {
                if("success".equals(result)){
                    mChannelPresenter.setupChannel();
                } else {
                    finish();
                }
            }

            @Override
            public void onInvalidDataFormat() {
                finish();
            }

            @Override
            public void onSendError(int errorCode) {
                finish();
            }
        }, "start", mTimestamp);
        MsgManager.getInstance().sendInstantMsg(c, mRobotNum, true);
    }

    /**
     * A single shared Runnable instance, so that removeCallbacks in toggleCamera can find and drop
     * the pending one.
     */
    private Runnable mToggleCameraTask = new Runnable() {
        @Override
        public void run() {
            mChannelPresenter.toggleCamera();
        }
    };

    public void toggleCamera(){
        // Acts as an 800 ms debounce: repeated taps collapse into one camera toggle.
        mHandler.removeCallbacks(mToggleCameraTask);
        mHandler.postDelayed(mToggleCameraTask,800);
    }

    @Override
    public void onBackPressed() {
        // Queues an overlay hide before the default back handling closes the page.
        mHandler.sendEmptyMessage(DISMISS_COMMOM_VIEW);
        super.onBackPressed();
    }
}
