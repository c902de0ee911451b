/*
 * Asks the user to confirm powering off a robot and keeps that robot's info, so each button
 * reports its robotAccount to the listener. The cancel button maps to choosenLeft and the sure
 * button to choosenRight; either click then dismisses the dialog.
 */
package com.velrerix.cruzr.mobilecontrol.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.communication.sessionListener.RobotParamInfo;

@SuppressLint("NewApi")
public class PowerOffDialog extends Dialog implements android.view.View.OnClickListener{
    private static final String TAG = "PowerOffDialog";
    private Button mCancel;
    private Button mOk;
    private IChoosenListener mListener;
    private Context mContext;
    private RobotParamInfo mBean;

    public PowerOffDialog(Context context,IChoosenListener listener,RobotParamInfo bean) {
        super(context,R.style.alerdialog_style);
        setContentView(R.layout.dialog_poweroff);
        mContext = context;
        mListener = listener;
        mBean = bean;
        initView();
    }

    private void initView(){
        mCancel = (Button) findViewById(R.id.tv_dialog_cancel);
        mOk = (Button) findViewById(R.id.tv_dialog_sure);
        mCancel.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick view=" + view);
        // Views are matched by identity against the two buttons bound in initView; any other view
        // only dismisses.
        if(mCancel==view){
            // Neither mBean nor mListener is checked here, so both must be non-null before a
            // button is clicked.
            mListener.choosenLeft(mBean.robotAccount);
        }else if(mOk==view){
            mListener.choosenRight(mBean.robotAccount);
        }
        dismiss();
    }
}
