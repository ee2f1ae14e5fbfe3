/*
 * Reorders a list of BaseIssueTitle items so those whose country code matches a configured locale
 * come first, keeping the original relative order inside both the matching and the non-matching
 * groups. sortByCountry gathers country codes from the single Locale or from every entry of the
 * LocaleList, then sortByCountryCodes partitions the items and writes the result back into the
 * caller's list.
 */
package com.dorvavo.magclonerbase.pm.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.LocaleList;

import com.dorvavo.magclonerreader.datamodel.BaseIssueTitle;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Locale;

public class CountrySorter<T extends BaseIssueTitle> {


    private LocaleList localeList;
    private Locale locale;

    public CountrySorter(Locale locale) {
        this.locale = locale;
    }

    public CountrySorter(LocaleList localeList) {
        this.localeList = localeList;
    }

    /**
     * Moves the items whose country code matches the locale(s) to the front of the list.
     *
     * @param magazines the list to reorder in place
     */
    @TargetApi(Build.VERSION_CODES.N)
    public void sortByCountry(final ArrayList<T> magazines) {
        ArrayList<String> countryCodes = new ArrayList<>();
        // Each constructor sets only one of the two fields, so only one branch ever supplies
        // codes.
        if(locale != null) {
            countryCodes.add(locale.getCountry());
        } else if(localeList !=null) {
            Locale locale;
            for (int i = 0; i < localeList.size(); i++) {
                locale = localeList.get(i);
                // Null entries in the LocaleList are skipped.
                if (locale != null) {
                    countryCodes.add(locale.getCountry());
                }
            }
        }
        // With no codes collected every item lands in the non-matching group, so the order is
        // unchanged.
        sortByCountryCodes(magazines, countryCodes);
    }

    private void sortByCountryCodes(final ArrayList<T> magazines, final ArrayList<String> countryCodes) {
        ArrayList<T> local = new ArrayList<>();
        ArrayList<T> remote = new ArrayList<>();

        boolean added;
        for (T issueTitle : magazines) {
            added = false;
            for (String countryCode : countryCodes) {
                // Case-insensitive, so an item coded "gb" matches a locale country of "GB".
                if(issueTitle.getCountryCode().equalsIgnoreCase(countryCode)){
                    // match
                    local.add(issueTitle);
                    added = true;
                    // Stopping at the first match adds an item once even when several locales
                    // share a country code.
                    break;
                }
            }
            if(!added) {
                // no match
                remote.add(issueTitle);
            }
        }

        // Join local & remote
        local.addAll(remote);

        // store in the original locations to keep references
        ListIterator<T> iterator = magazines.listIterator();
        // After the join, local holds every element, so its size equals the list's and every slot
        // is overwritten.
        for (int i = 0; i < local.size(); i++) {
            iterator.next();
            iterator.set(local.get(i));
        }
    }

}
