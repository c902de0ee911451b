/*
 * Hosts the main screen: a content fragment, plus a right-hand drawer that shows either a settings
 * fragment or a device fragment, and forwards robot connection results to the content fragment. On
 * resume it takes a robot passed in the intent once, and can reconnect the last connected robot
 * stored in the local database through a connect command. Shortly after creation it asks for
 * audio, camera and storage permissions one at a time, and finishes the activity if any is
 * refused. The drawer stays locked closed except while open. On destroy the activity leaves a
 * fixed channel and logs out through AgoraManager's API.
 */
package com.velrerix.cruzr.mobilecontrol;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.agora.AgoraManager;
import com.velrerix.cruzr.mobilecontrol.agora.AgoraUtils;
import com.velrerix.cruzr.mobilecontrol.bean.HomeItemBean;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.business.ConnectBussiHandler;
import com.velrerix.cruzr.mobilecontrol.communication.command.ConnectCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.fragment.ContentFragment;
import com.velrerix.cruzr.mobilecontrol.fragment.MenuSettingFragment;
import com.velrerix.cruzr.mobilecontrol.fragment.setting.DeviceFragment;
import com.velrerix.cruzr.mobilecontrol.interfaces.MenuOpenOrCloseImpl;
import com.velrerix.cruzr.mobilecontrol.interfaces.OnBackPressedListener;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;
import com.velrerix.cruzr.mobilecontrol.utils.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "MainActivity";
    /**
     * 来自连接列表或连接设置页面选中的机器人
     */
    public static final String SELECTED_ROBOT = "selected_robot";
    /**
     * 携带此参数时尝试连接上次已连接的机器人
     */
    public static final String CONNECT_ROBOT_CONNECTED = "try_connect_connected_robot";

    private List<HomeItemBean> mHomeItemBeanList = new ArrayList<>();

    /**
     * Robot taken from the intent. Once it is set, later resumes no longer read SELECTED_ROBOT.
     */
    private RobotParamInfo mRobot;


    private DrawerLayout mDrawerLayout;
    private View frame_content;
    private View frame_menu;
    private boolean mIsChildDo = false;
    private TextView tv_bottom_bind;
    private ImageView iv_top_user;
    private ListView drawer_list;
    private GridView gv_home;


    private Context mContext;

    private MenuSettingFragment mMenuSettingFragment;
    private DeviceFragment mDeviceFragment;

    /**
     * Fragment last placed by initFragment or showRightMenu. The back listener checks it before
     * forwarding a back press to the settings menu.
     */
    private Fragment mCurrentFragment;
    private Button bt_start_video;
    private AgoraManager mAgoraManager;
    private Button bt_connect;
    private Button bt_bind;
    private ContentFragment mContentFragment;
    private ConnectBussiHandler mConnectBussiHandler;

    /**
     * Forwards a back press to MenuSettingFragment only when the drawer is open and that fragment
     * is current; in every other case it only logs.
     */
    private OnBackPressedListener mOnBackPressedListener = new OnBackPressedListener() {
        @Override
        public void onBackPressed() {
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(frame_menu) && mCurrentFragment != null && mCurrentFragment instanceof MenuSettingFragment ) {
                Log.e(Constant.TAG, "onBackPressed2");
                ((MenuSettingFragment)mCurrentFragment).onBackPressed();
            } else {
                Log.e(Constant.TAG, "onBackPressed3");
            }
        }
    };

    /**
     * Callback handed to DeviceFragment. Closing with data connects that robot first and then
     * closes the drawer.
     */
    private MenuOpenOrCloseImpl mMenuOpenOrCloseImpl = new MenuOpenOrCloseImpl() {
        @Override
        public void openMenu() {
        }

        @Override
        public void clossMenu() {
            hideRightMenu();
        }

        @Override
        public void clossMenuWithData(Object param) {
            if (param != null) {
                // A non-null param must be a RobotParamInfo, or this cast throws
                // ClassCastException.
                RobotParamInfo info = (RobotParamInfo) param;
                connected(info);
            }
            hideRightMenu();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        translucentSystemUi();
        mContext = this;
        // Created before the first onResume, because tryConnectConnectedRobot uses it there.
        mConnectBussiHandler = new ConnectBussiHandler(this);
        // initView must come first, because initListener needs mDrawerLayout. initFragment must
        // finish before onResume, because connected calls mContentFragment.
        initView();
        initFragment();
        initListener();

    }

    /**
     * From Lollipop on, content is laid out under a transparent status bar. On KitKat the
     * translucent-status flag is used instead, and on older versions the window is left unchanged.
     */
    private void translucentSystemUi() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Its handleMessage does nothing; the activity uses it only for the delayed permission check
     * in onPostCreate.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: the first resume with a RobotParamInfo extra stores it and connects. A second
        // resume finds mRobot set and skips this block, so the robot is not connected twice.
        if (mRobot == null ) {
            Serializable object = getIntent().getSerializableExtra(SELECTED_ROBOT);
            if (object instanceof RobotParamInfo) {
                mRobot = (RobotParamInfo) object;
                connected(mRobot);
            } else {
                Log.e(TAG, " dbg onResume SELECTED_ROBOT invalid argument");
            }
        }

        if ( getIntent().getBooleanExtra(CONNECT_ROBOT_CONNECTED, false) ) {
            //删掉这个参数 防止页面重新resume的时候跳两次
            getIntent().removeExtra(CONNECT_ROBOT_CONNECTED);
            Log.e(TAG, " dbg onResume SELECTED_ROBOT");

            tryConnectConnectedRobot();
        }
    }

    /**
     * 本地获取的最后一次成功连接的机器人，拿数据库的对象去连接
     */
    private void tryConnectConnectedRobot() {
        // If the database has no connected robot, nothing happens and no dialog is shown.
        RobotDeviceBean device = RobotBeanDao.getInstance().getCurConnectedRobot();
        if (device != null ) {
            // Each call replaces the handler's listener, so only this latest success callback
            // reaches connected.
            mConnectBussiHandler.setResultListener(new ConnectBussiHandler.ResultListener() {
                @Override
                public void onSuccess(RobotParamInfo param) {
                    connected(param);
                }
            });
            // The dialog is shown before the command is sent, so it is already visible while the
            // connect request is in flight.
            mConnectBussiHandler.showConnectDialog();

            // The command is addressed by the stored robot's account and carries
            // mConnectBussiHandler, which reports the result.
            MsgManager.getInstance().sendInstantMsg(new ConnectCommand(mConnectBussiHandler), device.robotAccount, true);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The check runs 500 ms after post-create, and is skipped if the activity is already
        // finishing by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    checkSelfPermissions();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    }
                }
            }
        }, 500);

    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press and is only closed; the activity closes only when
        // the drawer is shut.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(frame_menu)  ) {
            Log.e(Constant.TAG, "onBackPressed2");
            hideRightMenu();
        } else {
            Log.e(Constant.TAG, "onBackPressed3");
            super.onBackPressed();
        }
    }


    /**
     * 检测权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkSelfPermissions() {

        // The && stops at the first missing permission, so only one request is pending at a time.
        // For example, if audio is missing, only code 2 is requested here, and camera is asked for
        // later from onRequestPermissionsResult.
        return checkSelfPermission(Manifest.permission.RECORD_AUDIO, 2) && checkSelfPermission(Manifest.permission.CAMERA, 3)
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
    }

    /**
     * 动态请求权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkSelfPermission(String permission, int requestCode) {

        // Returns true when the permission is already granted. Otherwise it starts a request and
        // returns false at once, and the answer arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{permission},
                    requestCode);
            return false;
        }
        return true;
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " "
                + Arrays.toString(grantResults));
        // Request codes form a chain: 2 (audio) leads to 3 (camera), which leads to 4 (storage). A
        // denial or an empty result array (a cancelled request) at any step finishes the activity.
        switch (requestCode) {

            /*
             * 语音
             */
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.CAMERA, 3);
                } else {
                    finish();
                }
                return;
            }

            /*
             * 摄像头
             */
            case 3: {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
                } else {
                    finish();
                }
                return;
            }

            /*
             * 外部存储
             */
            case 4: {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                } else {
                    finish();
                }
                return;
            }

        }
    }

    private void initFragment() {
        mContentFragment = new ContentFragment();
        mCurrentFragment = mContentFragment;
        // Only the content fragment is attached now. The two menu fragments are created here but
        // placed into frame_menu only by showRightMenu.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, mContentFragment).commit();

        mMenuSettingFragment = new MenuSettingFragment();
        mDeviceFragment = new DeviceFragment();
        // Wired once here and again in showRightMenu, so the device fragment always has the
        // callback before it is shown.
        mDeviceFragment.setMenuOpenOrCloseImpl(mMenuOpenOrCloseImpl);

    }

    /**
     * A null robot is ignored. This needs mContentFragment, which initFragment sets during
     * onCreate.
     */
    private void connected(RobotParamInfo robot) {
        if (robot != null) {
            Log.d("MainActivity", "connected " + robot.robotAccount);
            mContentFragment.connected(robot);
        }
    }

    private void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.dl_drawer);
        mDrawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // Starts locked closed, so swiping cannot open the drawer; only showRightMenu opens it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        frame_content = findViewById(R.id.frame_content);
        frame_menu = findViewById(R.id.frame_menu);

    }

    /**
     * Index 0 shows settings and 1 shows the device list. Any other index opens the drawer with
     * whatever frame_menu already holds, and leaves mCurrentFragment unchanged.
     */
    public void showRightMenu(int index) {
        if(index == 0){
            mCurrentFragment = mMenuSettingFragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_menu, mMenuSettingFragment).commit();
        } else if(index == 1) {

            mDeviceFragment.setMenuOpenOrCloseImpl(mMenuOpenOrCloseImpl);
            // Clears the device fragment's interface by passing null, so it is shown with only the
            // menu callback attached.
            mDeviceFragment.setFragmentInterface(null);
            mCurrentFragment = mDeviceFragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_menu, mDeviceFragment).commit();
        }
        mDrawerLayout.openDrawer(frame_menu);
    }

    /**
     * Closing the drawer fires onDrawerClosed, which locks the drawer again.
     */
    public void hideRightMenu() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(frame_menu);
        }
    }

    public void lockMode() {
        if (mDrawerLayout != null) {
            Log.e(TAG, "lockMode");
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void unLockMode() {
        if (mDrawerLayout != null) {
            Log.e(TAG, "unLockMode");
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    private void initListener() {
        // 抽屉打开时允许滑动，关闭后重新锁定
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.e(TAG, "onDrawerOpened");
                unLockMode();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Log.e(TAG, "onDrawerClosed");
                lockMode();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Gets the AgoraManager singleton and logs in through it.
     */
    private void initAgora() {
        mAgoraManager = AgoraManager.getInstance();
        mAgoraManager.login();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves a fixed channel name and logs out through the same singleton that initAgora uses.
        AgoraManager.getInstance().getAgoraAPI().channelLeave("UBTECH");
        AgoraManager.getInstance().getAgoraAPI().logout();
    }

    @Override
    public void onClick(View view) {
        // Both buttons toggle shared static flags in Constant, so the state outlives this activity
        // instance.
        switch (view.getId()) {
            case R.id.bt_bind:
                if (!Constant.isBind) {
                    Constant.isBind = true;
                } else {
                    Constant.isBind = false;
                }
                break;
            case R.id.bt_connect:

                if (!Constant.isConnect) {
                    Log.e(TAG, "request_connect_robot");
                    // Connects to the robot in Constant.room_no with the last argument true. The
                    // flag is set right after the call, without waiting for any result.
                    AgoraUtils.doConnectRobot(mContext, Constant.room_no, Constant.RobotAccount, true);
                    Constant.isConnect = true;
                } else {
                    Log.e(TAG, "request_unbound_robot");
                    // The same call with false undoes the connection, and the flag is cleared
                    // straight away.
                    AgoraUtils.doConnectRobot(mContext, Constant.room_no, Constant.RobotAccount, false);
                    Constant.isConnect = false;
                }
                break;
        }
    }
}
