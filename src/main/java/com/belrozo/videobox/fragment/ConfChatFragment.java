/*
 * onCreate reads the receiver id from the arguments, and onCreateView builds the To label, a
 * two-line list adapter and the send box. The onResume/onPause pair registers a command handler
 * that holds the fragment through a reference, and tells the meeting screen's model whether the
 * chat is open. Each resume, and each CHAT_MESSAGES_RECEIVED command, rebuilds the adapter from
 * the default conference instance and marks the messages read. Send trims the text and hands it to
 * sendChatMessageTo with the receiver id, where 0 means everyone.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.audio.helper.MeetingUIHelper;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfChatMessage;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.ConfUICommandHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.listener.WeakTargetUICommandHandler;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.ConfActivity2;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.view.ChatMessageHelper;

import java.util.HashSet;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.livedata.ZmLiveData;
import us.zoom.videomeetings.R;

/**
 * The meeting's chat: the messages I got, in the order they came, and a text box whose Send sends
 * my message to everyone or privately to the one user the chat was opened for. The list follows
 * the chat messages the meeting reports (my own sent ones come back the same way). Shown full
 * screen (ChatLauncher) or as a dialog over the meeting screen (ChatDialogLauncher).
 */
public class ConfChatFragment extends ZMDialogFragment implements View.OnClickListener {
    public static final String TAG = "ConfChatFragment";
    private static final String ARG_RECEIVER_ID = "receiverId";

    /**
     * The one command type the handler is registered for; the same set is passed on add and on
     * remove, so the two registrations match.
     */
    private static final HashSet<ZmConfUICmdType> UI_CMD_TYPES = new HashSet<>();
    static {
        UI_CMD_TYPES.add(ZmConfUICmdType.CHAT_MESSAGES_RECEIVED);
    }

    /** 0: the chat with everyone. */
    private long receiverId;
    @Nullable
    private ArrayAdapter<ConfChatMessage> adapter;
    @Nullable
    private EditText edtMessage;
    @Nullable
    private ChatEventHandler chatEventHandler;

    /** The arguments of a chat with everyone (null) or privately with one user. */
    @NonNull
    static Bundle arguments(@Nullable Long receiverId) {
        Bundle args = new Bundle();
        // A null receiverId is stored as 0, the value onCreateView treats as everyone.
        args.putLong(ARG_RECEIVER_ID, receiverId == null ? 0 : receiverId);
        return args;
    }

    /** As a dialog; a chat with one user replaces a chat shown already. */
    static void showAsDialog(@Nullable FragmentManager fragmentManager, @Nullable Long receiverId) {
        // shouldShow gets the manager, TAG and receiver id and decides; when it returns false, the
        // screen is left as it is.
        if (!shouldShow(fragmentManager, TAG, receiverId)) {
            return;
        }
        ConfChatFragment fragment = new ConfChatFragment();
        fragment.setArguments(arguments(receiverId));
        fragment.show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // It is read once here, before onCreateView uses it; missing arguments or a missing key
        // give 0, the chat with everyone.
        receiverId = args == null ? 0 : args.getLong(ARG_RECEIVER_ID, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_conf_chat, container, false);
        Context context = inflater.getContext();
        String receiverName;
        if (receiverId == 0) {
            receiverName = context.getString(R.string.zm_mi_everyone_122046);
        } else {
            CmmUser receiver = ConfInstMgr.getUserById(receiverId);
            // A user who can no longer be found gives an empty name, so the To label still
            // formats.
            receiverName = receiver == null ? "" : receiver.getScreenName();
        }
        TextView txtTo = view.findViewById(R.id.txtConfChatTo);
        txtTo.setText(context.getString(R.string.zm_webinar_txt_label_to_289161, receiverName));
        // Each row uses the platform two-line item: text1 gets the sender label from label() and
        // text2 the message content, while super.getView still does the inflation and row reuse.
        adapter = new ArrayAdapter<ConfChatMessage>(context, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ConfChatMessage message = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(label(message));
                ((TextView) row.findViewById(android.R.id.text2)).setText(message == null ? "" : message.getContent());
                return row;
            }
        };
        ListView list = view.findViewById(R.id.listConfChat);
        list.setAdapter(adapter);
        edtMessage = view.findViewById(R.id.edtConfChatMessage);
        view.findViewById(R.id.btnConfChatSend).setOnClickListener(this);
        return view;
    }

    /** Mine: "To ..."; the others': "From ... to ...". */
    @NonNull
    private String label(@Nullable ConfChatMessage message) {
        // isSelfUser is asked with 1 and the sender id; when the sender is me, the label is built
        // from the ChatMessage looked up by message id, and a null message always goes to
        // getChatMessageLabel.
        if (message != null && AudioHelper.isSelfUser(1, message.getSenderID())) {
            return MeetingUIHelper.getMessageLabel(getContext(), ChatMessageHelper.getChatMessage(message.getMsgID(), false), true);
        }
        return MeetingUIHelper.getChatMessageLabel(getContext(), message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is created once and kept across pause and resume; on later resumes it is
        // only pointed back at this fragment through setTarget.
        if (chatEventHandler == null) {
            chatEventHandler = new ChatEventHandler(this);
        } else {
            chatEventHandler.setTarget(this);
        }
        ConfUICommandHelper.addUICommandsToFragment(this, ZmUISessionType.Dialog, chatEventHandler, UI_CMD_TYPES);
        // Reloading on every resume picks up messages that arrived while the fragment was paused
        // and no handler was registered.
        loadMessages();
        setChatShowing(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (chatEventHandler != null) {
            // Removing with the same handler and set as onResume keeps registration balanced;
            // messages that arrive after this are picked up by the next resume's reload.
            ConfUICommandHelper.removeUICommandsFromFragment(this, ZmUISessionType.Dialog, chatEventHandler, UI_CMD_TYPES);
        }
        setChatShowing(false);
    }

    /**
     * The meeting screen's model (of the screen the dialog is over, or of the one under the full
     * screen) is told the chat is open, so the messages shown here get no other notice, and that
     * its unread count changed (the waiting room's chat bubble).
     */
    private void setChatShowing(boolean showing) {
        ZmBaseConfViewModel screenModel = ConfViewModelProvider.getInstance()
                .getConfViewModel(getShowsDialog() ? this : meetingScreen());
        // With no model, for example when no meeting screen is in the stack, nothing is updated.
        if (screenModel == null) {
            return;
        }
        ConfMainViewModel confMainModel = (ConfMainViewModel) screenModel.getConfModel(ConfMainViewModel.class.getName());
        if (confMainModel != null) {
            confMainModel.getConfState().setChatShowing(showing);
        }
        ZmLiveData<Boolean> unreadChanged = screenModel.getLiveDataMgr().getLiveData(ZmConfLiveDataType.WAIT_ROOM_UN_READ_MSG_CHANGED);
        if (unreadChanged != null) {
            // The value is true on both open and close: it marks that the count changed, not in
            // which direction.
            unreadChanged.setValue(true);
        }
    }

    /** The meeting screen (the newest in the app's stack) the full-screen chat is opened over. */
    @Nullable
    private static Activity meetingScreen() {
        // Scans from the last index down to 0, so the highest-indexed ConfActivity2 is returned;
        // for example, with three activities where only index 0 is one, indices 2 and 1 are passed
        // over.
        for (int i = ZMActivity.getInProcessActivityCountInStack() - 1; i >= 0; i--) {
            Activity activity = ZMActivity.getInProcessActivityInStackAt(i);
            if (activity instanceof ConfActivity2) {
                return activity;
            }
        }
        return null;
    }

    /** Shows the messages I got; shown, they are read. */
    private void loadMessages() {
        if (adapter == null) {
            return;
        }
        IDefaultConfInst confInst = ConfInstMgr.getInstance().getDefaultConfInst();
        // The list is rebuilt from scratch each time, so a repeated command never duplicates rows;
        // null entries are skipped.
        adapter.clear();
        for (int i = 0; i < confInst.getChatMessageCount(); i++) {
            ConfChatMessage message = confInst.getChatMessageAt(i);
            if (message != null) {
                adapter.add(message);
            }
        }
        // Marking after the rebuild makes being shown the same as being read, including on each
        // reload a received command triggers.
        confInst.markChatMessagesRead();
    }

    /** Send: my text goes to the chat's receiver; the box empties once it is sent. */
    @Override
    public void onClick(@NonNull View v) {
        // Only the Send button is registered with this listener, so any click is a send; before
        // onCreateView, edtMessage is null and the click is ignored.
        if (edtMessage == null) {
            return;
        }
        // Trimming drops leading and trailing spaces, and text made only of whitespace is not
        // sent.
        String content = edtMessage.getText().toString().trim();
        if (content.isEmpty()) {
            return;
        }
        // The box is emptied only when sendChatMessageTo returns non-null, so a failed send leaves
        // the text in place for another try.
        if (ConfInstMgr.getInstance().getDefaultConfInst().sendChatMessageTo(receiverId, content) != null) {
            edtMessage.setText("");
        }
    }

    private static class ChatEventHandler extends WeakTargetUICommandHandler<ConfChatFragment> {
        ChatEventHandler(@NonNull ConfChatFragment target) {
            super(target);
        }

        @Override
        public boolean onChatMessagesReceived(int scope, boolean unread, @NonNull List<ChatMessage> chatMessages) {
            // A cleared reference returns false; otherwise the delivered chatMessages are not
            // appended, and the whole list is reloaded from the meeting instead.
            ConfChatFragment target = mRef == null ? null : mRef.get();
            if (target == null) {
                return false;
            }
            target.loadMessages();
            return true;
        }
    }
}
