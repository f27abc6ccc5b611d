/*
 * Adds the data-regions option screen as a fragment over the activity's content view, with the
 * current item and the host JID as arguments. The saved regions are handed back to the host
 * activity when that host is a DataRegionsOptionActivity.
 */
package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.DataRegionsOptionActivity;
import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;

import us.zoom.androidlib.app.ZMActivity;

/**
 * 选完数据会回传到activity
 */
public class DataRegionsOptionFragment2 extends DataRegionsOptionFragment {

    private static final String TAG = "ZmDataRegionsOptionFragment";

    /**
     * The fragment is added to the support fragment manager under its class name as tag.
     */
    public static void show(@NonNull ZMActivity activity, @NonNull DataRegionsParcelItem curItem, @Nullable String confAltHostJid) {
        Fragment fragment = new DataRegionsOptionFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_SELECT_DATA_REGIONS_ITEM", curItem);
        bundle.putString("ARG_USER_ID", confAltHostJid);
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, fragment, DataRegionsOptionFragment2.class.getName())
            .commit();
    }

    @Override
    protected void onRegionsSaved(@NonNull DataRegionsParcelItem newItem) {
        FragmentActivity activity = getActivity();
        // Any other host activity gets no result, so the saved item is dropped.
        if (activity instanceof DataRegionsOptionActivity) {
            ((DataRegionsOptionActivity) activity).onDataRegionsSelected(newItem);
        }
    }
}
