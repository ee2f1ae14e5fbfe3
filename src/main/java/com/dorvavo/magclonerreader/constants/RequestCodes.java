package com.dorvavo.magclonerreader.constants;

/**
 * The thousands digit groups related codes, so a new code belongs in its group's range.
 */
public class RequestCodes {

    /**
     * Request codes, grouped in ranges by thousands.
     */

    public static final int REQUEST_1001 = 1001;
    /**
     * Each value must stay unique, because onActivityResult can only tell results apart by this
     * code.
     */
    public static final int REQUEST_1002 = 1002;

    public static final int REQUEST_2001 = 2001;
    public static final int REQUEST_2002 = 2002;
    public static final int REQUEST_2003 = 2003;

    public static final int REQUEST_3001 = 3001;
    public static final int REQUEST_3002 = 3002;
    public static final int REQUEST_3003 = 3003;
    public static final int REQUEST_3004 = 3004;
    public static final int REQUEST_3005 = 3005;
    public static final int REQUEST_3006 = 3006;
    public static final int REQUEST_3007 = 3007;
    public static final int REQUEST_3008 = 3008;

    public static final int REQUEST_4001 = 4001;

    public static final int REQUEST_5001 = 5001;
    public static final int REQUEST_5002 = 5002;

    public static final int REQUEST_6001 = 6001;
    public static final int REQUEST_6002 = 6002;
    public static final int REQUEST_6003 = 6003;
    public static final int REQUEST_6004 = 6004;
    public static final int REQUEST_6005 = 6005;
    public static final int REQUEST_6006 = 6006;

    /**
     * 10000 and 20000 sit outside the grouped ranges, so new grouped codes must not grow into
     * them.
     */
    public static final int REQUEST_10000 = 10000;

    public static final int REQUEST_20000 = 20000;
}
