package com.dorvavo.magclonerreader.datamodel.pocketmags;

public class GetRecommendedTitles extends com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse {
}
