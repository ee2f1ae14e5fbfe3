/*
 * Home-screen response: the shared response fields plus the parsed HomeLayout in value.
 */
package com.dorvavo.magclonerreader.datamodel;

import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;

public class GetHomeLayout extends BaseJsonResponse {

    public HomeLayout value;

}
