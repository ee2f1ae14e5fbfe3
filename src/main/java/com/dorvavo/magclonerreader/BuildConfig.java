package com.dorvavo.magclonerreader;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorvavo.magclonerreader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pocketmags";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "4.18.0";
}
