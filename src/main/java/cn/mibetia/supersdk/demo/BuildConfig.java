package cn.mibetia.supersdk.demo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cn.mibetia.supersdk.demo";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL_SDK_VERSION_CODE = "511";
	public static final String CHANNEL_SDK_VERSION_NAME = "5.11";
	public static final String VERSION_NAME = "1.0";
	public static final int VERSION_CODE = 1;

}
