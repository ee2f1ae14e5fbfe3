package com.dorvavo.magclonerreader.datamodel.post;

public class ReferralData {
}
