/*
 * Loading dialog that starts its image's background frame animation each time it is shown.
 */
package com.velrerix.cruzr.mobilecontrol.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.velrerix.cruzr.mobilecontrol.R;

public class DialogLoading extends Dialog {
    ImageView loading;

    public DialogLoading(@NonNull Context context) {
        super(context,R.style.alerdialog_style);
        setContentView(R.layout.dialog_qc_loading);
        loading = (ImageView)findViewById(R.id.loading);
    }

    /**
     * The image background must be an AnimationDrawable; it is started before super.show so it
     * runs as soon as the window appears.
     */
    @Override
    public void show() {
        //设置loading view 显示
        loading.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loading.getBackground()).start();
        super.show();
    }
}
