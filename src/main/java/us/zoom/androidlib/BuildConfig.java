package us.zoom.androidlib;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "us.zoom.androidlib";
    @Deprecated
    public static final String APPLICATION_ID = "us.zoom.androidlib";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_PATCH = 0;
    public static final String VERSION_DISPLAY = "5.9.0 (3504)";
    public static final String VERSION_STRING = "5.9.0.3504";
    public static final boolean IS_INTERNAL = false;
    public static final boolean IS_LOGGING_ENABLED = false;
    public static final boolean IS_TEST_BUILD = false;
}
