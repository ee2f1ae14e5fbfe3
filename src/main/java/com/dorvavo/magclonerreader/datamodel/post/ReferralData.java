package com.dorvavo.magclonerreader.datamodel.post;

/**
 * The body of a referral request; Gson sends the field names as they are.
 */
public class ReferralData {

    public String UserGuid;
    public String AppTitle;
    public String Message;

    public ReferralData(String userGuid, String appTitle, String message) {
        UserGuid = userGuid;
        AppTitle = appTitle;
        Message = message;
    }
}
