package us.zoom.videomeetings;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "us.zoom.videomeetingsforgood";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "upload";
  public static final int VERSION_CODE = 65900;
  public static final String VERSION_NAME = "5.9.0.3504";
}
