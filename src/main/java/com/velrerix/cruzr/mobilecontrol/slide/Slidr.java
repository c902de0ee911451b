/*
 * Moves the window's content view into a SliderPanel that takes its place in the decor view, then
 * returns that panel as the lock handle. Touches pass through onInterceptTouchEvent and
 * onTouchEvent, which share mTracking, mDragging, the down point and one VelocityTracker per
 * gesture. Once checkDrag starts a drag, moveScreen translates the content view and updates the
 * status bar colour. On release, release picks close or return and settle animates through
 * moveScreen, finishing the activity on close. dispatchDraw paints the scrim on each frame.
 */
package com.velrerix.cruzr.mobilecontrol.slide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.velrerix.cruzr.mobilecontrol.slide.model.SlidrConfig;
import com.velrerix.cruzr.mobilecontrol.slide.model.SlidrInterface;

/**
 * Lets the user close a screen by dragging it to the right from the left edge. The screen's
 * content is moved into a panel that follows the finger; released past the distance threshold,
 * or while moving right faster than the velocity threshold, the screen slides out and the
 * activity finishes, otherwise it slides back.
 */
public final class Slidr {

    /** Share of the width, from the left, in which a drag may start. */
    private static final float EDGE_SIZE = 0.18f;
    /**
     * Length in milliseconds of the slide-out or slide-back animation.
     */
    private static final long SETTLE_DURATION = 250;

    private Slidr() {
    }

    /**
     * Call after setContentView.
     *
     * @return the handle that locks and unlocks the swipe.
     */
    public static SlidrInterface attach(Activity activity, SlidrConfig config) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View oldScreen = decorView.getChildAt(0);
        // The content view must leave the decor view before the panel can take it, because a view
        // can have only one parent.
        decorView.removeViewAt(0);

        // The panel keeps the content view so it can translate that view, not itself, and draw the
        // scrim in the strip it uncovers.
        SliderPanel panel = new SliderPanel(activity, oldScreen, config);
        panel.addView(oldScreen);
        // Index 0 puts the panel where the content view was, so the decor view's other children
        // keep their order above it.
        decorView.addView(panel, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return panel;
    }

    private static class SliderPanel extends FrameLayout implements SlidrInterface {

        private final Activity mActivity;
        private final View mScreen;
        private final SlidrConfig mConfig;
        private final int mTouchSlop;
        private final Paint mScrimPaint = new Paint();
        private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();

        private VelocityTracker mVelocityTracker;
        private ValueAnimator mSettleAnimator;
        private boolean mLocked;
        private boolean mTracking;
        /**
         * Set only after checkDrag has seen a rightward move; cleared by startTracking and
         * stopTracking.
         */
        private boolean mDragging;
        private float mDownX;
        private float mDownY;

        SliderPanel(Activity activity, View screen, SlidrConfig config) {
            super(activity);
            mActivity = activity;
            mScreen = screen;
            mConfig = config;
            mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        @Override
        public void lock() {
            // onTouchEvent still lets a drag already under way finish, so locking never leaves the
            // screen half moved.
            mLocked = true;
        }

        @Override
        public void unlock() {
            mLocked = false;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (mLocked) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Returns false so the children still get the down; the panel takes the
                    // gesture only when checkDrag returns true on a later move.
                    startTracking(ev);
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (!mTracking) {
                        return false;
                    }
                    mVelocityTracker.addMovement(ev);
                    return checkDrag(ev);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopTracking();
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (mLocked && !mDragging) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startTracking(ev);
                    // A down outside the edge strip is not consumed when it reaches the panel,
                    // because no child took it.
                    return mTracking;
                case MotionEvent.ACTION_MOVE:
                    if (!mTracking) {
                        return false;
                    }
                    mVelocityTracker.addMovement(ev);
                    if (mDragging || checkDrag(ev)) {
                        // mDownX was reset when the drag began, so the screen starts moving at 0
                        // instead of jumping by the touch slop.
                        moveScreen(ev.getX() - mDownX);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!mTracking) {
                        return false;
                    }
                    mVelocityTracker.addMovement(ev);
                    if (mDragging) {
                        // A cancel always settles back instead of closing.
                        release(ev.getActionMasked() == MotionEvent.ACTION_CANCEL);
                    }
                    stopTracking();
                    return true;
                default:
                    return mTracking;
            }
        }

        private void startTracking(MotionEvent ev) {
            boolean settling = mSettleAnimator != null && mSettleAnimator.isRunning();
            // No gesture starts while the settle animation runs. With a width of 1080, only downs
            // at x <= 194.4 are tracked.
            mTracking = !settling && ev.getX() <= getWidth() * EDGE_SIZE;
            mDragging = false;
            mDownX = ev.getX();
            mDownY = ev.getY();
            // The tracker is reused across downs and is recycled only in stopTracking.
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            } else {
                mVelocityTracker.clear();
            }
            mVelocityTracker.addMovement(ev);
        }

        private void stopTracking() {
            mTracking = false;
            mDragging = false;
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }

        /**
         * Starts the drag once the finger has moved right by more than the touch slop and more
         * sideways than up or down; a mostly vertical move ends the tracking.
         */
        private boolean checkDrag(MotionEvent ev) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            // With a touch slop of 24: dx 30 and dy 10 starts the drag; dx 20 and dy 30 ends the
            // tracking; dx 20 and dy 10 keeps waiting.
            if (dx > mTouchSlop && dx > Math.abs(dy)) {
                mDragging = true;
                mDownX = ev.getX();
                if (getParent() != null) {
                    // Stops the parent views from taking the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            if (Math.abs(dy) > mTouchSlop) {
                mTracking = false;
            }
            return false;
        }

        private void moveScreen(float left) {
            int width = getWidth();
            // Clamped to the panel: with a width of 1000, a left of 1200 becomes 1000 (percent 1)
            // and -50 becomes 0.
            left = Math.max(0, Math.min(width, left));
            mScreen.setTranslationX(left);
            onSlideChange(width > 0 ? left / width : 0f);
            invalidate();
        }

        private void onSlideChange(float percent) {
            // setStatusBarColor needs Lollipop, and either colour left at -1 turns the fade off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && mConfig.getPrimaryColor() != -1 && mConfig.getSecondaryColor() != -1) {
                int color = (Integer) mArgbEvaluator.evaluate(percent,
                        mConfig.getPrimaryColor(), mConfig.getSecondaryColor());
                mActivity.getWindow().setStatusBarColor(color);
            }
        }

        private void release(boolean cancelled) {
            float left = mScreen.getTranslationX();
            // Units of 1000 give pixels per second, the unit of the velocity threshold.
            mVelocityTracker.computeCurrentVelocity(1000);
            float xVelocity = mVelocityTracker.getXVelocity();
            // With a width of 1000 and a distance threshold of 0.35, a release at 400 closes. A
            // release at 200 closes only if the rightward speed is above the velocity threshold.
            boolean close = !cancelled && left > 0
                    && (left > mConfig.getDistanceThreshold() * getWidth()
                    || xVelocity > mConfig.getVelocityThreshold());
            settle(close);
        }

        private void settle(final boolean close) {
            float from = mScreen.getTranslationX();
            float to = close ? getWidth() : 0;
            mSettleAnimator = ValueAnimator.ofFloat(from, to);
            mSettleAnimator.setDuration(SETTLE_DURATION);
            mSettleAnimator.setInterpolator(new DecelerateInterpolator());
            mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame goes through moveScreen, so the status bar and scrim follow the
                    // animation.
                    moveScreen((Float) animation.getAnimatedValue());
                }
            });
            mSettleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // isFinishing keeps the activity from being finished twice. The zero
                    // transition drops the exit animation, because the screen is already off to
                    // the right.
                    if (close && !mActivity.isFinishing()) {
                        mActivity.finish();
                        mActivity.overridePendingTransition(0, 0);
                    }
                }
            });
            mSettleAnimator.start();
        }

        /**
         * The scrim covers the strip the screen has uncovered, fading from the start alpha to the
         * end alpha as the screen moves out.
         */
        @Override
        protected void dispatchDraw(Canvas canvas) {
            float left = mScreen.getTranslationX();
            if (left > 0 && getWidth() > 0) {
                float percent = left / getWidth();
                float alpha = mConfig.getScrimStartAlpha()
                        + (mConfig.getScrimEndAlpha() - mConfig.getScrimStartAlpha()) * percent;
                mScrimPaint.setColor(mConfig.getScrimColor());
                // With a start alpha of 0.8, an end alpha of 0 and the screen at 250 of 1000, the
                // alpha is 0.6, painted as 153.
                mScrimPaint.setAlpha((int) (Math.max(0f, Math.min(1f, alpha)) * 255));
                canvas.drawRect(0, 0, left, getHeight(), mScrimPaint);
            }
            // The children draw after the scrim, so the moved screen covers it except in the
            // uncovered strip.
            super.dispatchDraw(canvas);
        }
    }
}
