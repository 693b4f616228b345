package com.example.sdkbrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.example.sdkbrary";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "elang";
  public static final int ENV_TYPE = 1;
}
