/*
 * Drives the home screen: a grid of robot functions plus the name and bind button for the robot
 * currently held in mCurrRobot. mCurrRobot is set by connected() or by the status observer when a
 * robot is locked by the logged-in account, and it is cleared on disconnect, offline, unlock,
 * upgrade or emergency stop. Every change goes through updateUI, which on the main thread redraws
 * the header and rebuilds the grid through initData and initAdapter. Grid taps start activities or
 * send commands through MsgManager, whose ISessionListener callbacks drive StatusDialog progress.
 * The observer is registered in onCreateView and removed in onDestroyView.
 */
package com.velrerix.cruzr.mobilecontrol.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.MainActivity;
import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.activity.QSettingActivity;
import com.velrerix.cruzr.mobilecontrol.activity.SettingEditActivity;
import com.velrerix.cruzr.mobilecontrol.adapter.HomeItemAdapter;
import com.velrerix.cruzr.mobilecontrol.agora.AgoraManager;
import com.velrerix.cruzr.mobilecontrol.agora.ChannelActivity;
import com.velrerix.cruzr.mobilecontrol.bean.HomeItemBean;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.StatusManager;
import com.velrerix.cruzr.mobilecontrol.communication.Utils;
import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.DisconnectCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.PowerControlCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.VideoCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IRobotStatusObserver;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.dialog.IChoosenListener;
import com.velrerix.cruzr.mobilecontrol.dialog.PowerOffDialog;
import com.velrerix.cruzr.mobilecontrol.dialog.StatusDialog;
import com.velrerix.cruzr.mobilecontrol.map.MapActivity;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;
import com.velrerix.cruzr.mobilecontrol.utils.SpUtils;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;

import java.util.ArrayList;
import java.util.List;

public class ContentFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int REMOTE_CONTROL = 0;
    private static final int START_VIDEO = 1;
    private static final int MAP_CONTROL = 2;
    private static final int EDIT = 3;
    private static final int ELECTRIC = 4;
    private static final int POWER_OFF = 5;
    private String TAG = "ContentFragment";
    private GridView gv_home;
    private ImageView iv_home_setting;
    private Button tv_bottom_bind;
    private TextView mRobotName;
    private View mConnectRobotTag;
    private List<HomeItemBean> mHomeItemBeanList = new ArrayList<>();
    private StatusDialog mPowerOffStatusDialog;
    /**
     * The connected robot; null means no robot, and most actions return early or do nothing in
     * that state.
     */
    private RobotParamInfo mCurrRobot;
    /**
     * Bound to the main looper so UI updates, toasts and dialog work run on the main thread
     * whatever thread the caller is on.
     */
    private Handler mHandler;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView registers the observer whose callbacks post through
        // it.
        mHandler = new Handler(getActivity().getMainLooper());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragemen_content, container, false);
        // Paired with the unregister in onDestroyView, so the observer lives only as long as this
        // view.
        StatusManager.getInstance().registerObserver(mStatusObserver);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the grid items, listeners and adapter are rebuilt from the
        // current mCurrRobot each time.
        initData();
        initListener();
        initAdapter();
    }

    @Override
    public void onDestroyView() {
        StatusManager.getInstance().unRegisterObserver(mStatusObserver);
        super.onDestroyView();
    }

    private void initData() {
        SpUtils.getSpUtils(MainApplication.getContext()).getValueFromSP("room_no", "");

        // Cleared first because initData runs from both onResume and updateUI, and items would
        // otherwise be added twice.
        mHomeItemBeanList.clear();
        String[] homeItemTitles = getResources().getStringArray(R.array.home_items);
        // Matched to the home_items titles by index, and the loop runs over this array, so the
        // title array needs at least six entries in the same order.
        int[] homeItemIconIds = {
                R.mipmap.icon_home_remotecontrol,
                R.mipmap.icon_home_video,
                R.mipmap.icon_home_map,
                R.mipmap.icon_home_motionsetting,
                R.mipmap.icon_home_battery,
                R.mipmap.icon_home_poweroff
               };
        if (homeItemTitles != null && homeItemTitles.length > 0) {
            //针对底盘1C优化,移除 动作设置、地图
            for (int i = 0; i < homeItemIconIds.length; i++) {
                HomeItemBean homeItemBean = new HomeItemBean();
                homeItemBean.iconId = homeItemIconIds[i];
                homeItemBean.title = homeItemTitles[i];
                //设备无手势动作配置
                if (homeItemBean.iconId == R.mipmap.icon_home_motionsetting){
                    // A version containing "1c" in any case, for example "V1C.2" lowered to
                    // "v1c.2", drops this item and turns chassis and map settings off. Any other
                    // version, or no robot at all, turns them on.
                    if (mCurrRobot != null
                            && !TextUtils.isEmpty(mCurrRobot.systemVersion)
                            && mCurrRobot.systemVersion.toLowerCase().contains("1c")
                            ){
                        CommentUtils.setChassiAvailable(false);
                        CommentUtils.setNeedMapSettings(false);
                        continue;
                    }
                    CommentUtils.setChassiAvailable(true);
                    CommentUtils.setNeedMapSettings(true);
                }
                //设备无地图
                if (homeItemBean.iconId == R.mipmap.icon_home_map
                        && mCurrRobot != null
                        && !TextUtils.isEmpty(mCurrRobot.systemVersion)
                        && mCurrRobot.systemVersion.toLowerCase().contains("1c")){
                    // The map item is hidden for the same "1c" robots; without a robot or version
                    // it stays.
                    continue;
                }
                //设备无电池
                if (homeItemBean.iconId == R.mipmap.icon_home_battery) {
                    // Only the exact string "false" hides the battery item; null, empty or any
                    // other value keeps it and marks the battery as available.
                    if (mCurrRobot != null && !TextUtils.isEmpty(mCurrRobot.hasBattery)) {
                        if (mCurrRobot.hasBattery.equals(String.valueOf(false))){
                            CommentUtils.setBatteryAvailable(false);
                            continue;
                        }
                    }
                    CommentUtils.setBatteryAvailable(true);
                }
                // Kept items stay in icon order, and grid positions index into this list in
                // onItemClick.
                mHomeItemBeanList.add(homeItemBean);
            }
        }
    }

    private void initView(View view) {
        gv_home = (GridView) view.findViewById(R.id.gv_home);
        iv_home_setting = (ImageView) view.findViewById(R.id.iv_home_setting);
        tv_bottom_bind = (Button) view.findViewById(R.id.tv_bottom_bind);
        mRobotName = (TextView) view.findViewById(R.id.tv_home_robot_name);
        mConnectRobotTag = view.findViewById(R.id.tv_home_robot_tag);
    }

    private void initListener() {
        iv_home_setting.setOnClickListener(this);
        tv_bottom_bind.setOnClickListener(this);
        gv_home.setOnItemClickListener(this);
    }

    /**
     * Pushes the robot's hand and chassis state into MainApplication; it needs a robot with a
     * non-null systemVersion, so callers run it right after setting mCurrRobot.
     */
    private void initMotionSetting(){
        if (mCurrRobot != null) {
            Log.d("test_version", "systemVersion=" + mCurrRobot.systemVersion);
            if (mCurrRobot.systemVersion != null) {
                MainApplication.setMotionParam(mCurrRobot.handState, mCurrRobot.chassissState);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // No grid function works without a connected robot; the tap only shows a toast and the
        // click delay is not applied.
        if (mCurrRobot == null) {
            toast(getActivity().getResources().getString(R.string.no_robot));
            return;
        }
        Intent intent = null;
        // Dispatches on the icon id, not the position, because initData may drop items and shift
        // positions.
        switch (mHomeItemBeanList.get(position).iconId) {
            case R.mipmap.icon_home_remotecontrol:
                intent = new Intent("com.velrerix.cruzr.mobilecontrol.remotecontrol");
                // Implicit-action intent; if nothing resolves it, startActivity throws and the
                // error is only logged so the screen stays up.
                try {
                    intent.putExtra("robot_info", mCurrRobot);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "Unable to start activity " + intent.toString());
                }
                break;
            case R.mipmap.icon_home_map:
                statMapAct();
                break;
            case R.mipmap.icon_home_video:
                startVideo();
                break;
            case R.mipmap.icon_home_edit:
                startEditAct();
                break;
            case R.mipmap.icon_home_battery:
                intent = new Intent("com.velrerix.cruzr.mobilecontrol.pwr");
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "Unable to start activity " + intent.toString());
                }
                break;
            case R.mipmap.icon_home_poweroff:
                showPowoffDialog();
                break;
            case R.mipmap.icon_home_motionsetting:
                intent = new Intent();
                ComponentName cn = new ComponentName(getActivity(), QSettingActivity.class);
                intent.setComponent(cn);
                intent.putExtra("robot_info", mCurrRobot);
                try{
                    startActivity(intent);
                }catch(Exception e){
                    Log.e(TAG, "Unable to start activity " + intent.toString());
                }
                break;
        }
        // Runs after every handled tap, including failed launches, to block repeat taps for a
        // short time.
        enableDely();
    }

    private void statMapAct() {
        // The map screen gets only the robot account, not the whole robot bean as remote control
        // does.
        if (mCurrRobot != null){
            Intent it = new Intent(getActivity(),MapActivity.class);
            it.putExtra("current_robot_account",mCurrRobot.robotAccount);
            startActivity(it);
        }
    }

    private void startEditAct() {
        Intent intent = new Intent(getActivity(), SettingEditActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, 0);
    }

    private void showPowoffDialog() {
        // The left choice does nothing; the right choice starts powerOff for the current robot.
        final PowerOffDialog dialog = new PowerOffDialog(getActivity(), new IChoosenListener() {
            @Override
            public void choosenLeft(String account) {
            }

            @Override
            public void choosenRight(String account) {
                ContentFragment.this.powerOff();
            }

        }, mCurrRobot);

        dialog.show();

    }


    /**
     * Receives robot status updates from StatusManager and decides whether to adopt, update or
     * drop the current robot.
     */
    private IRobotStatusObserver mStatusObserver = new IRobotStatusObserver() {
        @Override
        public void update(RobotParamInfo robotInfo) {
            Log.d(TAG, "observer " + robotInfo +
                    " mPowerOffStatusDialog=" + mPowerOffStatusDialog + "mCurrRobot=" + mCurrRobot);
            String accountLogin = AgoraManager.getInstance().getAccount();
            // With no current robot, a robot is adopted only when its lockedBy equals the
            // logged-in account.
            if (mCurrRobot == null) {
                if (accountLogin != null && accountLogin.equals(robotInfo.lockedBy)) {
                    Log.d(TAG, "mCurrRobot==null,lockedby myself create it");
                    mCurrRobot = robotInfo;
                    initMotionSetting();
                    updateUI();
                }
            } else {
                // Updates for the current robot go to handleRobotStatusChange. Otherwise, an
                // "offline" report whose robotAccount is the logged-in account itself clears the
                // robot and shows a network error.
                if (mCurrRobot.robotAccount != null &&
                        mCurrRobot.robotAccount.equals(robotInfo.robotAccount)) {
                    handleRobotStatusChange(robotInfo);
                } else if (accountLogin != null && accountLogin.equals(robotInfo.robotAccount) && "offline".equals(robotInfo.result)) {
                    mCurrRobot = null;
                    updateUI();
                    toast(getActivity().getResources().getString(R.string.network_error));
                }
            }

        }

    };


    /**
     * Status codes are checked before the result string, so an upgrade or emergency-stop code wins
     * even when the result is also "offline". Those two branches act only while a robot is set;
     * "offline" and "unlocked" always clear it.
     */
    private void handleRobotStatusChange(RobotParamInfo robotInfo) {

        // "11": offline for upgrade, "19": offline by emergency stop
        if (RobotParamInfo.STATUS_CODE_UPGRADE.equals(robotInfo.statusCode)) {
            if (mCurrRobot != null) {
                toast(getResources().getString(R.string.error_upgrade_disconnect));
                mCurrRobot = null;
                updateUI();
            }
        } else if (RobotParamInfo.STATUS_CODE_EMERGENCY_STOP.equals(robotInfo.statusCode)) {
            if (mCurrRobot != null) {
                Log.d(TAG, "emer stop");
                toast(getResources().getString(R.string.error_emergency_stop_disconnect));
                mCurrRobot = null;
                updateUI();
            }
        } else if ("offline".equals(robotInfo.result)) {
            // An offline report also completes a power-off dialog that is still showing, before
            // the robot is cleared.
            powerOffSucess();
            mCurrRobot = null;
            updateUI();
            toast(getActivity().getResources().getString(R.string.robot_off_line));
        } else if ("unlocked".equals(robotInfo.result)) {
            mCurrRobot = null;
            updateUI();
        }

    }


    private void powerOffSucess() {
        // Acts only while the power-off dialog is on screen; the update itself is posted to the
        // main thread.
        if (mPowerOffStatusDialog != null && mPowerOffStatusDialog.isShowing()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPowerOffStatusDialog.onSuccess(getActivity().getResources().getString(R.string.robot_off_line));
                }
            });
        }
    }

    private void toast(final String txt) {

        // Posted so this can be called from observer and listener callbacks on any thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastCommon.createToast().ToastShow(getActivity(), txt);
            }
        });
    }

    /**
     * The dialog and command are created inside the posted runnable, so each call replaces
     * mPowerOffStatusDialog with a new dialog before the "power_off" command is sent to the
     * robot's account.
     */
    private void powerOff() {
        if (mCurrRobot != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPowerOffStatusDialog = new StatusDialog(getActivity());
                    mPowerOffStatusDialog.onBounding(getActivity().getResources().getString(R.string.wait_power_off));
                    MsgManager.getInstance().sendInstantMsg(new PowerControlCommand(new ISessionListener() {
                        @Override
                        public void onTimeout() {
                            Log.d(TAG, "onTimeout" + " mPowerOffStatusDialog.isShowing()=" + mPowerOffStatusDialog.isShowing());
                            // A timeout is shown as a failure only if the dialog is still showing.
                            if (mPowerOffStatusDialog.isShowing()) {
                                mPowerOffStatusDialog.onFail(getActivity().getResources().getString(R.string.send_timeout));
                            }
                        }

                        @Override
                        public void onCancel() {

                            Log.d(TAG, "onCancel");
                            mPowerOffStatusDialog.dismiss();
                        }

                        @Override
                        public void onResult(String result) {
                            Log.d(TAG, "poweroff onResult " + result);
                            // Only "success" and "fail_inner_error" end the dialog; any other
                            // result leaves it waiting for a timeout or the offline status update.
                            if ("success".equals(result)) {
                                mPowerOffStatusDialog.onSuccess(getActivity().getResources().getString(R.string.robot_off_line));
                            }else if("fail_inner_error".equals(result)){
                                mPowerOffStatusDialog.onFail(getActivity().getResources().getString(R.string.inner_error));
                            }
                        }

                        @Override
                        public void onInvalidDataFormat() {
                            Log.d(TAG, "onInvalidDataFormat ");
                            mPowerOffStatusDialog.onFail(getActivity().getResources().getString(R.string.format_error));
                        }

                        @Override
                        public void onSendError(int errorCode) {
                            Log.d(TAG, "onSendError  " + errorCode);
                            mPowerOffStatusDialog.onFail(getActivity().getResources().getString(R.string.send_fail));
                        }
                    }, "power_off"), mCurrRobot.robotAccount, true);
                }
            });
        }
    }


    /**
     * Detaches the grid listener and reattaches it 500 ms later, so taps inside that window are
     * ignored.
     */
    private void enableDely() {
        gv_home.setOnItemClickListener(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gv_home.setOnItemClickListener(ContentFragment.this);
            }
        }, 500);
    }

    /**
     * Video is refused on the local network. A fresh channel id is sent to the robot in a "start"
     * VideoCommand, and ChannelActivity opens at once with the same id, without waiting for the
     * reply, whose callbacks only log.
     */
    private void startVideo() {
        if (mCurrRobot == null) {
            toast(getActivity().getResources().getString(R.string.no_robot));
            return;
        }
        if (MsgManager.getInstance().isLocalNet()) {
            toast(getActivity().getResources().getString(R.string.no_support_video));
            return;
        }
        // The same id goes both to the robot and to ChannelActivity, so both end up in the same
        // channel.
        String channelId = Utils.getUUID();
        BaseCommand videoCommand = new VideoCommand(new ISessionListener() {
            @Override
            public void onTimeout() {
                Log.d("wan_net", "onTimeout");
            }

            @Override
            public void onCancel() {
                Log.d("wan_net", "onCancel");
            }

            @Override
            public void onResult(String result) {
                Log.d("wan_net", "onResult:" + result);
            }

            @Override
            public void onInvalidDataFormat() {
                Log.d("wan_net", "onInvalidDataFormat");
            }

            @Override
            public void onSendError(int errorCode) {
                Log.d("wan_net", "onSendError");
            }
        }, channelId, "start");
        MsgManager.getInstance().sendInstantMsg(videoCommand, mCurrRobot.robotAccount, true);
        Intent intent = new Intent(getActivity(), ChannelActivity.class);
        intent.putExtra("invite_channel", channelId);
        intent.putExtra("robot_num", mCurrRobot.robotAccount);
        startActivity(intent);

    }

    private void initAdapter() {
        // A new adapter is built over the same list each time, so the grid shows what initData
        // just produced.
        HomeItemAdapter adapter = new HomeItemAdapter(getActivity(), mHomeItemBeanList);
        gv_home.setAdapter(adapter);
    }


    /**
     * Called from outside this fragment; posting makes the assignment, motion setup and UI refresh
     * run in order on the main thread.
     */
    public void connected(final RobotParamInfo bean) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCurrRobot = bean;
                initMotionSetting();
                updateUI();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home_setting:
                ((MainActivity) getActivity()).showRightMenu(0);
                break;
            case R.id.tv_bottom_bind:
                // The bottom button toggles: with a robot it disconnects, without one it opens the
                // side menu on page 1.
                if (mCurrRobot != null) {
                    disconnected();
                } else {
                    ((MainActivity) getActivity()).showRightMenu(1);
                }

                break;
        }
    }

    /**
     * Shows a progress dialog and sends a DisconnectCommand to the robot's account.
     */
    private void disconnected() {
        if (mCurrRobot != null) {
            final StatusDialog statusDialog = new StatusDialog(getActivity());
            statusDialog.onUnBounding(getActivity().getResources().getString(R.string.disconnecting));

            MsgManager.getInstance().sendInstantMsg(new DisconnectCommand(new ISessionListener() {
                @Override
                public void onTimeout() {
                    Log.d(TAG, "onTimeout");
                    statusDialog.onFail(getActivity().getResources().getString(R.string.send_timeout));
                }

                @Override
                public void onCancel() {

                    Log.d(TAG, "onCancel");
                    statusDialog.dismiss();
                }

                @Override
                public void onResult(String result) {
                    // "fail_not_connect" counts as success too, since either way the robot is no
                    // longer bound; other results leave the dialog open.
                    if ("success".equals(result) || "fail_not_connect".equals(result)) {
                        mCurrRobot = null;
                        updateUI();
                        statusDialog.onSuccess(getActivity().getResources().getString(R.string.disconnect_success));

                    }
                }

                @Override
                public void onInvalidDataFormat() {
                    Log.d(TAG, "onInvalidDataFormat ");
                    statusDialog.onFail(getActivity().getResources().getString(R.string.format_error));
                }

                @Override
                public void onSendError(int errorCode) {
                    Log.d(TAG, "onSendError  " + errorCode);
                    statusDialog.onFail(getActivity().getResources().getString(R.string.send_fail));
                }
            }), mCurrRobot.robotAccount, true);
        }
    }

    /**
     * The header and the grid are both rebuilt, because which items initData keeps depends on
     * mCurrRobot.
     */
    private void updateUI() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrRobot != null) {
                    mRobotName.setText(mCurrRobot.robotAccount);
                    mConnectRobotTag.setVisibility(View.INVISIBLE);
                    tv_bottom_bind.setText(getActivity().getResources().getString(R.string.main_disconnect));
                } else {
                    mRobotName.setText(getActivity().getResources().getString(R.string.home_robot_tig1));
                    mConnectRobotTag.setVisibility(View.VISIBLE);
                    tv_bottom_bind.setText(getActivity().getResources().getString(R.string.main_bind));
                }
                initData();
                initAdapter();
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.d("contentFrg", "onDestroy ");
        // Sends a disconnect before the fragment goes away, so the robot is not left bound to this
        // session.
        disconnectCurrentRobot();
        super.onDestroy();

    }

    private void disconnectCurrentRobot() {
        if (mCurrRobot != null) {
            // Sent with a null listener, so no reply is handled; the last argument is false here,
            // unlike the other sends in this class.
            MsgManager.getInstance().sendInstantMsg(new DisconnectCommand(null),
                    mCurrRobot.robotAccount,
                    false);
        }
    }

}
