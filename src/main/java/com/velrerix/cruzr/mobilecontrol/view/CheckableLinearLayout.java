/*
 * A LinearLayout that stores a checked flag for Checkable-aware containers and shows it through
 * its background colour. With setMyCheckable(false), setChecked still records the flag but paints
 * grey, and toggle does nothing.
 */
package com.velrerix.cruzr.mobilecontrol.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private boolean mChecked;
    private boolean checkable=true;
    private Context context;
    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }


    public void setMyCheckable(boolean checkable){
        // The background is not repainted here; the new mode shows at the next setChecked.
        this.checkable = checkable;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        if(checkable){
            setBackgroundDrawable(checked ? new ColorDrawable(0xff66ffff) : null);
        }else{
            setBackgroundDrawable(new ColorDrawable(0xffcccccc));
        }

    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        if(checkable){
            setChecked(!mChecked);
        }

    }
}
