/*
 * Runs the remote-control screen for the robot passed in the intent: a video monitor area, a pager
 * of control pages with icon tabs, and a panel for media that is playing. onCreate reads the robot
 * account, builds the views and, off the local network, opens a channel named after the current
 * time and sends a "start" MonitorCommand carrying that name; the presenter later hands the remote
 * video to set2BigContainer. StatusManager updates close the screen when the controlled robot
 * reports trouble. RxBus media events lock or unlock the tabs. Replies from MsgManager reach the
 * UI through runOnUiThread, with null checks because onDestroy unbinds the views.
 */
package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.agora.AgoraManager;
import com.velrerix.cruzr.mobilecontrol.agora.ChannelPresenter;
import com.velrerix.cruzr.mobilecontrol.agora.IChannelView;
import com.velrerix.cruzr.mobilecontrol.bean.MediaPlayingState;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.StatusManager;
import com.velrerix.cruzr.mobilecontrol.communication.command.MonitorCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IRobotStatusObserver;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;
import com.velrerix.cruzr.mobilecontrol.utils.RxBus;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;
import com.velrerix.cruzr.mobilecontrol.view.CustomViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class RemoteControlActivity extends BaseActivity implements IChannelView, View.OnClickListener {

    private static final String TAG = "RemoteControlActivity";
    @BindView(R.id.monitor_close_button)
    ImageView mStopMonitor;

    @BindView(R.id.restart_monitor_btu)
    ImageView mRestartMonitor;

    @BindView(R.id.monitor_loading)
    ImageView mMonitorLoading;

    @BindView(R.id.monitor_area)
    LinearLayout mMonitAreaLinearLayout;

    @BindView(R.id.display_monitor_face_btu)
    View mDisplayMonitorFaceBtu;

    @BindView(R.id.display_monitor_face_img)
    ImageView mDisplayMonitorFace;

    @BindView(R.id.display_monitor_face_txt)
    TextView mDisplayMonitorFaceTxt;

    @BindView(R.id.surfaceview_area)
    FrameLayout mVideoContent;

    @BindView(R.id.no_support_video)
    View mNoSupportVideoTxt;

    /**
     * Whether the robot face view is on, as last confirmed by a "success" reply; it picks the next
     * command sent by the face button.
     */
    private boolean mIsMonitorFace = false;

    /**
     * Account of the robot being controlled, read from the intent; every MonitorCommand goes to it
     * and the status observer ignores updates until it is set.
     */
    private String mCurrControlRobotNum;

    /**
     * Channel name sent with the start and face commands; it stays null on the local network,
     * where no channel is created.
     */
    private String mInvitedChannel;

    private ChannelPresenter mChannelPresenter;

    private Handler mHandler;

    @BindView(R.id.remote_page)
    CustomViewPager mPager;

    @BindView(R.id.remote_media_play_view)
    RelativeLayout remote_media_play_view;

    private TextView playing_name, playing_status;

    @BindView(R.id.remote_tablayout)
    TabLayout mTabLayout;

    private BaseFragment mYDFragment;
    private BaseFragment mQCFragment;
    private BaseFragment mDanceFragment;
    private BaseFragment mMusicragment;
    private BaseFragment mVideoFragment;
    private PagerAdapter mPagerAdapter;

    @BindDrawable(R.drawable.icon_yd_bg) Drawable icon_yd;
    @BindDrawable(R.drawable.icon_xl_bg) Drawable icon_xl;
    @BindDrawable(R.drawable.icon_dance_bg) Drawable icon_dance;
    @BindDrawable(R.drawable.icon_music_bg) Drawable icon_music;
    @BindDrawable(R.drawable.icon_video_bg) Drawable icon_video;

    @BindArray(R.array.tab_entries) String[] mTabTitles;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_remote_control);
        unbinder = ButterKnife.bind(this);
        mHandler = new Handler();
        // Registered before getValue, so updates arriving first meet a null mCurrControlRobotNum
        // and are dropped by the observer.
        StatusManager.getInstance().registerObserver(mStatusObserver);
        getValue();
        initViews();

        // The video channel is used only outside the local network. On the local network initViews
        // shows the no-video notice instead, and the presenter stays null.
        if (!MsgManager.getInstance().isLocalNet()) {
            // The millisecond timestamp names the channel, so each screen opening gets a fresh
            // one; the same string goes to the robot in startMonitor.
            mInvitedChannel = System.currentTimeMillis() + "";
            mChannelPresenter = new ChannelPresenter(this, this, false, mInvitedChannel);
            mChannelPresenter.create();
            // Local media is muted so this device only watches and listens to the robot.
            mChannelPresenter.muteLocalMedia();
            startMonitor();
        }
    }

    /**
     * Wraps the toast in runOnUiThread so observer and session callbacks can call it.
     */
    protected void toast(final String txt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastCommon.createToast().ToastShow(RemoteControlActivity.this, txt);
            }
        });
    }

    /**
     * Closes the screen on status changes. For the controlled robot, an upgrade or emergency-stop
     * code closes it silently, and an "offline" or "unlocked" result closes it with a
     * network-error toast. For any other account, only an "offline" result for the account held by
     * AgoraManager closes it.
     */
    private IRobotStatusObserver mStatusObserver = new IRobotStatusObserver() {

        @Override
        public void update(RobotParamInfo info) {
            Log.d(TAG, "observer =" + info);
            if (mCurrControlRobotNum != null) {
                if (mCurrControlRobotNum.equals(info.robotAccount)) {
                    if (RobotParamInfo.STATUS_CODE_UPGRADE.equals(info.statusCode) || RobotParamInfo.STATUS_CODE_EMERGENCY_STOP.equals(info.statusCode)) {
                        finish();
                    } else {
                        if ("offline".equals(info.result) || "unlocked".equals(info.result)) {
                            toast(getResources().getString(R.string.network_error));
                            finish();
                        }
                    }
                } else {
                    if (AgoraManager.getInstance().getAccount().equals(info.robotAccount)) {
                        if ("offline".equals(info.result)) {
                            toast(getResources().getString(R.string.network_error));
                            finish();
                        }

                    }
                }
            }

        }
    };

    /**
     * Reads the RobotParamInfo stored under "robot_info" and keeps its robotAccount as the
     * controlled robot.
     */
    private void getValue() {
        Intent intent = getIntent();
        if (intent != null) {
            robotParamInfo = (RobotParamInfo) getIntent().getSerializableExtra("robot_info");
            mCurrControlRobotNum = robotParamInfo.robotAccount;

            Log.d(TAG, "mInvitedChannel=" + mInvitedChannel + " mIsInvited=false"
                    + " mCurrControlRobotNum=" + mCurrControlRobotNum);
        }
    }

    /**
     * Starts the loading animation, then asks the robot to begin monitoring on mInvitedChannel. A
     * "success" reply leaves the loader running until set2BigContainer shows the video. Timeout,
     * cancel, bad data, send error or any other reply calls refreshUI(false), which shows the
     * restart button.
     */
    private void startMonitor() {
        mMonitorLoading.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable)mMonitorLoading.getBackground();
        animationDrawable.start();
        MsgManager.getInstance().sendInstantMsg(new MonitorCommand(new ISessionListener() {

            @Override
            public void onTimeout() {
                refreshUI(false);
            }

            @Override
            public void onCancel() {
                refreshUI(false);
            }

            @Override
            public void onResult(String data) {
                if (!"success".equals(data)) {
                    refreshUI(false);
                }
            }

            @Override
            public void onInvalidDataFormat() {
                refreshUI(false);
            }

            @Override
            public void onSendError(int errorCode) {
                refreshUI(false);
            }
        }, mInvitedChannel, "start"), mCurrControlRobotNum, true);
    }

    /**
     * Switches the monitor area between two states: video shown with the close button, or video
     * hidden with the restart button. The loader is hidden in both. Each view is null-checked
     * because replies can land after onDestroy has unbound the views.
     */
    private void refreshUI(final boolean monitorIsOpen) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (monitorIsOpen == true) {
                    if (mMonitorLoading != null)
                        mMonitorLoading.setVisibility(View.INVISIBLE);
                    if (mRestartMonitor != null)
                        mRestartMonitor.setVisibility(View.INVISIBLE);
                    if (mStopMonitor != null)
                        mStopMonitor.setVisibility(View.VISIBLE);
                    if (mVideoContent != null)
                        mVideoContent.setVisibility(View.VISIBLE);
                } else {
                    if (mMonitorLoading != null)
                        mMonitorLoading.setVisibility(View.INVISIBLE);
                    if (mRestartMonitor != null)
                        mRestartMonitor.setVisibility(View.VISIBLE);
                    if (mStopMonitor != null)
                        mStopMonitor.setVisibility(View.INVISIBLE);
                    if (mVideoContent != null)
                        mVideoContent.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Sends "stop" on a new timestamp channel name and ignores every outcome; it is called from
     * onDestroy, when there is no UI left to update.
     */
    private void stopMonitor() {
        MsgManager.getInstance().sendInstantMsg(new MonitorCommand(new ISessionListener() {

            @Override
            public void onTimeout() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(String data) {
            }

            @Override
            public void onInvalidDataFormat() {
            }

            @Override
            public void onSendError(int errorCode) {
            }
        }, System.currentTimeMillis() + "", "stop"), mCurrControlRobotNum, true);
    }

    private RobotParamInfo robotParamInfo;

    /**
     * On the local network it hides all monitor controls and shows the unsupported-video notice;
     * the click listeners are attached in both cases.
     */
    private void initViews() {
        if (MsgManager.getInstance().isLocalNet()) {
            mMonitAreaLinearLayout.setBackgroundResource(R.mipmap.restart_monitor_bg);
            mMonitorLoading.setVisibility(View.INVISIBLE);
            mRestartMonitor.setVisibility(View.INVISIBLE);
            mStopMonitor.setVisibility(View.INVISIBLE);
            mVideoContent.setVisibility(View.INVISIBLE);
            mNoSupportVideoTxt.setVisibility(View.VISIBLE);
        }

        mStopMonitor.setOnClickListener(this);
        mRestartMonitor.setOnClickListener(this);
        mDisplayMonitorFaceBtu.setOnClickListener(this);

        setTitle(R.string.remote_control_title);
        // Makes the action bar see-through so the monitor area shows behind it.
        findViewById(R.id.toolbar_actionbar).setBackgroundColor(Color.TRANSPARENT);

        // The pager must exist before initTabView, which sets up the tabs from it or maps tabs to
        // its pages.
        initViewPager();
        initTabView(0);
    }

    /**
     * Looks up the two text views on each call and sets each one only if it is present in the
     * panel layout.
     */
    void updateMediaPlayStatus(String name, String time) {
        playing_name = (TextView) remote_media_play_view.findViewById(R.id.playing_name);
        playing_status = (TextView) remote_media_play_view.findViewById(R.id.playing_status);
        if (playing_name != null)
            playing_name.setText(name);

        if (playing_status != null)
            playing_status.setText(time);
    }

    @Override
    public void onClick(View view) {
        // Close and restart do not message the robot. They only switch the monitor views and mute
        // or unmute the remote voice on the existing channel. On the local network, where the
        // presenter is null, initViews hides both buttons.
        if (view == mStopMonitor) {
            refreshUI(false);
            mChannelPresenter.muteRemoteVoice(true);
        } else if (view == mRestartMonitor) {
            refreshUI(true);
            mChannelPresenter.muteRemoteVoice(false);
        } else if (view == mDisplayMonitorFaceBtu) {
            // The button stays disabled until the robot answers. The flag changes only when the
            // robot reports success.
            enableDisplayMonitorFaceBtu(false);
            if (mIsMonitorFace) {
                showMonitorFace("hide");
            } else {
                showMonitorFace("display");
            }
        }
    }

    /**
     * Sends "display" or "hide" to the robot on the invited channel. Every failure path re-enables
     * the button. A success reply goes through refreshUI2MonitorFace, which re-enables the button
     * and stores the new state.
     */
    private void showMonitorFace(final String show) {
        MsgManager.getInstance().sendInstantMsg(new MonitorCommand(new ISessionListener() {

            @Override
            public void onTimeout() {
                enableDisplayMonitorFaceBtu(true);
            }

            @Override
            public void onCancel() {
                enableDisplayMonitorFaceBtu(true);
            }

            @Override
            public void onResult(String data) {
                // Only a "success" reply updates the icon; any other reply just re-enables the
                // button.
                if ("success".equals(data)) {
                    // The requested action picks the new state. For example, pressing while
                    // mIsMonitorFace is false sends "display", and success sets the flag to true
                    // with the blue icon text.
                    if ("display".equals(show))
                        refreshUI2MonitorFace(true);
                    else if ("hide".equals(show))
                        refreshUI2MonitorFace(false);
                } else {
                    enableDisplayMonitorFaceBtu(true);
                }
            }

            @Override
            public void onInvalidDataFormat() {
                enableDisplayMonitorFaceBtu(true);
            }

            @Override
            public void onSendError(int errorCode) {
                enableDisplayMonitorFaceBtu(true);
            }
        }, mInvitedChannel, show), mCurrControlRobotNum, true);
    }

    /**
     * Runs on the UI thread so the flag and the icon change together. The flag is set before the
     * null check, so a late reply still records the robot's state.
     */
    private void refreshUI2MonitorFace(final boolean isMonitorFace) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enableDisplayMonitorFaceBtu(true);
                mIsMonitorFace = isMonitorFace;
                // A reply can land after onDestroy has unbound the views.
                if (mDisplayMonitorFace == null)
                    return;
                if (isMonitorFace) {
                    mDisplayMonitorFace.setBackgroundResource(R.mipmap.icon_remote_display);
                    mDisplayMonitorFaceTxt.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    mDisplayMonitorFace.setBackgroundResource(R.mipmap.icon_remote_close);
                    mDisplayMonitorFaceTxt.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    private void enableDisplayMonitorFaceBtu(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDisplayMonitorFaceBtu != null)
                    mDisplayMonitorFaceBtu.setEnabled(enable);
            }
        });
    }

    @Override
    public void switchSource2SmallContainer(SurfaceView newSmallContainerSource, SurfaceView newBigContainerSource) {

    }

    /**
     * Called by the presenter when remote video is ready. It shows the video area and replaces any
     * earlier surface with the new one, filling the container.
     */
    @Override
    public void set2BigContainer(SurfaceView surface) {
        refreshUI(true);
        mVideoContent.removeAllViews();
        if (surface != null) {
            mVideoContent.addView(surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Both z-order flags are false, so the surface draws beneath the window rather than
            // over the monitor buttons.
            surface.setZOrderOnTop(false);
            surface.setZOrderMediaOverlay(false);
        }
    }

    @Override
    public void set2LocalViewContainer(SurfaceView surface) {

    }

    @Override
    public void smoothChangeLocalView2Small(SurfaceView local) {

    }

    @Override
    public void changeLocalView2Small(SurfaceView local) {

    }

    @Override
    public void finished() {

    }

    /**
     * With show true the tabs are always locked, but the panel is shown and filled only when the
     * name or the time is non-empty. For example, ("a", "") shows "a" with an empty status, while
     * ("", "") leaves the panel as it was. With show false the tabs are unlocked and the panel is
     * removed from the layout.
     */
    public void showMediaPlayingProgress(boolean show, String name, String time) {
        if (remote_media_play_view != null) {
            if (show) {
                updateTabAndPageListener(false);
                if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(time)) {
                    if (remote_media_play_view.getVisibility() != View.VISIBLE)
                        remote_media_play_view.setVisibility(View.VISIBLE);
                    updateMediaPlayStatus(name, time);
                }
            } else {
                updateTabAndPageListener(true);
                remote_media_play_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With state false it passes false to the pager's setScanScroll and makes each tab
     * unclickable, except the tabs already disabled for hand motion. Their custom views get a hint
     * toast instead. With state true it makes every tab clickable and rebuilds the tabs at the
     * current position, which drops the hint listeners.
     */
    public void updateTabAndPageListener(boolean state) {
        Log.d(TAG, "updateTabAndPageListener state=" + state);
        mPager.setScanScroll(state);
        Boolean handstate = MainApplication.getHandMotionState();
        if (!state) {
            for (int i = 0; i < mTabTitles.length; i++) {
                // Tabs are skipped only when hand motion is known to be off and the tab is
                // quick-chat or dance, so those keep their hand-motion toast.
                if ((i != Constant.S_INDEX_OF_QUICKCHAT && i != Constant.S_INDEX_OF_DANCE) || handstate == null || handstate) {
                    ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(i).setClickable(false);
                    mTabLayout.getTabAt(i).getCustomView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toast(getString(R.string.stop_curr_task_hint));
                        }
                    });
                }

            }
        } else {
            int pos = mTabLayout.getSelectedTabPosition();
            for (int i = 0; i < mTabTitles.length; i++) {
                ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(i).setClickable(true);
            }
            initTabView(pos);
        }
    }

    /**
     * Stops playback by broadcasting stopMediaPlay on RxBus, then hides the panel and unlocks the
     * tabs locally without waiting for a reply.
     */
    @OnClick(R.id.remote_media_play_using_imgbnt)
    public void clickStop(View view) {
        RxBus.getInstance().send(Constant.stopMediaPlay);
        showMediaPlayingProgress(false, "", "");
    }

    /**
     * Builds the five pages in tab order. The adapter uses list_fragment itself, which initTabView
     * may shrink later.
     */
    private void initViewPager() {
        mYDFragment = new YDFragment();
        mQCFragment = new QCFragment();
        mDanceFragment = new DanceFragment();
        mMusicragment = new MusicFragment();
        mVideoFragment = new VideoFragment();

        list_fragment.add(mYDFragment);
        list_fragment.add(mQCFragment);
        list_fragment.add(mDanceFragment);
        list_fragment.add(mMusicragment);
        list_fragment.add(mVideoFragment);
        mPagerAdapter = new RemoteControlViewPageAdapter(getSupportFragmentManager(), list_fragment);
        mPager.setAdapter(mPagerAdapter);
        // The offscreen limit equals the tab count, so pages are not destroyed when the user moves
        // between tabs.
        mPager.setOffscreenPageLimit(Constant.S_TOTAL_COUNT_OF_TAB);
    }
    private ArrayList<Fragment> list_fragment = new ArrayList<>();

    /**
     * Builds the tabs and selects selectPos. If the chassis is unavailable, the drive tab title is
     * replaced in mTabTitles itself, so the change also holds for later rebuilds.
     */
    private void initTabView(int selectPos) {
        LayoutInflater mLayoutInflater = getLayoutInflater();
        Drawable[] iconArray = {icon_yd, icon_xl, icon_dance, icon_music, icon_video};

        if (!CommentUtils.isChassisAvailable()) {
            String[] mYDTabTitles = getResources().getStringArray(R.array.yd_tab_entries);
            mTabTitles[Constant.S_INDEX_OF_YD] = mYDTabTitles[1].toString();

        }

        final Boolean handstate = MainApplication.getHandMotionState();
        // Hand motion confirmed off. Five tabs are still drawn, but the quick-chat and dance tabs
        // are greyed out and unclickable, and their pages are removed from the adapter. That makes
        // tab indices and page indices differ, so tabs are added unbound to the pager and mapped
        // by hand below.
        if (handstate != null && !handstate) {
            mTabLayout.removeAllTabs();
            for (int i = 0; i < mTabTitles.length; i++) {
                View view = mLayoutInflater.inflate(R.layout.tab_custom_view_layout, null);
                TextView text = (TextView) view.findViewById(R.id.tab_tv);
                text.setText(mTabTitles[i]);
                ImageView image = (ImageView) view.findViewById(R.id.tab_iv);
                image.setImageDrawable(iconArray[i]);
                if (i == Constant.S_INDEX_OF_QUICKCHAT || i == Constant.S_INDEX_OF_DANCE) {
                    image.setEnabled(false);
                    text.setEnabled(false);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toast(getResources().getString(R.string.hand_motion_not_avail));
                        }
                    });
                }
                mTabLayout.addTab(mTabLayout.newTab().setCustomView(view), false);

            }

            ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(Constant.S_INDEX_OF_QUICKCHAT).setClickable(false);
            ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(Constant.S_INDEX_OF_DANCE).setClickable(false);
            // ArrayList.remove returns false when the element is absent, so rebuilding again after
            // the pages are removed changes nothing.
            list_fragment.remove(mQCFragment);
            list_fragment.remove(mDanceFragment);
            mPagerAdapter.notifyDataSetChanged();

            mTabLayout.getTabAt(selectPos).select();
            // Rebuilding the tabs replaces the listener added by the last build.
            mTabLayout.clearOnTabSelectedListeners();
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tabs before quick-chat share the page index. Tabs after dance skip the two
                    // removed pages. For example, in the list order YD, QC, Dance, Music, Video,
                    // tab 3 (Music) opens page 1 once QC and Dance are gone.
                    int i = tab.getPosition();
                    if (i < Constant.S_INDEX_OF_QUICKCHAT)
                        mPager.setCurrentItem(i);
                    if (i > Constant.S_INDEX_OF_DANCE && i <= Constant.S_TOTAL_COUNT_OF_TAB)
                        mPager.setCurrentItem(i - 2);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Keeps the tab highlight in step when the page is changed by swiping.
            mPager.setOnPageChangeListener(listener);
        } else {
            // Hand motion is available or unknown: the tabs come from the pager one-to-one, and
            // each one gets the icon and title layout.
            mTabLayout.setupWithViewPager(mPager);

            for (int i = 0; i < mTabTitles.length; i++) {
                View view = mLayoutInflater.inflate(R.layout.tab_custom_view_layout, null);
                TextView text = (TextView) view.findViewById(R.id.tab_tv);
                text.setText(mTabTitles[i]);
                ImageView image = (ImageView) view.findViewById(R.id.tab_iv);
                image.setImageDrawable(iconArray[i]);
                mTabLayout.getTabAt(i).setCustomView(view);
            }
        }

        mTabLayout.getTabAt(selectPos).getCustomView().setSelected(true);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Maps a page back to its tab in the reduced layout. For example, with pages YD, Music and
     * Video, page 1 selects tab 3. Pages before quick-chat map to the same index.
     */
    public ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mTabLayout.getTabAt((position >= Constant.S_INDEX_OF_QUICKCHAT) ? position + 2 : position).select();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        needHideKeyBoard(true);
        // Subscribes on each resume. Events are observed on the main thread, so the panel and tabs
        // can be changed directly.
        RxBus.getInstance().toObservale(MediaPlayingState.class).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new Consumer<MediaPlayingState>() {
            @Override
            public void accept(MediaPlayingState state) throws Exception {
                Log.d("xyz for tst", "receive rxbus mediaplay event");
                showMediaPlayingProgress(state.show, state.name, state.time);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding sets the bound views to null. The null checks in the UI-thread callbacks
        // depend on this when replies arrive after the screen closes.
        unbinder.unbind();
        StatusManager.getInstance().unRegisterObserver(mStatusObserver);

        // Matches onCreate: only the remote mode created a channel, so only it sends "stop" and
        // destroys the presenter.
        if (!MsgManager.getInstance().isLocalNet()) {
            stopMonitor();
            mChannelPresenter.destroy();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }
}
