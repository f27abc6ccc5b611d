/*
 * Base class for a dialog about one conference participant (currentUserId) that refreshes or
 * dismisses itself when conference events concern that participant. onResume creates or re-targets
 * two weak-reference handlers and registers them for fixed sets of UI command and inner message
 * types, and it also adds an attention-tracking listener. onPause removes all three, so events
 * arrive only while the dialog is resumed. Each handler unwraps its weak reference and forwards to
 * a private method here, which compares the event's user IDs with currentUserId and then calls the
 * subclass's refresh() or dismiss(). Subclasses supply refresh() and choose, through
 * isConcernUserCmd, which status codes matter.
 */
package com.belrozo.videobox.fragment.attendee;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.AttentionTrackEventSinkUI;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ConfUserChecker;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.ConfUICommandHelper;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.listener.WeakTargetInnerMessageHandler;
import com.belrozo.videobox.conference.model.listener.WeakTargetUICommandHandler;
import com.belrozo.videobox.conference.model.message.InnerMessage;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.HashSet;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;

public abstract class UserConcernDialogFragment extends ZMDialogFragment {

    /**
     * These static sets are shared by every instance and filled once in the static block. The same
     * set objects are passed to both the add and the remove calls, so unregistering always matches
     * what was registered.
     */
    private static final HashSet<ZmConfUICmdType> uiCmdTypes = new HashSet<>();
    private static final HashSet<ZmConfInnerMsgType> innerMsgTypes = new HashSet<>();

    protected static final String USER_ID_ARG = "userId";
    /**
     * Batches with more than 100 entries skip the per-user scan and refresh at once. For example,
     * 101 chat messages cause an immediate refresh, while exactly 100 are still checked one by
     * one.
     */
    private static final int MAX_LIST_SIZE = 100;

    /**
     * Created lazily in onResume and kept across pause and resume cycles, so onPause removes the
     * same object that was added.
     */
    @Nullable
    private WeakUICmdHandler uiCmdListener;

    @Nullable
    private WeakInnerMsgHandler innerMsgListener;

    /**
     * Node ID of the participant this dialog concerns, compared against the user IDs in events. It
     * stays 0 unless it is set outside this class.
     */
    protected long currentUserId = 0;

    static {
        uiCmdTypes.add(ZmConfUICmdType.CHAT_MESSAGES_RECEIVED);
        uiCmdTypes.add(ZmConfUICmdType.USER_EVENTS);
        uiCmdTypes.add(ZmConfUICmdType.USER_STATUS_CHANGED);
        uiCmdTypes.add(ZmConfUICmdType.USERS_STATUS_CHANGED);
        uiCmdTypes.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
        innerMsgTypes.add(ZmConfInnerMsgType.PROMOTE_OR_DOWNGRADE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks cover a pause that happens before any resume, when no handler exists
        // yet.
        if (uiCmdListener != null) {
            ConfUICommandHelper.removeUICommandsFromFragment(this, ZmUISessionType.Dialog, uiCmdListener, uiCmdTypes);
        }
        if (innerMsgListener != null) {
            ConfUICommandHelper.removeInnerMsgTypesFromFragment(this, ZmUISessionType.Dialog, innerMsgListener, innerMsgTypes);
        }
        // Pairs with the addListener call in onResume. The field holds a single listener instance,
        // so the remove targets the one that was added.
        AttentionTrackEventSinkUI.getInstance().removeListener(attentionListener);
    }

    /**
     * Looks up the checker with instance type 1 and compares both users under type 1. A match
     * refreshes the dialog through onCurrentUserChange(false). If there is no checker, the event
     * is ignored.
     */
    private void OnUserAttentionStatusChanged(long userId) {
        ConfUserChecker userChecker = ConfInstMgr.getInstance().getConfStatus(1);
        if (userChecker == null) {
            return;
        }
        if (userChecker.isSameUser(1, userId, 1, currentUserId)) {
            onCurrentUserChange(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // When a handler already exists, setTarget points its weak reference back at this fragment
        // instead of allocating a new handler.
        if (this.uiCmdListener == null) {
            this.uiCmdListener = new WeakUICmdHandler(this);
        } else {
            this.uiCmdListener.setTarget(this);
        }
        ConfUICommandHelper.addUICommandsToFragment(this, ZmUISessionType.Dialog, this.uiCmdListener, uiCmdTypes);

        if (this.innerMsgListener == null) {
            this.innerMsgListener = new WeakInnerMsgHandler(this);
        } else {
            this.innerMsgListener.setTarget(this);
        }
        ConfUICommandHelper.addInnerMsgTypesToFragment(this, ZmUISessionType.Dialog, this.innerMsgListener, innerMsgTypes);

        AttentionTrackEventSinkUI.getInstance().addListener(attentionListener);
    }

    protected abstract void refresh();

    /**
     * Returns true only when a refresh happened. For example, with 3 messages where the second is
     * sent to currentUserId, the method refreshes once and stops scanning. A message matches when
     * either its sender or its receiver is the current user.
     */
    private boolean onChatMessagesReceived(boolean isRefresh, @NonNull List<ChatMessage> msgList) {
        if (isRefresh || msgList.size() > MAX_LIST_SIZE) {
            refresh();
            return true;
        }
        ConfUserChecker userChecker = ConfInstMgr.getInstance().getConfStatus(1);
        if (userChecker == null) {
            return false;
        }
        for (ChatMessage msg : msgList) {
            if (userChecker.isSameUser(1, msg.getSender(), 1, currentUserId)
                    || userChecker.isSameUser(1, msg.getReceiver(), 1, currentUserId)) {
                refresh();
                return true;
            }
        }
        return false;
    }

    /**
     * Action 1 dismisses the dialog when the concerned user appears in the list, and action 2
     * refreshes on a match. Any other action is reported as not handled.
     */
    private boolean onUserEvents(int confInstType, boolean isRefresh, int action, @NonNull List<UICmdWrapper> userList) {
        if (action == 1) {
            return dismissForUserIds(confInstType, userList);
        }
        if (action == 2) {
            return updateUserAction(confInstType, isRefresh, userList);
        }
        return false;
    }

    /**
     * Codes 1, 50, 51 and 27 dismiss the dialog in both branches: when the event is about the
     * local user (getMyself) and when it is about the concerned user. These codes return true even
     * when the local user or the checker is missing. All other codes fall through to the
     * subclass's isConcernUserCmd filter.
     */
    private boolean onUserStatusChanged(int confInstType, int userAction, long userId) {
        if (userAction == 1 || userAction == 50 || userAction == 51 || userAction == 27) {
            CmmUser user = ConfInstMgr.getMyself(confInstType);
            if (user != null) {
                ConfUserChecker userChecker = ConfInstMgr.getInstance().getConfStatus(confInstType);
                if (userChecker == null) {
                    return true;
                }
                // The local-user check runs first. If the local user is also the concerned user,
                // only onMySelfHostCoHostChanged runs.
                if (userChecker.isSameUser(confInstType, user.getNodeId(), confInstType, userId)) {
                    onMySelfHostCoHostChanged();
                } else if (userChecker.isSameUser(confInstType, currentUserId, confInstType, userId)) {
                    onCurrentUserChange(true);
                }
            }
            return true;
        }
        if (isConcernUserCmd(userAction)) {
            updateUserAction(userId);
            return true;
        }
        return false;
    }

    /**
     * Only codes accepted by isConcernUserCmd are handled. For these the method returns true
     * whether or not any listed user matched.
     */
    private boolean onUsersStatusChanged(int confInstType, boolean isRefresh, int userAction, @NonNull List<Long> users) {
        if (isConcernUserCmd(userAction)) {
            updateUserActionForUserList(confInstType, isRefresh, users);
            return true;
        }
        return false;
    }

    /**
     * Subclasses decide which user status codes should refresh the dialog when they involve
     * currentUserId.
     */
    protected abstract boolean isConcernUserCmd(int cmd);

    /**
     * Compares through AudioHelper.isSameUser with instance type 1 on both sides, rather than
     * through a ConfUserChecker.
     */
    private boolean updateUserAction(long userId) {
        if (AudioHelper.isSameUser(1, userId, 1, currentUserId)) {
            refresh();
            return true;
        }
        return false;
    }

    /**
     * Returns true only when a listed user matched and triggered a refresh. The refresh-flag or
     * oversized-batch path also refreshes but returns false.
     */
    private boolean updateUserAction(int confInsType, boolean isRefresh, @NonNull List<UICmdWrapper> userList) {
        if (isRefresh || userList.size() > MAX_LIST_SIZE) {
            refresh();
            return false;
        }
        ConfUserChecker userChecker = ConfInstMgr.getInstance().getConfStatus(confInsType);
        if (userChecker == null) {
            return false;
        }
        for (UICmdWrapper requester : userList) {
            // The requester's ID is taken in the event's instance type, while currentUserId is
            // always taken in type 1.
            if (userChecker.isSameUser(confInsType, requester.getUserId(), 1, currentUserId)) {
                refresh();
                return true;
            }
        }
        return false;
    }

    /**
     * Same matching as the list variant of updateUserAction, but over raw IDs and with no result.
     * The loop breaks after the first match, so refresh() runs at most once per batch.
     */
    private void updateUserActionForUserList(int confInsType, boolean isRefresh, @NonNull List<Long> userList) {
        if (isRefresh || userList.size() > MAX_LIST_SIZE) {
            refresh();
            return;
        }
        ConfUserChecker userChecker = ConfInstMgr.getInstance().getConfStatus(confInsType);
        if (userChecker == null) {
            return;
        }
        for (Long userId : userList) {
            if (userChecker.isSameUser(confInsType, userId, 1, currentUserId)) {
                refresh();
                break;
            }
        }
    }

    /**
     * Dismisses on the first listed user that matches currentUserId. When currentUserId is -1 or
     * there is no checker, nothing is compared and the method returns false.
     */
    private boolean dismissForUserIds(int confInsType, @NonNull List<UICmdWrapper> userList) {
        ConfUserChecker userChecker = ConfInstMgr.getInstance().getConfStatus(confInsType);
        if (currentUserId != -1 && userChecker != null) {
            for (UICmdWrapper nodeId : userList) {
                if (userChecker.isSameUser(1, currentUserId, confInsType, nodeId.getUserId())) {
                    dismiss();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called for PROMOTE_OR_DOWNGRADE inner messages. The dialog closes only when the promoted or
     * downgraded user is the concerned user, and a value of -1 is skipped.
     */
    private boolean dismissForUserId(long userId) {
        if (currentUserId != -1 && AudioHelper.isSameUser(1, currentUserId, 1, userId)) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Passing true dismisses the dialog, and passing false only redraws it through refresh().
     */
    public void onCurrentUserChange(boolean isHostChange) {
        if (isHostChange) {
            dismiss();
        } else {
            refresh();
        }
    }

    /**
     * Initialized with the instance, so onResume and onPause always add and remove the same
     * listener object. The int user ID is widened to long before it is compared.
     */
    @NonNull
    private AttentionTrackEventSinkUI.SimpleAttentionTrackEventSinkUIListener attentionListener = new AttentionTrackEventSinkUI.SimpleAttentionTrackEventSinkUIListener() {

        @Override
        public void OnUserAttentionStatusChanged(int userId, boolean isAttention) {
            UserConcernDialogFragment.this.OnUserAttentionStatusChanged(userId);
        }
    };

    public void onMySelfHostCoHostChanged() {
        dismiss();
    }

    /**
     * Each callback returns false when the reference or its target is gone. A collected fragment
     * therefore handles nothing and is not kept alive by the registration.
     */
    private static class WeakUICmdHandler extends WeakTargetUICommandHandler<UserConcernDialogFragment> {

        public WeakUICmdHandler(@NonNull UserConcernDialogFragment handler) {
            super(handler);
        }

        @Override
        public <T> boolean handleUICommand(@NonNull UICommandMessage<T> uiCommand) {
            if (mRef == null) {
                return false;
            }
            UserConcernDialogFragment fragment = mRef.get();
            if (fragment == null) {
                return false;
            }
            ZmConfUICmdType cmdType = uiCommand.getCmdInfo().getType();
            T data = uiCommand.getData();

            // Only CONF_CMD_STATUS_CHANGED carrying a CmdResult with command 154, 29 or 30
            // refreshes the dialog. Every other generic command is reported as not handled.
            if (cmdType == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED && data instanceof CmdResult) {
                int cmd = ((CmdResult) data).getCmd();
                if (cmd == 154 || cmd == 29 || cmd == 30) {
                    fragment.refresh();
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onChatMessagesReceived(int confInstType, boolean isRefresh, @NonNull List<ChatMessage> msgList) {
            if (mRef == null) {
                return false;
            }
            UserConcernDialogFragment fragment = mRef.get();
            if (fragment == null) {
                return false;
            }
            return fragment.onChatMessagesReceived(isRefresh, msgList);
        }

        @Override
        public boolean onUserEvents(int confInstType, boolean isRefresh, int action, @NonNull List<UICmdWrapper> userList) {
            if (mRef == null) {
                return false;
            }
            UserConcernDialogFragment fragment = mRef.get();
            if (fragment == null) {
                return false;
            }
            return fragment.onUserEvents(confInstType, isRefresh, action, userList);
        }

        @Override
        public boolean onUserStatusChanged(int confInstType, int userAction, long userId, int data) {
            if (mRef == null) {
                return false;
            }
            UserConcernDialogFragment fragment = mRef.get();
            if (fragment == null) {
                return false;
            }
            return fragment.onUserStatusChanged(confInstType, userAction, userId);
        }

        @Override
        public boolean onUsersStatusChanged(int confInstType, boolean isRefresh, int userAction, @NonNull List<Long> users) {
            if (mRef == null) {
                return false;
            }
            UserConcernDialogFragment fragment = mRef.get();
            if (fragment == null) {
                return false;
            }
            return fragment.onUsersStatusChanged(confInstType, isRefresh, userAction, users);
        }
    }

    /**
     * Holds the fragment weakly, the same way WeakUICmdHandler does, and reacts only to
     * PROMOTE_OR_DOWNGRADE.
     */
    private static class WeakInnerMsgHandler extends WeakTargetInnerMessageHandler<UserConcernDialogFragment> {

        private static final String TAG = "MyWeakConfInnerHandler in ZMUserDialogFragment";

        public WeakInnerMsgHandler(@NonNull UserConcernDialogFragment handler) {
            super(handler);
        }

        @Override
        public <T> boolean handleInnerMsg(@NonNull InnerMessage<T> innerMsg) {
            if (mRef == null) {
                return false;
            }
            UserConcernDialogFragment fragment = mRef.get();
            if (fragment == null) {
                return false;
            }
            ZmConfInnerMsgType msgType = innerMsg.getType();
            T data = innerMsg.getData();

            // The message counts as handled even when its payload is not a Long. In that case no
            // dismissal check runs.
            if (msgType == ZmConfInnerMsgType.PROMOTE_OR_DOWNGRADE) {
                if (data instanceof Long) {
                    fragment.dismissForUserId((Long) data);
                }

                return true;
            }
            return false;
        }
    }
}
