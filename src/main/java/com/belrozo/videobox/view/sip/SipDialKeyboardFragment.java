/*
 * Builds the shared twelve-key layout with SipDialpadHostFragment.addKeys and appends each pressed
 * key to a text field. Keys pressed here go only to that field, not to a SipDialpadController or
 * to the call manager.
 */
package com.belrozo.videobox.view.sip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/** The in-call keypad beside the call view: the keys typed during the call, shown in a row. */
public class SipDialKeyboardFragment extends ZMDialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_sip_dial_keyboard, container, false);
        TextView typed = view.findViewById(R.id.txtDialNumber);
        SipDialpadHostFragment.addKeys(view.findViewById(R.id.panelKeys), key -> typed.append(String.valueOf(key)));
        return view;
    }
}
