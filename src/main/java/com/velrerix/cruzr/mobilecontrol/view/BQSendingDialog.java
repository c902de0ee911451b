/*
 * Shows a non-cancelable waiting dialog over an Activity and hides it with a delay that a quick
 * re-show can cancel. showDialog and dissMissDialog share mRunnable through mHandler, so a hide
 * followed within 150 ms by a show leaves the dialog open.
 */
package com.velrerix.cruzr.mobilecontrol.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import com.velrerix.cruzr.mobilecontrol.R;

/**
 * @desc:加载等待对话框
 */
public class BQSendingDialog extends Dialog {

    private View hintLayout, hintProgress;
    private Activity mActivity;

    /**
     * Built on the constructing thread's Looper, so the delayed dismiss runs on that thread.
     */
    Handler mHandler = new Handler();

    public BQSendingDialog(Activity context) {
        super(context, R.style.bqsendingstyle);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_sending_bq);
        hintLayout = findViewById(R.id.flt_hint_img);
        hintProgress = findViewById(R.id.progressbar);
        this.mActivity = context;
    }

    public void showDialog() {
        // A dismiss still pending from dissMissDialog would close the dialog asked for here.
        mHandler.removeCallbacks(mRunnable);
        hintLayout.setVisibility(View.VISIBLE);
        hintProgress.setVisibility(View.VISIBLE);
        // The hint views are made visible even when no new show happens, so an already showing
        // dialog refreshes them.
        if (isShowing() || mActivity.isFinishing()) {
            return;
        }
        show();
    }

    public void dissMissDialog() {
        // When the dialog is not showing, nothing is posted and the call does nothing.
        if (isShowing() && !mActivity.isFinishing()) {
            // Dismissal runs 150 ms later. A showDialog() call inside that window cancels it.
            mHandler.postDelayed(mRunnable, 150);
        }
    }

    public void setCancelable() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
}
