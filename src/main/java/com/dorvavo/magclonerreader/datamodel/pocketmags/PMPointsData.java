package com.dorvavo.magclonerreader.datamodel.pocketmags;

public class PMPointsData {
}
