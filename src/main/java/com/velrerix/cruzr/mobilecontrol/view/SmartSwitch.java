/*
 * Wraps a Switch so its listener learns whether each checked change came from the user or from
 * setChecked, using the fromUser flag that both paths share.
 */
package com.velrerix.cruzr.mobilecontrol.view;

import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Switch包装类
 */
public class SmartSwitch {

    private Switch switchButton;

    private boolean fromUser = true;

    public SmartSwitch(Switch switchButton) {
        this.switchButton = switchButton;

        switchButton.setOnCheckedChangeListener(listener);
    }


    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (fromUser && onCheckChangeListener != null) {
                onCheckChangeListener.onChecked(isChecked, true);
            }

            fromUser = true;

        }
    };

    private onCheckChangeListener onCheckChangeListener;

    public void setListener(onCheckChangeListener l) {
        onCheckChangeListener = l;
    }

    public void setChecked(boolean isChecked) {
        if (!switchButton.isChecked() == isChecked) {
            // When the state will really change, the Switch's own callback runs inside setChecked;
            // clearing fromUser keeps it from reporting a user change, and that callback sets the
            // flag back. The change is then reported once below with fromUser false, even when the
            // state was already equal.
            fromUser = false;
        }
        switchButton.setChecked(isChecked);

        if (onCheckChangeListener != null) {
            onCheckChangeListener.onChecked(isChecked, false);
        }
    }

    public interface onCheckChangeListener {
        void onChecked(boolean isChecked, boolean fromUser);
    }
}
