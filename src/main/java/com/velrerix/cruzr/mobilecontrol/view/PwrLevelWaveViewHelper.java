package com.velrerix.cruzr.mobilecontrol.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates a PwrLevelWaveView: the waves roll sideways and swell and ebb without end while
 * started, and the water rises or falls to each new level.
 */
public class PwrLevelWaveViewHelper {

    private static final long WAVE_SHIFT_DURATION = 1000;
    private static final long AMPLITUDE_DURATION = 5000;
    private static final long WATER_LEVEL_DURATION = 1000;

    private PwrLevelWaveView mWaveView;

    private AnimatorSet mAnimatorSet;
    private ObjectAnimator mWaterLevelAnim;

    public PwrLevelWaveViewHelper(PwrLevelWaveView waveView) {
        mWaveView = waveView;
    }

    /**
     * Starts the endless wave motion and shows the waves.
     */
    public void start() {
        mWaveView.setShowWave(true);
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        List<Animator> animators = new ArrayList<>();

        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(WAVE_SHIFT_DURATION);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(AMPLITUDE_DURATION);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
        mAnimatorSet.start();
    }

    /**
     * Stops every animation; the view keeps its last frame.
     */
    public void cancel() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
        if (mWaterLevelAnim != null) {
            mWaterLevelAnim.cancel();
            mWaterLevelAnim = null;
        }
    }

    /**
     * @param waterLevelRatio battery level from 0 (empty) to 1 (full); the water moves there from
     *                        where it is now.
     */
    public void setWaterLevelRatio(float waterLevelRatio) {
        float target = Math.max(0f, Math.min(1f, waterLevelRatio));
        if (mWaterLevelAnim != null) {
            mWaterLevelAnim.cancel();
        }
        mWaterLevelAnim = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio",
                mWaveView.getWaterLevelRatio(), target);
        mWaterLevelAnim.setDuration(WATER_LEVEL_DURATION);
        mWaterLevelAnim.setInterpolator(new DecelerateInterpolator());
        mWaterLevelAnim.start();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        mWaveView.setWaveColor(behindWaveColor, frontWaveColor);
    }
}
