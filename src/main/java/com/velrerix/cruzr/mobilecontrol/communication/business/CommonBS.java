/*
 * Base for a setting change sent to one robot and shown in a status dialog. sendCommand shows a
 * running message and sends the command as an instant message to the robot's account. Subclasses
 * build commands with themselves as listener, so replies return here. Timeout, cancel, format
 * errors and send errors show their message and call reset, which each subclass uses to undo its
 * local change; onSuccess instead saves the robot bean through RobotBeanDao.
 */
package com.velrerix.cruzr.mobilecontrol.communication.business;

import android.content.Context;
import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.RobotDeviceBean;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.command.BaseCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;
import com.velrerix.cruzr.mobilecontrol.dao.RobotBeanDao;
import com.velrerix.cruzr.mobilecontrol.dialog.StatusDialog;

public abstract class CommonBS implements ISessionListener {
    protected static final String TAG = "CommonBS";

    protected RobotDeviceBean robotDeviceBean;
    protected Context context;
    protected String account;
    protected StatusDialog statusDialog;

    public CommonBS(Context context, RobotDeviceBean robotDeviceBean) {
        this.context = context;
        // Reads the account at once, so the bean must not be null.
        this.account = robotDeviceBean.robotAccount;
        this.robotDeviceBean = robotDeviceBean;
        statusDialog = new StatusDialog(context);
    }

    private void showDialog() {
        statusDialog.onBounding(context.getResources().getString(R.string.running));
    }

    protected void sendCommand(BaseCommand command) {
        showDialog();
        MsgManager.getInstance().sendInstantMsg(command, account, true);
    }

    /**
     * Left empty here; subclasses that parse replies override it and call onSuccess or onFail.
     */
    @Override
    public void onResult(String result) {

    }

    @Override
    public void onTimeout() {
        statusDialog.onFail(context.getResources().getString(R.string.send_timeout));
        reset();
    }

    @Override
    public void onCancel() {
        statusDialog.dismiss();
        reset();
    }

    @Override
    public void onInvalidDataFormat() {
        statusDialog.onFail(context.getResources().getString(R.string.format_error));
        reset();
    }

    @Override
    public void onSendError(int errorCode) {
        statusDialog.onFail(context.getResources().getString(R.string.send_fail));
        reset();
    }

    protected void onSuccess() {
        Log.d("change_volume","onSuccess");
        statusDialog.onSuccess(context.getResources().getString(R.string.success));
        updateParamInfo();
    }

    protected void onFail(String result) {
        // Local state is rolled back before the dialog shows the reply text as the error.
        reset();
        statusDialog.onFail(result);
    }

    protected void updateParamInfo() {
        Log.d("test_language","updateParamInfo:" + robotDeviceBean);
        RobotBeanDao.getInstance().update(robotDeviceBean);
    }

    public abstract void reset();
}
