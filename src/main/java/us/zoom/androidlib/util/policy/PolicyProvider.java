/*
 * Read-only set of policy values the app queries one by one; implementations decide where the
 * values come from. Most are yes/no switches. The SSO and email domains come as strings and the
 * sort setting as an int.
 */
package us.zoom.androidlib.util.policy;

/**
 * The enterprise policy flags the app obeys (camera, gallery, share, login, webview lists, ...).
 */
public interface PolicyProvider {
    boolean enforceSameOriginPolicy();
    boolean disableInMeetingChat();
    boolean mandatorySortMessage();
    String getSsoCompanyDomain();
    int getSortMessage();
    boolean isLoginWithSsoAllowed();
    boolean disableCameraAccess();
    boolean disableGoogleLogin();
    boolean isCopyPasteOn();
    boolean deleteCookiesUponLogout();
    boolean disableBookmarks();
    boolean enforceSignInToJoin();
    boolean disableCertPin();
    boolean disableQnA();
    boolean syncMeetingToCalendar();
    boolean disableJavaScriptAndPlugin();
    boolean disableLocalFileAccess();
    boolean forceLoginWithSso();
    boolean forceSsoUrl();
    boolean disableCache();
    String getEmailDomainsRestrictedToLogin();
    /**
     * The two webview lists come back as string arrays; how their entries are matched is up to the
     * caller.
     */
    String[] getWebviewBlacklist();
    boolean disableShareWithZoom();
    String[] getWebviewWhitelist();
    boolean disableScreenShare();
    boolean disableVirtualBackground();
    boolean showConfirmJoinDialog();
    boolean disableCloudRecording();
    boolean embedSsoLogin();
    boolean disableRename();
    boolean disableLoginWithEmail();
    boolean disableWhiteBoard();
    boolean disablePhotoAccess();
    boolean isListEnabled();
    boolean disableFacebookLogin();
}
