/*
 * Integer codes for activity requests and results. REQUEST_ names mark what was started and
 * RESULT_ names mark the outcome sent back.
 */
package com.dorvavo.magclonerreader.constants;

public class RequestCodes {

    /**
     * Request codes, grouped in ranges by thousands.
     */

    public static final int REQUEST_POPUP = 1001;
    public static final int REQUEST_1002 = 1002;

    public static final int REQUEST_2001 = 2001;
    public static final int REQUEST_2002 = 2002;
    public static final int REQUEST_2003 = 2003;

    /**
     * The 3000 group holds results only. Codes must stay unique within a group so a handler
     * comparing them picks exactly one action.
     */
    public static final int RESULT_BUY_ISSUE = 3001;
    public static final int RESULT_BUY_SUBSCRIPTION = 3002;
    public static final int RESULT_REFRESH = 3003;
    public static final int RESULT_OPEN_SUBSCRIPTIONS = 3004;
    public static final int RESULT_BUY_LATEST_ISSUE = 3005;
    public static final int RESULT_RESTORE = 3006;
    public static final int RESULT_PRINT_SUBS = 3007;
    public static final int RESULT_LOGGED_IN = 3008;

    public static final int REQUEST_REFRESH_HOME = 4001;

    public static final int REQUEST_SEARCH_ISSUE = 5001;
    public static final int REQUEST_SEARCH_TITLE = 5002;

    /**
     * The welcome tour request (6001) is kept with the results it can return, 6002 to 6006.
     */
    public static final int REQUEST_WELCOME_TOUR = 6001;
    public static final int RESULT_WELCOME_BUY_ISSUE = 6002;
    public static final int RESULT_WELCOME_SUBSCRIBE = 6003;
    public static final int RESULT_WELCOME_LOGIN = 6004;
    public static final int RESULT_WELCOME_ISSUE_DETAILS = 6005;
    public static final int RESULT_WELCOME_RESTORE = 6006;

    /**
     * The dialog request codes sit at 10000 and 20000, outside the thousand-sized groups above.
     */
    public static final int REQUEST_EXISTING_PURCHASES_DIALOG = 10000;

    public static final int REQUEST_PRINT_SUBS_DIALOG = 20000;
}
