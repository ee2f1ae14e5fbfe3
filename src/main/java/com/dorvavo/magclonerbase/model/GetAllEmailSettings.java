/*
 * Response type whose value field carries the list of per-title email settings, alongside
 * BaseJsonResponse's fields.
 */
package com.dorvavo.magclonerbase.model;

import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;

import java.util.ArrayList;

public class GetAllEmailSettings extends BaseJsonResponse {

    public ArrayList<EmailSettings> value;

}
