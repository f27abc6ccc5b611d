/*
 * Answers the PolicyProvider questions from the application policy map returned by GDAndroid,
 * reading it again on each call, with one getter per policy name. Most getters go through
 * getBooleanPolicy, which gives false when the map cannot be read, the key is absent or its value
 * is not a usable Boolean; getBooleanPolicyOrTrue gives true in those cases. String getters give
 * "" when the map or key is missing, and isCopyPasteOn reads the application config map instead.
 * One shared instance is created lazily through the holder class.
 */
package us.zoom.androidlib.util.policy;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.error.GDNotAuthorizedError;

import java.util.Map;

public class GoodPolicy implements PolicyProvider {
    /**
     * The holder class loads on the first getInstance call and builds the single instance then;
     * class initialization runs once even when threads race.
     */
    private static class InstanceHolder {
        private static final GoodPolicy instance = new GoodPolicy();
    }

    public static GoodPolicy getInstance() {
        return InstanceHolder.instance;
    }

    private GoodPolicy() {
    }

    private Object getPolicyValue(String policyName) {
        // A GDNotAuthorizedError leaves the map null, so the lookup falls through to null.
        Map<String, Object> applicationPolicy = null;
        try {
            applicationPolicy = GDAndroid.getInstance().getApplicationPolicy();
        } catch (GDNotAuthorizedError e) {
        }

        if (applicationPolicy != null) {
            if (applicationPolicy.containsKey(policyName)) {
                // The raw value is returned whatever its type, and callers test it themselves.
                return applicationPolicy.get(policyName);
            }
        }

        return null;
    }

    private boolean getBooleanPolicy(String policyName) {
        Map<String, Object> applicationPolicy = null;
        try {
            applicationPolicy = GDAndroid.getInstance().getApplicationPolicy();
        } catch (GDNotAuthorizedError e) {
        }

        if (applicationPolicy != null) {
            if (applicationPolicy.containsKey(policyName)) {
                try {
                    // A null value fails when unboxed and a non-Boolean value fails the cast; both
                    // failures are caught and give false.
                    return (Boolean) applicationPolicy.get(policyName);
                } catch (Exception e) {
                    // the value is not a usable Boolean
                    return false;
                }
            }
        }

        return false;
    }

    private String getStringPolicy(String policyName) {
        Map<String, Object> applicationPolicy = null;
        try {
            applicationPolicy = GDAndroid.getInstance().getApplicationPolicy();
        } catch (GDNotAuthorizedError e) {
        }

        if (applicationPolicy != null) {
            // An absent key gives "", as a missing map does.
            Object value = applicationPolicy.get(policyName);
            return value != null ? (String) value : "";
        }

        return "";
    }

    private boolean getBooleanPolicyOrTrue(String policyName) {
        Map<String, Object> applicationPolicy = null;
        try {
            applicationPolicy = GDAndroid.getInstance().getApplicationPolicy();
        } catch (GDNotAuthorizedError e) {
        }

        if (applicationPolicy != null) {
            if (applicationPolicy.containsKey(policyName)) {
                try {
                    // The same unboxing and cast failures as in getBooleanPolicy are caught here,
                    // but give true.
                    return (Boolean) applicationPolicy.get(policyName);
                } catch (Exception e) {
                    // the value is not a usable Boolean
                    return true;
                }
            }
        }

        return true;
    }

    /**
     * No handling is needed because each getter reads the policy map again.
     */
    public void onPolicyChanged(Map<String, Object> updatedPolicies) {
    }

    @Override
    public boolean enforceSameOriginPolicy() {
        return getBooleanPolicy("EnforceSameOriginPolicy");
    }

    @Override
    public boolean disableInMeetingChat() {
        return getBooleanPolicy("DisableInMeetingChat");
    }

    @Override
    public boolean mandatorySortMessage() {
        return getBooleanPolicy("MandatorySortMessage");
    }

    @Override
    public String getSsoCompanyDomain() {
        return getStringPolicy("SSOCompanyDomain");
    }

    @Override
    public int getSortMessage() {
        Object value = getPolicyValue("SortMessage");
        // Only an Integer is used; a Long, a String or a missing key gives 0.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return 0;
    }

    @Override
    public boolean isLoginWithSsoAllowed() {
        // Forced SSO makes this return false; otherwise DisableLoginWithSSO decides, and with
        // neither key set SSO login is allowed.
        if (forceLoginWithSso()) {
            return false;
        }

        if (getBooleanPolicy("DisableLoginWithSSO")) {
            return false;
        }
        return true;
    }

    @Override
    public boolean disableCameraAccess() {
        if (getBooleanPolicy("DisableCameraAccess")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean disableGoogleLogin() {
        // When unset or unreadable, this counts as disabled.
        return getBooleanPolicyOrTrue("DisableGoogleLogin");
    }

    @Override
    public boolean isCopyPasteOn() {
        try {
            // Reads the application config map, not the policy map, under the key copyPasteOn.
            Map<String, Object> contextData = GDAndroid.getInstance().getApplicationConfig();
            if (contextData != null) {
                Object policyObject = contextData.get("copyPasteOn");
                // A missing key means copy and paste is on; only a stored false turns it off.
                return (policyObject == null) || ((boolean) policyObject);
            }
        } catch (GDNotAuthorizedError e) {
        }
        // default value
        return true;
    }

    @Override
    public boolean deleteCookiesUponLogout() {
        if (getBooleanPolicy("DeleteCookiesUponLogout")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean disableBookmarks() {
        if (getBooleanPolicy("DisableBookmarks")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean enforceSignInToJoin() {
        if (getBooleanPolicy("EnforceSignInToJoin")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean disableCertPin() {
        if (getBooleanPolicy("DisableCertPin")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean disableQnA() {
        if (getBooleanPolicy("DisableQnA")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean syncMeetingToCalendar() {
        // When unset or unreadable, calendar sync stays on.
        return getBooleanPolicyOrTrue("SyncMeetingToCalendar");
    }

    @Override
    public boolean disableJavaScriptAndPlugin() {
        if (getBooleanPolicy("DisableJavaScriptAndPlugin")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean disableLocalFileAccess() {
        if (getBooleanPolicy("DisableLocalFileAccess")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean forceLoginWithSso() {
        if (getBooleanPolicy("ForceLoginWithSSO")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean forceSsoUrl() {
        if (getBooleanPolicy("ForceSSOURL")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean disableCache() {
        if (getBooleanPolicy("DisableCache")) {
            return true;
        }
        return false;
    }

    @Override
    public String getEmailDomainsRestrictedToLogin() {
        return getStringPolicy("SetEmailDomainsRestrictedToLogin");
    }

    @Override
    public String[] getWebviewBlacklist() {
        // Splits on newlines; when the policy is unset, the "" result splits into a one-element
        // array holding an empty string.
        return getStringPolicy("WebviewBlacklist").split("\n");
    }

    @Override
    public boolean disableShareWithZoom() {
        if (getBooleanPolicy("DisableShareWithZoom")) {
            return true;
        }
        return false;
    }

    @Override
    public String[] getWebviewWhitelist() {
        // Uses the same newline split as the blacklist, with the same one-element result when
        // unset.
        return getStringPolicy("WebviewWhitelist").split("\n");
    }

    @Override
    public boolean disableScreenShare() {
        if (getBooleanPolicy("DisableScreenShare")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean disableVirtualBackground() {
        if (getBooleanPolicy("DisableVirtualBkgnd")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean showConfirmJoinDialog() {
        if (getBooleanPolicy("ShowConfirmJoinDialog")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean disableCloudRecording() {
        if (getBooleanPolicy("DisableCloudRecording")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean embedSsoLogin() {
        if (getBooleanPolicy("EmbedSSOLogin")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean disableRename() {
        if (getBooleanPolicy("DisableRename")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean disableLoginWithEmail() {
        if (getBooleanPolicy("DisableLoginWithEmail")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean disableWhiteBoard() {
        if (getBooleanPolicy("DisableWhiteBoard")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean disablePhotoAccess() {
        if (getBooleanPolicy("DisablePhotoAccess")) {
            return true;
        }
        return false;
    }
    @Override
    public boolean isListEnabled() {
        // Uses the key enableList as written; like the other flags, it reads false when unset.
        if(getBooleanPolicy("enableList")){
            return true;
        }
        return false;
    }
    @Override
    public boolean disableFacebookLogin() {
        // When unset or unreadable, Facebook login counts as disabled.
        return getBooleanPolicyOrTrue("DisableFacebookLogin");
    }
}
