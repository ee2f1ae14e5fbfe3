package com.dorvavo.magclonerbase.storage;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Set;

/**
 * A singleton instance of this class should be injected where needed through dependency
 * injection. It provides a store for easier management of archived issues and magazines.
 * Issues which have been archived should be set to hidden, and unarchived aka shown.
 */
public class ArchiveStore {

    public enum ArchiveState {
        // The magazine or item should be displayed
        SHOWN,
        // The magazine or item should be hidden from view
        HIDDEN,
    }

    // Holds titleIds
    private static final String ARCHIVED_MAGAZINES_KEY = "archived_magazines";
    // Holds issueIds
    private static final String ARCHIVED_ISSUES_KEY = "archived_issues";

    private final SharedPreferences preferences;

    /**
     * Both archive lists live in these preferences, under separate keys.
     */
    public ArchiveStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Ids are stored as decimal strings; archiving the same issue again leaves the set as it was,
     * but it is written again anyway.
     */
    public void archiveIssue(Issue issue) {
        Set<String> issueIds = getArchivedIssueIds();
        if (!issueIds.contains(String.valueOf(issue.getId()))) {
            issueIds.add(String.valueOf(issue.getId()));
        }
        saveIdSet(ARCHIVED_ISSUES_KEY, issueIds);
    }

    /**
     * Nothing is written when the issue was not archived.
     */
    public void unarchiveIssue(Issue issue) {
        Set<String> issueIds = getArchivedIssueIds();
        if (issueIds.contains(String.valueOf(issue.getId()))) {
            issueIds.remove(String.valueOf(issue.getId()));
            saveIdSet(ARCHIVED_ISSUES_KEY, issueIds);
        }
    }

    /**
     * An issue is archived if its own id is stored, or if its title id is above 0 and that title
     * is archived; a null issue counts as not archived.
     */
    public boolean isIssueArchived(Issue issue) {
        if (issue == null) {
            return false;
        }
        // Check if the issue's parent magazine has been archived.
        Set<String> issueIds = getArchivedIssueIds();
        if (issue.getTitleId() > 0) {
            if (isTitleArchived(issue.getTitleId())) {
                return true;
            }
        }
        // Check if this specific issueID has been archived.
        return issueIds.contains(String.valueOf(issue.getId()));
    }

    /**
     * Applies the ArchiveStore to the list, so that any issues no longer meant to be shown because
     * they have been archived (removed).
     */
    public void removeArchivedIssues(ArrayList<Issue> allIssues) {
        // Removing through the iterator avoids a ConcurrentModificationException; every issue
        // reads the preferences again.
        for (ListIterator<Issue> it = allIssues.listIterator(); it.hasNext();){
            Issue issue = it.next();
            if (isIssueArchived(issue)) {
                it.remove();
            }
        }
    }

    /**
     * Archiving a magazine also hides all of its issues through isIssueArchived.
     */
    public void archiveMagazine(Magazine magazine) {
        Set<String> titleIds = getArchivedTitleIds();
        if (!titleIds.contains(String.valueOf(magazine.getTitleId()))) {
            titleIds.add(String.valueOf(magazine.getTitleId()));
        }
        saveIdSet(ARCHIVED_MAGAZINES_KEY, titleIds);

    }

    public void unarchiveMagazine(Magazine magazine) {
        Set<String> titleIds = getArchivedTitleIds();
        if (titleIds.contains(String.valueOf(magazine.getTitleId()))) {
            titleIds.remove(String.valueOf(magazine.getTitleId()));
            saveIdSet(ARCHIVED_MAGAZINES_KEY, titleIds);
        }
    }

    public boolean isMagazineArchived(Magazine magazine) {
        return magazine == null ? false : isTitleArchived(magazine.getTitleId());
    }

    /**
     * Applies the ArchiveStore to the list, removing any magazines that are archived.
     */
    public void removeArchivedMagazines(ArrayList<Magazine> allMagazines) {
        for (ListIterator<Magazine> it = allMagazines.listIterator(); it.hasNext();) {
            Magazine magazine = it.next();
            if (isMagazineArchived(magazine)) {
                it.remove();
            }
        }
    }

    /**
     * This reads and copies the stored set on every call.
     */
    private boolean isTitleArchived(int titleId) {
        Set<String> titleIds = getArchivedTitleIds();
        return titleIds.contains(String.valueOf(titleId));
    }

    private @NonNull Set<String> getArchivedIssueIds() {
        // A missing key returns null here, which is replaced by an empty set.
        Set<String> issueIds = preferences.getStringSet(ARCHIVED_ISSUES_KEY, null);
        if (issueIds == null) {
            issueIds = new HashSet<>();
        } else {
            // The set returned by the preferences must not be modified in place
            issueIds = new HashSet<>(issueIds);
        }
        return issueIds;
    }

    private @NonNull Set<String> getArchivedTitleIds() {
        Set<String> titleIds = preferences.getStringSet(ARCHIVED_MAGAZINES_KEY, null);
        if (titleIds == null) {
            titleIds = new HashSet<>();
        } else {
            // The set returned by the preferences must not be modified in place
            titleIds = new HashSet<>(titleIds);
        }
        return titleIds;
    }

    /**
     * The apply call writes to disk in the background; later reads in the process already see the
     * new set.
     */
    private void saveIdSet(String key, Set<String> ids) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, ids);
        editor.apply();
    }

}
