/*
 * Keeps an attendee dialog in step with conference events by routing four event sources (a QA
 * listener, an attention listener, a UI-command handler and an inner-message handler) into checks
 * against the shown attendeeItem. When an event concerns that attendee, the dialog either
 * dismisses itself or calls the subclass's refresh. In the refresh paths,
 * AudioHelper.shouldRefresh(1) chooses between the two. onResume registers all four and onPause
 * removes them, so events reach the dialog only between those calls. The two handler classes reach
 * the fragment through mRef and report an event unhandled once no target is available.
 */
package com.belrozo.videobox.fragment.attendee;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.AttentionTrackEventSinkUI;
import com.belrozo.videobox.confapp.qa.ZoomQAUI;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conf.confinst.ConfUserChecker;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.ConfUICommandHelper;
import com.belrozo.videobox.conference.model.data.ChatMessage;
import com.belrozo.videobox.conference.model.listener.WeakTargetInnerMessageHandler;
import com.belrozo.videobox.conference.model.listener.WeakTargetUICommandHandler;
import com.belrozo.videobox.conference.model.message.InnerMessage;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.view.ConfChatAttendeeItem;

import java.util.HashSet;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.StringUtils;

public abstract class BaseAttendeeDialogFragment extends ZMDialogFragment {
    protected static final String ATTENDEE_ITEM_KEY = "attendee_item";

    @Nullable
    protected ConfChatAttendeeItem attendeeItem;

    @NonNull
    private ZoomQAUI.SimpleZoomQAUIListener qaListener = new ZoomQAUI.SimpleZoomQAUIListener() {
        @Override
        public void onUserRemoved(@NonNull String jid) {
            BaseAttendeeDialogFragment.this.onUserRemoved(jid);
        }

        @Override
        public void onWebinarAttendeeLowerHand(long userId) {
            refreshOrDismissForUser(userId);
        }

        @Override
        public void onWebinarAttendeeRaisedHand(long userId) {
            refreshOrDismissForUser(userId);
        }
    };

    @NonNull
    private AttentionTrackEventSinkUI.SimpleAttentionTrackEventSinkUIListener attentionListener = new AttentionTrackEventSinkUI.SimpleAttentionTrackEventSinkUIListener(){
        @Override
        public void OnUserAttentionStatusChanged(int userId, boolean haveAttention) {
            refreshOrDismissForUser(userId);
        }
    };

    /**
     * These are the command types the UserEventHandler is registered for in onResume and removed
     * for in onPause. The set is static, so every instance shares it, filled once when the class
     * loads.
     */
    private static final HashSet<ZmConfUICmdType> userCmdTypes = new HashSet<>();
    static {
        userCmdTypes.add(ZmConfUICmdType.USER_EVENTS);
        userCmdTypes.add(ZmConfUICmdType.USER_STATUS_CHANGED);
        userCmdTypes.add(ZmConfUICmdType.USERS_STATUS_CHANGED);
        userCmdTypes.add(ZmConfUICmdType.CHAT_MESSAGES_RECEIVED);
    }
    /**
     * PROMOTE_OR_DOWNGRADE is the only inner message type this dialog subscribes to, using the
     * same add and remove calls as the command types.
     */
    private static final HashSet<ZmConfInnerMsgType> innerMsgTypes = new HashSet<>();
    static {
        innerMsgTypes.add(ZmConfInnerMsgType.PROMOTE_OR_DOWNGRADE);
    }

    @Nullable
    private UserEventHandler confEventHandler;

    @Nullable
    private InnerMsgHandler innerMsgHandler;

    private static class InnerMsgHandler extends WeakTargetInnerMessageHandler<BaseAttendeeDialogFragment> {
        private static final String TAG = "MyWeakConfInnerHandler in ZMAttendeeDialogFragment";

        public InnerMsgHandler(@NonNull BaseAttendeeDialogFragment target) {
            super(target);
        }

        @Override
        public <T> boolean handleInnerMsg(@NonNull InnerMessage<T> message) {
            // mRef may be null or may yield null; with no target the message is reported as
            // unhandled.
            BaseAttendeeDialogFragment target = mRef == null ? null : mRef.get();
            if (target == null) {
                return false;
            }

            ZmConfInnerMsgType msgType = message.getType();
            T data = message.getData();

            // The message is consumed (returns true) even when its payload is not a Long, in which
            // case nothing is dismissed.
            if (msgType == ZmConfInnerMsgType.PROMOTE_OR_DOWNGRADE) {
                if (data instanceof Long) {
                    target.dismissForUserId((Long) data);
                }
                return true;
            }

            return false;
        }
    }

    private static class UserEventHandler extends WeakTargetUICommandHandler<BaseAttendeeDialogFragment> {
        public UserEventHandler(@NonNull BaseAttendeeDialogFragment target) {
            super(target);
        }

        @Override
        public boolean onChatMessagesReceived(int confInstType, boolean isHistoric,
                                              @NonNull List<ChatMessage> msgList) {
            BaseAttendeeDialogFragment target = mRef == null ? null : mRef.get();
            if (target == null) {
                return false;
            }
            // The target decides the return value, which is false only when it has no conference
            // checker for the given instance type.
            return target.handleChatMessages(confInstType, isHistoric, msgList);
        }

        @Override
        public boolean onUserStatusChanged(int confInstType, int status, long userId, int error) {
            // Commands for instance type 4 are declined before any target lookup, here and in the
            // other user callbacks.
            if (confInstType == 4) {
                return false;
            }

            // Statuses 30 and 31 dismiss without consulting AudioHelper. The target is looked up
            // only inside a matching branch, so an unmatched status returns false even while the
            // fragment is alive.
            if (status == 30 || status == 31) {
                BaseAttendeeDialogFragment target = mRef == null ? null : mRef.get();
                if (target == null) {
                    return false;
                }
                target.dismissForUserId(userId);
                return true;
            }

            // These statuses go through refreshOrDismissForUser, which may refresh the dialog
            // instead of closing it.
            if (status == 1 || status == 27
                    || status == 50 || status == 51 || status == 52) {
                BaseAttendeeDialogFragment target = mRef == null ? null : mRef.get();
                if (target == null) {
                    return false;
                }
                target.refreshOrDismissForUser(userId);
                return true;
            }

            return false;
        }

        @Override
        public boolean onUserEvents(int confInstType, boolean isHistoric, int eventType,
                                    @NonNull List<UICmdWrapper> eventList) {
            if (confInstType == 4) {
                return false;
            }

            // Only event types 1 and 2 are forwarded. handleUserEvents sends type 1 to a plain
            // dismissal and type 2 to the refresh-or-dismiss path.
            if (eventType == 1 || eventType == 2) {
                BaseAttendeeDialogFragment target = mRef == null ? null : mRef.get();
                if (target == null) {
                    return false;
                }
                target.handleUserEvents(isHistoric, eventType, eventList);
                return true;
            }
            return false;
        }

        @Override
        public boolean onUsersStatusChanged(int confInstType, boolean isHistoric, int type, @NonNull List<Long> userList) {
            if (confInstType == 4) {
                return false;
            }

            // For types 10 and 23, the whole id list is forwarded and checked against the
            // attendee.
            if (type == 10 || type == 23) {
                BaseAttendeeDialogFragment target = mRef == null ? null : mRef.get();
                if (target == null) {
                    return false;
                }
                target.handleUsersStatus(isHistoric, userList);
                return true;
            }
            return false;
        }
    }


    /**
     * Refreshes this dialog if the given user is the shown attendee, or dismisses it when it cannot be refreshed.
     *
     * @param userId specific user
     */
    private void refreshOrDismissForUser(long userId) {
        // Without a checker for instance type 1, no id can be matched, so the event is ignored.
        ConfUserChecker checker = ConfInstMgr.getInstance().getConfStatus(1);
        if (checker == null) {
            return;
        }

        // isSameUser compares the event's user id with the attendee's nodeID, treating both as
        // instance type 1.
        if (attendeeItem != null
                && checker.isSameUser(1, userId, 1,
                attendeeItem.nodeID)) {
            if (AudioHelper.shouldRefresh(1)) {
                refresh();
            } else {
                dismiss();
            }
        }
    }

    /**
     * Unlike refreshOrDismissForUser, a match here always dismisses without consulting
     * AudioHelper.
     */
    private void dismissForUserId(long userId) {
        ConfUserChecker checker = ConfInstMgr.getInstance().getConfStatus(1);
        if (checker == null) {
            return;
        }

        if (attendeeItem != null
                && checker.isSameUser(1, userId, 1,
                attendeeItem.nodeID)) {
            dismiss();
        }
    }

    /**
     * This subclass hook runs instead of dismissal when a relevant event arrives and
     * AudioHelper.shouldRefresh(1) returns true.
     */
    protected abstract void refresh();

    /**
     * An empty or null jid never matches, so only the removal of the attendee's own jid closes the
     * dialog.
     */
    private void onUserRemoved(String jid) {
        if (!StringUtils.isEmptyOrNull(jid)
                && attendeeItem != null
                && jid.equals(attendeeItem.jid)) {
            dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistration mirrors onResume, using the same session type and type sets. The handler
        // fields are kept so the next onResume can reuse them.
        if (confEventHandler != null) {
            ConfUICommandHelper.removeUICommandsFromFragment(this, ZmUISessionType.Dialog, confEventHandler, userCmdTypes);
        }
        if (innerMsgHandler != null) {
            ConfUICommandHelper.removeInnerMsgTypesFromFragment(this, ZmUISessionType.Dialog, innerMsgHandler, innerMsgTypes);
        }
        ZoomQAUI.getInstance().removeListener(qaListener);
        AttentionTrackEventSinkUI.getInstance().removeListener(attentionListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        ZoomQAUI.getInstance().addListener(qaListener);

        // Reusing the handler keeps one object per fragment across pause and resume; setTarget
        // points it at this instance.
        if (confEventHandler == null) {
            confEventHandler = new UserEventHandler(this);
        } else {
            confEventHandler.setTarget(this);
        }
        ConfUICommandHelper.addUICommandsToFragment(this, ZmUISessionType.Dialog, confEventHandler, userCmdTypes);

        if (innerMsgHandler == null) {
            innerMsgHandler = new InnerMsgHandler(this);
        } else {
            innerMsgHandler.setTarget(this);
        }
        ConfUICommandHelper.addInnerMsgTypesToFragment(this, ZmUISessionType.Dialog, innerMsgHandler, innerMsgTypes);

        AttentionTrackEventSinkUI.getInstance().addListener(attentionListener);
    }

    private void handleUserEventList(boolean isHistoric, @NonNull List<UICmdWrapper> eventList) {
        // A historic batch, or one above 100 entries, skips the per-user scan and acts at once.
        // For example, a live list of 101 events triggers a refresh or dismissal without checking
        // ids, while a live list of 3 acts only if one id matches the attendee. Despite its name,
        // the flag means "act", and acting may mean a refresh.
        boolean dismiss = isHistoric || eventList.size() > 100;
        if (!dismiss) {
            ConfUserChecker checker = ConfInstMgr.getInstance().getConfStatus(1);
            // If the checker is missing, even a live batch that names the attendee does nothing.
            if (checker == null) {
                return;
            }

            for (UICmdWrapper user : eventList) {
                if (attendeeItem != null
                        && checker.isSameUser(
                        1,
                        user.getUserId(),
                        1,
                        attendeeItem.nodeID)) {
                    dismiss = true;
                    break;
                }
            }
        }

        if (dismiss) {
            if (AudioHelper.shouldRefresh(1)) {
                refresh();
            } else {
                dismiss();
            }
        }
    }

    /**
     * The command's own instance type is used for the checker and for both ids, and a message
     * matches when either its sender or its receiver is the attendee. The method returns false
     * only when no checker exists and true otherwise, even when nothing matched, while the refresh
     * check still uses instance type 1.
     */
    private boolean handleChatMessages(int confInstType, boolean isHistoric, List<ChatMessage> msgList) {
        boolean dismiss = isHistoric || msgList.size() > 100;
        if (!dismiss) {
            ConfUserChecker checker = ConfInstMgr.getInstance().getConfStatus(confInstType);
            if (checker == null) {
                return false;
            }

            for (ChatMessage msg : msgList) {
                if (attendeeItem != null
                        && (checker.isSameUser(confInstType, msg.getSender(), confInstType, attendeeItem.nodeID)
                        || checker.isSameUser(confInstType, msg.getReceiver(), confInstType, attendeeItem.nodeID))) {
                    dismiss = true;
                    break;
                }
            }
        }

        if (dismiss) {
            if (AudioHelper.shouldRefresh(1)) {
                refresh();
            } else {
                dismiss();
            }
        }
        return true;
    }

    /**
     * There is no historic or size shortcut here: each id is checked in order, and the first match
     * dismisses and ends the loop.
     */
    private void dismissIfUserListed(List<UICmdWrapper> eventList) {
        ConfUserChecker checker = ConfInstMgr.getInstance().getConfStatus(1);
        if (checker == null) {
            return;
        }

        for (UICmdWrapper user : eventList) {
            if (attendeeItem != null
                    && checker.isSameUser(
                    1,
                    user.getUserId(),
                    1,
                    attendeeItem.nodeID)) {
                dismiss();
                break;
            }
        }
    }

    /**
     * The same rule as handleUserEventList applies: historic or above-100 lists act at once, and
     * smaller live lists act only if an id matches the attendee.
     */
    private void handleUsersStatus(boolean isHistoric, @NonNull List<Long> userList) {
        boolean dismiss = isHistoric || userList.size() > 100;
        if (!dismiss) {
            ConfUserChecker checker = ConfInstMgr.getInstance().getConfStatus(1);
            if (checker == null) {
                return;
            }

            for (Long userId : userList) {
                if (attendeeItem != null
                        && checker.isSameUser(
                        1,
                        userId,
                        1,
                        attendeeItem.nodeID)) {
                    dismiss = true;
                    break;
                }
            }
        }

        if (dismiss) {
            if (AudioHelper.shouldRefresh(1)) {
                refresh();
            } else {
                dismiss();
            }
        }
    }

    /**
     * Any other eventType is ignored, although UserEventHandler forwards only types 1 and 2.
     */
    private void handleUserEvents(boolean isHistoric, int eventType, @NonNull List<UICmdWrapper> eventList) {
        if (eventType == 1) {
            dismissIfUserListed(eventList);
        } else if (eventType == 2){
            handleUserEventList(isHistoric, eventList);
        }
    }
}
