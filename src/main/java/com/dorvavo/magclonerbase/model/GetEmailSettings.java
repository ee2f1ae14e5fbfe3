package com.dorvavo.magclonerbase.model;

public class GetEmailSettings extends com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse {
}
