/*
 * Response wrapper whose value field carries the per-platform AppVersion strings.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

public class GetAppVersion extends BaseJsonResponse {

    public AppVersion value;

}
