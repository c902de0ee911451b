package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrerix.cruzr.mobilecontrol.R;

/**
 * Binds QCFragment's views by id and routes the three clickable views to onViewClicked. unbind
 * reverses every step.
 */
public class QCFragment_ViewBinding<T extends QCFragment> implements Unbinder {
  protected T target;

  private View qcListView;
  private View qcWeixiaoView;
  private View sendContentButtonView;

  @UiThread
  public QCFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The findRequired calls throw if the id is missing or has the wrong type, so a successful
    // bind leaves no bound field null.
    target.editTxtContainer = Utils.findRequiredViewAsType(source, R.id.edit_robot_info, "field 'editTxtContainer'", EditText.class);
    target.qcContainer = Utils.findRequiredViewAsType(source, R.id.qc_container, "field 'qcContainer'", FrameLayout.class);

    View view;
    view = Utils.findRequiredView(source, R.id.xl_tts_text, "field 'qcList' and method 'onViewClicked'");
    target.qcList = Utils.castView(view, R.id.xl_tts_text, "field 'qcList'", ImageView.class);
    qcListView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, which
    // limits repeated sends from fast taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qc_weixiao, "field 'qcWeixiao' and method 'onViewClicked'");
    target.qcWeixiao = Utils.castView(view, R.id.qc_weixiao, "field 'qcWeixiao'", ImageView.class);
    qcWeixiaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_content_button, "field 'sendContentButton' and method 'onViewClicked'");
    target.sendContentButton = Utils.castView(view, R.id.send_content_button, "field 'sendContentButton'", ImageView.class);
    sendContentButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once. A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editTxtContainer = null;
    target.qcContainer = null;
    target.qcList = null;
    target.qcWeixiao = null;
    target.sendContentButton = null;

    // Removing the listeners stops the views from holding a reference to the fragment after
    // unbinding.
    qcListView.setOnClickListener(null);
    qcListView = null;
    qcWeixiaoView.setOnClickListener(null);
    qcWeixiaoView = null;
    sendContentButtonView.setOnClickListener(null);
    sendContentButtonView = null;

    this.target = null;
  }
}
