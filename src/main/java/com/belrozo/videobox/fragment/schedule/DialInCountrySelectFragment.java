/*
 * Hosts the dial-in country picker in its own activity and hands the selection back to the caller.
 * The static launcher packs the available countries and the current selection into arguments and
 * starts SimpleActivity with a request code. When the base class reports which countries were
 * added and which were removed, the override returns both lists as an activity result and closes.
 */
package com.belrozo.videobox.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;

public class DialInCountrySelectFragment extends ZmBaseSelectDialInCountryFragment {


    private static final String TAG = "ZmSelectDialInCountryFragment";

    public static void showDialInCountrySelect(@Nullable Fragment fragment, int requestCode, ArrayList<DialInCountry> dialInCountries, @Nullable List<String> selectedCountries) {
        if (fragment == null) return;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("ARG_DIALIN_COUNTRIES", dialInCountries);
        // Copies the selection into a fresh list, so a null or empty input still puts an empty,
        // non-null list into the arguments.
        ArrayList<String> countries = new ArrayList<>();
        if (selectedCountries != null && !selectedCountries.isEmpty()) {
            countries.addAll(selectedCountries);
        }
        bundle.putStringArrayList("ARG_DIALIN_SELECT_COUNTRIES", countries);
        SimpleActivity.show(fragment, DialInCountrySelectFragment.class.getName(), bundle, requestCode, true, 1);
    }

    @Override
    protected void onDialInCountriesSelected(@Nullable ArrayList<String> addCountries, @Nullable ArrayList<String> minusCountries) {
        ZMActivity activity = (ZMActivity)getActivity();
        if (activity == null){
            return;
        }
        Intent data = new Intent();
        data.putExtra("RESULT_ARG_ADD_DIALIN_COUNTRIES", addCountries);
        data.putExtra("RESULT_ARG_MINUS_DIALIN_COUNTRIES", minusCountries);
        // The result is set on the host activity before dismiss, so it goes back to the caller
        // under the request code given to the launcher; a null activity skips both steps and
        // nothing is returned.
        activity.setResult(Activity.RESULT_OK, data);
        dismiss();
    }
}
