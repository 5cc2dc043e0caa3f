package com.melrizo.chineseexercisebook;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.melrizo.chineseexercisebook";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.4";
  public static final int VERSION_CODE = 29;
}
