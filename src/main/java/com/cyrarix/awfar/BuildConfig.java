package com.cyrarix.awfar;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyrarix.awfar.alpha_shopper";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "alpha_shopper";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0-3";
}
