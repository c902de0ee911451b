/*
 * Small dialog pinned near the top of the screen that shows a map's name and storage size.
 */
package com.velrerix.cruzr.mobilecontrol.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;

public class MapDetailDialog extends Dialog {

    private TextView mNameTxt;
    private TextView mSizeTxt;

    public MapDetailDialog(@NonNull Context context,String name,String size) {
        super(context, R.style.alerdialog_style2);
        setContentView(R.layout.map_info_layout);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // With top gravity, y is the offset from the top edge: 32 dp converted to pixels for the
        // current density.
        lp.y = CommentUtils.dip2px(context,32);
        // The edited attributes take effect only once they are set back on the window.
        window.setAttributes(lp);
        mNameTxt = (TextView)findViewById(R.id.map_name);
        mSizeTxt = (TextView)findViewById(R.id.map_storage_val);
        mNameTxt.setText(name);
        mSizeTxt.setText(size);
    }
}
