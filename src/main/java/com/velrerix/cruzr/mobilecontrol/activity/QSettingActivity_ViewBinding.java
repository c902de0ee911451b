package com.velrerix.cruzr.mobilecontrol.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrerix.cruzr.mobilecontrol.R;

/**
 * Binds QSettingActivity's view fields and click handler to the layout; unbind reverses this.
 */
public class QSettingActivity_ViewBinding<T extends QSettingActivity> implements Unbinder {
  protected T target;

  private View speakerItemView;

  private View multiLanguageView;

  private View backIconView;

  @UiThread
  public QSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, so the
    // layout must contain all of these ids.
    target.muteLayout = Utils.findRequiredViewAsType(source, R.id.mute_layout, "field 'muteLayout'", RelativeLayout.class);
    target.muteSwitch = Utils.findRequiredViewAsType(source, R.id.mute, "field 'muteSwitch'", Switch.class);
    target.handStatus = Utils.findRequiredViewAsType(source, R.id.shoubi_actioin_img, "field 'handStatus'", Switch.class);
    target.chassisStatus = Utils.findRequiredViewAsType(source, R.id.dipan_action_img, "field 'chassisStatus'", Switch.class);
    target.speaker = Utils.findRequiredViewAsType(source, R.id.shengyou_txt, "field 'speaker'", TextView.class);
    target.language = Utils.findRequiredViewAsType(source, R.id.multiple_language_value, "field 'language'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shengyou, "field 'speakerItem' and method 'onViewClicked'");
    target.speakerItem = Utils.castView(view, R.id.shengyou, "field 'speakerItem'", RelativeLayout.class);
    // The clickable views are kept so unbind can remove their listeners.
    speakerItemView = view;
    // DebouncingOnClickListener suppresses clicks that follow too quickly, so a double tap cannot
    // open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.multi_language, "field 'multiLanguage' and method 'onViewClicked'");
    target.multiLanguage = Utils.castView(view, R.id.multi_language, "field 'multiLanguage'", RelativeLayout.class);
    multiLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_icon, "field 'backIcon' and method 'onViewClicked'");
    target.backIcon = Utils.castView(view, R.id.back_icon, "field 'backIcon'", ImageView.class);
    backIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.volumeBar = Utils.findRequiredViewAsType(source, R.id.volume_bar, "field 'volumeBar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.muteLayout = null;
    target.muteSwitch = null;
    target.handStatus = null;
    target.chassisStatus = null;
    target.speaker = null;
    target.language = null;
    target.speakerItem = null;
    target.multiLanguage = null;
    target.backIcon = null;
    target.toolbarTitle = null;
    target.volumeBar = null;

    // Removing the listeners stops the views from keeping the activity reachable.
    speakerItemView.setOnClickListener(null);
    speakerItemView = null;
    multiLanguageView.setOnClickListener(null);
    multiLanguageView = null;
    backIconView.setOnClickListener(null);
    backIconView = null;

    // Cleared last; a null target marks the bindings as released for the check above.
    this.target = null;
  }
}
