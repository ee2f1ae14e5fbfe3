package com.dorvavo.magclonerreader.datamodel.pocketmags;

/**
 * One entry of the user's points history; a spend is negative.
 */
public class PMPointsData {

    public int Amount;

    public int getAmount() {
        return Amount;
    }
}
