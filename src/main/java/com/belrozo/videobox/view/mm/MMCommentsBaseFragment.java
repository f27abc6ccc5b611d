/*
 * Builds and shows a simple thread view. buildArguments turns a search anchor into the bundle
 * keys, and onViewCreated reads them back. It then fetches the session and the root message from
 * the messenger and shows the root as the title. Next it scans every message of the session for
 * those whose thread id equals the root's id, listing each as "sender: body". Both steps look up
 * live data from PTApp each time and keep nothing in fields.
 */
package com.belrozo.videobox.view.mm;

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
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * A thread: its first message ("threadId") in the one-to-one session with "buddyId" or the group
 * "groupId" ("isGroup"), and the replies to it, oldest first.
 */
public class MMCommentsBaseFragment extends ZMDialogFragment {
    /**
     * These keys are shared by buildArguments and onViewCreated. The session id is stored under
     * the group key or the buddy key, chosen by the isGroup flag.
     */
    private static final String ARG_IS_GROUP = "isGroup";
    private static final String ARG_BUDDY_ID = "buddyId";
    private static final String ARG_GROUP_ID = "groupId";
    private static final String ARG_THREAD_ID = "threadId";

    /** The arguments that open the thread the anchor message starts; null when its session is unknown. */
    @Nullable
    public static Bundle buildArguments(@NonNull MMContentMessageItem.MMContentMessageAnchorInfo anchorInfo) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(anchorInfo.getSessionId());
        // A missing messenger, an unknown session or an anchor without a message guid all give
        // null, so callers must check the result before opening the thread.
        if (session == null || anchorInfo.getMsgGuid() == null) {
            return null;
        }
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_GROUP, session.isGroup());
        // For a one-to-one chat the session id is stored as the buddy id. onViewCreated later
        // passes it straight back to getSessionById.
        args.putString(session.isGroup() ? ARG_GROUP_ID : ARG_BUDDY_ID, session.getSessionId());
        args.putString(ARG_THREAD_ID, anchorInfo.getMsgGuid());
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
        // Missing arguments become an empty bundle. Every lookup below then yields null or false,
        // and the page shows an empty list.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        boolean isGroup = args.getBoolean(ARG_IS_GROUP);
        String sessionId = args.getString(isGroup ? ARG_GROUP_ID : ARG_BUDDY_ID);
        String threadId = args.getString(ARG_THREAD_ID);
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        // With no session or no root message, the title is cleared and the loop below does not
        // run.
        ZoomMessage root = session == null ? null : session.getMessageById(threadId);

        ((TextView) view.findViewById(R.id.txtChatTitle)).setText(root == null ? null : line(messenger, root));
        List<String> replies = new ArrayList<>();
        // The root check in the loop condition also guarantees session is non-null inside the
        // loop. Messages are visited in the session's index order.
        for (int i = 0; root != null && i < session.getMessageCount(); i++) {
            ZoomMessage message = session.getMessageAt(i);
            // Null slots are skipped. getMessageID is called on the root, so equals never runs on
            // a null receiver.
            if (message != null && root.getMessageID().equals(message.getThreadID())) {
                replies.add(line(messenger, message));
            }
        }
        ListView list = view.findViewById(R.id.listChatMessages);
        list.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, replies));
        // The empty label shows whenever no reply matched, even when the root message was found.
        view.findViewById(R.id.txtChatEmpty).setVisibility(replies.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @NonNull
    private static String line(@NonNull ZoomMessenger messenger, @NonNull ZoomMessage message) {
        // When the sender is not a known buddy, the raw sender id is shown instead of a name,
        // giving "senderId: body".
        ZoomBuddy sender = messenger.getBuddyWithJID(message.getSenderID());
        return (sender != null ? sender.getScreenName() : message.getSenderID()) + ": " + message.getBody();
    }
}
