package com.dorvavo.magclonerreader.datamodel.v5;

/**
 * The account the server signed in; AccountData stores it.
 */
public class GetLogin extends BaseJsonResponse {

    public LoginData value;

    public static class LoginData {
        public String Email;
        public String UserId;
        public String UserGuid;
        public boolean FreeIssueReceived;
    }
}
