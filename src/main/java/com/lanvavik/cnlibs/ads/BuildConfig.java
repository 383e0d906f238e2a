package com.lanvavik.cnlibs.ads;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lanvavik.cnlibs.ads";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.0.2";
  // Fields from build type: release
  public static final String ADS_SDK_VERSION = "1.0.2";
  public static final boolean LIBRARY_DEBUG = false;
  public static final boolean QA_BUILD = false;
  public static final String VERSION_NAME_FULL = VERSION_NAME + "-" + BUILD_TYPE;
}
