/*
 * Shows an animated status icon with text for bind and unbind operations, then switches to a
 * success or failure state that closes itself. onBounding and onUnBounding set the image and show
 * the dialog directly, so they must be called on the UI thread. onSuccess and onFail set the
 * optional dismiss listener, post their work to a main-looper handler and schedule a dismiss two
 * seconds later. Back cannot close the dialog, so it closes through these timed calls or an
 * explicit dismiss.
 */
package com.velrerix.cruzr.mobilecontrol.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerix.cruzr.mobilecontrol.R;

@SuppressLint("NewApi")
public class StatusDialog extends Dialog {
    private static final String TAG = "StatusDialog";
    private Context mContext;
    private TextView mTxt;
    private ImageView mCenterImg;
    private Handler mHandler;

    public StatusDialog(Context context) {
        super(context, R.style.alerdialog_style);
        setContentView(R.layout.dialog_status);
        mContext = context;
        // The main looper makes posted updates and the timed dismiss run on the UI thread, even
        // when onSuccess or onFail is called from a worker thread.
        mHandler = new Handler(mContext.getMainLooper());
        initView();
        setCancelable(false);
    }

    private void initView() {
        mTxt = (TextView) findViewById(R.id.status_txt);
        mCenterImg = (ImageView) findViewById(R.id.center_icon);
    }

    public void onBounding(String strBounding) {
        mCenterImg.setImageResource(R.drawable.status_bounding_anim);
        // setImageResource replaces the drawable, so getDrawable returns the new animation, which
        // the cast needs to be an AnimationDrawable; the animation starts only after show.
        AnimationDrawable animationDrawable= (AnimationDrawable) mCenterImg.getDrawable();
        mTxt.setText(strBounding);
        show();
        animationDrawable.start();
    }

    public void onUnBounding(String strBounding) {
        mCenterImg.setImageResource(R.drawable.status_unbounding_anim);
        AnimationDrawable animationDrawable= (AnimationDrawable) mCenterImg.getDrawable();
        mTxt.setText(strBounding);
        show();
        animationDrawable.start();
    }

    public void onFail(final String strTxt, final OnDismissListener l) {
        // The listener is set before the post, so it is in place when the timed dismiss fires;
        // passing null clears any earlier listener.
        setOnDismissListener(l);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setAnim(R.drawable.status_fail_anim);
                mTxt.setText(strTxt);
                dismissDely();
            }
        });

    }

    public void onFail(String str) {
        onFail(str,null);
    }


    public void onSuccess(final String strTxt, final OnDismissListener l) {
        setOnDismissListener(l);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTxt.setText(strTxt);
                setAnim(R.drawable.status_success_anim);
                dismissDely();
                Log.d("change_volume", "post");
            }
        });

    }

    public void onSuccess(String str) {
        onSuccess(str, null);
    }

    /**
     * Dismisses after 2000 ms, and only if the dialog is still showing; when the context is an
     * Activity that is finishing or destroyed, the dismiss is skipped. Each onSuccess or onFail
     * starts its own independent timer.
     */
    private void dismissDely() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (StatusDialog.this.isShowing()) {
                    Log.e(TAG, "dialog is dismissing");
                    if (mContext instanceof Activity) {
                        Log.e(TAG, "dialog is instance of activity");
                        if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
                            return;
                        } else {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                }
                Log.d("change_volume", "dismiss");
            }
        }, 2000);
    }

    /**
     * The resource must be an animation drawable or the cast fails; each call starts the new
     * animation.
     */
    public void setAnim(int resourceId) {
        mCenterImg.setImageResource(resourceId);
        AnimationDrawable animationDrawable= (AnimationDrawable) mCenterImg.getDrawable();
        animationDrawable.start();
    }

    public void setStatusTxt(String statusTxt) {
        mTxt.setText(statusTxt);
    }
}
