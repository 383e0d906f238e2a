package org.lorvaria.mediation;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean LIBRARY_DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "org.lorvaria.mediation";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.4.3.7";
  public static final String VERSION_NAME_FULL = "1.4.3.7-release";
  public static final String HULK_SDK_VERSION = "1.4.3.7";
}
