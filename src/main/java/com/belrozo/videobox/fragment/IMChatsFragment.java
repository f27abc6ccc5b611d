/*
 * Shows one chat session as plain text rows of the form "sender: body", scrolled to an anchor
 * message or else to the newest row. buildArguments turns a search anchor into the same argument
 * keys the chat routes use, choosing groupId or buddyId by session type, so onViewCreated reads
 * both cases the same way. sessionTitle names the chat: a passed contact first, then the
 * messenger's group or buddy name, then the raw id. The list is built once in onViewCreated from
 * the messenger's state at that moment and is not reloaded afterwards.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.MMContentMessageItem;
import com.belrozo.videobox.view.mm.MMSessionFilesFragment;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.videomeetings.R;

/**
 * One chat: the one-to-one session with "buddyId" ("contact" names it when given) or the group
 * session "groupId" ("isGroup"), its messages oldest first. Opened by the chat routes and, scrolled
 * to a message, from a search hit (buildArguments). Its Files control opens the session's files page.
 */
public class IMChatsFragment extends ZMDialogFragment {
    /**
     * These are the argument keys. MMChatsListFragment writes the isGroup, groupId and buddyId
     * keys as literals, so renaming one here means changing it there too.
     */
    private static final String ARG_IS_GROUP = "isGroup";
    private static final String ARG_BUDDY_ID = "buddyId";
    private static final String ARG_GROUP_ID = "groupId";
    private static final String ARG_CONTACT = "contact";
    private static final String ARG_ANCHOR_MSG = "anchorMsg";

    /**
     * The arguments that open the anchor's session at its message; null when the messenger is not
     * there or does not know the session.
     */
    @Nullable
    public static Bundle buildArguments(@NonNull MMContentMessageItem.MMContentMessageAnchorInfo anchorInfo) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // A null or empty session id cannot be looked up, so it is rejected before the messenger
        // is asked.
        if (messenger == null || StringUtils.isEmptyOrNull(anchorInfo.getSessionId())) {
            return null;
        }
        ZoomChatSession session = messenger.getSessionById(anchorInfo.getSessionId());
        if (session == null) {
            return null;
        }
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_GROUP, session.isGroup());
        // The session id goes under whichever key matches the session type. For example, a group
        // session "g1" gives isGroup=true and groupId="g1", with buddyId unset.
        args.putString(session.isGroup() ? ARG_GROUP_ID : ARG_BUDDY_ID, session.getSessionId());
        // The anchor is passed along so onViewCreated can find its message by GUID.
        args.putSerializable(ARG_ANCHOR_MSG, anchorInfo);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_im_chats_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments are read as an empty bundle, so isGroup is false and the session id is
        // null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        boolean isGroup = args.getBoolean(ARG_IS_GROUP);
        String sessionId = args.getString(isGroup ? ARG_GROUP_ID : ARG_BUDDY_ID);
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();

        TextView title = view.findViewById(R.id.txtChatTitle);
        title.setText(sessionTitle(messenger, isGroup, sessionId,
                (IMAddrBookItem) args.getSerializable(ARG_CONTACT)));
        view.findViewById(R.id.btnChatFiles).setOnClickListener(
                v -> MMSessionFilesFragment.Companion.openFilesFragment(this, StringUtils.safeString(sessionId), 0, 0, null));

        // If the messenger or the session is missing, the loop below never runs. That also keeps
        // the later getBuddyWithJID call from running without a messenger.
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        List<String> rows = new ArrayList<>();
        // Stays -1 unless the anchor's GUID is found. The index is taken before the row is added,
        // so it points at that message's own row. Null messages add no row, so if the anchor is
        // the third non-null message, anchorRow becomes 2.
        int anchorRow = -1;
        MMContentMessageItem.MMContentMessageAnchorInfo anchor =
                (MMContentMessageItem.MMContentMessageAnchorInfo) args.getSerializable(ARG_ANCHOR_MSG);
        for (int i = 0; session != null && i < session.getMessageCount(); i++) {
            ZoomMessage message = session.getMessageAt(i);
            if (message == null) {
                continue;
            }
            if (anchor != null && message.getMessageID().equals(anchor.getMsgGuid())) {
                anchorRow = rows.size();
            }
            ZoomBuddy sender = messenger.getBuddyWithJID(message.getSenderID());
            // Falls back to the raw sender id when the sender is not a known buddy.
            String from = sender != null ? sender.getScreenName() : message.getSenderID();
            rows.add(from + ": " + message.getBody());
        }
        ListView list = view.findViewById(R.id.listChatMessages);
        list.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, rows));
        // Scrolls to the anchor row when one was found, otherwise to the last and newest row.
        list.setSelection(anchorRow >= 0 ? anchorRow : rows.size() - 1);
        // The empty text shows only when no message produced a row.
        view.findViewById(R.id.txtChatEmpty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @NonNull
    private String sessionTitle(@Nullable ZoomMessenger messenger, boolean isGroup, @Nullable String sessionId,
                                @Nullable IMAddrBookItem contact) {
        // A group title uses the group's display name, or the id when the messenger does not know
        // the group.
        if (isGroup) {
            ZoomGroup group = messenger == null ? null : messenger.getGroupById(sessionId);
            return group != null ? group.getGroupDisplayName(getContext()) : StringUtils.safeString(sessionId);
        }
        // For one-to-one chats, a contact passed by the caller takes priority over the messenger
        // lookup.
        if (contact != null) {
            return contact.getScreenName();
        }
        ZoomBuddy buddy = messenger == null ? null : messenger.getBuddyWithJID(sessionId);
        return buddy != null ? buddy.getScreenName() : StringUtils.safeString(sessionId);
    }
}
