/*
 * Opens the meeting-schedule pickers and returns each picker's result to the form that opened it.
 * Each picker opener builds an argument bundle and stamps it through route(Bundle, ...) with the
 * opening form's tag, a request code and the returnable flag. It then shows the dialog through
 * showByName, which creates the dialog class by name, or through the time-zone and contact
 * dialogs' own show methods. When a picker closes, route(Fragment, Bundle, String) compares the
 * tag stored in the result with the form's own tag and, on a match, replays the result as an
 * activity result under the stored request code. The remaining static methods read the signed-in
 * account's settings and the engine's meeting list through PTApp, and none of them keeps state
 * between calls.
 */
package com.belrozo.videobox.conference.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.fragment.dialog.SelectContactsDialog;
import com.belrozo.videobox.fragment.schedule.ScheduleBaseFragment;
import com.belrozo.videobox.fragment.scheduledialog.TimeZoneDialog;
import com.belrozo.videobox.ptapp.CustomDCInfo;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserSetting;
import com.belrozo.videobox.ptapp.TemplateItem;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the schedule option pickers of the tablet schedule and personal meeting ID dialogs in the
 * given (child) fragment manager, hands a picker's result back to the form that opened it, and
 * reads the account's schedule settings. A null manager (the form is detached) opens nothing.
 */
public class ScheduleFragmentRouter {

    /** Request code of the login-auth picker (the other codes are ScheduleBaseFragment's). */
    public static final int REQUEST_LOGIN_AUTH = 2003;

    /** The picker dialogs, by class name (they post their results to the forms' route keys). */
    private static final String DIALOGS = "com.belrozo.videobox.fragment.scheduledialog.";
    /**
     * showByName loads these fully qualified names with Class.forName and also uses them as
     * fragment tags, so a picker of one class is detected by its name while it is attached.
     */
    private static final String APPROVE_REGIONS_DIALOG = DIALOGS + "ApproveRegionsSelectDialog";
    private static final String AUDIO_OPTION_DIALOG = DIALOGS + "AudioOptionSelectDialog";
    private static final String CHOOSE_USER_TYPE_DIALOG = DIALOGS + "ChooseUserTypeDialog";
    private static final String DATA_REGIONS_DIALOG = DIALOGS + "DataRegionsSelectDialog";
    private static final String E2E_DIALOG = DIALOGS + "E2eSelectDialog";
    private static final String JBH_TIME_DIALOG = DIALOGS + "JbhTimeSelectDialog";
    private static final String TEMPLATE_DIALOG = DIALOGS + "TemplateDialog";
    private static final String TRACK_FIELD_DIALOG = DIALOGS + "TrackFieldDialog";

    /** The route keys a picker carries and posts back with its result. */
    @NonNull
    public static Bundle route(@NonNull Bundle bundle, @Nullable String targetClassName, int requestCode,
            boolean returnable) {
        // The two-argument route reads these three keys back. The target class name is matched
        // against the form's tag, and the request code becomes the onActivityResult request code.
        // The bundle passed in is filled and returned itself, so callers can chain further puts on
        // it.
        bundle.putString("route_target_classname", targetClassName);
        bundle.putInt("route_request_code", requestCode);
        bundle.putBoolean("fragment_route_args_returnable", returnable);
        return bundle;
    }

    /**
     * A picker closed with a result: when it was opened by sourceTag, the result reaches the form
     * as its activity result (the whole bundle as extras, RESULT_OK).
     */
    public static void route(@NonNull Fragment fragment, @NonNull Bundle result, @Nullable String sourceTag) {
        // A null tag, or a result addressed to another form, is dropped, so each form sees only
        // its own results: a result whose target is "A" reaches only the form whose tag is "A".
        if (sourceTag == null || !sourceTag.equals(result.getString("route_target_classname"))) {
            return;
        }
        // The whole result bundle, route keys included, becomes the Intent's extras, so the form
        // reads the picked value under the same keys the dialog wrote.
        Intent intent = new Intent();
        intent.putExtras(result);
        // A result without the request-code key arrives with request code 0, the getInt default.
        fragment.onActivityResult(result.getInt("route_request_code"), Activity.RESULT_OK, intent);
    }

    /** Join-before-host time picker; args carry the current time and status. */
    public static void route(@Nullable String sourceTag, @Nullable FragmentManager fm, @NonNull Bundle args) {
        // The caller's own args bundle receives the route keys and goes to the dialog as is, so it
        // should not be reused for another picker.
        showByName(fm, JBH_TIME_DIALOG, route(args, sourceTag, ScheduleBaseFragment.REQUEST_JBH_TIME, true));
    }

    /** Time zone picker. */
    public static void route(@Nullable String sourceTag, @Nullable FragmentManager fm) {
        // This picker is shown through TimeZoneDialog's own method rather than showByName, so the
        // null manager has to be filtered here.
        if (fm == null) {
            return;
        }
        TimeZoneDialog.showDialog(fm,
                route(new Bundle(), sourceTag, ScheduleBaseFragment.REQUEST_TIME_ZONE, true));
    }

    /**
     * Contact picker: the selection parameters, the source tag and the request code go to
     * SelectContactsDialog as separate arguments instead of a route bundle.
     */
    public static void route(@Nullable String sourceTag, @Nullable FragmentManager fm,
            @NonNull MMSelectContactsActivity.SelectContactsParamter paramter) {
        if (fm == null) {
            return;
        }
        SelectContactsDialog.show(fm, paramter, null, sourceTag, ScheduleBaseFragment.REQUEST_SELECT_CONTACTS);
    }

    public static void route(@Nullable String sourceTag, @Nullable FragmentManager fm,
            @NonNull TrackingFieldInfo trackingField) {
        // Tracking field picker: the field being edited travels as a Parcelable next to the route
        // keys.
        Bundle args = route(new Bundle(), sourceTag, ScheduleBaseFragment.REQUEST_TRACKING_FIELD, true);
        args.putParcelable("ARG_SELECT_TRACK_FIELD_ITEM", trackingField);
        showByName(fm, TRACK_FIELD_DIALOG, args);
    }

    public static void route(@Nullable String sourceTag, @Nullable FragmentManager fm,
            @NonNull DataRegionsParcelItem item, @Nullable String userId) {
        // Data regions picker: the current selection and the user id go under
        // ARG_SELECT_DATA_REGIONS_ITEM and ARG_USER_ID.
        Bundle args = route(new Bundle(), sourceTag, ScheduleBaseFragment.REQUEST_DATA_REGIONS, true);
        args.putParcelable("ARG_SELECT_DATA_REGIONS_ITEM", item);
        args.putString("ARG_USER_ID", userId);
        showByName(fm, DATA_REGIONS_DIALOG, args);
    }

    public static void route(@Nullable String sourceTag, @Nullable FragmentManager fm,
            @NonNull ApproveOrBlockRegionsOptionParcelItem item, @Nullable String userId) {
        // Approve-or-block regions picker, built the same way as the data regions one but under
        // its own request code and item key.
        Bundle args = route(new Bundle(), sourceTag, ScheduleBaseFragment.REQUEST_REGIONS, true);
        args.putParcelable("ARG_REGIONS_ITEM", item);
        args.putString("ARG_USER_ID", userId);
        showByName(fm, APPROVE_REGIONS_DIALOG, args);
    }

    public static void route(@Nullable String sourceTag, @Nullable FragmentManager fm,
            @NonNull AudioOptionParcelItem item, @Nullable String userId) {
        // Audio option picker: the user id goes under the lowercase key arg_user_id.
        Bundle args = route(new Bundle(), sourceTag, ScheduleBaseFragment.REQUEST_AUDIO_OPTION, true);
        args.putParcelable("ARG_SELECT_AUDIO_OPTION_ITEM", item);
        args.putString("arg_user_id", userId);
        showByName(fm, AUDIO_OPTION_DIALOG, args);
    }

    /** End-to-end encryption picker. */
    public static void route(@Nullable String sourceTag, @Nullable FragmentManager fm, boolean isOnE2e,
            @Nullable String userId) {
        // The current end-to-end encryption state is passed under ARG_SELECT_E2E_TYPE.
        Bundle args = route(new Bundle(), sourceTag, ScheduleBaseFragment.REQUEST_E2E, true);
        args.putBoolean("ARG_SELECT_E2E_TYPE", isOnE2e);
        args.putString("ARG_USER_ID", userId);
        showByName(fm, E2E_DIALOG, args);
    }

    /**
     * Login-auth picker (as the phone page takes it): currentAuthId is the id of the current choice
     * among authItems, deletedAuthId one the account has since removed.
     */
    public static void route(@Nullable String sourceTag, @Nullable FragmentManager fm, @Nullable String currentAuthId,
            @Nullable String deletedAuthId, @Nullable ArrayList<LoginMeetingAuthItem> authItems, @Nullable String userId) {
        // This uses this class's REQUEST_LOGIN_AUTH, so the form's onActivityResult has to handle
        // 2003 next to ScheduleBaseFragment's codes. A null authItems list is stored as null.
        Bundle args = route(new Bundle(), sourceTag, REQUEST_LOGIN_AUTH, true);
        args.putString("extra_meeting_auth_id", currentAuthId);
        args.putString("extra_deleted_method_auth_id", deletedAuthId);
        args.putParcelableArrayList("extra_meeting_auth_list", authItems);
        showByName(fm, CHOOSE_USER_TYPE_DIALOG, args);
    }

    /**
     * Template picker: the item may be null and is stored as given.
     */
    public static void route(@Nullable String sourceTag, @Nullable FragmentManager fm, @Nullable TemplateItem item,
            @Nullable String userId) {
        Bundle args = route(new Bundle(), sourceTag, ScheduleBaseFragment.REQUEST_TEMPLATE, true);
        args.putParcelable("ARG_SELECT_TEMPLATE_ITEM", item);
        args.putString("ARG_USER_ID", userId);
        showByName(fm, TEMPLATE_DIALOG, args);
    }

    /** Shows the picker dialog of that class, tagged by its name, unless one is showing. */
    private static void showByName(@Nullable FragmentManager fm, @NonNull String className, @NonNull Bundle args) {
        // Because the class name is also the tag, a picker of the same class already added to this
        // manager blocks a second one, so a repeated tap while it is open does nothing.
        if (fm == null || fm.findFragmentByTag(className) != null) {
            return;
        }
        try {
            // newInstance needs an accessible no-argument constructor. Any failure to load,
            // create, cast or show the dialog ends in the empty catch, and nothing is shown.
            DialogFragment dialog = (DialogFragment) Class.forName(className).newInstance();
            dialog.setArguments(args);
            // showNow commits at once, so the findFragmentByTag check sees this dialog on the very
            // next call.
            dialog.showNow(fm, className);
        } catch (Exception e) {
        }
    }

    /** Join before host is on when the meeting allows it and the host's account does not lock it. */
    public static boolean isJoinBeforeHostEnabled(boolean canJoinBeforeHost, boolean usePmi, @Nullable String hostId) {
        // With no user setting, canJoinBeforeHost alone decides. For example, canJoinBeforeHost
        // true with a host whose account locks the option gives false.
        PTUserSetting setting = PTApp.getInstance().getUserSetting();
        return canJoinBeforeHost && (setting == null || !setting.isLockJoinBeforeHost(hostId));
    }

    /** The host's name when the meeting names a host, else "". */
    @NonNull
    public static String getHostInfo(@NonNull ScheduledMeetingItem item, @Nullable String hostId) {
        // A null or empty host id, or an item without a host name, gives "" instead of null, so
        // callers always get a string.
        if (hostId == null || hostId.isEmpty() || item.getHostName() == null) {
            return "";
        }
        return item.getHostName();
    }

    /**
     * This follows the same rule as getHostInfo for a meeting read from the engine's proto: once a
     * host id is present, the proto's host name is returned as is.
     */
    @NonNull
    public static String getProtoHostInfo(@Nullable String hostId, @NonNull MeetingInfoProtos.MeetingInfoProto proto) {
        if (hostId == null || hostId.isEmpty()) {
            return "";
        }
        return proto.getMeetingHostName();
    }

    /** The item of the meeting in progress, or null when there is none. */
    @Nullable
    public static ScheduledMeetingItem getCurrentMeetingItem() {
        PTApp app = PTApp.getInstance();
        // The active meeting number is looked up in the engine's meeting list, and a number with
        // no listed meeting gives null.
        MeetingInfoProtos.MeetingInfoProto info =
                app.getMeetingHelper().getMeetingItemByNumber(app.getActiveMeetingNo());
        return info == null ? null : ScheduledMeetingItem.fromMeetingInfo(info);
    }

    /**
     * Replaces each listed meeting whose topic, start or duration the engine now has otherwise by
     * the engine's item. True when one was replaced or refresh is asked for.
     */
    public static boolean updateMeetingStates(@NonNull List<ScheduledMeetingItem> list, boolean refresh) {
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        // Because the result starts from refresh, a forced refresh reports true even when nothing
        // differs.
        boolean changed = refresh;
        for (int i = 0; i < list.size(); i++) {
            ScheduledMeetingItem item = list.get(i);
            if (item == null) {
                continue;
            }
            // Null entries and meetings the engine no longer lists are left unchanged.
            MeetingInfoProtos.MeetingInfoProto info = helper.getMeetingItemByNumber(item.getMeetingNo());
            if (info == null) {
                continue;
            }
            // Only the topic, start time and duration are compared, so a change to any other field
            // keeps the old item. A mismatch replaces the entry in place at the same index with a
            // fresh fromMeetingInfo item, so the list must be mutable.
            if (!info.getTopic().equals(item.getTopic()) || info.getStartTime() != item.getStartTime()
                    || info.getDuration() != item.getDuration()) {
                list.set(i, ScheduledMeetingItem.fromMeetingInfo(info));
                changed = true;
            }
        }
        return changed;
    }

    /** The data regions the user may pick; empty while nobody is signed in. */
    @NonNull
    public static List<CustomDCInfo> getDataRegions(@Nullable String userId) {
        PTUserSetting setting = PTApp.getInstance().getUserSetting();
        // A new ArrayList is returned in both cases, so the caller may change it without touching
        // the setting's own list.
        return setting == null ? new ArrayList<CustomDCInfo>() : new ArrayList<>(setting.getCustomDCInfos(userId));
    }

    public static boolean isE2EAllowed(@Nullable String userId) {
        PTUserSetting setting = PTApp.getInstance().getUserSetting();
        // Returns false while there is no user setting.
        return setting != null && setting.isE2EEncryptionAllowed(userId);
    }

    /** The personal meeting ID option is restricted when the account disables it. */
    public static boolean isOptionRestricted(@Nullable String userId) {
        PTUserSetting setting = PTApp.getInstance().getUserSetting();
        // Returns false, meaning not restricted, while there is no user setting.
        return setting != null && setting.isPMIDisabled(userId);
    }

    /**
     * Holds only the template lookup, which like the other readers returns a new list, empty when
     * there is no user setting.
     */
    public static class TemplateHelper {
        /** The user's meeting templates; empty while nobody is signed in. */
        @NonNull
        public static List<TemplateItem> getTemplateList(@Nullable String userId) {
            PTUserSetting setting = PTApp.getInstance().getUserSetting();
            return setting == null ? new ArrayList<TemplateItem>() : new ArrayList<>(setting.getMeetingTemplates(userId));
        }
    }
}
