package com.dorvavo.magclonerreader.datamodel.pocketmags;

public class GetPromotions extends com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse {
}
