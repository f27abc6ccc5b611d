/*
 * Lets the user pick one sign-in rule for a meeting from the list that onCreate reads from the
 * arguments. onCreateView draws one single-choice row per rule, each tagged with its item. refresh
 * keeps the check marks and the domains line in step with the field selected. Tapping the domains
 * line calls the subclass's openDomainList. A result for REQUEST_DOMAINS writes the new domains
 * into the selected item itself and redraws, while OK passes the selection, which may be null, to
 * onAuthItemSelected.
 */
package com.belrozo.videobox.fragment.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Picks who may join a meeting among the account's sign-in rules (arguments
 * "extra_meeting_auth_list", the current "extra_meeting_auth_id"). A rule that admits only some
 * e-mail domains shows its domains, which open the domain editor (result 2007,
 * "extra_specified_domains"). OK hands the picked rule to onAuthItemSelected.
 */
public abstract class ZmBaseScheduleChooseUserTypeFragment extends ZMDialogFragment implements View.OnClickListener {
    /**
     * Only results carrying this request code are applied in onActivityResult.
     */
    static final int REQUEST_DOMAINS = 2007;

    /**
     * Starts empty, so the loops run zero times when the arguments hold no list; otherwise it
     * becomes the list the arguments return.
     */
    @NonNull
    private ArrayList<LoginMeetingAuthItem> authItems = new ArrayList<>();
    /**
     * Always one of the objects in authItems, which refresh relies on when it compares row tags by
     * identity. Null until a rule matches the id or a row is tapped.
     */
    @Nullable
    private LoginMeetingAuthItem selected;
    /**
     * Null before onCreateView; refresh does nothing until both views exist.
     */
    @Nullable
    private LinearLayout panelItems;
    @Nullable
    private TextView txtDomains;

    protected abstract void onAuthItemSelected(@Nullable LoginMeetingAuthItem authItem);

    protected abstract void openDomainList(@Nullable String specifiedDomains, boolean editLock, @Nullable String itemId);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        ArrayList<LoginMeetingAuthItem> items = args.getParcelableArrayList("extra_meeting_auth_list");
        if (items != null) {
            authItems = items;
        }
        // A missing id is null and matches nothing, so no row starts checked. The loop does not
        // stop at the first match: with two rules of the same id, the later one is picked.
        String currentId = args.getString("extra_meeting_auth_id");
        for (LoginMeetingAuthItem item : authItems) {
            if (item.getAuthId().equals(currentId)) {
                selected = item;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_schedule_choose_user_type, container, false);
        panelItems = view.findViewById(R.id.panelAuthItems);
        txtDomains = view.findViewById(R.id.txtDomains);
        txtDomains.setOnClickListener(this);
        view.findViewById(R.id.btnOK).setOnClickListener(this);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        // Each row carries its item as tag; refresh finds the row to check by comparing that tag
        // with selected.
        for (final LoginMeetingAuthItem item : authItems) {
            CheckedTextView row = (CheckedTextView) inflater.inflate(android.R.layout.simple_list_item_single_choice, panelItems, false);
            row.setText(item.getAuthName());
            row.setTag(item);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = item;
                    refresh();
                }
            });
            panelItems.addView(row);
        }
        // Draws the starting state once every row has been added.
        refresh();
        return view;
    }

    private void refresh() {
        if (panelItems == null || txtDomains == null) {
            return;
        }
        for (int i = 0; i < panelItems.getChildCount(); i++) {
            CheckedTextView row = (CheckedTextView) panelItems.getChildAt(i);
            row.setChecked(row.getTag() == selected);
        }
        // The domains line shows only for a rule of type TYPE_SPECIFIED_DOMAINS. Its text is that
        // rule's domains, or the title string while the rule has none.
        boolean domains = selected != null && selected.getAuthType() == LoginMeetingAuthItem.TYPE_SPECIFIED_DOMAINS;
        txtDomains.setVisibility(domains ? View.VISIBLE : View.GONE);
        txtDomains.setText(domains && selected.getAuthDomain() != null ? selected.getAuthDomain()
                : getString(R.string.zm_title_specified_domains));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            // Shown as a dialog, the page is dismissed; otherwise it is closed with
            // finishFragment(false).
            if (getShowsDialog()) {
                dismiss();
            } else {
                finishFragment(false);
            }
        } else if (id == R.id.btnOK) {
            // The value passed is null when no rule matched the id and no row was tapped.
            onAuthItemSelected(selected);
        } else if (id == R.id.txtDomains && selected != null) {
            Bundle args = getArguments();
            openDomainList(selected.getAuthDomain(), selected.isDomainEditLock(),
                    args == null ? null : args.getString("arg_user_id"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new domains go on the picked item object, so its entry in authItems changes too. A
        // missing extra sets them to null, and the line falls back to the title.
        if (requestCode == REQUEST_DOMAINS && resultCode == Activity.RESULT_OK && data != null && selected != null) {
            selected.setAuthDomain(data.getStringExtra("extra_specified_domains"));
            refresh();
        }
    }
}
