package com.dorvavo.magclonerreader.datamodel.pocketmags;

public class GetIssueMagazine extends com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse {
}
