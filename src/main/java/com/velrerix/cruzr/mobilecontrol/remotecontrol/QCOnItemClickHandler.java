/*
 * Sends an EmotionInfo to a robot account as a BehaviorCommand and reports the outcome in dialogs.
 * doRequest queues a loading dialog and hands the command to MsgManager along with
 * mSessionListener. Each listener callback turns its outcome into a SHOW_RESULT_DIALOG message
 * that carries text. UIHandler does all the dialog work on the looper of the thread that built it,
 * whatever thread the callbacks arrive on, and holds the activity only weakly.
 */
package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.bean.EmotionInfo;
import com.velrerix.cruzr.mobilecontrol.communication.MsgManager;
import com.velrerix.cruzr.mobilecontrol.communication.command.BehaviorCommand;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.ISessionListener;
import com.velrerix.cruzr.mobilecontrol.dialog.DialogLoading;
import com.velrerix.cruzr.mobilecontrol.dialog.StatusDialog;

import java.lang.ref.WeakReference;

/**
 * 描述 :
 * 定制表情：发送命令并显示结果
 */

public class QCOnItemClickHandler {
    private static final String TAG = "QCOnItemClickHandler";

    private static final int SHOW_LOADING_DIALOG = 1;
    private static final int DISMISS_LOADING_DIALOG = 2;
    private static final int SHOW_RESULT_DIALOG = 3;

    private Handler mHandler;

    private Activity activity;

    private String account;


    public QCOnItemClickHandler(String account, Activity activity) {
        this.account = account;
        this.activity = activity;
        // Handler() binds to the looper of the constructing thread, so this object must be created
        // on a thread that has a looper, such as the main thread.
        mHandler = new UIHandler(activity);
    }


    public void doRequest(EmotionInfo emotionInfo) {
        // The loading dialog is queued before the send, so a fast reply's dismiss and result
        // messages come after it. The session listener reports the outcome through
        // SHOW_RESULT_DIALOG.
        mHandler.sendEmptyMessage(SHOW_LOADING_DIALOG);
        MsgManager.getInstance().sendInstantMsg(new BehaviorCommand(mSessionListener, emotionInfo),
                account, true);
    }


    private ISessionListener mSessionListener = new ISessionListener() {

        @Override
        public void onTimeout() {
            showResultDialog(activity.getResources().getString(R.string.timeout));

        }

        @Override
        public void onCancel() {
            Log.d("wan_net", "onCancel");
            showResultDialog(activity.getResources().getString(R.string.be_cancel));

        }

        @Override
        public void onResult(String result) {
            Log.d(TAG, "onResult:" + result);

            // Only this callback sends DISMISS_LOADING_DIALOG; the other paths rely on
            // SHOW_RESULT_DIALOG to dismiss the loading dialog.
            mHandler.sendEmptyMessage(DISMISS_LOADING_DIALOG);

            // Both branches pass the text on; "success" matches UIHandler.SUCCESS and is later
            // shown as the localized success string, while anything else is shown as failure text.
            if ("success".equals(result)) {
                showResultDialog("success");
            } else {
                showResultDialog(result);
            }

        }

        @Override
        public void onInvalidDataFormat() {
            Log.d("wan_net", "onInvalidDataFormat");
            showResultDialog("onInvalidDataFormat");
        }

        @Override
        public void onSendError(int errorCode) {
            Log.d("wan_net", "onSendError");
            showResultDialog(activity.getResources().getString(R.string.format_error));

        }


        // obtainMessage tags the message for this handler, and the text travels in the message's
        // data bundle under UIHandler.RESULT.
        private void showResultDialog(String result) {
            Message msg = mHandler.obtainMessage(SHOW_RESULT_DIALOG);
            Bundle bundle = msg.getData();
            bundle.putString(UIHandler.RESULT, result);
            mHandler.sendMessage(msg);
        }

    };

    static class UIHandler extends Handler {
        public static final String RESULT = "result";
        public static final String SUCCESS = "success";
        /**
         * A weak reference, so queued messages do not keep a closed activity alive;
         * showResultDialog checks for a cleared reference.
         */
        WeakReference<Activity> weakAct;
        /**
         * A single loading dialog is created on first use and reused for later requests.
         */
        Dialog dialog;

        public UIHandler(Activity act) {
            weakAct = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SHOW_LOADING_DIALOG:
                    if (dialog == null) {
                        dialog = new DialogLoading(weakAct.get());
                    }

                    // Not cancelable, so it stays up until a dismiss or result message arrives.
                    dialog.setCancelable(false);
                    dialog.show();
                    break;
                case DISMISS_LOADING_DIALOG:

                    dialog.dismiss();
                    break;
                case SHOW_RESULT_DIALOG:

                    // Closes the loading dialog first, since the timeout, cancel and error
                    // callbacks send no separate dismiss.
                    dialog.dismiss();
                    Bundle bundle = msg.getData();
                    // A missing result falls back to an empty string, which is shown as failure
                    // text.
                    String result = bundle.getString(UIHandler.RESULT, "");
                    showResultDialog(weakAct.get(), result);

                    break;
            }

        }

        private void showResultDialog(Activity activity, String result) {
            // Returns without showing a dialog when the activity is gone or finishing, because a
            // dialog needs a live window.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            StatusDialog statusDialog = new StatusDialog(activity);
            statusDialog.show();
            if (SUCCESS.equals(result)) {
                statusDialog.onSuccess(activity.getResources().getString(R.string.success));
            } else {
                statusDialog.onFail(result);
            }


        }
    }

}
