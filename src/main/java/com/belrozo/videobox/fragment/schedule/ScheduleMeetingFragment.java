/*
 * Runs the schedule-meeting screen, either for a new, empty meeting or to edit an existing one,
 * and adds it over the activity's content view. Each open* hook that the base class calls launches
 * one option picker with its own request code, so the results that come back can be told apart.
 * When the base class finishes, the meeting item goes either to the meeting dialog that opened
 * this screen or back to the host activity as its result.
 */
package com.belrozo.videobox.fragment.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ApproveOrBlockRegionsOptionActivity;
import com.belrozo.videobox.AudioOptionActivity;
import com.belrozo.videobox.DataRegionsOptionActivity;
import com.belrozo.videobox.E2EOptionActivity;
import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.TemplateOptionActivity;
import com.belrozo.videobox.TrackFieldOptionActivity;
import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.fragment.MeetingDialogHelper;
import com.belrozo.videobox.fragment.callroo.BaseMeetingItemDialogFragment;
import com.belrozo.videobox.ptapp.TemplateItem;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.KeyboardUtils;
import us.zoom.videomeetings.R;

public class ScheduleMeetingFragment extends ScheduleBaseFragment {

    public ScheduleMeetingFragment() {
        // Uses a no-title style with the ZMDialog_HideSoftKeyboard theme for the times the
        // fragment is shown as a dialog.
        setStyle(STYLE_NO_TITLE, R.style.ZMDialog_HideSoftKeyboard);
    }

    /**
     * Schedule with empty item
     *
     * @param activity host activity
     */
    public static void showScheduleMeeting(ZMActivity activity) {
        ScheduleMeetingFragment fragment = new ScheduleMeetingFragment();
        // The arguments carry no isEditMeeting flag and no meetingItem, unlike those built by
        // showEditMeeting.
        fragment.setArguments(new Bundle());

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, ScheduleMeetingFragment.class.getName())
                .commit();
    }

    @Override
    public void openSchedulePicker(@NonNull Bundle bundle) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The context must be a ZMActivity, or the cast throws ClassCastException; request code
        // 2006 tags the time selection.
        JbhTimeSelectFragment.show((ZMActivity) context, bundle, 2006);
    }

    @Override
    protected void openTimeZonePicker() {
        // Passes no bundle, so the picker gets an empty argument bundle; request code 2000 marks
        // the time zone result.
        TimeZonePickerFragment2.showTimeZonePicker(this, null, 2000);
    }

    /**
     * Edit schedule
     */
    public static void showEditMeeting(ZMActivity activity, ScheduledMeetingItem meetingItem) {
        ScheduleMeetingFragment fragment = new ScheduleMeetingFragment();
        Bundle bundle = new Bundle();
        // isEditMeeting and meetingItem mark this as an edit; the item is stored as a
        // Serializable.
        bundle.putBoolean("isEditMeeting", true);
        bundle.putSerializable("meetingItem", meetingItem);
        fragment.setArguments(bundle);

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, ScheduleMeetingFragment.class.getName())
                .commit();
    }

    @Override
    protected void finishWithMeeting(ScheduledMeetingItem meetingItem) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Hides the keyboard before leaving, so it does not stay open over whatever is shown next.
        KeyboardUtils.hideSoftKeyboard(activity, getView());

        // In dialog mode the item is passed by a direct call to the meeting item dialog, if one is
        // found, and only this dialog closes. Otherwise the host activity finishes with RESULT_OK
        // and the item under the meetingItem extra.
        if (getShowsDialog()) {
            BaseMeetingItemDialogFragment fragment = MeetingDialogHelper.findMeetingItemDialog(activity.getSupportFragmentManager());
            if (fragment != null) {
                fragment.onMeetingItemResult(meetingItem);
            }
            super.dismiss();
        } else {
            Intent intent = new Intent();
            intent.putExtra("meetingItem", meetingItem);
            activity.setResult(FragmentActivity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void openSelectContacts(@NonNull MMSelectContactsActivity.SelectContactsParamter paramter) {
        // Each picker below gets this fragment and its own request code, from 2001 to 2012, so a
        // returning result can be matched to the option that opened it.
        MMSelectContactsActivity.show(this, paramter, 2004, null);
    }

    @Override
    public void openTrackingFieldOption(@NonNull TrackingFieldInfo trackingFieldItem){
        TrackFieldOptionActivity.show(this, 2010 , trackingFieldItem);
    }

    @Override
    public void openDataRegionsOption(@NonNull DataRegionsParcelItem item, @Nullable String groupId) {
        DataRegionsOptionActivity.show(this, 2008, item, groupId);
    }

    @Override
    public void openApproveOrBlockRegionsOption(@NonNull ApproveOrBlockRegionsOptionParcelItem item, @Nullable String groupId){
        ApproveOrBlockRegionsOptionActivity.show(this, 2011, item, groupId);
    }

    @Override
    public void openAudioOption(@NonNull AudioOptionParcelItem item, @Nullable String groupId) {
        AudioOptionActivity.show(this, 2005, item , groupId);
    }

    @Override
    public void openE2EOption(boolean enabled, @Nullable String groupId) {
        E2EOptionActivity.show(this, 2009, enabled, groupId);
    }

    @Override
    public void openLoginAuthOption(@Nullable String userType, @Nullable String globalDsn,
            @Nullable ArrayList<LoginMeetingAuthItem> advancedAuthItems,
            @Nullable String selectedDomainValue) {
        // The four auth values are passed on unchanged, and any of them may be null; 2001 tags
        // this result.
        ScheduleChooseUserTypeFragment.show(this, 2001,
                userType, globalDsn, advancedAuthItems, selectedDomainValue);
    }

    @Override
    public void openTemplateOption(@Nullable TemplateItem selectedItem, @Nullable String groupId) {
        TemplateOptionActivity.show(this, 2012, selectedItem, groupId);
    }
}
