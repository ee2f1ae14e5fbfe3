/*
 * Answers two gating questions from stored account details and preferences: whether an anonymous
 * user should be restricted by the sign-up reminder, and whether the latest-issue count has
 * reached the point where the rating-prompt flag applies.
 */
package com.dorvavo.magclonerbase.pm.util;

import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.datamodel.UserDetails;
import com.dorvavo.magclonerreader.prefs.AppPrefs;

public class AccountManager2 {

    private static final int LATEST_ISSUES_THRESHOLD = 5;
    private final AppPrefs preferences;
    private final AccountData accountData;


    public AccountManager2(AppPrefs preferences, AccountData accountData) {
        this.preferences = preferences;
        this.accountData = accountData;
    }


    public boolean isAnonymousRestricted() {
        UserDetails details = accountData.getUserDetails();
        // All three must hold: the user is anonymous, sign-up was not dismissed, and the reminder
        // is due.
        return details.isAnonymous() && !preferences.isSignupDismissed()
                && preferences.isRemindMeDue();
    }

    public boolean isIssueLimitReached(int noLatestIssues) {
        // Below 5 latest issues the result is false whatever the preferences hold; at 5 or more it
        // is isRatingPromptDue().
        if(noLatestIssues < LATEST_ISSUES_THRESHOLD){
            return false;
        }
        return preferences.isRatingPromptDue();
    }
}
