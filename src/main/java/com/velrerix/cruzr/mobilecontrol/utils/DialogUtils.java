package com.velrerix.cruzr.mobilecontrol.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows one caller-built view as a dialog of a fixed size. The context is only kept here, so an
 * Activity may build this in a field initializer.
 */
public class DialogUtils {
    private Context mContext;
    private Dialog mDialog;

    public DialogUtils(Context context) {
        mContext = context;
    }

    /**
     * Shows view in a dialog w pixels wide and h pixels high and returns that dialog. A dialog this
     * object still shows is closed first.
     */
    public Dialog showDefineWDialog(int w, int h, View view, boolean cancelable) {
        closeDialog();
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = w;
            lp.height = h;
            window.setAttributes(lp);
        }
        return mDialog;
    }

    public void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
