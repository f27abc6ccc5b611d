/*
 * A PMI settings screen shown inside a host activity: show adds it over the content view under its
 * class-name tag, and find looks it up by that tag. The open* overrides launch sub-screens, each
 * with its own request code, from this fragment. onFinish and onMeetingItemSelected both hide the
 * keyboard and finish the activity, and only onMeetingItemSelected sets a result, passing the item
 * under "meetingItem".
 */
package com.belrozo.videobox.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ApproveOrBlockRegionsOptionActivity;
import com.belrozo.videobox.AudioOptionActivity;
import com.belrozo.videobox.DataRegionsOptionActivity;
import com.belrozo.videobox.E2EOptionActivity;
import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.TrackFieldOptionActivity;
import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.KeyboardUtils;

/**
 * 通用的ZM PMI设置页面
 */
public class PmiEditFragment extends BasePmiEditFragment {

    private static final String TAG = "ZmPMIEditFragment";

    @Nullable
    public static PmiEditFragment find(@Nullable ZMActivity activity) {
        if (activity == null) {
            return null;
        }
        // Returns null when no fragment with that tag has been added; the cast relies on the tag
        // having been set by show.
        return (PmiEditFragment) activity.getSupportFragmentManager().findFragmentByTag(PmiEditFragment.class.getName());
    }

    public static void show(@Nullable ZMActivity activity) {
        if (activity == null) {
            return;
        }
        Fragment fragment = new PmiEditFragment();
        // An empty argument Bundle is still set on the fragment.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, fragment, PmiEditFragment.class.getName())
            .commit();
    }

    @Override
    protected void onFinish(boolean success) {
        FragmentActivity activity = getActivity();
        // The keyboard is hidden while the view still exists, before the activity finishes.
        KeyboardUtils.hideSoftKeyboard(activity, getView());
        if (activity != null) {
            activity.finish();
            if (!success) {
                // On failure the exit animation is suppressed by passing 0 for both animations.
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    protected void onMeetingItemSelected(ScheduledMeetingItem meetingItem) {
        FragmentActivity activity = getActivity();
        KeyboardUtils.hideSoftKeyboard(activity, getView());
        activity = (ZMActivity) getActivity();
        if (activity != null) {
            Intent data = new Intent();
            // The chosen meeting item is returned under "meetingItem" with RESULT_OK before the
            // activity finishes.
            data.putExtra("meetingItem", meetingItem);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    @Override
    protected void onContentViewCreated(@NonNull View contentView) {

    }

    @Override
    public void openContactSelector(@NonNull MMSelectContactsActivity.SelectContactsParamter argument) {
        // The request codes 2004, 2010, 2008, 2011, 2005, 2009 and 2001 used by these openers are
        // all distinct, so each sub-screen's result can be told apart.
        MMSelectContactsActivity.show(this, argument, 2004, null);
    }

    @Override
    public void openTrackFieldOption(@NonNull TrackingFieldInfo trackingFieldInfo) {
        TrackFieldOptionActivity.show(this, 2010, trackingFieldInfo);
    }

    @Override
    public void openDataRegions(@NonNull DataRegionsParcelItem curItem, @Nullable String confAltHostJid) {
        DataRegionsOptionActivity.show(this, 2008, curItem, confAltHostJid);
    }

    @Override
    public void openApproveOrBlockRegions(@NonNull ApproveOrBlockRegionsOptionParcelItem approveItem, @Nullable String confAltHostJid) {
        ApproveOrBlockRegionsOptionActivity.show(this, 2011, approveItem, confAltHostJid);
    }

    @Override
    public void openAudioOption(@NonNull AudioOptionParcelItem argument, @Nullable String hostJid) {
        AudioOptionActivity.show(this, 2005, argument, hostJid);
    }

    @Override
    public void openE2eOption(boolean curItem, @Nullable String confAltHostJid) {
        E2EOptionActivity.show(this, 2009, curItem, confAltHostJid);
    }

    @Override
    public void openScheduleChooseUserType(@Nullable String currentMethodId, @Nullable String deletedMethodAuthId, @Nullable ArrayList<LoginMeetingAuthItem> meetingAuthItems, @Nullable String confAltHostJid) {
        ScheduleChooseUserTypeFragment.show(this, 2001, currentMethodId,
                deletedMethodAuthId, meetingAuthItems, confAltHostJid);
    }

}
