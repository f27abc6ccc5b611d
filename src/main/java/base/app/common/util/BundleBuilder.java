/*
 * Every answer is a constant, so the embedding-only branches that callers test for are never taken
 * in this build.
 */
package base.app.common.util;

/**
 * The meeting-UI options an app embedding the meeting can choose (through the SDK flavour). This
 * app is not embedded, so it takes the full meeting UI: toolbars and back behave normally, the
 * immersive gallery is not locked, thumbnails show shares too, the pin animation plays and the
 * in-meeting apps are offered.
 */
public class BundleBuilder {

    private BundleBuilder() {
    }

    /** Minimal mode: no toolbar, back never leaves the meeting. */
    public static boolean isMinimalMode() {
        // Always false, so the toolbar shows and back leaves the meeting as usual.
        return false;
    }

    /** The immersive gallery must stay locked. */
    public static boolean isGalleryLockRequired() {
        return false;
    }

    /** The floating thumbnail shows video only, never a share. */
    public static boolean isVideoThumbnailOnly() {
        return false;
    }

    /** Pinning a video switches without the fade animation. */
    public static boolean shouldSkipPinAnimation() {
        return false;
    }

    /** The in-meeting apps can be offered. */
    public static boolean canShowConfApps() {
        // Always true, in line with isConfAppSupported below.
        return true;
    }

    /** The in-meeting apps are part of this build. */
    public static boolean isConfAppSupported() {
        return true;
    }
}
