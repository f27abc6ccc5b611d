/*
 * Shows the tracking field value picker inside a TrackFieldOptionActivity and gives the chosen
 * value back to it. The launcher stores the current field item as an argument and adds the
 * fragment over the activity content. When the base class reports a value through onBack, this
 * class calls the activity directly.
 */
package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.TrackFieldOptionActivity;
import com.belrozo.videobox.ptapp.TrackingFieldInfo;

import us.zoom.androidlib.app.ZMActivity;

public class TrackingFieldSelectFragment extends BaseTrackValueFragment {
    private static final String TAG = "ZmTrackingFieldOptionFragment";

    /**
     * show
     * @param activity activity
     * @param selectedItem select item
     */
    public static void showTrackingFieldSelect(@NonNull ZMActivity activity ,
                                          TrackingFieldInfo selectedItem) {
        TrackingFieldSelectFragment fragment = new TrackingFieldSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_SELECT_TRACK_FIELD_ITEM", selectedItem);
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content , fragment, TrackingFieldSelectFragment.class.getName())
                .commit();
    }


    @Override
    protected void onBack(@Nullable String trackValue) {
        FragmentActivity activity  = getActivity();
        // The value is delivered only when the host is a TrackFieldOptionActivity; under any other
        // host it is dropped, and a null value passes through unchanged.
        if (activity instanceof TrackFieldOptionActivity){
            ((TrackFieldOptionActivity)activity).onTrackValueSelected(trackValue);
        }
    }
}
