/*
 * Start screen that shows stored robots in a cover-flow carousel and connects to the chosen one,
 * or sends the user to a scan screen when none are stored. Robots load from RobotBeanDao into
 * mRobotList, which the adapter shares. reLoadData refreshes that list whenever a status update
 * arrives through the observer registration made in onCreate and removed in onDestroy. Connecting
 * shows a dialog, sends a ConnectCommand through MsgManager and, on success, opens MainActivity
 * with the robot after a delay. Shortly after creation the screen asks in turn for microphone,
 * camera and storage permission, and closes if any is refused.
 */
package com.velrerix.cruzr.mobilecontrol;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.AdapterView;
import android.widget.Button;

import com.velrerix.cruzr.mobilecontrol.activity.ScanActivity;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.StatusManager;
import com.velrerix.cruzr.mobilecontrol.communication.business.ConnectBussiHandler;
import com.velrerix.cruzr.mobilecontrol.communication.command.ConnectCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IRobotStatusObserver;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.fancycoverflow.FancyCoverFlow;
import com.velrerix.cruzr.mobilecontrol.fancycoverflow.FancyCoverFlowSampleAdapter;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginActivity extends BaseActivity implements IRobotStatusObserver, View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final int RECYCLE_REQUEST = 0x01;
    private static final String TAG = "LoginActivity";


    private FancyCoverFlow mFancyCoverFlow;
    private FancyCoverFlowSampleAdapter mAdapter;
    private Button mConnect;
    private View mJump;
    /**
     * Carousel index of the chosen robot, set by onItemSelected; it starts at 0, so the first
     * robot is used before any selection event.
     */
    private int mSelectPosition;
    /**
     * Shared with the adapter and cleared and refilled in place, so the adapter always holds the
     * same list object.
     */
    private List<RobotDeviceBean> mRobotList = new ArrayList<>();
    private ConnectBussiHandler mConnectBussiHandler;

    private View mContentPanel;
    private View mConnectImg;
    private View mConnectTxt;

    /**
     * True when robots are stored and the button connects; false when the list is empty and the
     * button opens the scan screen.
     */
    private boolean mIsConnectStatus = true;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mHandler = new Handler();
        mConnectBussiHandler = new ConnectBussiHandler(this);
        // The adapter must exist before reLoadData, which calls its notifyDataSetChanged.
        mAdapter = new FancyCoverFlowSampleAdapter(this,mRobotList);
        // Called on the main thread here, so runOnUiThread runs the reload at once and the list is
        // filled before initView tests it for emptiness.
        reLoadData();
        initView();
        StatusManager.getInstance().registerObserver(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Permission requests start 500 ms after creation and are skipped if the activity is
        // already finishing.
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
    protected void onDestroy() {
        // Unregistering before teardown stops later status updates from reloading this screen.
        StatusManager.getInstance().unRegisterObserver(this);
        super.onDestroy();
    }

    private void reLoadData() {
        // Wrapped in runOnUiThread so that callers on any thread touch the shared list and adapter
        // only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRobotList.clear();
                List<RobotDeviceBean> list = RobotBeanDao.getInstance().queryForAll();
                mRobotList.addAll(list);
                // Sorted by RobotDeviceBean's natural ordering before the carousel is redrawn.
                Collections.sort(mRobotList);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {

        mContentPanel = findViewById(R.id.content_panel);
        mConnectTxt = findViewById(R.id.textView);
        mConnectImg = findViewById(R.id.imageView);
        mConnect = (Button) findViewById(R.id.connect_robot);
        mJump = findViewById(R.id.jump);
        mJump.setOnClickListener(this);
        mConnect.setOnClickListener(this);

        mFancyCoverFlow = (FancyCoverFlow) findViewById(R.id.h_scroll_view);
        mFancyCoverFlow.setAdapter(mAdapter);
        mFancyCoverFlow.setUnselectedAlpha(1.0f);
        mFancyCoverFlow.setUnselectedSaturation(1.0f);
        // Unselected robots stay fully opaque and saturated but are drawn at half size, 25 dp
        // apart and without rotation.
        mFancyCoverFlow.setUnselectedScale(0.5f);
        mFancyCoverFlow.setSpacing(CommentUtils.dip2px(this,25.0f));
        mFancyCoverFlow.setMaxRotation(0);
        mFancyCoverFlow.setScaleDownGravity(0.2f);
        mFancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
        mFancyCoverFlow.setOnItemSelectedListener(this);

        mIsConnectStatus = true;

        // With no stored robots, the carousel and connect hints are hidden, the panel shows the
        // bind background, and the button is relabelled for binding.
        if (null == mRobotList || mRobotList.size() == 0) {
            mContentPanel.setBackgroundResource(R.mipmap.bind_robot_bg);
            mConnectTxt.setVisibility(View.INVISIBLE);
            mConnectImg.setVisibility(View.INVISIBLE);
            mFancyCoverFlow.setVisibility(View.INVISIBLE);
            mConnect.setText(getResources().getString(R.string.bound_robot));
            mIsConnectStatus = false;
        }

        // Animates the panel's alpha up to 1 over 1000 ms.
        ViewPropertyAnimator animator = mContentPanel.animate();
        animator.alpha(1f).setDuration(1000).start();

    }

    @Override
    public void onClick(View v) {
        // Skip opens MainActivity with no robot and finishes this screen, so Back does not return
        // here.
        if (v == mJump) {
            Intent it = new Intent();
            ComponentName cn = new ComponentName(this, MainActivity.class);
            it.setComponent(cn);
            startActivity(it);
            finish();
            overridePendingTransition(R.anim.right_in2, R.anim.alpha_out2);
        } else if (v == mConnect) {
            if (mIsConnectStatus) {
                connectRobot();
            } else {
                Intent it = new Intent();
                ComponentName cn = new ComponentName(this, ScanActivity.class);
                it.setComponent(cn);
                // Request code 1234 is matched in onActivityResult.
                startActivityForResult(it, 1234);
                overridePendingTransition(R.anim.right_in2, R.anim.alpha_out2);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan screen's result carries the robot account in the "account" extra; a result with
        // no data does nothing.
        if (requestCode == 1234 && null != data) {
            String account = data.getStringExtra("account");
            connect(account);
        }
    }

    private void connectRobot() {
        if (mRobotList == null || mRobotList.size() == 0) {
            Log.e(TAG, "click connect mRobotList==0 return");
            return;
        }

        //从数据库获取最新的状态
        RobotDeviceBean robot = mRobotList.get(mSelectPosition);
        // If the account is no longer stored, or its status is none of the three handled, the
        // click does nothing.
        RobotDeviceBean dbRobot = RobotBeanDao.getInstance().findBy(robot.robotAccount);
        if (dbRobot != null) {
            switch (dbRobot.status) {
                case RobotDeviceBean.ONLINE:
                    connect(robot.robotAccount);
                    break;
                case RobotDeviceBean.BUSY:
                    toast(getResources().getString(R.string.robot_busy));
                    break;
                case RobotDeviceBean.OFFLINE:
                    toast(getResources().getString(R.string.robot_offline));
                    break;
            }
        }

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemSelected position=" + position);
        mSelectPosition = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    @Override
    public void update(RobotParamInfo info) {
        Log.d(TAG, "update=" + info);
        RobotBeanDao.getInstance().update(info);
        reLoadData();
    }

    private void toast(String txt) {
        // Runs the toast on the UI thread, whichever thread calls it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastCommon.createToast().ToastShow(LoginActivity.this,txt);
            }
        });
    }

    private void connect(String account) {
        // The success listener is set before the dialog is shown and the command sent, so it is in
        // place before any reply.
        mConnectBussiHandler.setResultListener(new ConnectBussiHandler.ResultListener() {
            @Override
            public void onSuccess(final RobotParamInfo robot) {
                reLoadData();
                //状态修改为空闲后，这个界面要delay 2500ms再跳转
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        back2MainWithData(robot);
                    }
                }, 2500);
            }
        });
        mConnectBussiHandler.showConnectDialog();
        // The command is built around the same handler whose listener was just set, and it targets
        // the given account.
        MsgManager.getInstance().sendInstantMsg(new ConnectCommand(mConnectBussiHandler), account, true);
    }

    private void back2MainWithData(RobotParamInfo robot) {
        Log.e(TAG, "fky onResume SELECTED_ROBOT");
        Intent it = new Intent();
        ComponentName cn = new ComponentName(this, MainActivity.class);
        it.setComponent(cn);
        // The robot travels as the "selected_robot" extra, so RobotParamInfo has to be
        // Serializable or Parcelable for putExtra to accept it.
        it.putExtra("selected_robot", robot);
        startActivity(it);
        finish();
        overridePendingTransition(R.anim.right_in2, R.anim.alpha_out2);
    }

    /**
     * Merges a robot into the database. An unknown account is inserted. Otherwise only the fields
     * the new bean sets (non-null strings, non-zero status) are copied onto the stored row, so a
     * partial bean does not blank existing data.
     */
    private void addRobot2DB(RobotDeviceBean robot) {
        RobotDeviceBean local = RobotBeanDao.getInstance().findBy(robot.robotAccount);
        if (local == null) {
            RobotBeanDao.getInstance().add(robot);
        } else {
            if (robot.robotName != null)
                local.robotName = robot.robotName;
            if (robot.status != 0)
                local.status = robot.status;
            if (robot.pwd != null)
                local.pwd = robot.pwd;
            if (robot.roomNo != null)
                local.roomNo = robot.roomNo;
            RobotBeanDao.getInstance().update(local);
        }
    }

    private boolean checkSelfPermissions() {

        // The && chain stops at the first missing permission and requests it; its result then
        // continues the chain in onRequestPermissionsResult. Codes 2, 3 and 4 are microphone,
        // camera and storage.
        return checkSelfPermission(Manifest.permission.RECORD_AUDIO, 2) &&
                checkSelfPermission(Manifest.permission.CAMERA, 3) && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);

    }

    /**
     * Returns true when already granted; otherwise it starts an asynchronous request with the
     * given code and returns false.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {

        if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
        // A grant moves on to the next permission (2 to camera, 3 to storage, 4 ends the chain); a
        // refusal or an empty result closes the screen.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.CAMERA, 3);
                } else {
                    finish();
                }
                break;
            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,4);
                } else {
                    finish();
                }
                break;
            case 4:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
