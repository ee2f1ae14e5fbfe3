package com.dorvavo.magclonerreader.datamodel.v5;

/**
 * Every server response carries "success"; requests only cache and deliver a response whose
 * success is true. "message" holds the server's text for a refusal.
 */
public class BaseJsonResponse {

    public boolean success;
    public String message;

}
