/*
 * Derives packed ARGB colour ints with Android's Color helpers: it replaces alpha, raises every
 * RGB channel by a fixed step, reduces a colour to luma grey, and animates a view's background
 * between two colours.
 */
package com.dorvavo.magclonerreader.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.View;

public class ColorUtils
{


    @ColorInt
    public static int withAlpha(int colour, float alphaFraction)
    {
        // Truncates toward zero, so 0.5 gives 127; the input colour's own alpha is replaced, not
        // scaled.
        int alpha = (int) (255 * alphaFraction);

        return Color.argb(alpha, Color.red(colour), Color.green(colour), Color.blue(colour));
    }

    public static int lighten(int colour, float increaseFraction)
    {

        // The same step is added to each channel and capped at 255: 0.2 adds 51, so red 230
        // becomes 255 and green 100 becomes 151; the result is fully opaque.
        int increasePixel = (int)(255 * increaseFraction);

        int r = Math.min(Color.red(colour) + increasePixel, 255);
        int g = Math.min(Color.green(colour) + increasePixel, 255);
        int b = Math.min(Color.blue(colour) + increasePixel, 255);

        return Color.rgb(r, g, b);
    }

    public static void animateBackgroundColor(final View view, @ColorInt final int colorFrom, @ColorInt final int colorTo)
    {
        // A target of 0, transparent black, is treated as no colour and leaves the background
        // untouched.
        if (colorFrom == colorTo || colorTo == 0)
            return;

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {

            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                view.setBackgroundColor((Integer)animator.getAnimatedValue());
            }

        });

        colorAnimation.start();
    }

    public static int toGrayscale(@ColorInt int colorInt)
    {
        // The weights sum to 1, which keeps grey within 0..255; pure red gives 76.
        double red = (0.299 * Color.red(colorInt));
        double green = (0.587 * Color.green(colorInt));
        double blue = (0.114 * Color.blue(colorInt));

        int grey = (int)(red + green + blue);

        return Color.rgb(grey, grey, grey);
    }
}
