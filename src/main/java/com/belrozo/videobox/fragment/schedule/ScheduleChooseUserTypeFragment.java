/*
 * Launches the meeting-auth type chooser in a SimpleActivity for a parent fragment, passing the
 * current and deleted auth ids, the auth list and the host JID as arguments. The chosen auth item
 * comes back as an OK result under "extra_meeting_auth_item". Domain editing is handed to
 * ScheduleDomainListFragment with request code 2007.
 */
package com.belrozo.videobox.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;

import java.util.ArrayList;

public class ScheduleChooseUserTypeFragment extends ZmBaseScheduleChooseUserTypeFragment {
    private static final String TAG = "ZmScheduleChooseUserTypeFragment";

    public static void show(@Nullable Fragment parentFragment, int requestCode, String currentMethodId,
                            String deletedMethodAuthId, ArrayList<LoginMeetingAuthItem> meetingAuthItems,
                            @Nullable String confAltHostJid) {
        // Nothing is launched without a parent fragment.
        if (parentFragment == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("extra_meeting_auth_id", currentMethodId);
        bundle.putString("extra_deleted_method_auth_id", deletedMethodAuthId);
        bundle.putParcelableArrayList("extra_meeting_auth_list", meetingAuthItems);
        bundle.putString("arg_user_id", confAltHostJid);
        SimpleActivity.show(
                parentFragment,
                ScheduleChooseUserTypeFragment.class.getName(),
                bundle,
                requestCode,
                false);
    }

    @Override
    protected void onAuthItemSelected(@Nullable LoginMeetingAuthItem selectedAuthItem) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_meeting_auth_item", selectedAuthItem);
        // The result is set on the activity before finishFragment(true), so it is already in place
        // when the screen closes; a null selection is still returned with RESULT_OK.
        activity.setResult(Activity.RESULT_OK, intent);
        finishFragment(true);
    }

    @Override
    protected void openDomainList(@Nullable String selectedDomains, boolean editLock,
                                  @Nullable String confAltHostJid) {
        // The domain list returns its selection under "extra_specified_domains".
        ScheduleDomainListFragment.show(this, 2007, selectedDomains, editLock, confAltHostJid);
    }
}
