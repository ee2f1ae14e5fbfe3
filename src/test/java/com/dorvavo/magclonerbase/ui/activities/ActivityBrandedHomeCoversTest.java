package com.dorvavo.magclonerbase.ui.activities;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.dorvavo.start.EntryHost;
import com.ultimamedia.interiormotives.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityBrandedHomeCoversTest {

    /** The server draws each issue's cover (page 0) in the issue's colour from its data. */
    @Test
    public void theIssueCoversShowThePicturesTheServerSends() throws Exception {
        ActivityBrandedHome home = EntryHost.start(ActivityBrandedHome.class);
        // Spring 2026, the latest issue
        assertShows("#1e5aa8", home.findViewById(R.id.home_latest_issue_imageview));
        // Studio Build, the first cell of the issue grid
        assertShows("#00838f", home.findViewById(R.id.card_imageview_cover));
    }

    /** The colour near the view's corner, within what the disk cache's JPEG copy may shift it. */
    private static void assertShows(String colour, View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int expected = Color.parseColor(colour), shown = drawn.getPixel(view.getWidth() / 8, view.getHeight() / 8);
        assertTrue(colour + " but shows #" + Integer.toHexString(shown), Math.abs(Color.red(expected) - Color.red(shown)) < 4
                && Math.abs(Color.green(expected) - Color.green(shown)) < 4 && Math.abs(Color.blue(expected) - Color.blue(shown)) < 4);
    }
}
