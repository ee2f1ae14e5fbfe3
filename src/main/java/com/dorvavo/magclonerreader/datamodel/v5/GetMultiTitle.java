package com.dorvavo.magclonerreader.datamodel.v5;

public class GetMultiTitle extends BaseJsonResponse {
}
