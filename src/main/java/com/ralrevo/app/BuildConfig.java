package com.ralrevo.app;

public final class BuildConfig {
    //是否为正式环境
    public static final Boolean IsRelease = true;
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.clientapp.b58ed6d9e2572c455f279de5e16ae6c";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "appfactory";
    public static final int VERSION_CODE = 12137;
    public static final String VERSION_NAME = "2.0.121";
}
