/*
 * Picker for a calling country code. startForResult opens it full screen with the list in its
 * arguments; onCreateView adds one row per CountryCodeItem, each row tagged with its item. A click
 * on a row builds a result with the route keys and the item, sends it through returnRouteResult,
 * and then either dismisses (when shown as a dialog) or finishes with RESULT_OK and the item as an
 * extra.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;

import java.io.Serializable;
import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Picks a calling country code from "supportCountryCodes". The chosen item goes back under
 * "countryCode": to the opener's onActivityResult on phones, through returnRouteResult in the tablet
 * dialog. Back returns nothing.
 */
public class SelectCountryCodeFragment extends ZMDialogFragment implements View.OnClickListener {
    /**
     * Argument key holding an ArrayList of CountryCodeItem; any other value yields an empty list.
     */
    public static final String ARG_SUPPORT_COUNTRY_CODES = "supportCountryCodes";
    /**
     * Stored by startForResult; nothing in this class reads it.
     */
    public static final String ARG_SUPPORT_SIP = "supportSip";
    /**
     * The key under which the chosen item is returned, both in the route result and in the result
     * intent.
     */
    public static final String RESULT_COUNTRY_CODE = "countryCode";

    /** A calling code and the country it belongs to. */
    public static class CountryCodeItem implements Serializable {
        /**
         * A fixed serialVersionUID keeps instances readable across builds when they are restored
         * from saved arguments.
         */
        private static final long serialVersionUID = 1L;

        @Nullable
        public final String countryCode;
        @Nullable
        public final String isoCountryCode;
        @Nullable
        public final String countryName;
        @Nullable
        public final String number;
        @Nullable
        public final String displayNumber;
        public final int callType;

        /**
         * A plain country entry: number and displayNumber are null and callType is 0.
         */
        public CountryCodeItem(@Nullable String countryCode, @Nullable String isoCountryCode, @Nullable String countryName) {
            this(countryCode, isoCountryCode, countryName, null, null, 0);
        }

        public CountryCodeItem(@Nullable String countryCode, @Nullable String isoCountryCode, @Nullable String countryName,
                @Nullable String number, @Nullable String displayNumber, int callType) {
            this.countryCode = countryCode;
            this.isoCountryCode = isoCountryCode;
            this.countryName = countryName;
            this.number = number;
            this.displayNumber = displayNumber;
            this.callType = callType;
        }
    }

    /** Opens the picker full screen for a result to the fragment. */
    public static void startForResult(@Nullable Fragment fragment, @Nullable ArrayList<CountryCodeItem> supportCountryCodes,
            boolean supportSip, int requestCode) {
        Bundle args = new Bundle();
        // putSerializable is why CountryCodeItem implements Serializable; a null list is stored as
        // null and shows no rows.
        args.putSerializable(ARG_SUPPORT_COUNTRY_CODES, supportCountryCodes);
        args.putBoolean(ARG_SUPPORT_SIP, supportSip);
        // The result comes back to fragment's onActivityResult under requestCode.
        SimpleActivity.show(fragment, SelectCountryCodeFragment.class.getName(), args, requestCode);
    }

    @Nullable
    private View btnBack;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_select_country_code_fragment, container, false);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.zm_title_select_country_code_fragment);
        btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        LinearLayout list = view.findViewById(R.id.panelCountryCodes);
        Bundle args = getArguments();
        // Read loosely as Object so that missing or wrong-typed arguments fall through to an empty
        // list rather than throwing.
        Object codes = args == null ? null : args.getSerializable(ARG_SUPPORT_COUNTRY_CODES);
        if (codes instanceof ArrayList) {
            for (Object item : (ArrayList<?>) codes) {
                // Entries that are not a CountryCodeItem are skipped rather than failing the whole
                // list.
                if (!(item instanceof CountryCodeItem)) {
                    continue;
                }
                CountryCodeItem code = (CountryCodeItem) item;
                TextView row = (TextView) inflater.inflate(R.layout.zm_country_code_item, list, false);
                // The label is formatted from the country name and code, either of which may be
                // null.
                row.setText(getString(R.string.zm_lbl_country_code_item, code.countryName, code.countryCode));
                // The tag carries the item itself, and onClick recognises a row by it.
                row.setTag(code);
                row.setOnClickListener(this);
                list.addView(row);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            // Back closes without a result: returnRouteResult is not called and no RESULT_OK is
            // set.
            dismiss();
        } else if (v.getTag() instanceof CountryCodeItem) {
            onCountryCodeSelected((CountryCodeItem) v.getTag());
        }
    }

    private void onCountryCodeSelected(@NonNull CountryCodeItem item) {
        Bundle result = new Bundle();
        Bundle args = getArguments();
        if (args != null) {
            // The route keys are copied just as RoutePageFragment does, so the tablet receiver
            // knows the target and request code; a missing request code reads as 0.
            result.putString("route_target_classname", args.getString("route_target_classname"));
            result.putInt("route_request_code", args.getInt("route_request_code"));
        }
        result.putSerializable(RESULT_COUNTRY_CODE, item);
        // The route result is sent in both modes, before the page closes.
        returnRouteResult(result);
        // getShowsDialog is true in the tablet dialog, which is dismissed; the full-screen page
        // finishes its activity with the item instead.
        if (getShowsDialog()) {
            dismiss();
        } else {
            finishFragment(Activity.RESULT_OK, new Intent().putExtra(RESULT_COUNTRY_CODE, item));
        }
    }
}
