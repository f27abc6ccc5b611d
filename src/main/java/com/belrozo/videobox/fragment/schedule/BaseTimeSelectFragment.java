/*
 * Builds the join-before-host choice as a checkbox plus one radio button for each entry of
 * JBH_MINUTES, preselected from the arguments. onClick reads the choice back and passes it to the
 * subclass through onTimeSelected. The subclass decides where the result goes and whether OK also
 * closes the screen.
 */
package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Join-before-host picker: whether participants may join before the host and how many minutes
 * before the start (0 means any time). The arguments "selected_jbh_time" and
 * "selected_jbh_status" give the current choice; OK hands the new one to onTimeSelected, back
 * closes without one.
 */
public abstract class BaseTimeSelectFragment extends ZMDialogFragment implements View.OnClickListener {
    /** The minutes before the start that can be picked. */
    static final int[] JBH_MINUTES = {0, 5, 10, 15};

    @Nullable
    private CheckBox chkEnabled;
    @Nullable
    private RadioGroup timeGroup;

    /**
     * Called only from OK: minutes come from the checked button's tag and enabled comes from the
     * checkbox. This class does not close itself afterwards.
     */
    protected abstract void onTimeSelected(int minutes, boolean enabled);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_jbh_time_select, container, false);
        chkEnabled = view.findViewById(R.id.chkJbhEnabled);
        timeGroup = view.findViewById(R.id.groupJbhTimes);
        Bundle args = getArguments();
        // Missing arguments mean 0 minutes and the checkbox unchecked.
        int selected = args == null ? 0 : args.getInt("selected_jbh_time", 0);
        chkEnabled.setChecked(args != null && args.getBoolean("selected_jbh_status", false));
        for (int i = 0; i < JBH_MINUTES.length; i++) {
            RadioButton button = new RadioButton(view.getContext());
            // Runtime ids keep these buttons apart from the layout's own ids, so check() and
            // findViewById reach the right button.
            button.setId(View.generateViewId());
            // The minutes are stored as an autoboxed Integer, which onClick casts back.
            button.setTag(JBH_MINUTES[i]);
            button.setText(JBH_MINUTES[i] == 0 ? getString(R.string.zm_lbl_jbh_anytime)
                    : getString(R.string.zm_lbl_jbh_minutes, JBH_MINUTES[i]));
            timeGroup.addView(button);
            // A saved value that is not in JBH_MINUTES, such as 7, leaves no button checked.
            if (JBH_MINUTES[i] == selected) {
                timeGroup.check(button.getId());
            }
        }
        view.findViewById(R.id.btnOK).setOnClickListener(this);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            dismissOrFinish();
        } else if (v.getId() == R.id.btnOK && chkEnabled != null && timeGroup != null) {
            // With nothing checked, getCheckedRadioButtonId gives View.NO_ID and findViewById
            // returns null, so a saved 7 comes back as 0 (any time).
            View checked = timeGroup.findViewById(timeGroup.getCheckedRadioButtonId());
            int minutes = checked == null ? 0 : (Integer) checked.getTag();
            onTimeSelected(minutes, chkEnabled.isChecked());
        }
    }

    private void dismissOrFinish() {
        if (getShowsDialog()) {
            dismiss();
        } else {
            finishFragment(false);
        }
    }
}
