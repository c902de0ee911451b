package com.velrerix.cruzr.mobilecontrol.remotecontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.velrerix.cruzr.mobilecontrol.R;
import com.velrerix.cruzr.mobilecontrol.slide.Slidr;
import com.velrerix.cruzr.mobilecontrol.slide.model.SlidrConfig;
import com.velrerix.cruzr.mobilecontrol.utils.LocaleHelper;

/**
 * Base of the app's screens. It applies the language chosen in the app, shows the title in the
 * layout's toolbar, and can hide the soft keyboard when the user touches outside the field being
 * edited.
 */
public class BaseActivity extends RxAppCompatActivity {

    private boolean mNeedHideKeyBoard = false;

    /**
     * Every screen is built with the language saved by LocaleHelper, so a language change shows
     * once the screens are started again.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase, LocaleHelper.getLanguage(newBase)));
    }

    /**
     * setTitle(...) ends here. The title goes to the layout's R.id.toolbar_actionbar when that
     * view is a Toolbar; screens without one are left as they are.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        View toolbar = findViewById(R.id.toolbar_actionbar);
        if (toolbar instanceof Toolbar) {
            ((Toolbar) toolbar).setTitle(title);
        }
    }

    /**
     * Lets the user close the screen by swiping it to the right, with the same settings the
     * other slide-in screens pass to Slidr themselves. Call it after setContentView.
     */
    protected void initAnima() {
        int primary = getResources().getColor(R.color.colorPrimaryDark);
        int secondary = getResources().getColor(R.color.colorPrimary);
        SlidrConfig config = new SlidrConfig.Builder().primaryColor(primary).secondaryColor(secondary)
                .scrimColor(Color.BLACK).scrimStartAlpha(0.8f).scrimEndAlpha(0f)
                .velocityThreshold(5).distanceThreshold(0.35f).build();
        Slidr.attach(this, config);
    }

    /**
     * When set, a touch that starts outside the focused EditText closes the soft keyboard.
     */
    public void needHideKeyBoard(boolean need) {
        mNeedHideKeyBoard = need;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mNeedHideKeyBoard && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText && !isTouchInView(focus, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchInView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
