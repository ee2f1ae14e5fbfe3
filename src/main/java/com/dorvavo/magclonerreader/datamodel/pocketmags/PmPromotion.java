package com.dorvavo.magclonerreader.datamodel.pocketmags;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;

import java.util.ArrayList;

/**
 * One store home row: IsIssues says whether it shows Issues or Titles.
 */
public class PmPromotion {

    public boolean IsIssues;
    public ArrayList<Issue> Issues;
    public ArrayList<Magazine> Titles;
    public String Heading;
    public String SubHeading;

}
