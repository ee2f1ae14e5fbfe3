package com.dorvavo.magclonerreader.datamodel.pocketmags;

public class GetStoreCategories extends com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse {
}
