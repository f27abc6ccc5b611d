/*
 * Hosts a contact picker inside a route page. onCreateView reads the SelectContactsParamter from
 * the "paramters" argument, applies its title and OK text, and lets
 * MMSelectContactsActivity.showCandidates fill the list and return the candidates. onClickOK
 * builds a result from the caller's resultData, the route keys and the picks from
 * MMSelectContactsActivity.takePicks, returns it through the route, and then dismisses the page.
 * The list view, the candidates and the paramter used to fill the list are the same ones later
 * passed to takePicks.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The "Select contacts" page: full screen on phones, the base of its tablet dialog. It lists the
 * contacts its "paramters" allow, as the picker activity does; OK hands the picks back as the
 * activity does (pendingSelectedBuddies, the result keys) with the route keys of its arguments.
 */
public class MMSelectContactsFragment extends RoutePageFragment {

    /**
     * A fresh default object is used when no valid one is passed, so the fields read below always
     * come from a real object.
     */
    @NonNull
    private MMSelectContactsActivity.SelectContactsParamter paramter = new MMSelectContactsActivity.SelectContactsParamter();
    @NonNull
    private List<ZoomBuddy> candidates = new ArrayList<>();
    @Nullable
    private ListView listView;

    @Override
    protected int getTitleResId() {
        return R.string.zm_title_mm_select_contacts_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.zm_mm_select_contacts_page, (ViewGroup) view, true);
        Bundle args = getArguments();
        // The instanceof check also rejects a missing key, which keeps the default in that case.
        if (args != null && args.getSerializable("paramters") instanceof MMSelectContactsActivity.SelectContactsParamter) {
            paramter = (MMSelectContactsActivity.SelectContactsParamter) args.getSerializable("paramters");
        }
        if (paramter.title != null) {
            ((TextView) view.findViewById(R.id.txtTitle)).setText(paramter.title);
        }
        Button btnOK = view.findViewById(R.id.btnSelectOK);
        // Falls back to the standard OK label when the parameters give none.
        btnOK.setText(paramter.btnOkText != null ? paramter.btnOkText : getString(R.string.zm_btn_ok));
        btnOK.setOnClickListener(v -> onClickOK());
        listView = view.findViewById(R.id.listSelectContacts);
        candidates = MMSelectContactsActivity.showCandidates(listView, paramter);
        return view;
    }

    private void onClickOK() {
        // Before the view exists there is no list to read picks from, so OK does nothing.
        if (listView == null) {
            return;
        }
        Bundle result = new Bundle();
        Bundle args = getArguments();
        if (args != null) {
            Bundle resultData = args.getBundle("resultData");
            if (resultData != null) {
                // The caller's extra data is copied first, so the route keys and picks written
                // after it replace any entries with the same names.
                result.putAll(resultData);
            }
            result.putString("route_target_classname", args.getString("route_target_classname"));
            // The route keys are passed back as given; a missing request code reads as 0.
            result.putInt("route_request_code", args.getInt("route_request_code"));
        }
        result.putAll(MMSelectContactsActivity.takePicks(listView, candidates, paramter));
        // The result is handed back before the page is dismissed.
        returnRouteResult(result);
        dismiss();
    }
}
