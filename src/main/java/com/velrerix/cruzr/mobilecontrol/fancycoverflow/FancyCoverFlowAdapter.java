package com.velrerix.cruzr.mobilecontrol.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for a FancyCoverFlow. Subclasses build each cover in getCoverFlowItem; the cover flow
 * itself scales, fades and tilts it by its distance from the centre.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public View getView(int i, View reusableView, ViewGroup viewGroup) {
        return getCoverFlowItem(i, reusableView, viewGroup);
    }

    /**
     * @param reusableView a view made by an earlier call, or null.
     */
    public abstract View getCoverFlowItem(int i, View reusableView, ViewGroup viewGroup);
}
