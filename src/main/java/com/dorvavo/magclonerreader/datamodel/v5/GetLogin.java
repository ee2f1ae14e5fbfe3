package com.dorvavo.magclonerreader.datamodel.v5;

public class GetLogin extends BaseJsonResponse {
}
