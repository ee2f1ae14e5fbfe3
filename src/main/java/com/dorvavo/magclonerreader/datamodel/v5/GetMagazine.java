/*
 * A single title, read as one Magazine from value.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

import com.dorvavo.magclonerreader.datamodel.Magazine;

public class GetMagazine extends BaseJsonResponse {

    public Magazine value;

}
