/*
 * Builds the option Bundles used when starting or finishing activities, each wrapping an
 * ActivityOptionsCompat animation made from the AppResources animation constants. A null Bundle
 * means the default system transition is used.
 */
package com.dorvavo.magclonerreader.animation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.dorvavo.magclonerreader.AppResources;

public class ActivityTransitions {

    public static Bundle getCustomTransitionBundle(Context context) {
        return ActivityOptionsCompat.makeCustomAnimation(context, AppResources.AnimationConstants.ENTER_CUSTOM,
                AppResources.AnimationConstants.EXIT_CUSTOM).toBundle();
    }

    public static Bundle getFadeTransitionBundle(Context context) {
        // An exit animation id of 0 gives the outgoing activity no animation, so only the new
        // activity fades in.
        return ActivityOptionsCompat.makeCustomAnimation(context, AppResources.AnimationConstants.FADE_IN, 0).toBundle();
    }

    public static Bundle getNoTransitionBundle() {
        return null;
    }

    public static Bundle getFinishTransitionBundle(Context context) {
        return ActivityOptionsCompat.makeCustomAnimation(context, AppResources.AnimationConstants.FINISH_ENTER,
                AppResources.AnimationConstants.FINISH_EXIT).toBundle();
    }

    /**
     * Returns null without an anchor, the same as getNoTransitionBundle. Otherwise the new
     * activity grows from the anchor's full bounds, starting at its top-left corner (0, 0).
     */
    public static Bundle getScaleUpBundle(View mAnchorView) {
        Bundle transitionBundle;
        if (mAnchorView == null) {
            transitionBundle = null;
        } else {
            ActivityOptionsCompat opts = ActivityOptionsCompat.makeScaleUpAnimation(mAnchorView, 0, 0,
                    mAnchorView.getWidth(), mAnchorView.getHeight());
            transitionBundle = opts.toBundle();
        }
        return transitionBundle;
    }

}
