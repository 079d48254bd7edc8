package com.telrilin.zc;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.telrilin.zc";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1201000003;
    public static final String VERSION_NAME = "12.1.0";
}
