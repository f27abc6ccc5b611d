/*
 * Builds the dial pad from the layout and feeds each key into a SipDialpadController bound to the
 * number field. On Call it hands the collected number to CmmSIPCallManager.placeCall before
 * swapping itself for SipCallFragment. The static addKeys and replaceSelf are shared with
 * SipDialKeyboardFragment and SipCallFragment, so the pad and the call view replace each other in
 * the same container.
 */
package com.belrozo.videobox.view.sip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The phone tab's dial pad: twelve keys type the number, Call places it through the phone engine
 * and puts the call view in the pad's place.
 */
public class SipDialpadHostFragment extends ZMDialogFragment {
    /**
     * The twelve key characters in reading order, three per row; addKeys takes the character at
     * row * 3 + col.
     */
    private static final String KEYS = "123456789*0#";

    @Nullable
    private SipDialpadController dialpadController;
    @Nullable
    private View dialpadPanel;

    /** Adds the twelve keys to panel, three to a row; each tap hands its character to listener. */
    static void addKeys(@NonNull LinearLayout panel, @NonNull KeyListener listener) {
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(panel.getContext());
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 3; col++) {
                // Row 3 gives indices 9, 10 and 11, which are '*', '0' and '#'.
                final char key = KEYS.charAt(row * 3 + col);
                Button button = new Button(panel.getContext());
                button.setText(String.valueOf(key));
                button.setOnClickListener(v -> listener.onKey(key));
                // Width 0 with weight 1 gives the three buttons of a row equal shares of its
                // width.
                line.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            panel.addView(line);
        }
    }

    interface KeyListener {
        void onKey(char key);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_sip_dialpad_host, container, false);
        dialpadPanel = view.findViewById(R.id.panelDialpad);
        TextView number = view.findViewById(R.id.txtDialNumber);
        dialpadController = new SipDialpadController(number);
        addKeys(view.findViewById(R.id.panelKeys), key -> dialpadController.inputNumber(String.valueOf(key)));
        view.findViewById(R.id.btnDial).setOnClickListener(v -> dial());
        return view;
    }

    @Nullable
    public SipDialpadController getDialpadController() {
        return dialpadController;
    }

    public void showDialpad() {
        // Does nothing before onCreateView has set dialpadPanel.
        if (dialpadPanel != null) {
            dialpadPanel.setVisibility(View.VISIBLE);
        }
    }

    private void dial() {
        // An empty number places no call and keeps the pad showing.
        if (dialpadController == null || dialpadController.getInput().isEmpty()) {
            return;
        }
        CmmSIPCallManager.getInstance().placeCall(dialpadController.getInput(), null);
        dialpadController.clearInput();
        replaceSelf(this, new SipCallFragment());
    }

    /**
     * Puts next in from's place in its container, as the container's primary fragment; also after
     * the state is saved, as the far end can end a call while the app is in the background.
     */
    static void replaceSelf(@NonNull Fragment from, @NonNull Fragment next) {
        // A fragment that is not added, or has no container id (0), has no place to replace, so
        // the call does nothing.
        if (!from.isAdded() || from.getId() == 0) {
            return;
        }
        // The new fragment is tagged with its class name.
        from.getParentFragmentManager().beginTransaction()
                .replace(from.getId(), next, next.getClass().getName())
                .setPrimaryNavigationFragment(next)
                .commitAllowingStateLoss();
    }
}
