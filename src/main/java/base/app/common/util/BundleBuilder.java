package base.app.common.util;

import com.belrozo.videobox.VideoBoxApplication;

/**
 * The meeting-UI options an embedding app sets when it runs the meeting through the SDK flavour:
 * minimal mode (no toolbar, back never leaves the meeting) and a locked immersive gallery. The
 * app itself is not that flavour, so it runs with neither.
 */
public class BundleBuilder {

    private BundleBuilder() {
    }

    private static boolean isSdkFlavour() {
        VideoBoxApplication app = VideoBoxApplication.getInstance();
        return app != null && app.isSDKMode();
    }

    public static boolean isMinimalMode() {
        return isSdkFlavour();
    }

    public static boolean isGalleryLockRequired() {
        return isSdkFlavour();
    }
}
