package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.view.CustomViewPager;

/**
 * Binds views, a debounced click handler, themed drawables and tab titles into the activity's
 * fields. unbind clears only the view fields and the listener.
 */
public class RemoteControlActivity_ViewBinding<T extends RemoteControlActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener from the stop_controller view.
     */
    private View view2131624221;

    @UiThread
    public RemoteControlActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from source or the view has a different type. The quoted
        // string names the field or method in that error.
        target.mMonitAreaLinearLayout = Utils.findRequiredViewAsType(source, R.id.monitor_area, "field 'mMonitAreaLinearLayout'", LinearLayout.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.remote_tablayout, "field 'mTabLayout'", TabLayout.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.remote_page, "field 'mPager'", CustomViewPager.class);
        target.remote_media_play_view = Utils.findRequiredViewAsType(source, R.id.remote_media_play_view, "field 'remote_media_play_view'", RelativeLayout.class);
        target.mVideoContent = Utils.findRequiredViewAsType(source, R.id.surfaceview_area, "field 'mVideoContent'", FrameLayout.class);
        target.mStopMonitor = Utils.findRequiredViewAsType(source, R.id.monitor_close_button, "field 'mStopMonitor'", ImageView.class);
        target.mRestartMonitor = Utils.findRequiredViewAsType(source, R.id.restart_monitor_btu, "field 'mRestartMonitor'", ImageView.class);
        target.mMonitorLoading  = Utils.findRequiredViewAsType(source, R.id.monitor_loading, "field 'mMonitorLoading'", ImageView.class);
        target.mDisplayMonitorFace = Utils.findRequiredViewAsType(source, R.id.display_monitor_face_img, "field 'mDisplayMonitorFace'", ImageView.class);
        target.mDisplayMonitorFaceTxt = Utils.findRequiredViewAsType(source, R.id.display_monitor_face_txt, "field 'mDisplayMonitorFaceTxt'", TextView.class);
        // These two use findRequiredView, so they are bound as plain View with no type check.
        target.mDisplayMonitorFaceBtu = Utils.findRequiredView(source, R.id.display_monitor_face_btu, "field 'mDisplayMonitorFaceBtu'");
        target.mNoSupportVideoTxt = Utils.findRequiredView(source, R.id.no_support_video, "field 'mNoSupportVideoTxt'");

        view = Utils.findRequiredView(source, R.id.stop_controller, "method 'clickStop'");
        view2131624221 = view;
        // Debouncing drops further clicks on debounced views until the main thread has handled the
        // current one, so a quick double tap calls clickStop once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickStop(p0);
            }
        });
        // Drawables are resolved with the view context's theme, so themed attributes in them
        // apply.
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.icon_xl = Utils.getDrawable(res, theme, R.drawable.icon_xl_bg);
        target.icon_yd =  Utils.getDrawable(res, theme,R.drawable.icon_yd_bg);
        target.icon_dance =  Utils.getDrawable(res, theme,R.drawable.icon_dance_bg);
        target.icon_music =  Utils.getDrawable(res, theme,R.drawable.icon_music_bg);
        target.icon_video =  Utils.getDrawable(res, theme,R.drawable.icon_video_bg);

        // The drawables and tab titles are not cleared by unbind and stay on the activity.
        target.mTabTitles = res.getStringArray(R.array.tab_entries);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMonitAreaLinearLayout = null;
        target.mTabLayout = null;
        target.mPager = null;
        target.remote_media_play_view = null;
        target.mVideoContent = null;
        target.mStopMonitor = null;
        target.mRestartMonitor = null;
        target.mMonitorLoading = null;
        target.mDisplayMonitorFace = null;
        target.mDisplayMonitorFaceTxt = null;
        target.mDisplayMonitorFaceBtu = null;
        target.mNoSupportVideoTxt = null;
        // Removing the listener drops the anonymous class's reference to target.
        view2131624221.setOnClickListener(null);
        view2131624221 = null;

        // Cleared last, which makes the check above fail on any later call.
        this.target = null;
    }
}
