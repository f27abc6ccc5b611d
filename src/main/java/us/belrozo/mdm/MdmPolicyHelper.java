/*
 * Collects two kinds of administrator settings for the meeting screen. Managed app restrictions
 * come from the platform RestrictionsManager. The video policy is read through ZMPolicyDataHelper.
 * Nothing is cached: every call reads the restrictions bundle or queries the policy store again,
 * so the results always reflect the current settings. applyMirrorSetting combines the two policy
 * reads to set a switch and to lock or unlock it.
 */
package us.belrozo.mdm;

import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;

import android.view.View;

import androidx.annotation.NonNull;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.util.ZMPolicyDataHelper;

import us.zoom.androidlib.widget.ZMCheckedTextView;

/**
 * What a device-management (MDM) administrator set for the meeting screen: the app's managed
 * restrictions (pinned toolbar, bottom bar) and the mandatory "my video on" policy of the policy
 * store.
 */
public final class MdmPolicyHelper {
    /** Restriction: the meeting toolbar stays shown. */
    public static final String KEY_PIN_TOOLBAR = "PinToolbar";
    /** Restriction: the meeting's bottom bar is shown. */
    public static final String KEY_SHOW_BOTTOM_BAR = "ShowBottomBar";
    /** The policy store's "start my video" policy. */
    private static final int POLICY_VIDEO_ON = 82;

    private MdmPolicyHelper() {
    }

    @NonNull
    private static Bundle restrictions() {
        Context context = VideoBoxApplication.getNonNullInstance();
        RestrictionsManager manager = (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
        Bundle bundle = manager == null ? null : manager.getApplicationRestrictions();
        return bundle == null ? new Bundle() : bundle;
    }

    /** The app is managed: an administrator set restrictions for it. */
    public static boolean isMdmEnabled() {
        // Any restriction at all, even one unrelated to the toolbar, makes the app count as
        // managed.
        return !restrictions().isEmpty();
    }

    public static boolean isToolbarPinned() {
        // Bundle.getBoolean returns the default false when the key is missing or holds a
        // non-boolean value.
        return restrictions().getBoolean(KEY_PIN_TOOLBAR, false);
    }

    public static boolean isBottomBarEnabled() {
        return restrictions().getBoolean(KEY_SHOW_BOTTOM_BAR, false);
    }

    /** The current value of the "my video on" policy (false when unset). */
    public static boolean getVideoPolicyValue() {
        ZMPolicyDataHelper.BooleanQueryResult result = ZMPolicyDataHelper.getInstance().queryBooleanPolicy(POLICY_VIDEO_ON);
        // A null result, a failed query or an unset value all read as false.
        return result != null && result.isSuccess() && result.getResult();
    }

    /** An administrator fixed the "my video on" policy. */
    public static boolean hasVideoPolicy() {
        ZMPolicyDataHelper.BooleanQueryResult result = ZMPolicyDataHelper.getInstance().queryBooleanPolicy(POLICY_VIDEO_ON);
        // Tells whether the policy is enforced, independent of its value: a mandatory false still
        // returns true here.
        return result != null && result.isSuccess() && result.isMandatory();
    }

    /**
     * Shows policy 82 (it also holds "mirror my video": front cameras default to it, see
     * VideoUtils.applyMdmVideoPolicy) on a switch; an administrator's fixed value locks the switch.
     */
    public static void applyMirrorSetting(@NonNull ZMCheckedTextView checkView, @NonNull View lockView) {
        // The switch first shows the current value, then is disabled when the value is mandatory,
        // so a locked switch shows what the administrator chose. Each call queries the store
        // twice.
        checkView.setChecked(getVideoPolicyValue());
        lockView.setEnabled(!hasVideoPolicy());
    }
}
