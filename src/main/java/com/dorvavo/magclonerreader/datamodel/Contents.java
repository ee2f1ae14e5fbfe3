package com.dorvavo.magclonerreader.datamodel;

/**
 * One entry of an issue's table of contents.
 */
public class Contents {

    public int PageNumber;
    public String Description;
    public String Tagline;

}
