package com.dorvavo.magclonerbase.model;

public class GetAllEmailSettings extends com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse {
}
