package com.game.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "com.game.sdk";
  public static final String LIBRARY_PACKAGE_NAME = "com.game.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "soufushenqi";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "1.7";
  public static final String last_time = "202208241850";
  public static final String DEBUG_DOMAIN_URL = "https://sitapi.vendor.example";
  public static final String DEBUG_PUTMAIN_URL = "https://sitapi.vendor.example/openapi";
  public static final String DEBUG_PRIVACY_AGREEMENT_URL = "https://protocol.vendor.example/protocol?recordUuid=94ee2511-765e-4b8c-a78a-8412ad67b16a";
  public static final String DEBUG_USER_AGREEMENT_URL = "https://protocol.vendor.example/protocol?recordUuid=2649c298-da5e-484b-a77b-9fe69c6ffddc";
  public static final String DEBUG_WEBVIEW_BASE_URL = "https://sitweb.partner.example";
  public static final String DEBUG_WEBVIEWURL_URL = "https://sitsdk.vendor.example";
  public static final String DEBUG_YX_APP_KEY = "";
  public static final String RELEASE_DOMAIN_URL = "https://api.vendor.example";
  public static final String RELEASE_PUTMAIN_URL = "https://api.vendor.example/openapi";
  public static final String RELEASE_WEBVIEW_BASE_URL = "https://web.partner.example";
  public static final String RELEASE_WEBVIEWURL_URL = "https://sdk.vendor.example";
  public static final String RELEASE_YX_APP_KEY = "";
  public static final String IMG_HOST = "https://cdn.vendor.example/images/auto_increment/";
  public static final String PLATFORM_FORM = "soufu";
  public static final String YI_YUAN_SCHEME = "soufushenqi://sfyuewan";
  public static final String PRIVACY_AGREEMENT_URL = "https://protocol.vendor.example/protocol?recordUuid=94ee2511-765e-4b8c-a78a-8412ad67b16a";
  public static final String SAVE_INFO_DIR = "soufushenqi_backup";
  public static final String USER_AGREEMENT_URL = "https://protocol.vendor.example/protocol?recordUuid=2649c298-da5e-484b-a77b-9fe69c6ffddc";
}
