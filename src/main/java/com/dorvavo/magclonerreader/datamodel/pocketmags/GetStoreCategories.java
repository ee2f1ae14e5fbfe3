/*
 * The store categories, nested as a Categories list inside the value object rather than directly
 * in value.
 */
package com.dorvavo.magclonerreader.datamodel.pocketmags;

import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;

import java.util.ArrayList;

public class GetStoreCategories extends BaseJsonResponse {

    public StoreCategories value;

    public static class StoreCategories {
        public ArrayList<StoreCategory> Categories;
    }
}
