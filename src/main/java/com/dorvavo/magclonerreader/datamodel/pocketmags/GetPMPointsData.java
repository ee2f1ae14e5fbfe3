package com.dorvavo.magclonerreader.datamodel.pocketmags;

public class GetPMPointsData extends com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse {
}
