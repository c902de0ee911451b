/*
 * Shows the connected robot's battery level and running times, and lets the user send the robot to
 * its charging station or cancel that trip. Each request goes out as a BatteryCommand through
 * MsgManager to the account read at construction, and each kind of request has its own
 * IBatteryListener to receive the reply. Battery replies are stored in fields and then redrawn
 * through mHandler, so view changes run on the thread that built the activity. The go-to-charge
 * flow drives a ChargeStatusDialog whose text follows the robot's status codes, and the dialog's
 * cancel action starts the cancel request. A StatusManager observer is registered in onCreate and
 * removed in onDestroy; it closes the screen on upgrade, emergency stop or loss of connection.
 */
package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.agora.AgoraManager;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.StatusManager;
import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.command.BatteryCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IBatteryListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IRobotStatusObserver;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.dialog.ChargeStatusDialog;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;
import com.velrerix.cruzr.mobilecontrol.utils.ToastCommon;
import com.velrerix.cruzr.mobilecontrol.view.PwrLevelWaveView;
import com.velrerix.cruzr.mobilecontrol.view.PwrLevelWaveViewHelper;

public class RemotePwrManagerActivity extends BaseActivity
{
    private static String TAG = RemotePwrManagerActivity.class.getSimpleName();

    /**
     * Status codes carried in go_to_charge and cancel_charge replies; the listeners compare the
     * int status against these to choose the dialog text.
     */
    private static final int CHARGE_STATUS_CONNECT_ROS_ERR = -1;    // 连接ROS失败
    private static final int CHARGE_STATUS_IDLE = 0;
    private static final int CHARGE_STATUS_NO_STATION = 1;
    private static final int CHARGE_STATUS_NAVIGATING = 2;
    private static final int CHARGE_STATUS_NAVI_FAILED = 3;
    private static final int CHARGE_STATUS_NAVI_CANCELD = 4;
    private static final int CHARGE_STATUS_DOCKING = 5;
    private static final int CHARGE_STATUS_DOCK_FAILED = 6;
    private static final int CHARGE_STATUS_DOCK_CANCELD = 7;
    private static final int CHARGE_STATUS_CHARGING = 8;



    /**
     * Message codes for mHandler. The first three send a request; MSG_UPDATE_BATTERY_LEVEL redraws
     * the battery views from the fields the battery listener last stored.
     */
    private static final int MSG_REQUEST_BATTERY_LEVEL = 0;
    private static final int MSG_REQUEST_GO_CHARGE = 1;
    private static final int MSG_REQUEST_CANCEL_CHARGE = 2;
    private static final int MSG_UPDATE_BATTERY_LEVEL = 3;
    private static final int MSG_UPDATE_GO_CHARGE_INFO = 4;
    private static final int MSG_UPDATE_CANCEL_CHARGE_INFO = 5;

    /**
     * Colour pairs for each level band, in #AARRGGBB form. The behind colours carry 7f alpha, so
     * the rear wave is about half transparent under the opaque front one.
     */
    private static final int FULL_BEHIND_WAVE_COLOR     = Color.parseColor("#7f11eb0c");
    private static final int FULL_FRONT_WAVE_COLOR      = Color.parseColor("#ff00ff76");

    private static final int MEDIAM_BEHIND_WAVE_COLOR   = Color.parseColor("#7fffd200");
    private static final int MEDIAM_FRONT_WAVE_COLOR    = Color.parseColor("#fffeff00");

    private static final int LESS_BEHIND_WAVE_COLOR     = Color.parseColor("#7fc40303");
    private static final int LESS_FRONT_WAVE_COLOR      = Color.parseColor("#ffff0000");

    @BindView(R.id.pwr_wave_view)
    PwrLevelWaveView mWaveView;

    @BindView(R.id.battery_level_info)
    TextView mLevelView;

    @BindView(R.id.bound_robot_name)
    TextView bound_robot_name;

    @BindView(R.id.bound_robot_serial_no)
    TextView bound_robot_serial_no;

    @BindView(R.id.pwr_used_info)
    TextView mUsedTimeView;

    @BindView(R.id.pwr_available_info)
    TextView mAvailableTimeView;

    @BindView(R.id.charge_button)
    Button charge_button;

    private PwrLevelWaveViewHelper mWaveHelper;
    /**
     * Last reported level as a percentage, divided by 100 for the wave ratio; 10 is only the value
     * held before the first reply.
     */
    private int mBatteryLevel = 10;
    private ChargeStatusDialog statusDialog;
    /**
     * Set true when a go-to-charge request is sent, and set back to false on the timeout,
     * send-error, failure and final-status paths of both the go and cancel listeners.
     */
    private boolean mGoCharging = false;
    /**
     * The last command of each kind is kept so it can be withdrawn from MsgManager before a
     * replacement is sent and again in onDestroy.
     */
    private BaseCommand gotoCommand;
    private BaseCommand requestCommand;
    private BaseCommand cancleChargeCommand;
    /**
     * Remaining and used running time in milliseconds from the last battery reply; they are shown
     * rounded up to minutes by CommentUtils.
     */
    private long mLeftTime;
    private long mUsedTime;
    /**
     * A field initializer, so it is read once when the activity object is constructed, before
     * onCreate. Every command and the serial-number label use that account, even if the connected
     * robot changes later.
     */
    String account = getAccount();
    private Unbinder unbinder;

    private String getAccount(){
        return CommentUtils.getCurConnectedRobotAccount();
    }

    private IRobotStatusObserver mStatusObserver = new IRobotStatusObserver() { //观察机器人状态，有异常弹框提示
        @Override
        public void update(RobotParamInfo message) {
            Log.d(TAG, "observer ="+ message);
            // An empty account skips every check. For this robot, an upgrade or emergency stop
            // closes the screen silently, while an offline or unlocked result shows a network
            // error first.
            if (!TextUtils.isEmpty(account)){
               if ( account.equals(message.robotAccount)){
                   if (RobotParamInfo.STATUS_CODE_UPGRADE.equals(message.statusCode) || RobotParamInfo.STATUS_CODE_EMERGENCY_STOP.equals(message.statusCode) ){
                       finish();
                   }else if ("offline".equals(message.result) || "unlocked".equals(message.result)){
                       toast(getResources().getString(R.string.network_error));
                       finish();
                   }
                }else {
                   // For any other account, only an offline report for the account held by
                   // AgoraManager closes the screen.
                   if (AgoraManager.getInstance().getAccount().equals(message.robotAccount)){
                       if ("offline".equals(message.result)){
                           toast(getResources().getString(R.string.network_error));
                           finish();
                       }
                   }
               }
            }
        }
    };


    /**
     * Given to the status dialog. The cancel request is posted to mHandler instead of being sent
     * directly, so it takes the same path as the other requests.
     */
    private View.OnClickListener mCanclChargeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mHandler.sendEmptyMessage(MSG_REQUEST_CANCEL_CHARGE);
        }
    };

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the activity; the listeners post here so that views are touched from that thread.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch(msg.what){

                case MSG_REQUEST_BATTERY_LEVEL:
                    requestBatteryInfo(null);
                    break;
                case MSG_REQUEST_GO_CHARGE:
                    gotoCharge(null);
                    break;
                case MSG_REQUEST_CANCEL_CHARGE:
                    cancelCharge(null);
                    break;
                case MSG_UPDATE_BATTERY_LEVEL:

                    mWaveView.setVisibility(View.VISIBLE);
                    mLevelView.setVisibility(View.VISIBLE);

                    // Example: level 35 gives a ratio of 0.35 and falls in the 21 to 40 band, so
                    // the MEDIAM pair is used; above 40 uses FULL, and 20 or less uses LESS.
                    mWaveHelper.setWaterLevelRatio(mBatteryLevel / 100.f);
                    if (mBatteryLevel > 40) {
                        mWaveHelper.setWaveColor(FULL_BEHIND_WAVE_COLOR, FULL_FRONT_WAVE_COLOR);
                    } else if (mBatteryLevel <= 40 && mBatteryLevel > 20) {
                        mWaveHelper.setWaveColor(MEDIAM_BEHIND_WAVE_COLOR, MEDIAM_FRONT_WAVE_COLOR);
                    } else if (mBatteryLevel <= 20) {
                        mWaveHelper.setWaveColor(LESS_BEHIND_WAVE_COLOR, LESS_FRONT_WAVE_COLOR);
                    }

                    mLevelView.setText(mBatteryLevel + "%");

                    // Both times come from the same reply as the level, so all three labels change
                    // together.
                    mUsedTimeView.setText(CommentUtils.formatShortElapsedTimeRoundingUpToMinutes(RemotePwrManagerActivity.this, mUsedTime));
                    mAvailableTimeView.setText(CommentUtils.formatShortElapsedTimeRoundingUpToMinutes(RemotePwrManagerActivity.this, mLeftTime));

                    break;
                default:
                    break;
            }
        }
    };

    private IBatteryListener mBatteryInfoListener = new IBatteryListener() {

        @Override
        public void onTimeout() {
        }

        @Override
        public void onResult(String result) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onResult(String result, String business, int level, long lefttime_mil, long usedtime_mil) {

                // Only the get_battery_info reply is used. Its values are stored first, and
                // handleMessage reads them later when it redraws.
                if(business.equals("get_battery_info")) {

                    mBatteryLevel = level;
                    mLeftTime = lefttime_mil;
                    mUsedTime = usedtime_mil;
                    mHandler.sendEmptyMessage(MSG_UPDATE_BATTERY_LEVEL);
                }
        }

        @Override
        public void onResult(String result, String business, int status) {

        }

        @Override
        public void onInvalidDataFormat() {

        }

        @Override
        public void onSendError(int errorCode) {

        }
    };

    private IBatteryListener mBatteryGoChargeListener = new IBatteryListener() {

        @Override
        public void onTimeout() {
            // A request that times out or cannot be sent ends the flow through the dialog's
            // failure path instead of a status line.
            Log.d(TAG, "mBatteryGoChargeListener statusDialog dismissDely onTimeout");
            statusDialog.onFail(getString(R.string.remote_control_send_msg_err));
            mGoCharging = false;
        }

        @Override
        public void onResult(String result) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onResult(String result, String business, int level, long lefttime_mil, long usedtime_mil) {


        }

        @Override
        public void onInvalidDataFormat() {

        }

        @Override
        public void onSendError(int errorCode) {
            Log.d(TAG, "mBatteryGoChargeListener statusDialog dismissDely onSendError errorCode=" + errorCode);
            statusDialog.onFail(getString(R.string.remote_control_send_msg_err));
            mGoCharging = false;

        }

        @Override
        public void onResult(String result, String business, int status) {
            if (business.equals("go_to_charge")) {
                // Replies that arrive after the dialog has closed are dropped, so a late status
                // cannot change it.
                if (statusDialog.isShowing()) {

                    switch (result) {
                        case "success": {
                                // Success replies report progress. Navigating and docking only
                                // change the text and keep the dialog open for further replies.
                                // Charging closes the dialog and then the activity 500 ms later. A
                                // navigation failure closes the dialog but keeps the screen. Any
                                // other status leaves the dialog unchanged.
                                if (status == CHARGE_STATUS_NAVIGATING) {
                                    statusDialog.setStatusTxt(getString(R.string.remote_control_charge_status_navigating));
                                } else if(status == CHARGE_STATUS_DOCKING){
                                    statusDialog.setStatusTxt(getString(R.string.remote_control_charge_status_docking));
                                } else if(status == CHARGE_STATUS_CHARGING){
                                    statusDialog.setStatusTxt(getString(R.string.remote_control_charge_status_charging));
                                    statusDialog.dismissDely();
                                    // The finish is posted on mHandler with a delay, so the
                                    // charging text and the dialog's dismissal can be seen before
                                    // the screen closes.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 500);
                                    mGoCharging = false;
                                } else if(status == CHARGE_STATUS_NAVI_FAILED){
                                    statusDialog.setStatusTxt(getString(R.string.remote_control_charge_status_navigating_failed));
                                    statusDialog.dismissDely();
                                    mGoCharging = false;
                                }
                            }
                            break;

                        case "fail_invalid_data": {
                                Log.d(TAG, "BUSINESS_GO_TO_CHARGE fail_invalid_data");
                                statusDialog.setStatusTxt(getString(R.string.remote_control_send_msg_err));
                                statusDialog.dismissDely();
                                mGoCharging = false;
                            }
                            break;

                        case "fail_inner_error": {
                                Log.d(TAG, "BUSINESS_GO_TO_CHARGE fail_inner_error");
                                // An inner error maps the status to a reason. A status outside
                                // these four keeps the previous text, but the dialog still closes.
                                if (status == CHARGE_STATUS_CONNECT_ROS_ERR) {
                                statusDialog.setStatusTxt(getString(R.string.remote_control_charge_status_ros_err));
                                } else if (status == CHARGE_STATUS_NO_STATION) {
                                    statusDialog.setStatusTxt(getString(R.string.remote_control_charge_status_no_station));
                                } else if (status == CHARGE_STATUS_NAVI_FAILED) {
                                    statusDialog.setStatusTxt(getString(R.string.remote_control_charge_status_navigating_failed));
                                } else if (status == CHARGE_STATUS_DOCK_FAILED) {
                                    statusDialog.setStatusTxt(getString(R.string.remote_control_charge_status_docking_failed));
                                }
                                statusDialog.dismissDely();
                                mGoCharging = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };


    private IBatteryListener mBatteryCancelChargeListener = new IBatteryListener() {

        @Override
        public void onTimeout() {
            // A cancel that times out or fails to send reports through the dialog's failure path
            // and ends the charge flow.
            statusDialog.onFail(getString(R.string.remote_control_cancel_charge_fail));
            mGoCharging = false;
        }

        @Override
        public void onResult(String result) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onResult(String result, String business, int level, long lefttime_mil, long usedtime_mil) {

        }

        @Override
        public void onInvalidDataFormat() {

        }

        @Override
        public void onSendError(int errorCode) {
            statusDialog.onFail(getString(R.string.remote_control_cancel_charge_fail));
            mGoCharging = false;
        }

        @Override
        public void onResult(String result, String business, int status) {

            if(business.equals("cancel_charge")) {



                if(statusDialog.isShowing()) {

                    switch(result) {

                        case "success":
                        {
                            // The success text appears only when the robot reports a cancelled
                            // navigation or docking; the dialog closes for any success status.
                            if (status == CHARGE_STATUS_NAVI_CANCELD
                                    || status == CHARGE_STATUS_DOCK_CANCELD) {
                                statusDialog.setStatusTxt(getString(R.string.remote_control_cancel_charge_success));
                            }
                            statusDialog.dismissDely();
                            mGoCharging = false;
                        }
                        break;

                        case "fail_inner_error":
                        {
                            statusDialog.setStatusTxt(getString(R.string.remote_control_cancel_charge_fail));
                            statusDialog.dismissDely();
                            mGoCharging = false;
                        }
                        break;

                        default:
                        break;
                    }
                }
            }
        }
    };

    /**
     * Bound by ButterKnife. initViews replaces this click handler when the chassis state is false.
     */
    @OnClick({R.id.charge_button})
    public void clickCharge(View v) {

        mHandler.sendEmptyMessage(MSG_REQUEST_GO_CHARGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwr_manager);
        // The views must be bound before initViews, which uses every bound view.
        unbinder = ButterKnife.bind(this);
        initViews();
        // From here on, status updates can finish the activity until onDestroy unregisters the
        // observer.
        StatusManager.getInstance().registerObserver(mStatusObserver);
    }

    /**
     * Posts to the UI thread, so the status observer can call it whatever thread it runs on.
     */
    protected void toast(String txt){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastCommon.createToast().ToastShow(RemotePwrManagerActivity.this,txt);
            }
        });
    }

    /**
     * Also run from onResume. The charge button is re-evaluated each time the screen comes back;
     * the status dialog is kept.
     */
    private void initViews()
    {
        setTitle(R.string.remote_control_pwr_title);
        mWaveView.setShapeType(PwrLevelWaveView.ShapeType.CIRCLE);
        mWaveHelper = new PwrLevelWaveViewHelper(mWaveView);
        // Made once: a dialog showing when the screen is left is the one replies go to on return.
        if (statusDialog == null) {
            statusDialog = new ChargeStatusDialog(this, mCanclChargeListener);
        }

        bound_robot_serial_no.setText(getString(R.string.remote_control_bound_robot_serial,account));

        // A null state changes nothing. Only an explicit false greys the button and swaps its
        // click handler for a toast, which replaces the ButterKnife binding so that no charge
        // request is sent.
        Boolean chassisstate = MainApplication.getChassisMotionState();
        // INVISIBLE hides the button but keeps its layout space.
        if (!CommentUtils.isChassisAvailable()){
           charge_button.setVisibility(View.INVISIBLE);
        }
        if (chassisstate != null) {
            if (chassisstate == false) {
                charge_button.setBackgroundColor(getResources().getColor(R.color.bg_bottom_inavailable));
                charge_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastCommon.createToast().ToastShow(getString(R.string.chassis_motion_not_avail));
                    }
                });
            }
        }
    }


    /**
     * Withdraws any battery request still held, then sends a new one. mHandler passes null for the
     * view.
     */
    public void requestBatteryInfo(View view) {

        MsgManager.getInstance().removeMsg(requestCommand);
        requestCommand = new BatteryCommand(mBatteryInfoListener, "get_battery_info");
        MsgManager.getInstance().sendInstantMsg(requestCommand, account, true);
    }

    public void gotoCharge(View view) {

        // Marked before sending, so a reply that arrives quickly finds the flag already set.
        mGoCharging = true;


        // The deadline applies only to this command; the battery and cancel requests get none
        // here.
        MsgManager.getInstance().removeMsg(gotoCommand);
        gotoCommand = new BatteryCommand(mBatteryGoChargeListener, "go_to_charge");
        gotoCommand.setDeadlineTime(60000L);    // 1min

        // onCreate's initViews always creates the dialog, so after onCreate this branch shows and
        // resets the existing dialog.
        if(statusDialog == null) {

            statusDialog = new ChargeStatusDialog(this, mCanclChargeListener);
        }
        else {

            // Each run resets the dialog to the station-search text and its animation, so a
            // repeated tap starts the display again.
            statusDialog.show();
            statusDialog.setStatusTxt(getString(R.string.remote_control_charge_status_get_station));
            statusDialog.setAnim(R.drawable.status_go_charging_anim);
        }
        // Sent once the dialog shows: replies are acted on only while it is showing.
        MsgManager.getInstance().sendInstantMsg(gotoCommand, account, true);
    }

    public void cancelCharge(View view) {

        // Replaces any cancel command still held. The reply is handled by
        // mBatteryCancelChargeListener, which updates the same dialog.
        MsgManager.getInstance().removeMsg(cancleChargeCommand);
        cancleChargeCommand = new BatteryCommand(mBatteryCancelChargeListener, "cancel_charge");
        MsgManager.getInstance().sendInstantMsg(cancleChargeCommand, account, true);
    }

    /**
     * Used by onDestroy to withdraw the last command of each kind.
     */
    private void removeAllPwrCommand() {

        MsgManager.getInstance().removeMsg(gotoCommand);
        MsgManager.getInstance().removeMsg(requestCommand);
        MsgManager.getInstance().removeMsg(cancleChargeCommand);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // initViews runs again so the charge button follows the current chassis state; it also
        // builds a new wave helper, which is started here.
        initViews();
        mWaveHelper.start();
        // Each return to the screen asks for fresh battery figures instead of reusing the last
        // reply.
        mHandler.sendEmptyMessage(MSG_REQUEST_BATTERY_LEVEL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the wave animation while the screen is hidden; onResume starts a new helper.
        mWaveHelper.cancel();
    }

    @Override
    protected void onDestroy() {
        // The held commands are withdrawn before teardown, and the observer is removed afterwards
        // so that status updates stop calling finish on this activity.
        removeAllPwrCommand();
        super.onDestroy();
        unbinder.unbind();
        StatusManager.getInstance().unRegisterObserver(mStatusObserver);
    }
}
