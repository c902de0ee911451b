package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrerix.cruzr.mobilecontrol.R;

/**
 * Assigns the four BindView fields of the activity. unbind sets them to null again.
 */
public class RemoteMotionSettingsActivity_ViewBinding<T extends RemoteMotionSettingsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RemoteMotionSettingsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is not in the layout or the view is not the declared type.
    target.hand_motion_switch = Utils.findRequiredViewAsType(source, R.id.hand_motion_switch, "field 'hand_motion_switch'", Switch.class);
    target.chassis_motion_switch = Utils.findRequiredViewAsType(source, R.id.chassis_motion_switch, "field 'chassis_motion_switch'", Switch.class);
    target.hand_setting_drawable = Utils.findRequiredViewAsType(source, R.id.hand_setting_drawable, "field 'hand_setting_drawable'", ImageView.class);
    target.chassis_setting_drawable = Utils.findRequiredViewAsType(source, R.id.chassis_setting_drawable, "field 'chassis_setting_drawable'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hand_motion_switch = null;
    target.chassis_motion_switch = null;
    target.hand_setting_drawable = null;
    target.chassis_setting_drawable = null;

    this.target = null;
  }
}
