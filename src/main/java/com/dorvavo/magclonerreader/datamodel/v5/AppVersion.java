/*
 * One version string per platform, carried as GetAppVersion's value.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

public class AppVersion {
    public String Android;
    public String Amazon;
    public String Apple;
    public String Windows;
}
