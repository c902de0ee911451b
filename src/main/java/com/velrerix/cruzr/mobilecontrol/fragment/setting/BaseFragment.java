/*
 * Abstract base fragment that requires each subclass to accept a menu open/close callback and a
 * slide-mode callback, and to respond to a back press passed to it.
 */
package com.velrerix.cruzr.mobilecontrol.fragment.setting;

import android.support.v4.app.Fragment;

import com.velrerix.cruzr.mobilecontrol.interfaces.MenuOpenOrCloseImpl;
import com.velrerix.cruzr.mobilecontrol.interfaces.MenuSlideModeImpl;

public abstract class BaseFragment extends Fragment {
    public abstract void setMenuOpenOrCloseImpl(MenuOpenOrCloseImpl menuOpenOrCloseImpl);
    public abstract void setMenuSlideModeImpl(MenuSlideModeImpl menuSlideModeImpl);
    public abstract void onBackPressed();
}
