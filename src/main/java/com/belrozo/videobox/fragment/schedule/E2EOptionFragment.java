/*
 * Adds the end-to-end encryption option as a fragment over the activity's content view, with the
 * current on/off state and the host JID as arguments, and reports the confirmed choice to the host
 * when it is an E2EOptionActivity.
 */
package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.E2EOptionActivity;

import us.zoom.androidlib.app.ZMActivity;

public class E2EOptionFragment extends EncryptionOptionFragment {

    private static final String TAG = "ZmE2EOptionFragment";

    public static void show(@NonNull ZMActivity activity, boolean curItem, @Nullable String confAltHostJid) {
        Fragment fragment = new E2EOptionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ARG_SELECT_E2E_TYPE", curItem);
        bundle.putString("ARG_USER_ID", confAltHostJid);
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, fragment, E2EOptionFragment.class.getName())
            .commit();
    }

    @Override
    protected void onEncryptionConfirmed(boolean enable) {
        FragmentActivity activity = getActivity();
        // Under any other host activity the confirmed choice is ignored.
        if (activity instanceof E2EOptionActivity) {
            ((E2EOptionActivity) activity).onE2ESelected(enable);
        }
    }
}
