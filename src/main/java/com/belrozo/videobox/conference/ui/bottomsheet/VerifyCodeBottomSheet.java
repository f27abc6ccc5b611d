/*
 * Shows the meeting's end-to-end security code in a single text view, split into five-character
 * groups by group(). The view is created in onGetContentView, which then fills it right away;
 * later refresh() calls read the code again from the default meeting instance. refresh() does
 * nothing until the view exists, so callers may invoke it at any time.
 */
package com.belrozo.videobox.conference.ui.bottomsheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;

import us.zoom.videomeetings.R;

/**
 * Shows the meeting's end-to-end security code, in groups of five digits, so the participants can
 * compare it. The screen refreshes it when the code changes.
 */
public class VerifyCodeBottomSheet extends ZmConfBottomSheet {

    public static final String TAG = "ZmNewInMeetingVerifyCodeSheet";

    /**
     * Null until the content view is built; refresh() relies on this to skip work before then.
     */
    @Nullable
    private TextView codeView;

    public static void show(@Nullable FragmentManager fragmentManager) {
        // Unlike the share sheet, a null manager is rejected here before shouldShow is asked.
        if (fragmentManager == null || !shouldShow(fragmentManager, TAG, null)) {
            return;
        }
        // show() commits asynchronously, so the sheet may not yet be in the manager when this
        // returns.
        new VerifyCodeBottomSheet().show(fragmentManager, TAG);
    }

    @Override
    protected View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.zm_verify_code_sheet, container, false);
        codeView = view.findViewById(R.id.txtSecurityCode);
        refresh();
        return view;
    }

    public void refresh() {
        if (codeView == null) {
            return;
        }
        // A null code is shown as empty text rather than failing.
        String code = ConfInstMgr.getInstance().getDefaultConfInst().getE2EMeetingSecurityCode();
        codeView.setText(group(code == null ? "" : code));
    }

    /** "1234567890" -> "12345 67890". */
    @NonNull
    public static String group(@NonNull String code) {
        // A space goes before every character whose index is a non-zero multiple of five, so no
        // space leads or trails: "123456789012" becomes "12345 67890 12", and "" stays "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            if (i > 0 && i % 5 == 0) {
                sb.append(' ');
            }
            sb.append(code.charAt(i));
        }
        return sb.toString();
    }
}
