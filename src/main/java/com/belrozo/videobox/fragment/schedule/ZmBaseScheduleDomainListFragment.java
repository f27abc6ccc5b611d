/*
 * Shows the allowed domains as one text field filled from the arguments, and hands the trimmed
 * text to onDomainsSelected when Done is tapped. The lock flag disables the field and hides Done,
 * so a locked list can only be left with back. Done does not close the page; any closing or use of
 * the text is left to a subclass's onDomainsSelected, which does nothing here.
 */
package com.belrozo.videobox.fragment.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Edits the domains whose users may join a meeting ("extra_specified_domains"). With
 * "extra_domain_edit_lock" the list can be read but not changed. Done reports the list through
 * onDomainsSelected; back reports nothing.
 */
public class ZmBaseScheduleDomainListFragment extends ZMDialogFragment implements View.OnClickListener {
    public static final String EXTRA_SPECIFIED_DOMAINS = "extra_specified_domains";
    public static final String EXTRA_DOMAIN_EDIT_LOCK = "extra_domain_edit_lock";

    @Nullable
    private View btnBack;
    @Nullable
    private View btnDone;
    @Nullable
    private EditText edtDomains;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_schedule_domain_list, container, false);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.zm_title_specified_domains);
        btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        btnDone = view.findViewById(R.id.btnOK);
        btnDone.setOnClickListener(this);
        edtDomains = view.findViewById(R.id.edtDomains);
        Bundle args = getArguments();
        // Without arguments the field starts empty and editable.
        if (args != null) {
            edtDomains.setText(args.getString(EXTRA_SPECIFIED_DOMAINS));
            // getBoolean gives false when the flag is absent, so the list is editable by default.
            boolean locked = args.getBoolean(EXTRA_DOMAIN_EDIT_LOCK);
            edtDomains.setEnabled(!locked);
            btnDone.setVisibility(locked ? View.GONE : View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            dismiss();
        } else if (v == btnDone && edtDomains != null) {
            // Surrounding spaces are dropped, and an empty field reports an empty string rather
            // than null.
            onDomainsSelected(edtDomains.getText().toString().trim());
        }
    }

    /** The domains the user settled on. */
    protected void onDomainsSelected(@Nullable String selectedDomains) {
    }
}
