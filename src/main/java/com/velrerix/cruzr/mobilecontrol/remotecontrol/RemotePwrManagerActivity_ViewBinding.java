package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.view.PwrLevelWaveView;

/**
 * Connects the activity's annotated fields and the charge button click to the views in its layout.
 */
public class RemotePwrManagerActivity_ViewBinding<T extends RemotePwrManagerActivity> implements Unbinder {
  protected T target;

  /**
   * The charge button is kept so unbind can detach its click listener.
   */
  private View view2131624184;

  @UiThread
  public RemotePwrManagerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field if the layout lacks the id.
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.pwr_wave_view, "field 'mWaveView'", PwrLevelWaveView.class);
    target.mLevelView = Utils.findRequiredViewAsType(source, R.id.battery_level_info, "field 'mLevelView'", TextView.class);
    target.bound_robot_name = Utils.findRequiredViewAsType(source, R.id.bound_robot_name, "field 'bound_robot_name'", TextView.class);
    target.bound_robot_serial_no = Utils.findRequiredViewAsType(source, R.id.bound_robot_serial_no, "field 'bound_robot_serial_no'", TextView.class);
    target.mUsedTimeView = Utils.findRequiredViewAsType(source, R.id.pwr_used_info, "field 'mUsedTimeView'", TextView.class);
    target.mAvailableTimeView = Utils.findRequiredViewAsType(source, R.id.pwr_available_info, "field 'mAvailableTimeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.charge_button, "field 'charge_button' and method 'clickCharge'");
    target.charge_button = Utils.castView(view, R.id.charge_button, "field 'charge_button'", Button.class);
    view2131624184 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so
    // one tap sends one go-charge request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCharge(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWaveView = null;
    target.mLevelView = null;
    target.bound_robot_name = null;
    target.bound_robot_serial_no = null;
    target.mUsedTimeView = null;
    target.mAvailableTimeView = null;
    target.charge_button = null;

    view2131624184.setOnClickListener(null);
    view2131624184 = null;

    this.target = null;
  }
}
