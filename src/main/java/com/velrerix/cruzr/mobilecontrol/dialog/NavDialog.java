/*
 * Shows a point name beside an animated icon while navigation runs, and back cannot close it. Any
 * click routed here dismisses the dialog. Only the cancel view also reports the point name to the
 * listener, so the caller learns which navigation to stop.
 */
package com.velrerix.cruzr.mobilecontrol.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;

@SuppressLint("NewApi")
public class NavDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "NavDialog";
    private View mCancel;
    private Context mContext;
    private TextView mPointName;
    private ICancelListener mListener;
    private String mPointNameTxt;

    public NavDialog(Context context, ICancelListener iCancelListener, String pointName) {
        super(context, R.style.alerdialog_style);
        setContentView(R.layout.dialog_nav);
        mContext = context;
        mListener = iCancelListener;
        mPointNameTxt = pointName;
        mCancel = findViewById(R.id.dialog_cancel);
        ImageView navIcon = (ImageView) findViewById(R.id.nav_icon);
        mPointName = (TextView) findViewById(R.id.point_name);
        mPointName.setText(mPointNameTxt);
        mCancel.setOnClickListener(this);

        setCancelable(false);

        // The icon's background must be an AnimationDrawable for this cast to work; the animation
        // starts here, before the dialog is shown.
        AnimationDrawable anim = (AnimationDrawable) navIcon.getBackground();
        anim.start();
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick view=" + view);
        // mCancel is the only view registered with this listener, and it is matched by identity.
        if(mCancel==view){
            // The listener is not null-checked, so the constructor must receive a non-null one.
            mListener.onCancel(mPointNameTxt);
        }
        dismiss();
    }
}
