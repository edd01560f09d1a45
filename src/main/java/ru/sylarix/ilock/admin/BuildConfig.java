package ru.sylarix.ilock.admin;

public final class BuildConfig {
  public static final String APPLICATION_ID = "ru.sylarix.ilock.admin";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.0.8";
  public static final Boolean CIPHER_DEVICES = true;
  public static final Boolean CIPHER_PATTERNS = CIPHER_DEVICES;
}
