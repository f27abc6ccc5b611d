/*
 * Concrete regions screen that is shown over an activity's content view and sends the chosen
 * regions back to its host activity. show puts the regions item and the user id into the
 * arguments, then adds the fragment in a transaction tagged with the class name. The base class
 * reads those arguments in onCreateView and calls onRegionsSelected when back is pressed. Only an
 * ApproveOrBlockRegionsOptionActivity host receives the item; any other host gets no callback.
 */
package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ApproveOrBlockRegionsOptionActivity;
import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;

public class ApproveOrBlockRegionsFragment extends BaseRegionsFragment {

    private static final String TAG = "ZmApproveOrBlockRegionsFragment";

    public static void show(@NonNull ZMActivity zMActivity, @NonNull ApproveOrBlockRegionsOptionParcelItem approveOrBlockRegionsOptionParcelItem, @Nullable String userId) {
        Fragment zmApproveOrBlockRegionsFragment = new ApproveOrBlockRegionsFragment();
        Bundle bundle = new Bundle();
        // These keys must match ARG_REGIONS_ITEM and ARG_USER_ID in the base class, which reads
        // them back in onCreateView.
        bundle.putParcelable("ARG_REGIONS_ITEM", approveOrBlockRegionsOptionParcelItem);
        bundle.putString("ARG_USER_ID", userId);
        zmApproveOrBlockRegionsFragment.setArguments(bundle);
        zMActivity.getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, zmApproveOrBlockRegionsFragment, ApproveOrBlockRegionsFragment.class.getName())
                .commit();
    }

    @Override
    protected void onRegionsSelected(@Nullable ApproveOrBlockRegionsOptionParcelItem mRegionsItem) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ApproveOrBlockRegionsOptionActivity) {
            ((ApproveOrBlockRegionsOptionActivity) activity).onSelectRegionsItem(mRegionsItem);
        }
    }

    @Override
    protected void openCountryPicker(ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountry> dialInCountryArrayList, List<String> mSelectedCountries) {
        // Uses the base class's request code, so its onActivityResult merges the added and removed
        // countries the picker returns.
        DialInCountrySelectFragment.showDialInCountrySelect(this, BaseRegionsFragment.REQUEST_CODE_SELECT_COUNTRIES, dialInCountryArrayList, mSelectedCountries);
    }
}
