/*
 * Shows the audio option screen over an activity's content view and passes the chosen option to
 * its host activity. show stores the option item and the user id in the arguments and adds the
 * fragment in a transaction tagged with the class name. onAudioOptionSelected forwards the option
 * only when the host is an AudioOptionActivity, and finishSelf closes the fragment through
 * finishFragment with 0.
 */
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

    public static void show(ZMActivity activity, AudioOptionParcelItem audioOptionParcelItem, @Nullable String userId) {
        Fragment fragment = new AudioOptionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_SELECT_AUDIO_OPTION_ITEM", audioOptionParcelItem);
        // The user id goes under the lowercase key arg_user_id, unlike the key the regions screen
        // uses for its user id.
        bundle.putString("arg_user_id", userId);
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, fragment, AudioOptionFragment.class.getName())
                .commit();
    }

    @Override
    protected void onAudioOptionSelected(@Nullable AudioOptionParcelItem audioOptionParcelItem) {
        FragmentActivity activity = getActivity();
        // Any other host receives no callback, so the selection goes nowhere.
        if (activity instanceof AudioOptionActivity) {
            ((AudioOptionActivity) activity).onSelectAudioOption(audioOptionParcelItem);
        }
    }

    @Override
    protected void finishSelf() {
        finishFragment(0);
    }

    @Override
    public void openCountryPicker(@Nullable ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountry> dialInCountries, @Nullable List<String> selectedDialInCountries) {
        // The base class's onActivityResult checks this request code before it takes the picked
        // countries.
        DialInCountrySelectFragment.showDialInCountrySelect(this, REQUEST_SELECT_COUNTRIES, dialInCountries, selectedDialInCountries);
    }
}
