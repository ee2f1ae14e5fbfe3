/*
 * Static view helpers: one shows a flag drawable looked up by name, the other writes a locale's
 * language name into a TextView.
 */
package com.dorvavo.magclonerbase.pm.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class FlagHelper {

    public static void setFlagImage(Context c, String flagCode, ImageView image) {
        try {
            // The drawable is resolved by name at runtime, e.g. code "gb" looks up flag_gb; any
            // exception is printed and swallowed.
            int resId = c.getResources().getIdentifier("flag_" + flagCode, "drawable", c.getPackageName());
            image.setImageResource(resId);
            image.setVisibility(View.VISIBLE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void setCountryLanguageText(String countryCode, String languageCode, TextView textView) {
        // If either code is null the text view is left unchanged.
        if(countryCode != null && languageCode != null) {
            Locale locale = new Locale(languageCode, countryCode);
            // The language name comes from getDisplayLanguage in the default display locale, and
            // is shown after a ": " prefix.
            String displayName = locale.getDisplayLanguage();
            textView.setText(String.format(": %s", displayName));
        }
    }
}
