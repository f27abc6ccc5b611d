/*
 * Rebuilds the contact list each time the fragment resumes. refresh takes every buddy from the
 * messenger, leaves out the signed-in user by JID, sorts the rest by shown name ignoring case, and
 * then notifies the adapter. The click handler and the adapter both read the same contacts list,
 * so a tapped position always matches the row drawn there. A tap wraps the buddy in an
 * IMAddrBookItem. Inside ContactsTabFragment it opens a details dialog; elsewhere it starts
 * AddrBookItemDetailsFragment in a SimpleActivity with the item under "contact".
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.fragment.dialog.AddrBookItemDetailsDialog;
import com.belrozo.videobox.fragment.tablet.ContactsTabFragment;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The Contacts tab: my contacts (not me) by name, each with its avatar and email. A tap shows the
 * contact's details: a dialog beside the tablet's list, else their own screen.
 */
public class IMAddrBookListFragment extends ZMDialogFragment {

    /**
     * Holds the rows in display order. refresh rebuilds this list in place, and the adapter reads
     * it directly, so the new rows appear once notifyDataSetChanged is called.
     */
    private final List<ZoomBuddy> contacts = new ArrayList<>();
    private final ContactAdapter adapter = new ContactAdapter();
    @Nullable
    private TextView txtEmpty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_mm_chats_list_fragment, container, false);
        ((TextView) view.findViewById(R.id.txtListTitle)).setText(R.string.zm_contacts_title);
        // Kept so refresh can show it only when the list comes out empty; it is null until the
        // view exists.
        txtEmpty = view.findViewById(R.id.txtListEmpty);
        txtEmpty.setText(R.string.zm_no_contacts);
        ListView list = view.findViewById(R.id.listItems);
        list.setAdapter(adapter);
        // The position indexes contacts directly, which works because getCount and getView read
        // the same list.
        list.setOnItemClickListener((parent, row, position, id) -> openContact(contacts.get(position)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up contacts that changed while another screen was in
        // front.
        refresh();
    }

    private void refresh() {
        contacts.clear();
        // Without a messenger the loop never runs, so the list stays empty and the empty text is
        // shown.
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomBuddy me = messenger == null ? null : messenger.getMyself();
        for (int i = 0; messenger != null && i < messenger.getBuddyCount(); i++) {
            ZoomBuddy buddy = messenger.getBuddyAt(i);
            // Skips null entries and the user's own entry, matched by JID. If getMyself returns
            // null, nobody is skipped.
            if (buddy != null && (me == null || !me.getJid().equals(buddy.getJid()))) {
                contacts.add(buddy);
            }
        }
        // The sort key falls back to the JID when the screen name is null. For example, "bob",
        // "Alice" and a buddy with no name but JID "c@x" sort as Alice, bob, c@x.
        Collections.sort(contacts, (a, b) -> shownName(a).compareToIgnoreCase(shownName(b)));
        adapter.notifyDataSetChanged();
        if (txtEmpty != null) {
            txtEmpty.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void openContact(@NonNull ZoomBuddy buddy) {
        IMAddrBookItem item = new IMAddrBookItem(buddy.getJid(), buddy.getScreenName());
        // Inside the tablet contacts tab the details open as a dialog over this fragment, and no
        // screen is started.
        if (getParentFragment() instanceof ContactsTabFragment) {
            AddrBookItemDetailsDialog.showDialogInParent(this, item, false, false, null, 0);
            return;
        }
        Bundle args = new Bundle();
        // The item travels as a Serializable under the "contact" key.
        args.putSerializable("contact", item);
        SimpleActivity.show(this, AddrBookItemDetailsFragment.class.getName(), args, 0);
    }

    @NonNull
    private static String shownName(@NonNull ZoomBuddy buddy) {
        // Returns the screen name when there is one, else the JID. Sorting and row titles both use
        // it, so the order matches what is shown.
        return buddy.getScreenName() != null ? buddy.getScreenName() : buddy.getJid();
    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Reuses a recycled row when one is given; otherwise it inflates the list item layout
            // that holds the title, detail and avatar views.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_mm_chats_list_item, parent, false);
            ZoomBuddy buddy = contacts.get(position);
            ((TextView) row.findViewById(R.id.txtItemTitle)).setText(shownName(buddy));
            ((TextView) row.findViewById(R.id.txtItemDetail)).setText(buddy.getEmail());
            ((AvatarView) row.findViewById(R.id.avatarItem))
                    .show(new AvatarView.AvatarViewBuilder().setNameAndJid(shownName(buddy), buddy.getJid()));
            return row;
        }
    }
}
