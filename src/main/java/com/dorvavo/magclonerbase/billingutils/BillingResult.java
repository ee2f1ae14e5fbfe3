/*
 * Pairs a billing response code with a readable message, where code 0 alone counts as success and
 * BillingHelper supplies the code's description.
 */
package com.dorvavo.magclonerbase.billingutils;

/**
 * Represents the success or failure of a billing operation.
 */
public class BillingResult {
    int response;
    String message;
    public BillingResult(int response, String message) {
        this.response = response;
        // A null, empty or blank message becomes the description alone; otherwise the description
        // is appended, so "x" gives "x (response: <description>)".
        if (message == null || message.trim().length() == 0) {
            this.message = BillingHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
        }
    }
    public int getResponse() { return response; }
    public String getMessage() { return message; }
    public boolean isSuccess() { return response == 0; }
    public boolean isFailure() { return !isSuccess(); }
    @Override
    public String toString() { return "IabResult: " + getMessage(); }
}
