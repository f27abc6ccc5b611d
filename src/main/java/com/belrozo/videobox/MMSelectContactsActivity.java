/*
 * Shows a multiple-choice list of contacts and returns the new picks to the fragment that started
 * it for a result. show passes a parameter object and an extra bundle. onCreate sets the title and
 * OK text from the parameters and fills the list through showCandidates, which filters the
 * messenger's contacts with loadCandidates and checks earlier picks. On OK, takePicks collects the
 * checked rows, stores the new jids in the static pendingSelectedBuddies and builds the result
 * keys. onClickOK adds those keys after the caller's extra bundle.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The contact picker: the contacts the parameters allow (a group's members when it names a group),
 * checked where they were picked before. OK returns the picked jids in pendingSelectedBuddies (too
 * many for an intent) and, in the result, the group and whether all of its members were picked.
 */
public class MMSelectContactsActivity extends ZMActivity {
    private static final String EXTRA_PARAMETER = "paramter";
    private static final String EXTRA_RESULT_DATA = "resultData";

    /** The jids the last OK picked; the caller takes them and clears this. */
    @Nullable
    public static ArrayList<String> pendingSelectedBuddies;

    /** What the picker shows and how. */
    public static class SelectContactsParamter implements Serializable {
        private static final long serialVersionUID = 1L;

        @Nullable
        public String title;
        @Nullable
        public String btnOkText;
        /** Leave room systems out. */
        public boolean mFilterZoomRooms;
        /** Keep robots in. */
        public boolean includeRobot;
        /** Pre-selected contacts may be unchecked. */
        public boolean mableToDeselectPreSelected;
        public boolean mIsExternalUsersCanAddExternalUsers;
        public boolean isContainsAllInGroup;
        /** Already picked elsewhere: shown checked, not returned again. */
        @Nullable
        public ArrayList<String> preSelectedItems;
        /** Picked before in this pick: shown checked, returned when still checked. */
        @Nullable
        public List<String> preSelectedSpanItems;
        /** Pick among this group's members. */
        @Nullable
        public String groupId;
        public boolean inviteChannel;
        /** Only contacts of my organisation. */
        public boolean isOnlySameOrganization;
    }

    public static void show(@Nullable Fragment fragment, @Nullable SelectContactsParamter paramter,
                            int requestCode, @Nullable Bundle resultData) {
        // The fragment must be attached: without its activity there is no context to build the
        // intent, so nothing starts.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), MMSelectContactsActivity.class);
        intent.putExtra(EXTRA_PARAMETER, paramter);
        intent.putExtra(EXTRA_RESULT_DATA, resultData);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * This field is never null, so the rest of the screen reads the parameters without checks.
     */
    @NonNull
    private SelectContactsParamter paramter = new SelectContactsParamter();
    /**
     * The rows of listView are in this list's order. Position i in the list is candidates.get(i),
     * and both the click listener and takePicks rely on that.
     */
    private final List<ZoomBuddy> candidates = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_mm_select_contacts_activity);
        Serializable extra = getIntent().getSerializableExtra(EXTRA_PARAMETER);
        // A missing or null parameter extra keeps the defaults: all contacts except robots, no
        // pre-selection, and the default title and button text.
        if (extra instanceof SelectContactsParamter) {
            paramter = (SelectContactsParamter) extra;
        }
        TextView title = findViewById(R.id.txtSelectTitle);
        // A null title or button text falls back to the default strings.
        if (paramter.title != null) {
            title.setText(paramter.title);
        } else {
            title.setText(R.string.zm_title_mm_select_contacts_fragment);
        }
        Button btnOK = findViewById(R.id.btnSelectOK);
        if (paramter.btnOkText != null) {
            btnOK.setText(paramter.btnOkText);
        } else {
            btnOK.setText(R.string.zm_btn_ok);
        }
        btnOK.setOnClickListener(v -> onClickOK());

        listView = findViewById(R.id.listSelectContacts);
        candidates.addAll(showCandidates(listView, paramter));
    }

    /**
     * Lists in listView the contacts paramter allows, checked where they were picked before; a
     * contact picked elsewhere stays checked unless the parameters allow unchecking it. The
     * contacts listed, in their rows' order.
     */
    @NonNull
    public static List<ZoomBuddy> showCandidates(@NonNull ListView listView, @NonNull SelectContactsParamter paramter) {
        List<ZoomBuddy> candidates = loadCandidates(paramter);
        List<String> names = new ArrayList<>();
        for (ZoomBuddy buddy : candidates) {
            // A contact without a screen name is listed by its jid.
            names.add(buddy.getScreenName() != null ? buddy.getScreenName() : buddy.getJid());
        }
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < candidates.size(); i++) {
            String jid = candidates.get(i).getJid();
            // Both kinds of earlier picks start checked. They differ only in what takePicks does
            // with them.
            if (contains(paramter.preSelectedItems, jid) || contains(paramter.preSelectedSpanItems, jid)) {
                listView.setItemChecked(i, true);
            }
        }
        // The list's own click has already toggled the row. When pre-selected contacts may not be
        // unchecked, this puts the check back, so such a row always stays checked.
        listView.setOnItemClickListener((parent, row, position, id) -> {
            if (!paramter.mableToDeselectPreSelected
                    && contains(paramter.preSelectedItems, candidates.get(position).getJid())) {
                listView.setItemChecked(position, true);
            }
        });
        return candidates;
    }

    @NonNull
    private static List<ZoomBuddy> loadCandidates(@NonNull SelectContactsParamter paramter) {
        List<ZoomBuddy> candidates = new ArrayList<>();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // Without a messenger the picker shows an empty list.
        if (messenger == null) {
            return candidates;
        }
        ZoomBuddy me = messenger.getMyself();
        List<ZoomBuddy> pool = new ArrayList<>();
        if (paramter.groupId != null) {
            ZoomGroup group = messenger.getGroupById(paramter.groupId);
            // An unknown group id gives an empty pool rather than falling back to all contacts.
            for (int i = 0; group != null && i < group.getBuddyCount(); i++) {
                pool.add(group.getBuddyAt(i));
            }
        } else {
            for (int i = 0; i < messenger.getBuddyCount(); i++) {
                pool.add(messenger.getBuddyAt(i));
            }
        }
        for (ZoomBuddy buddy : pool) {
            // Null entries and my own contact are always left out. When no myself is known, only
            // null entries are left out.
            if (buddy == null || (me != null && me.getJid().equals(buddy.getJid()))) {
                continue;
            }
            if (paramter.mFilterZoomRooms && buddy.isZoomRoom()) {
                continue;
            }
            if (!paramter.includeRobot && buddy.isAuditRobot()) {
                continue;
            }
            // The same-organisation filter needs my jid, so when no myself is known it lets every
            // contact through.
            if (paramter.isOnlySameOrganization && me != null
                    && messenger.isRealNotSameOrg(me.getJid(), buddy.getJid())) {
                continue;
            }
            candidates.add(buddy);
        }
        return candidates;
    }

    private void onClickOK() {
        Intent data = new Intent();
        Bundle resultData = getIntent().getBundleExtra(EXTRA_RESULT_DATA);
        // The caller's extra bundle goes in first, so the groupId and isallchecked keys from
        // takePicks replace any keys of the same name in it.
        if (resultData != null) {
            data.putExtras(resultData);
        }
        data.putExtras(takePicks(listView, candidates, paramter));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * The contacts checked in listView (rows of candidates) that weren't picked elsewhere go to
     * pendingSelectedBuddies; the result keys: the group and whether all of its members were picked.
     */
    @NonNull
    public static Bundle takePicks(@NonNull ListView listView, @NonNull List<ZoomBuddy> candidates,
                                   @NonNull SelectContactsParamter paramter) {
        // Example: rows A, B and C, with A picked elsewhere and A and B checked, give picked as
        // [B] and checkedCount as 2.
        ArrayList<String> picked = new ArrayList<>();
        int checkedCount = 0;
        for (int i = 0; i < candidates.size(); i++) {
            if (!listView.isItemChecked(i)) {
                continue;
            }
            checkedCount++;
            String jid = candidates.get(i).getJid();
            if (!contains(paramter.preSelectedItems, jid)) {
                picked.add(jid);
            }
        }
        // This is replaced on every OK, so the caller must read it before the next pick overwrites
        // it.
        pendingSelectedBuddies = picked;
        Bundle data = new Bundle();
        data.putString("groupId", paramter.groupId);
        // checkedCount counts every checked row, whether picked elsewhere or not. For example, a
        // group of 3 with all 3 checked gives true, 2 of 3 gives false, and without a group id the
        // result is always false.
        data.putBoolean("isallchecked", paramter.groupId != null && !candidates.isEmpty()
                && checkedCount == candidates.size());
        return data;
    }

    private static boolean contains(@Nullable List<String> jids, @NonNull String jid) {
        // A null list matches nothing, so callers need no checks for absent pre-selection lists.
        return jids != null && jids.contains(jid);
    }
}
