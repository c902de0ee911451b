/*
 * Shows the contact screen from its layout and closes it when the back control is clicked.
 */
package com.velrerix.cruzr.mobilecontrol.activity;

import android.os.Bundle;
import android.view.View;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.remotecontrol.BaseActivity;

/**
 * Contact details of the service team. The back control closes the screen.
 */
public class SettingContactActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_contact);
        // The activity is its own click listener; onClick tells the back control apart by its id.
        findViewById(R.id.tv_contact_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_contact_back) {
            finish();
        }
    }
}
