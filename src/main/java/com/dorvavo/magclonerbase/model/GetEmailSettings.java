/*
 * Response type carrying one title's email settings in value, alongside BaseJsonResponse's fields.
 */
package com.dorvavo.magclonerbase.model;

import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;

public class GetEmailSettings extends BaseJsonResponse {

    public EmailSettings value;

}
