package com.calderen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calderen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "calderen";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "2.1.1";
  public static final String DOWNLOAD_DIR = "Calderen";
}
