package org.zenbeno.alexcommonproxy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.zenbeno.alexcommonproxy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "2.0.0";

  public static final String VERSION_NAME_FULL = "com.xal.gradle.plugin.upload.XalLibraryFeature$DefaultXalVersion@7197ec1a";

  public static final boolean LIBRARY_DEBUG = false;
}
