/*
 * onCreate takes the option from the saved state if there is one, else from the arguments, and
 * onSaveInstanceState writes it back under the same key, so edits survive recreation. onCreateView
 * checks the radio button for the stored type and keeps the item in step with later checks,
 * re-running refreshDialInCountries each time. The dial-in row lists all countries, marks the
 * selected ones and passes them to the subclass's openCountryPicker. The picker's result arrives
 * in onActivityResult and applyDialInCountries merges it. Done passes the same item object that
 * was edited.
 */
package com.belrozo.videobox.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The audio option picker of a scheduled meeting: telephone and computer audio, telephone only or
 * computer audio only, and (when the account offers dial-in countries and telephone audio is on)
 * the meeting's dial-in countries, picked through openCountryPicker. The option comes in
 * ARG_SELECT_AUDIO_OPTION_ITEM; Done hands the edited option to onAudioOptionSelected, back runs
 * onCancelAction.
 */
public abstract class AudioOptionBaseDialog extends ZMDialogFragment implements View.OnClickListener {
    public static final String ARG_SELECT_AUDIO_OPTION_ITEM = "ARG_SELECT_AUDIO_OPTION_ITEM";
    /** Request code of the dial-in country picker (as BaseRegionsFragment's). */
    public static final int REQUEST_SELECT_COUNTRIES = 1;

    @NonNull
    private AudioOptionParcelItem item = new AudioOptionParcelItem();
    @Nullable
    private RadioGroup panelAudioTypes;
    @Nullable
    private TextView txtDialInCountries;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins because it carries the user's edits; the arguments hold only the
        // starting option.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        AudioOptionParcelItem given = args == null ? null : args.getParcelable(ARG_SELECT_AUDIO_OPTION_ITEM);
        if (given != null) {
            item = given;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_audio_option, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(R.string.zm_lbl_audio_option);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        view.findViewById(R.id.btnOK).setOnClickListener(this);
        panelAudioTypes = view.findViewById(R.id.panelAudioTypes);
        txtDialInCountries = view.findViewById(R.id.txtDialInCountries);
        txtDialInCountries.setOnClickListener(this);
        // Any stored type other than telephony or VoIP, including an unknown one, shows as both.
        int checked = R.id.optionBoth;
        if (item.getSelectedAudioType() == AudioOptionParcelItem.AUDIO_TELEPHONY) {
            checked = R.id.optionTelephony;
        } else if (item.getSelectedAudioType() == AudioOptionParcelItem.AUDIO_VOIP) {
            checked = R.id.optionVoip;
        }
        // The start value is checked before the listener is attached, so setting it neither writes
        // the item nor refreshes twice.
        panelAudioTypes.check(checked);
        panelAudioTypes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                item.setSelectedAudioType(audioTypeOf(checkedId));
                refreshDialInCountries();
            }
        });
        // First fill of the dial-in row for the starting type.
        refreshDialInCountries();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared with the view, so a later country result makes refreshDialInCountries skip the
        // gone view.
        panelAudioTypes = null;
        txtDialInCountries = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARG_SELECT_AUDIO_OPTION_ITEM, item);
    }

    private static int audioTypeOf(int checkedId) {
        if (checkedId == R.id.optionTelephony) {
            return AudioOptionParcelItem.AUDIO_TELEPHONY;
        }
        if (checkedId == R.id.optionVoip) {
            return AudioOptionParcelItem.AUDIO_VOIP;
        }
        // Any other id, optionBoth included, maps to both.
        return AudioOptionParcelItem.AUDIO_BOTH;
    }

    /** The dial-in row shows only with telephone audio and countries to pick from. */
    private void refreshDialInCountries() {
        if (txtDialInCountries == null) {
            return;
        }
        // Example: telephony with no countries available hides the row, and VoIP always hides it;
        // the label text is set even while hidden.
        boolean show = item.getSelectedAudioType() != AudioOptionParcelItem.AUDIO_VOIP
                && !item.getAllDialInCountries().isEmpty();
        txtDialInCountries.setVisibility(show ? View.VISIBLE : View.GONE);
        txtDialInCountries.setText(getString(R.string.zm_lbl_dialin_countries,
                TextUtils.join(", ", item.getSelectedDialInCountries())));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            onCancelAction();
        } else if (id == R.id.btnOK) {
            onAudioOptionSelected(item);
        } else if (id == R.id.txtDialInCountries) {
            // Each country carries whether it is selected now, so the picker opens with those
            // ticked.
            ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountry> countries = new ArrayList<>();
            for (String name : item.getAllDialInCountries()) {
                countries.add(new ZmBaseSelectDialInCountryFragment.DialInCountry(name,
                        item.getSelectedDialInCountries().contains(name)));
            }
            openCountryPicker(countries, item.getSelectedDialInCountries());
        }
    }

    /** The country picker's result: the countries added and the ones removed. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, a missing result or another request code leaves the selection as it
        // was.
        if (requestCode != REQUEST_SELECT_COUNTRIES || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        applyDialInCountries(data.getStringArrayListExtra("RESULT_ARG_ADD_DIALIN_COUNTRIES"),
                data.getStringArrayListExtra("RESULT_ARG_MINUS_DIALIN_COUNTRIES"));
    }

    protected void applyDialInCountries(@Nullable List<String> added, @Nullable List<String> removed) {
        // Works on a copy that replaces the item's list only at the end. Removals go first, then
        // additions skip names already present. Example: selected [A, B], removed [B], added [C,
        // A] gives [A, C].
        ArrayList<String> selected = new ArrayList<>(item.getSelectedDialInCountries());
        if (removed != null) {
            selected.removeAll(removed);
        }
        if (added != null) {
            for (String country : added) {
                if (!selected.contains(country)) {
                    selected.add(country);
                }
            }
        }
        item.setSelectedDialInCountries(selected);
        refreshDialInCountries();
    }

    /** Back: the page closes (finishSelf) with nothing picked. */
    protected void onCancelAction() {
        // On this path nothing is handed to onAudioOptionSelected.
        finishSelf();
    }

    protected void finishSelf() {
        dismiss();
    }

    protected abstract void onAudioOptionSelected(@Nullable AudioOptionParcelItem audioOptionParcelItem);

    public abstract void openCountryPicker(@Nullable ArrayList<ZmBaseSelectDialInCountryFragment.DialInCountry> dialInCountries,
            @Nullable List<String> selectedDialInCountries);
}
