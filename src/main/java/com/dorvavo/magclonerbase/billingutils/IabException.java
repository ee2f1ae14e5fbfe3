package com.dorvavo.magclonerbase.billingutils;

/** Exception thrown when a billing operation fails */
public class IabException extends Exception {
    /** Resultant error (if any) */
    BillingResult result;

    public IabException(BillingResult r) {
        // No cause is attached in this form.
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public IabException(BillingResult r, Exception cause) {
        // The exception message is the result's message, which already carries the response
        // description.
        super(r.getMessage(), cause);
        result = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    /** Returns the result that caused this exception */
    public BillingResult getResult() { return result; }
}
