package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.view.SectorButtonGroup;

/**
 * Binds MoveFragment's views and speed click handlers; unbind undoes both.
 */
public class MoveFragment_ViewBinding<T extends MoveFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener from this view.
     */
    private View view2131624392;

    private View view2131624393;

    private View view2131624394;

    @UiThread
    public MoveFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the layout lacks the id, naming the field and method in the
        // message.
        view = Utils.findRequiredView(source, R.id.tv_speed_slow, "field 'tv_speed_slow' and method 'clickSlow'");
        target.tv_speed_slow = Utils.castView(view, R.id.tv_speed_slow, "field 'tv_speed_slow'", TextView.class);
        view2131624392 = view;
        // A debounced listener forwards taps to clickSlow.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSlow(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_speed_normal, "field 'tv_speed_normal' and method 'clickNormal'");
        target.tv_speed_normal = Utils.castView(view, R.id.tv_speed_normal, "field 'tv_speed_normal'", TextView.class);
        view2131624393 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickNormal(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_speed_quick, "field 'tv_speed_quick' and method 'clickQuick'");
        target.tv_speed_quick = Utils.castView(view, R.id.tv_speed_quick, "field 'tv_speed_quick'", TextView.class);
        view2131624394 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickQuick(p0);
            }
        });
        target.move_controller = Utils.findRequiredViewAsType(source, R.id.move_controller, "field 'move_controller'", SectorButtonGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_speed_slow = null;
        target.tv_speed_normal = null;
        target.tv_speed_quick = null;
        target.move_controller = null;

        // Removing the listeners drops their references to target.
        view2131624392.setOnClickListener(null);
        view2131624392 = null;
        view2131624393.setOnClickListener(null);
        view2131624393 = null;
        view2131624394.setOnClickListener(null);
        view2131624394 = null;

        this.target = null;
    }
}
