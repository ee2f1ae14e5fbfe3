/*
 * Fades an ImageView from fully transparent to opaque over 300 ms, easing in and out. The explicit
 * start value of 0 resets any current alpha first.
 */
package com.dorvavo.magclonerreader.animation;

import android.animation.ObjectAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

public class ImageFader {

    private static final int FADE_DURATION_MS = 300;

    public static void fadeInImage(ImageView view){
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(FADE_DURATION_MS);
        anim.start();
    }
}
