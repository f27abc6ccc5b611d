package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.AudioOptionActivity;
import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;

public class AudioOptionFragment extends AudioOptionBaseDialog {

    private static final String TAG = "ZmAudioOptionFragment";

    /**
     * Adds the dialog over the activity's content view, tagged by class name. The user id may be
     * null.
     */
    public static void show(ZMActivity zMActivity, AudioOptionParcelItem audioOptionParcelItem, @Nullable String str) {
        Fragment zmAudioOptionFragment = new AudioOptionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_SELECT_AUDIO_OPTION_ITEM", audioOptionParcelItem);
        // This key differs in case from the ARG_USER_ID key used by the regions fragment, so the
        // two cannot be swapped.
        bundle.putString("arg_user_id", str);
        zmAudioOptionFragment.setArguments(bundle);
        zMActivity.getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, zmAudioOptionFragment, AudioOptionFragment.class.getName())
                .commit();
    }

    @Override
    protected void onAudioOptionSelected(@Nullable AudioOptionParcelItem audioOptionParcelItem) {
        FragmentActivity activity = getActivity();
        // Only an AudioOptionActivity host receives the chosen option; any other host gets
        // nothing.
        if (activity instanceof AudioOptionActivity) {
            ((AudioOptionActivity) activity).onSelectAudioOption(audioOptionParcelItem);
        }
    }

    @Override
    protected void finishSelf() {
        finishFragment(0);
    }

    @Override
    public void openCountryPicker(@Nullable ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountry> arrayList, @Nullable List<String> list) {
        // The literal 1 has the same value as BaseRegionsFragment.REQUEST_CODE_SELECT_COUNTRIES.
        DialInCountrySelectFragment.showDialInCountrySelect(this, 1, arrayList, list);
    }
}
