/*
 * Shows a non-cancellable dialog with a playing name and status, which callers open with
 * showDialog, refresh with update and close with dissMissDialog. Both showDialog and
 * dissMissDialog do nothing once the owning activity is finishing. The close runs 150 ms later
 * through the handler field rather than at once.
 */
package com.velrerix.cruzr.mobilecontrol.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;

/**
 * 正在播放的弹出框
 */
public class MediaPlayingDialog extends Dialog {

    private TextView playing_name;
    private TextView playing_status;
    private Activity mActivity;

    public MediaPlayingDialog(Activity context) {
        super(context, R.style.alerdialog_style);
        this.setCancelable();
        this.setContentView(R.layout.dialog_media_playing);
        mActivity = context;
        playing_name = (TextView) findViewById(R.id.playing_name);
        playing_status = (TextView) findViewById(R.id.playing_status);
    }

    public void showDialog() {
        // Calling this again while shown, or on a finishing activity, does nothing, so repeated
        // calls are harmless.
        if(isShowing()|| mActivity.isFinishing()){
            return;
        }
        show();
    }

    public void update(String name,String status){
        if(playing_name!=null){
            playing_name.setText(name);
        }
        if(playing_status!=null){
            playing_status.setText(status);
        }
    }

    //取消弹出框
    public  void dissMissDialog(){
        if(!isShowing()|| mActivity.isFinishing()){
            return;
        }
        // The runnable dismisses after 150 ms; a second call before it runs posts another dismiss.
        mHandler.postDelayed(mRunnable,150);
    }

    /**
     * Built on the looper of the thread that constructs the dialog, so the delayed dismiss runs on
     * that thread.
     */
    Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public void setCancelable() {
        // 点击其他地方不取消显示
        this.setCanceledOnTouchOutside(false);
        // 用户点击返回时不取消显示
        this.setCancelable(false);
    }
}
