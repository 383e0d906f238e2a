package org.lorvaria.mediation.mtl.adapter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LIBRARY_DEBUG = false;
  public static final String APPLICATION_ID = "org.lorvaria.mediation.mtl.adapter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.4.3.7";
  public static final String VERSION_NAME_FULL = "1.4.3.7-release";
}
