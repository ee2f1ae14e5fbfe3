package com.dorvavo.magclonerreader.datamodel.v5;

/**
 * Whether the user has a print subscription to activate, and the text of the button that does it.
 */
public class GetPrintSubs extends BaseJsonResponse {

    public PrintSubsData value;

    public static class PrintSubsData {
        public boolean HasPrintSubscription;
        public String ActivationButtonText;
    }
}
