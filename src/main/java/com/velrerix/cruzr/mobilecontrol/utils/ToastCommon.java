package com.velrerix.cruzr.mobilecontrol.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.velrerix.cruzr.mobilecontrol.MainApplication;

/**
 * One shared instance. A new toast cancels the one still showing, so messages do not queue up.
 * Callers are on the main thread.
 */
public class ToastCommon {
    private static ToastCommon sToastCommon;
    private Toast mToast;

    private ToastCommon() {
    }

    public static synchronized ToastCommon createToast() {
        if (sToastCommon == null) {
            sToastCommon = new ToastCommon();
        }
        return sToastCommon;
    }

    /**
     * Shows text with the application context.
     */
    public void ToastShow(String text) {
        ToastShow(MainApplication.getContext(), text);
    }

    public void ToastShow(Context context, String text) {
        cancel();
        mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Shows a custom view as the toast.
     */
    public void ToastShow(Context context, View view) {
        cancel();
        mToast = new Toast(context.getApplicationContext());
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void cancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
