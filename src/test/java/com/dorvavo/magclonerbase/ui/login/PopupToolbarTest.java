/*
 * Checks that the login popup colours its toolbar with the int passed in the "toolbar_colour"
 * intent extra.
 */
package com.dorvavo.magclonerbase.ui.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;

import com.dorvavo.magclonerreader.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupToolbarTest {

    /** A popup tints its toolbar with the colour its starter passes in the intent. */
    @Test
    public void popupToolbarTakesTheColourPassedInTheIntent() {
        // The intent is built by hand, with no starting activity, so only the extra decides the
        // colour.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopupLoginRegister2.class)
                .putExtra("toolbar_colour", Color.RED);
        PopupLoginRegister2 popup = Robolectric.buildActivity(PopupLoginRegister2.class, intent).setup().get();

        Toolbar toolbar = (Toolbar) popup.findViewById(AppResources.ViewIds.toolbar);
        // The cast assumes the popup set a plain ColorDrawable background; any other drawable
        // fails the test with a ClassCastException.
        assertEquals(Color.RED, ((ColorDrawable) toolbar.getBackground()).getColor());
    }
}
