package com.dorvavo.magclonerreader.datamodel.v5;

public class GetMagazines extends BaseJsonResponse {
}
