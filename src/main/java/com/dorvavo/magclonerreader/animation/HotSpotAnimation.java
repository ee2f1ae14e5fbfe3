/*
 * Fades a view's alpha in (0 to 1) or out (1 to 0) over 400 ms with an accelerating curve. Only
 * the fade-out takes a listener, so only it tells callers when it ends.
 */
package com.dorvavo.magclonerreader.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.dorvavo.magclonerreader.util.Logger;

public class HotSpotAnimation {

    private static final int FADE_DURATION_MS = 400;

    public static void fadeIn(View view){
        Logger.logVerbose("HotSpotAnimation", "Start Fade In");
        // The explicit start value of 0 snaps the view to transparent first, whatever its current
        // alpha.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(FADE_DURATION_MS);
        anim.start();
    }

    public static void fadeOut(View view, Animator.AnimatorListener listener){
        Logger.logVerbose("HotSpotAnimation", "Start Fade Out");
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(FADE_DURATION_MS);
        anim.addListener(listener);
        anim.start();
    }
}
