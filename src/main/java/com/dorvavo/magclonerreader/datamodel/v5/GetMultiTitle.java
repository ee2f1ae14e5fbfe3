package com.dorvavo.magclonerreader.datamodel.v5;

import com.dorvavo.magclonerreader.datamodel.Magazine;

import java.util.ArrayList;

/**
 * The titles of the multi-title collection.
 */
public class GetMultiTitle extends BaseJsonResponse {

    public ArrayList<Magazine> value;

}
