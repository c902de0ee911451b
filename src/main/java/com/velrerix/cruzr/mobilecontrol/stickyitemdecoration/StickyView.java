/*
 * Contract for picking out sticky views: one view-type value plus a per-view check.
 */
package com.velrerix.cruzr.mobilecontrol.stickyitemdecoration;

import android.view.View;

public interface StickyView {
    int getStickViewType();
    boolean isStickyView(View view);
}
