/*
 * Handles the reply to a connect request and shows its outcome in a status dialog. On success it
 * records the robot as connected in RobotBeanDao, tells the optional ResultListener and syncs the
 * media list. Each failure code maps to its own message, and no-permission failures are split by
 * status code. Timeout, cancel, format errors and send errors only update the dialog; they store
 * nothing.
 */
package com.velrerix.cruzr.mobilecontrol.communication.business;

import android.content.Context;
import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.IConnectListener;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.dialog.StatusDialog;

public class ConnectBussiHandler implements IConnectListener {
    private String TAG = ConnectBussiHandler.class.getSimpleName();
    private Context context;
    private StatusDialog statusDialog;
    private ResultListener resultListener;

    public ConnectBussiHandler(Context context) {
        this.context = context;
        statusDialog = new StatusDialog(context);
    }

    public void setResultListener(ResultListener resultListener){
        this.resultListener = resultListener;
    }

    public void showConnectDialog() {
        statusDialog.onBounding(context.getResources().getString(R.string.connecting));
    }

    @Override
    public void onResult(RobotParamInfo callBackData) {
       Log.d(TAG,"choosenRight onResult "  + callBackData);

        if("success".equals(callBackData.result)) {
            statusDialog.onSuccess(context.getResources().getString(R.string.connect_success));
            // The bean carries only the account and connected status, so for a known robot
            // addRobot2DB keeps the stored name, password and room.
            RobotDeviceBean robot = new RobotDeviceBean();
            robot.robotAccount = callBackData.robotAccount;
            robot.status = RobotDeviceBean.CONNECTED;
            addRobot2DB(robot);

            // The listener is optional; without one, a success only updates the dialog and the
            // database.
            if(resultListener != null) {
                resultListener.onSuccess(callBackData);
            }

            MainApplication.syncMediaList();
        } else if("fail_locked".equals(callBackData.result)) {
            statusDialog.onFail(context.getResources().getString(R.string.locked_by));
        } else if("fail_not_in_some_room".equals(callBackData.result)) {
            statusDialog.onFail(context.getResources().getString(R.string.room_error));
        } else if("fail_inner_error".equals(callBackData.result)) {
            statusDialog.onFail(context.getResources().getString(R.string.inner_error));
        } else if("fail_not_bound".equals(callBackData.result)) {
            statusDialog.onFail(context.getResources().getString(R.string.unbound_robot));
        } else if("fail_no_permission".equals(callBackData.result)) {
            // A no-permission reply gives its reason in statusCode: emergency stop, upgrade, or
            // else an unknown error.
            if(RobotParamInfo.STATUS_CODE_EMERGENCY_STOP.equals(callBackData.statusCode)) {
                statusDialog.onFail(context.getResources().getString(R.string.error_emergency_stop));
            } else if(RobotParamInfo.STATUS_CODE_UPGRADE.equals(callBackData.statusCode)) {
                statusDialog.onFail(context.getResources().getString(R.string.error_upgrade));
            } else {
                statusDialog.onFail(context.getResources().getString(R.string.error_unknown));
            }
        } else if("fail_not_bound".equals(callBackData.result)) {
            statusDialog.onFail(context.getResources().getString(R.string.error_not_bound));
        } else if("fail_not_in_some_room".equals(callBackData.result)) {
            statusDialog.onFail(context.getResources().getString(R.string.error_not_in_same_room));
        } else {
            statusDialog.onFail(context.getResources().getString(R.string.error_unknown));
        }
    }

    /**
     * Receives the full connect reply once the robot has been saved as connected.
     */
    public interface ResultListener {
        void onSuccess(RobotParamInfo info);
    }

    @Override
    public void onResult(String result) {

    }

    /**
     * Unlike CommonBS, failures here roll nothing back, since nothing is stored before a success
     * reply.
     */
    @Override
    public void onTimeout() {
        Log.d(TAG,"onTimeout");
        statusDialog.onFail(context.getResources().getString(R.string.send_timeout));
    }

    @Override
    public void onCancel() {
        Log.d(TAG,"onCancel");
        statusDialog.dismiss();
    }

    @Override
    public void onInvalidDataFormat() {
        Log.d(TAG,"onInvalidDataFormat ");
        statusDialog.onFail(context.getResources().getString(R.string.format_error));
    }

    @Override
    public void onSendError(int errorCode) {
        Log.d(TAG,"onSendError  "+errorCode);
        statusDialog.onFail(context.getResources().getString(R.string.send_fail));
    }

    private void addRobot2DB(RobotDeviceBean robot) {
        // Merges by account: an unknown account is added as given. A known account takes each
        // field the new bean has set, with null strings and a zero status treated as unset, and is
        // then updated.
        RobotDeviceBean local = RobotBeanDao.getInstance().findBy(robot.robotAccount);

        if(local == null) {
            RobotBeanDao.getInstance().add(robot);
        } else {
            if(robot.robotName != null) {
                local.robotName = robot.robotName;
            }
            if(robot.status != 0) {
                local.status = robot.status;
            }
            if(robot.pwd != null) {
                local.pwd = robot.pwd;
            }
            if(robot.roomNo != null) {
                local.roomNo = robot.roomNo;
            }
            RobotBeanDao.getInstance().update(local);
        }
    }
}
