/*
 * Base fragment that records a tab view and its parent, and marks both selected or unselected
 * together. It extends RxFragment so subclasses can tie Rx streams to the fragment lifecycle.
 */
package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewParent;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Fragment的父类
 *
 */

public abstract class BaseFragment extends RxFragment {

    private static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * 绑定到该fragment的view
     */
    protected View mBindingTabView;

    /**
     * Parent of the tab view. updateBindingTabViewState gives it the same selected state as the
     * tab.
     */
    protected View mParentView;

    /**
     * fragment状态的改变
     * <p/>
     * 必须设置fragment绑定到的view
     *
     * @param bindingTabView
     */
    public void setBindingTabView(@NonNull View bindingTabView) {
        // Both fields are stored only when the tab's parent is a View. A detached tab, or one
        // whose parent is not a View, leaves any earlier values in place.
        ViewParent parent = bindingTabView.getParent();
        if (parent instanceof View) {
            setBindingTabView(bindingTabView, (View) parent);
        }
    }

    public void setBindingTabView(@NonNull View bindingTabView, @NonNull View parentView) {
        this.mBindingTabView = bindingTabView;
        this.mParentView = parentView;
    }

    public View getBindingTabView() {
        return mBindingTabView;
    }

    /**
     * 更新fragment状态 设置fragment绑定到的view的状态为给定状态
     *
     * @param active
     */
    public void updateBindingTabViewState(boolean active) {

        // Either field can still be null if no setter has stored anything, so each one is checked
        // on its own.
        if (mBindingTabView != null) {
            mBindingTabView.setSelected(active);
        }

        if (mParentView != null) {
            mParentView.setSelected(active);
        }
    }
}
