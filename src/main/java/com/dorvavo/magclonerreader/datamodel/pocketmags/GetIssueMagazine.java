package com.dorvavo.magclonerreader.datamodel.pocketmags;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;

import java.util.ArrayList;

/**
 * A list of issues from across titles.
 */
public class GetIssueMagazine extends BaseJsonResponse {

    public ArrayList<Issue> value;

}
