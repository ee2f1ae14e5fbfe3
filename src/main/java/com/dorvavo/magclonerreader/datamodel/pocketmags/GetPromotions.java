/*
 * The store's promotion rows arrive nested, as a Promotions list inside the value object.
 */
package com.dorvavo.magclonerreader.datamodel.pocketmags;

import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;

import java.util.ArrayList;

public class GetPromotions extends BaseJsonResponse {

    public Promotions value;

    public static class Promotions {
        public ArrayList<PmPromotion> Promotions;
    }
}
