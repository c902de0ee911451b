/*
 * Stand-in for superadapter's AlphaInAnimation (the library is not served by any registry):
 * the fade-in that SuperAdapter plays on a row when it first shows.
 */
package org.byteam.superadapter.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AlphaInAnimation {

    public Animator[] getAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }
}
