package com.talratra.g1;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.xkd.yzx.top";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yzxad";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "1.0.19";
  // Field from default config.
  public static final String INIT_URL = "https://config.example/yzxad/api/getjsconf";
  // Field from the project property.
  public static final boolean DEV = false;
}
