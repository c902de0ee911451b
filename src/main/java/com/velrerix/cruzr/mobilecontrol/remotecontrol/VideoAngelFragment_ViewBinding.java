package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.view.DirectionButtonGroup;

/**
 * Binds the fragment's speed labels, their click handlers and the direction control. unbind()
 * reverses all of this and may run only once.
 */
public class VideoAngelFragment_ViewBinding<T extends VideoAngelFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so unbind can detach their listeners. angel_controller has no
   * click binding, so it is not kept.
   */
  private View viewSlow;

  private View viewNormal;

  private View viewQuick;

  @UiThread
  public VideoAngelFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id. The message names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.tv_speed_slow, "field 'tv_speed_slow' and method 'clickSlow'");
    target.tv_speed_slow = Utils.castView(view, R.id.tv_speed_slow, "field 'tv_speed_slow'", TextView.class);
    viewSlow = view;
    // A debouncing listener drops rapid repeated clicks, so a burst of taps calls clickSlow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSlow(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speed_normal, "field 'tv_speed_normal' and method 'clickNormal'");
    target.tv_speed_normal = Utils.castView(view, R.id.tv_speed_normal, "field 'tv_speed_normal'", TextView.class);
    viewNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNormal(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speed_quick, "field 'tv_speed_quick' and method 'clickQuick'");
    target.tv_speed_quick = Utils.castView(view, R.id.tv_speed_quick, "field 'tv_speed_quick'", TextView.class);
    viewQuick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickQuick(p0);
      }
    });
    target.angel_controller = Utils.findRequiredViewAsType(source, R.id.angel_controller, "field 'angel_controller'", DirectionButtonGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the "still bound" marker. It is nulled last, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_speed_slow = null;
    target.tv_speed_normal = null;
    target.tv_speed_quick = null;
    target.angel_controller = null;

    // Clearing listeners drops the anonymous handlers, which hold target, so the views no longer
    // reach the fragment.
    viewSlow.setOnClickListener(null);
    viewSlow = null;
    viewNormal.setOnClickListener(null);
    viewNormal = null;
    viewQuick.setOnClickListener(null);
    viewQuick = null;

    this.target = null;
  }
}
