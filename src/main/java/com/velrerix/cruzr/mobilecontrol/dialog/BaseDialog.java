// The missing dialog.BaseDialog of the first commit, written from its subclasses
// (BoundInputDialog, ConfirmDialog, UnBoundDialog), which only call the (Context, theme) constructor.
package com.velrerix.cruzr.mobilecontrol.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Common base of the app's themed dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
