/*
 * Builds one check box per country from the arguments and remembers which names started checked.
 * On Done it compares each box with that start and reports only the changes. The boxes and the
 * starting names sit in two lists that onCreateView fills together, so both must be rebuilt
 * together. DialInCountry carries a name and a chosen flag through a Parcel for the argument list.
 * Back dismisses without reporting, and Done leaves closing to the subclass's
 * onDialInCountriesSelected, which does nothing here.
 */
package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Picks the dial-in countries of a meeting. The countries come in ARG_DIALIN_COUNTRIES, the ones
 * already chosen in ARG_DIALIN_SELECT_COUNTRIES; Done reports the countries added and the ones
 * removed through onDialInCountriesSelected, back reports nothing.
 */
public class ZmBaseSelectDialInCountryFragment extends ZMDialogFragment implements View.OnClickListener {
    public static final String ARG_DIALIN_COUNTRIES = "ARG_DIALIN_COUNTRIES";
    public static final String ARG_DIALIN_SELECT_COUNTRIES = "ARG_DIALIN_SELECT_COUNTRIES";

    /** A dial-in country and whether it is chosen. */
    public static class DialInCountry implements Parcelable {
        @NonNull
        private final String name;
        private final boolean selected;

        public DialInCountry(@NonNull String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }

        @NonNull
        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            // The order here, name and then the flag as 1 or 0, must match the reads in
            // createFromParcel.
            dest.writeString(name);
            dest.writeInt(selected ? 1 : 0);
        }

        public static final Creator<DialInCountry> CREATOR = new Creator<DialInCountry>() {
            @Override
            public DialInCountry createFromParcel(Parcel in) {
                String name = in.readString();
                // A null name becomes an empty string so name stays non-null; any non-zero int
                // reads as chosen.
                return new DialInCountry(name == null ? "" : name, in.readInt() != 0);
            }

            @Override
            public DialInCountry[] newArray(int size) {
                return new DialInCountry[size];
            }
        };
    }

    /**
     * Filled in step with initiallySelected in onCreateView and read on Done.
     */
    @NonNull
    private final List<CheckBox> countryChecks = new ArrayList<>();
    /**
     * Holds names, not boxes, so Done matches each box to its starting state by the box's text.
     */
    @NonNull
    private final List<String> initiallySelected = new ArrayList<>();
    @Nullable
    private View btnBack;
    @Nullable
    private View btnDone;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_select_dialin_country, container, false);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.zm_title_dialin_countries);
        btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        btnDone = view.findViewById(R.id.btnOK);
        btnDone.setOnClickListener(this);

        Bundle args = getArguments();
        ArrayList<DialInCountry> countries = args == null ? null : args.getParcelableArrayList(ARG_DIALIN_COUNTRIES);
        ArrayList<String> selected = args == null ? null : args.getStringArrayList(ARG_DIALIN_SELECT_COUNTRIES);
        LinearLayout list = view.findViewById(R.id.panelCountries);
        // Both lists are fields, so without clearing them a second onCreateView on the same
        // instance would keep the old boxes next to the new ones.
        countryChecks.clear();
        initiallySelected.clear();
        if (countries != null) {
            for (DialInCountry country : countries) {
                // When the select list is passed, it decides alone and each country's own flag is
                // ignored. For example, A (flag on) and B (flag off) with select list [B] start
                // with only B checked. Without the list, the flags decide.
                boolean isSelected = selected != null ? selected.contains(country.getName()) : country.isSelected();
                if (isSelected) {
                    initiallySelected.add(country.getName());
                }
                CheckBox check = new CheckBox(inflater.getContext());
                check.setText(country.getName());
                check.setChecked(isSelected);
                list.addView(check);
                countryChecks.add(check);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            dismiss();
        } else if (v == btnDone) {
            // Both lists are always created, so with no change the callback gets two empty lists,
            // not null.
            ArrayList<String> added = new ArrayList<>();
            ArrayList<String> removed = new ArrayList<>();
            for (CheckBox check : countryChecks) {
                String name = check.getText().toString();
                // Example: with a start of [A, B] and B and C now checked, added is [C] and
                // removed is [A]; B is in neither.
                boolean wasSelected = initiallySelected.contains(name);
                if (check.isChecked() && !wasSelected) {
                    added.add(name);
                } else if (!check.isChecked() && wasSelected) {
                    removed.add(name);
                }
            }
            onDialInCountriesSelected(added, removed);
        }
    }

    /** The countries added to and removed from the meeting's dial-in list. */
    protected void onDialInCountriesSelected(@Nullable ArrayList<String> addCountries,
            @Nullable ArrayList<String> minusCountries) {
    }
}
