/*
 * Shows the remote motion settings screen, with one switch each for hand and chassis motion and an
 * icon beside each that mirrors the switch. Each resume re-checks whether a chassis is available
 * to show or hide its row, then loads the stored states from MainApplication. Each later tap
 * writes both flags together through MainApplication.setMotionParam. Leaving the screen calls
 * syncMotionStateToRobot, and onDestroy releases the view bindings.
 */
package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velrerix.cruzr.mobilecontrol.MainApplication;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.utils.CommentUtils;

public class RemoteMotionSettingsActivity extends BaseActivity {
    private static String TAG = "RemoteMotionSettingsActivity";
    private Unbinder unbinder;
    String account = getAccount();
    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null until then.
     */
    @BindView(R.id.hand_motion_switch)
    Switch hand_motion_switch;
    @BindView(R.id.chassis_motion_switch)
    Switch chassis_motion_switch;
    @BindView(R.id.hand_setting_drawable)
    ImageView hand_setting_drawable;
    @BindView(R.id.chassis_setting_drawable)
    ImageView chassis_setting_drawable;

    private String getAccount() {
        return CommentUtils.getCurConnectedRobotAccount();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_settings);
        // The Unbinder is kept so onDestroy can release these bindings.
        unbinder = ButterKnife.bind(this);
        initViews();

    }

    /**
     * Runs from both onCreate and onResume, so chassis availability is checked again each time the
     * screen comes back.
     */
    private void initViews() {
        setTitle(R.string.motion_settings_title);

        hand_motion_switch.setClickable(true);
        chassis_motion_switch.setClickable(true);

        // With no chassis, its row is hidden with INVISIBLE, so it still takes up space in the
        // layout; a chassis found on a later resume shows it again.
        if (!CommentUtils.isChassisAvailable()) {
            chassis_setting_drawable.setVisibility(View.INVISIBLE);
            findViewById(R.id.chassis_motion_setting).setVisibility(View.INVISIBLE);
            findViewById(R.id.motion_divider).setVisibility(View.INVISIBLE);
        } else {
            chassis_setting_drawable.setVisibility(View.VISIBLE);
            findViewById(R.id.chassis_motion_setting).setVisibility(View.VISIBLE);
            findViewById(R.id.motion_divider).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initViews();
        // Runs after initViews, so the switch states are restored each time the screen returns.
        updateSwitchState();
    }

    private void updateSwitchState() {
        // A null stored state counts as enabled: null gives a checked switch and a selected icon,
        // while a stored false gives an unchecked switch and an unselected icon.
        Boolean handstate = MainApplication.getHandMotionState();
        // The listener is cleared before setChecked, so restoring the stored state fires no change
        // callback. It is set again afterwards, so a tap stores the new state and updates the icon.
        hand_motion_switch.setOnCheckedChangeListener(null);
        hand_motion_switch.setChecked(handstate == null ? true : handstate);
        hand_setting_drawable.setSelected(handstate == null ? true : handstate);

        Boolean chassisstate = MainApplication.getChassisMotionState();
        chassis_motion_switch.setOnCheckedChangeListener(null);
        chassis_motion_switch.setChecked(chassisstate == null ? true : chassisstate);
        chassis_setting_drawable.setSelected(chassisstate == null ? true : chassisstate);

        hand_motion_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both flags are always written together, with the other switch's current state
                // read live. Turning hand off while chassis is on sends (false, true).
                MainApplication.setMotionParam(isChecked, chassis_motion_switch.isChecked());
                hand_setting_drawable.setSelected(isChecked);
            }
        });
        chassis_motion_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainApplication.setMotionParam(hand_motion_switch.isChecked(), isChecked);
                chassis_setting_drawable.setSelected(isChecked);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs each time the screen leaves the foreground, after any taps made while it was shown.
        syncMotionStateToRobot();
    }

    private void syncMotionStateToRobot() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy releases the view references held by this activity.
        unbinder.unbind();
    }

}
