/*
 * Inflates the details layout, titles it with the contact's screen name when its arguments carry
 * an IMAddrBookItem, and wires the back button to itself. On back it copies the route target class
 * name and request code from its arguments into a fresh result bundle, passes that to
 * returnRouteResult and then dismisses itself.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.IMAddrBookItem;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The "Contact details" page: full screen on phones, the base of its tablet dialog. Back closes it and
 * hands the route target and request code of its arguments to returnRouteResult.
 */
public class AddrBookItemDetailsFragment extends ZMDialogFragment implements View.OnClickListener {

    /** Closes the page; its tablet dialog closes its container instead. */
    public void dismissDialog() {
        dismiss();
    }

    /** Ends this page or, inside a container dialog, the container's top page. */
    protected void finishOrCloseParent() {
        finishFragment(true);
    }

    @Nullable
    private View btnBack;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_addr_book_item_details_fragment, container, false);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        // The generic title is set first, so it stays when the arguments are absent or hold no
        // IMAddrBookItem.
        txtTitle.setText(R.string.zm_title_addr_book_item_details_fragment);
        // The contact's name, when the page was opened for a contact.
        Bundle args = getArguments();
        // A null arguments bundle gives null here, and instanceof rejects both null and other
        // types, so only a real IMAddrBookItem replaces the title.
        Object contact = args == null ? null : args.getSerializable("contact");
        if (contact instanceof IMAddrBookItem) {
            txtTitle.setText(((IMAddrBookItem) contact).getScreenName());
        }
        btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            Bundle result = new Bundle();
            Bundle args = getArguments();
            // With no arguments the result goes out empty; a missing request code key reads as 0
            // through getInt.
            if (args != null) {
                result.putString("route_target_classname", args.getString("route_target_classname"));
                result.putInt("route_request_code", args.getInt("route_request_code"));
            }
            returnRouteResult(result);
            dismiss();
        }
    }
}
