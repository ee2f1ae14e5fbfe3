package com.dorvavo.magclonerreader.datamodel.v5;

public class GetIssueContents extends BaseJsonResponse {
}
