package com.elroro.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.guffaw.apprise.imperious";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 39410;
  public static final String VERSION_NAME = "3.94.10";
}
