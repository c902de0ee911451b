package com.velrerix.cruzr.mobilecontrol.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.view.CruiserSettingsSummaryMenu;

/**
 * Binds AboutActivity's views to its fields by id. ButterKnife.bind(this) returns this object as
 * the Unbinder.
 */
public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AboutActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or has another type. The quoted name identifies
    // the field in that error.
    target.tv_version_info = Utils.findRequiredViewAsType(source, R.id.tv_version_info, "field 'tv_version_info'", TextView.class);
    target.menu_about_version = Utils.findRequiredViewAsType(source, R.id.menu_about_version, "field 'menu_about_version'", CruiserSettingsSummaryMenu.class);
    target.menu_about_help = Utils.findRequiredViewAsType(source, R.id.menu_about_help, "field 'menu_about_help'", CruiserSettingsSummaryMenu.class);
    target.menu_about_contact = Utils.findRequiredViewAsType(source, R.id.menu_about_contact, "field 'menu_about_contact'", CruiserSettingsSummaryMenu.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping these references keeps the activity from holding views after it is destroyed.
    target.tv_version_info = null;
    target.menu_about_version = null;
    target.menu_about_help = null;
    target.menu_about_contact = null;

    this.target = null;
  }
}
