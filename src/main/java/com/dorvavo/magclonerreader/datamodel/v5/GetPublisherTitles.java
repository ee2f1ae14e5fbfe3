package com.dorvavo.magclonerreader.datamodel.v5;

public class GetPublisherTitles extends BaseJsonResponse {
}
