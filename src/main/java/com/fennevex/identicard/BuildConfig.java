package com.fennevex.identicard;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.fennevex.identicard";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "website";
    public static final int VERSION_CODE = 1102;
    public static final String VERSION_NAME = "1.1.02";
    public static final boolean ENABLE_LOG = false;
    public static final boolean ENABLE_MOCK = false;
}
