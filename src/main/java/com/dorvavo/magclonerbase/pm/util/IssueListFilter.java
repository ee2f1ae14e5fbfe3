/*
 * Filters and reorders issue, magazine and recommended-title lists in place for display, so
 * callers keep the same list object. The sort methods build a CountrySorter from whichever locale
 * field the constructor set, and leave the list untouched if neither was set. The remove methods
 * walk the list with an Iterator and call remove, so the list can shrink during the pass without a
 * ConcurrentModificationException. sortActiveFirst partitions magazines by their first
 * subscription entry and then writes the new order back into the same list.
 */
package com.dorvavo.magclonerbase.pm.util;

import android.os.LocaleList;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;

public class IssueListFilter {


    private final DeviceInfo deviceInfo;
    private Locale locale;
    /**
     * Exactly one of locale and localeList is set, depending on which constructor was used; the
     * other stays null.
     */
    private LocaleList localeList;


    public IssueListFilter(DeviceInfo deviceInfo, Locale locale) {
        this.deviceInfo = deviceInfo;
        this.locale = locale;
    }


    public IssueListFilter(DeviceInfo deviceInfo, LocaleList localeList) {
        this.deviceInfo = deviceInfo;
        this.localeList = localeList;
    }

    public void sortMagazines(ArrayList<Magazine> magazines) {
        CountrySorter<Magazine> sorter = null;
        // The single Locale is preferred; the three sort methods differ only in element type and
        // share this choice.
        if (locale != null) {
            sorter = new CountrySorter<>(locale);
        } else if(localeList !=null) {
            sorter = new CountrySorter<>(localeList);
        }
        // With no locale of either kind there is no sorter, and the list keeps its given order.
        if (sorter != null) {
            sorter.sortByCountry(magazines);
        }
    }

    public void sortIssues(ArrayList<Issue> issues) {
        CountrySorter<Issue> sorter = null;
        if (locale != null) {
            sorter = new CountrySorter<>(locale);
        } else if(localeList !=null) {
            sorter = new CountrySorter<>(localeList);
        }
        if (sorter != null) {
            sorter.sortByCountry(issues);
        }
    }

    public void sortRecommendedTitles(ArrayList<RecommendedTitle> recommendedTitles) {
        CountrySorter<RecommendedTitle> sorter = null;
        if (locale != null) {
            sorter = new CountrySorter<>(locale);
        } else if(localeList !=null) {
            sorter = new CountrySorter<>(localeList);
        }
        if (sorter != null) {
            sorter.sortByCountry(recommendedTitles);
        }
    }



    public void removeCustomOnly(ArrayList<Issue> issues){
        // Custom-only issues are dropped only when the device reports ScreenSize.NONE; on any
        // other screen size the list is left as it is.
        if(deviceInfo.getScreenSize() == DeviceInfo.ScreenSize.NONE) {
            Iterator<Issue> iterator = issues.iterator();
            while (iterator.hasNext()) {
                Issue issue = iterator.next();
                if (issue.isCustomOnly()) {
                    iterator.remove();
                }
            }
        }
    }


    public void removeOwned(ArrayList<Issue> issues){
        // A null list is ignored here, while the other remove methods dereference their list
        // directly.
        if(issues != null) {
            Iterator<Issue> iterator = issues.iterator();
            while (iterator.hasNext()) {
                Issue issue = iterator.next();
                if (issue.isOwned()) {
                    iterator.remove();
                }
            }
        }
    }


    public void removeDuplicateTitles(ArrayList<Issue> issues){
        Set<Integer> titleIds = new HashSet<>();
        Iterator<Issue> iterator = issues.iterator();
        while (iterator.hasNext()) {
            Issue issue = iterator.next();
            int titleId = issue.getTitleId();
            // Set.add returns false for an id already seen, so the first issue of each title
            // survives; title ids [7, 3, 7, 3] keep only the first two entries.
            if(!titleIds.add(titleId)){
                iterator.remove();
            }
        }
    }

    public void removeDuplicateIssues(ArrayList<Issue> tempIssues) {
        Set<Integer> issueIds = new HashSet<>();
        Iterator<Issue> iterator = tempIssues.iterator();
        while (iterator.hasNext()) {
            Issue issue = iterator.next();
            int issueId = issue.getId();
            // Same first-wins rule, keyed by issue id: ids [4, 4, 9] leave [4, 9].
            if(!issueIds.add(issueId)){
                iterator.remove();
            }
        }
    }

    public void sortActiveFirst(ArrayList<Magazine> magazines) {
        ArrayList<Magazine> active = new ArrayList<>();
        ArrayList<Magazine> expired = new ArrayList<>();
        for (Magazine magazine : magazines) {
            if(magazine.getListActiveSubscriptionInfoAppData() == null){
                expired.add(magazine);
                continue;
            }
            // Only the first subscription entry decides the group; active magazines go first, then
            // expired, each group keeping its original relative order.
            if(magazine.getListActiveSubscriptionInfoAppData().get(0).hasValidSubscription()){
                active.add(magazine);
            } else {
                expired.add(magazine);
            }
        }
        active.addAll(expired);
        // Each slot is overwritten through ListIterator.set, so the caller's list object is
        // reordered rather than replaced.
        ListIterator<Magazine> iterator = magazines.listIterator();
        for (int i = 0; i < active.size(); i++) {
            iterator.next();
            iterator.set(active.get(i));
        }
    }

}
