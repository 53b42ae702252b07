package dalbelio.doodlegod_pixel_alt.nst.apptutti;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "dalbelio.doodlegod_pixel_alt.nst.apptutti";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "arm_only";
    public static final int VERSION_CODE = 10002;
    public static final String VERSION_NAME = "1.0.2";
}
