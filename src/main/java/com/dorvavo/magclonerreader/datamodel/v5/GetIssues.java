package com.dorvavo.magclonerreader.datamodel.v5;

public class GetIssues extends BaseJsonResponse {
}
