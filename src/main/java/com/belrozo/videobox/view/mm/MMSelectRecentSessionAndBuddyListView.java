/*
 * Builds rows from the messenger in two passes, recent sessions first and then the remaining
 * contacts, into allItems. It narrows them by the filter text into shownItems and draws shownItems
 * through RowAdapter as checkable rows. Picks live in selectedIds plus the preselected list, so
 * each redraw asks isPicked and isFixed rather than storing state on the rows. The org flags and
 * groupId take effect at the next reloadAllItems, and messenger callbacks simply rebuild
 * everything and redraw. Every refresh tells the SelectionListener that the list changed.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.MMSelectRecentSessionAndBuddyFragment;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import us.zoom.androidlib.utils.StringUtils;

/**
 * The picker's list: the recent sessions first (groups and one-to-one chats), then the other
 * contacts, filtered by the typed text. A contact row toggles its pick; a group row picks the
 * whole group through the parent fragment. Members of the group being added to, and the
 * preselected contacts, are shown picked (and fixed when preselectedDisable).
 */
public class MMSelectRecentSessionAndBuddyListView extends ListView implements AdapterView.OnItemClickListener {

    /**
     * onListUpdated follows every refreshList; onSelectionCountChanged follows each toggle or
     * unselect here.
     */
    public interface SelectionListener {
        void onSelectionCountChanged();

        void onListUpdated();

        void onItemSelectionChanged(boolean isSelected, MMBuddyItem item);

        boolean onOutsideTouch();

        void resetListForeground();

        void onViewLoaded();
    }

    public interface InformationBarrierListener {
        void onInformationBarrierChanged(boolean isInformationBarrierOpen);
    }

    @Nullable
    private MMSelectRecentSessionAndBuddyFragment parentFragment;
    @Nullable
    private SelectionListener listener;
    @Nullable
    private InformationBarrierListener informationBarrierListener;
    private boolean containsE2E;
    private boolean containsBlock;
    private boolean containMyNotes;
    private boolean onlySameOrg;
    private boolean externalUsersCanAddExternalUsers;
    /**
     * Defaults to true, so preselected contacts start locked until the owner says otherwise.
     */
    private boolean preselectedDisable = true;
    private boolean webSearchMode;
    /**
     * Ids shown as picked without being in selectedIds; this is a private copy, so a tap that
     * unpicks one leaves the caller's list as it was.
     */
    @NonNull
    private List<String> preselected = new ArrayList<>();
    @Nullable
    private String groupId;
    /**
     * Trimmed, lower-cased text; empty means every row is shown.
     */
    @NonNull
    private String filterText = "";
    /**
     * Every row from the last reloadAllItems, in display order.
     */
    @NonNull
    private final List<MMSelectContactsListItem> allItems = new ArrayList<>();
    /**
     * The filtered subset of allItems; ListView positions index into this list.
     */
    @NonNull
    private final List<MMSelectContactsListItem> shownItems = new ArrayList<>();
    /**
     * Item ids the user has picked in this view, apart from the preselected ones.
     */
    @NonNull
    private final Set<String> selectedIds = new HashSet<>();
    @NonNull
    private final RowAdapter adapter = new RowAdapter();

    public MMSelectRecentSessionAndBuddyListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Adapter and click handler are bound once here; later changes only touch the lists and
        // call notifyDataSetChanged.
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public void setParentFragment(@Nullable MMSelectRecentSessionAndBuddyFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    public void setListener(@Nullable SelectionListener listener) {
        this.listener = listener;
    }

    public void setOnInformationBarriesListener(@Nullable InformationBarrierListener listener) {
        this.informationBarrierListener = listener;
    }

    public void setContainsE2E(boolean containsE2E) {
        this.containsE2E = containsE2E;
    }

    public void setContainsBlock(boolean containsBlock) {
        this.containsBlock = containsBlock;
    }

    public void setmContainMyNotes(boolean containMyNotes) {
        this.containMyNotes = containMyNotes;
    }

    public void setOnlySameOrg(boolean onlySameOrg) {
        this.onlySameOrg = onlySameOrg;
    }

    public void setmIsExternalUsersCanAddExternalUsers(boolean canAdd) {
        this.externalUsersCanAddExternalUsers = canAdd;
    }

    public void setmPreselected(@Nullable List<String> preselected) {
        // Copies the list so that later removals in onItemClick stay local; null becomes an empty
        // list.
        this.preselected = preselected == null ? new ArrayList<>() : new ArrayList<>(preselected);
    }

    public void setmPreselectedDisable(boolean preselectedDisable) {
        this.preselectedDisable = preselectedDisable;
    }

    public void setGroupId(@Nullable String groupId) {
        this.groupId = groupId;
    }

    /** Results of the server's directory search are being shown. */
    public void setIsWebSearchMode(boolean webSearchMode) {
        this.webSearchMode = webSearchMode;
    }

    /** Shows only the rows whose name contains text (any case). */
    public void filter(@Nullable String text) {
        // Trims and lower-cases with the default locale, matching how refreshList lower-cases
        // names; e.g. "  An " becomes "an".
        filterText = text == null ? "" : text.trim().toLowerCase(Locale.getDefault());
        // Clearing the text also leaves web search mode.
        if (filterText.isEmpty()) {
            webSearchMode = false;
        }
        refreshList();
    }

    public void unselectItem(@NonNull MMSelectContactsListItem item) {
        // Only ids in selectedIds are dropped, so a preselected id stays picked. Nothing is
        // redrawn or reported when the id was not picked.
        if (item.getItemId() != null && selectedIds.remove(item.getItemId())) {
            refreshList();
            if (listener != null) {
                listener.onSelectionCountChanged();
            }
        }
    }

    public void onParentFragmentStart() {
        // Start rebuilds the rows from the messenger; resume below only reapplies the filter to
        // the rows already held.
        reloadAllItems();
        refreshList();
    }

    public void onParentFragmentResume() {
        refreshList();
        if (listener != null) {
            listener.onViewLoaded();
        }
    }

    public void onSearchBuddyByKey(@Nullable String key, int result) {
        // The key and result are not read: like the callbacks below, any answer rebuilds the whole
        // list.
        reloadAllItems();
        refreshList();
    }

    public void onLocalSearchContactResponse(@Nullable String key, @Nullable List<String> jids) {
        reloadAllItems();
        refreshList();
    }

    public void onGroupInfoUpdated(@Nullable String groupId) {
        reloadAllItems();
        refreshList();
    }

    public void onBuddyInfoUpdated(@Nullable String jid) {
        reloadAllItems();
        refreshList();
    }

    public void onGroupAction(int result, @Nullable GroupAction action, @Nullable String optionStr) {
        reloadAllItems();
        refreshList();
    }

    /** Rebuilds the rows from the messenger: recent sessions, then the other contacts. */
    public void reloadAllItems() {
        // Cleared first, so with no messenger the picker shows nothing.
        allItems.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return;
        }
        ZoomBuddy me = messenger.getMyself();
        String myJid = me == null ? null : me.getJid();
        // Jids already made into rows, so a contact met in both passes gets only one row.
        Set<String> listed = new HashSet<>();
        for (int i = 0; i < messenger.getChatSessionCount(); i++) {
            ZoomChatSession session = messenger.getChatSessionAt(i);
            if (session == null) {
                continue;
            }
            if (session.isGroup()) {
                ZoomGroup group = messenger.getGroupById(session.getSessionId());
                // The group being added to is left out, as is any session whose group cannot be
                // found.
                if (group == null || StringUtils.isSameString(group.getGroupID(), groupId)) {
                    continue;
                }
                MMSelectContactsListItem item = new MMSelectContactsListItem();
                item.setItemId(group.getGroupID());
                item.setBuddyJid(group.getGroupID());
                // Group rows carry the group id as both item id and jid, and have no address book
                // entry.
                item.setScreenName(group.getGroupDisplayName(getContext()));
                item.setGroup(true);
                allItems.add(item);
            } else {
                ZoomBuddy buddy = messenger.getBuddyWithJID(session.getSessionId());
                if (addBuddy(buddy, myJid, listed)) {
                    listed.add(buddy.getJid());
                }
            }
        }
        // Second pass: contacts with no recent session, placed after the session rows. E.g.
        // sessions [group G, chat with A] and contacts [A, B] give the rows G, A, B.
        for (int i = 0; i < messenger.getBuddyCount(); i++) {
            ZoomBuddy buddy = messenger.getBuddyAt(i);
            if (buddy != null && !listed.contains(buddy.getJid()) && addBuddy(buddy, myJid, listed)) {
                listed.add(buddy.getJid());
            }
        }
    }

    private boolean addBuddy(@Nullable ZoomBuddy buddy, @Nullable String myJid, @NonNull Set<String> listed) {
        // Refuses null, the user's own jid and any jid already listed; returns true only when a
        // row was added.
        if (buddy == null || StringUtils.isSameString(buddy.getJid(), myJid) || listed.contains(buddy.getJid())) {
            return false;
        }
        // The org check runs only when the picker is limited to the same org and external users
        // may not add external users.
        if (onlySameOrg && !externalUsersCanAddExternalUsers) {
            ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
            if (messenger != null && messenger.isRealNotSameOrg(myJid, buddy.getJid())) {
                return false;
            }
        }
        allItems.add(new MMSelectContactsListItem(IMAddrBookItem.fromZoomBuddy(buddy)));
        return true;
    }

    private boolean isFixed(@NonNull MMSelectContactsListItem item) {
        // Locked only when preselectedDisable is set and the id was preselected; picks made in
        // this view are never locked.
        return preselectedDisable && preselected.contains(item.getItemId());
    }

    private boolean isPicked(@NonNull MMSelectContactsListItem item) {
        // A row counts as picked through either source.
        return selectedIds.contains(item.getItemId()) || preselected.contains(item.getItemId());
    }

    /** Applies the filter to the rows and redraws them. */
    public void refreshList() {
        shownItems.clear();
        for (MMSelectContactsListItem item : allItems) {
            // Substring match on lower-cased names: filter "an" keeps "Anna" and "Dan" but not
            // "Bob". A row with no name matches only an empty filter.
            String name = item.getScreenName() == null ? "" : item.getScreenName().toLowerCase(Locale.getDefault());
            if (filterText.isEmpty() || name.contains(filterText)) {
                shownItems.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        // Every refresh reports false to the barrier listener.
        if (informationBarrierListener != null) {
            informationBarrierListener.onInformationBarrierChanged(false);
        }
        if (listener != null) {
            listener.onListUpdated();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes shownItems, the same list the adapter counts.
        MMSelectContactsListItem item = shownItems.get(position);
        // Group rows are never toggled here. The parent fragment adds the group, and nothing
        // happens when there is no parent fragment.
        if (item.isGroup()) {
            if (parentFragment != null) {
                parentFragment.addGroupToSelection(item.getItemId());
            }
            return;
        }
        // Locked rows and rows without an id ignore taps.
        if (isFixed(item) || item.getItemId() == null) {
            return;
        }
        // Toggle: a row picked from either source is unpicked. Removing it from preselected as
        // well lets an unlocked preselected contact be cleared. E.g. with preselectedDisable false
        // and A preselected, the first tap unpicks A and the second tap adds A to selectedIds.
        boolean select = !isPicked(item);
        if (select) {
            selectedIds.add(item.getItemId());
        } else {
            selectedIds.remove(item.getItemId());
            preselected.remove(item.getItemId());
        }
        // Only redraws the check marks; the set of filtered rows stays the same.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelectionChanged(select, item);
            listener.onSelectionCountChanged();
        }
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shownItems.size();
        }

        @Override
        public Object getItem(int position) {
            return shownItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id; onItemClick uses the position, not this id.
            return position;
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Reuses a recycled row when it is a CheckedTextView, otherwise makes a new one.
            CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                    : new CheckedTextView(parent.getContext());
            MMSelectContactsListItem item = shownItems.get(position);
            // Raw pixel padding, the same on every screen density.
            row.setPadding(24, 24, 24, 24);
            row.setText(item.getScreenName());
            // Resource 0 removes the check mark, so group rows show none; contacts start with the
            // unchecked box.
            row.setCheckMarkDrawable(item.isGroup() ? 0 : android.R.drawable.checkbox_off_background);
            row.setChecked(isPicked(item));
            // Picked contacts swap to the checked box, so the drawable shows the state along with
            // setChecked.
            if (!item.isGroup() && isPicked(item)) {
                row.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
            }
            // Locked rows are drawn disabled. Their taps still reach onItemClick, which refuses
            // them through the same isFixed check.
            row.setEnabled(!isFixed(item));
            return row;
        }
    }
}
