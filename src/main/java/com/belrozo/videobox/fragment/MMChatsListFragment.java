/*
 * Rebuilds the list of chat sessions on each resume. refresh keeps the sessions that have a last
 * message, sorts them newest first by that message's server time, and notifies the adapter, which
 * reads the same sessions list. Each row shows a name from sessionName, a preview from ZmViewUtil
 * and an avatar keyed by the session id. A tap goes through ChatsTabFragment when this fragment is
 * nested in it. Otherwise it starts IMChatsFragment in a SimpleActivity with the isGroup key and
 * the groupId or buddyId key that fragment reads.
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
import com.belrozo.videobox.fragment.tablet.ChatsTabFragment;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.ZmViewUtil;
import com.belrozo.videobox.view.AvatarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The Chats tab: the sessions that have messages, the latest first, each with its avatar, name and
 * last message. A tap opens the chat: in the tablet's right pane, else on its own screen.
 */
public class MMChatsListFragment extends ZMDialogFragment {

    /**
     * The click handler and the adapter share this list, so a clicked position indexes the row
     * that was drawn.
     */
    private final List<ZoomChatSession> sessions = new ArrayList<>();
    private final SessionAdapter adapter = new SessionAdapter();
    @Nullable
    private TextView txtEmpty;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_mm_chats_list_fragment, container, false);
        ((TextView) view.findViewById(R.id.txtListTitle)).setText(R.string.zm_chats_title);
        // Kept so refresh can show it only when no session qualifies; it is null until the view
        // exists.
        txtEmpty = view.findViewById(R.id.txtListEmpty);
        txtEmpty.setText(R.string.zm_no_chats);
        ListView list = view.findViewById(R.id.listItems);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> openSession(sessions.get(position)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows messages that arrived while another screen was in front.
        refresh();
    }

    private void refresh() {
        sessions.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        for (int i = 0; messenger != null && i < messenger.getChatSessionCount(); i++) {
            ZoomChatSession session = messenger.getChatSessionAt(i);
            // Sessions without a last message are left out. The sort below depends on every kept
            // session having one.
            if (session != null && session.getLastMessage() != null) {
                sessions.add(session);
            }
        }
        // The arguments are compared as b then a, so larger server times come first; times 300,
        // 100 and 200 sort as 300, 200, 100.
        Collections.sort(sessions, (a, b) -> Long.compare(b.getLastMessage().getServerSideTime(),
                a.getLastMessage().getServerSideTime()));
        adapter.notifyDataSetChanged();
        if (txtEmpty != null) {
            txtEmpty.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void openSession(@NonNull ZoomChatSession session) {
        // Inside the tablet chats tab the chat opens in that tab, chosen by session type, and no
        // new screen is started.
        if (getParentFragment() instanceof ChatsTabFragment) {
            ChatsTabFragment tab = (ChatsTabFragment) getParentFragment();
            if (session.isGroup()) {
                tab.openGroupChat(session.getSessionId());
            } else {
                tab.openBuddyChat(session.getSessionId(), false);
            }
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("isGroup", session.isGroup());
        // These keys must match IMChatsFragment's argument keys, which are written here as
        // literals.
        args.putString(session.isGroup() ? "groupId" : "buddyId", session.getSessionId());
        SimpleActivity.show(this, IMChatsFragment.class.getName(), args, 0);
    }

    @NonNull
    private static String sessionName(@Nullable ZoomMessenger messenger, @NonNull ZoomChatSession session) {
        // A group session whose group object is missing falls through to the buddy lookup and, if
        // that also fails, to the session id.
        if (session.isGroup() && session.getSessionGroup() != null) {
            return session.getSessionGroup().getGroupDisplayName(null);
        }
        ZoomBuddy buddy = messenger == null ? null : messenger.getBuddyWithJID(session.getSessionId());
        // A one-to-one chat shows the buddy's screen name, else the session id, so an unknown JID
        // is shown as itself.
        return buddy != null && buddy.getScreenName() != null ? buddy.getScreenName() : session.getSessionId();
    }

    private class SessionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return sessions.size();
        }

        @Override
        public Object getItem(int position) {
            return sessions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_mm_chats_list_item, parent, false);
            ZoomChatSession session = sessions.get(position);
            // The messenger is fetched for each row. Without one, a one-to-one row is named by its
            // session id and has a null preview.
            String name = sessionName(PTApp.getInstance().getZoomMessenger(), session);
            ((TextView) row.findViewById(R.id.txtItemTitle)).setText(name);
            ZoomMessage last = session.getLastMessage();
            ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
            ((TextView) row.findViewById(R.id.txtItemDetail)).setText(last == null || messenger == null ? null
                    : ZmViewUtil.getMessagePreview(parent.getContext(), session, last, messenger));
            ((AvatarView) row.findViewById(R.id.avatarItem))
                    .show(new AvatarView.AvatarViewBuilder().setNameAndJid(name, session.getSessionId()));
            return row;
        }
    }
}
