/*
 * Fans share-related events out to every registered IZoomShareUIListener and keeps one shared
 * record of which conference instance type and user id the share view currently follows. A single
 * lazily created instance holds both the listener registry and that session record, and its
 * constructor seeds the record with the default conference instance type and user id 0. Each
 * notify method takes a snapshot of the registry and calls the matching callback on every entry in
 * the order getAll returns them. notifyActiveShareSourceChanged also replaces the session record
 * and posts a SHARE_ACTIVE_USER_CHANGED command to the conference composite listener before that
 * fan-out. isSessionUser and setSession read and replace the same record.
 */
package com.belrozo.videobox.conf.confinst;

import com.belrozo.videobox.confapp.ShareSessionMgr;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.conference.jni.share.IZoomShareUIListener;
import com.belrozo.videobox.conference.model.message.ConfUIMessageHeader;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import us.zoom.androidlib.app.GoodSdkUtils;
import us.zoom.androidlib.data.ListenerRegistry;
import us.zoom.androidlib.util.TaskMarker;

public class ShareUIListenerHub {
    @NonNull
    private ConfInstUser session;
    @NonNull
    protected ListenerRegistry listeners;
    @Nullable
    private static ShareUIListenerHub instance;

    /**
     * Drops the singleton only when the Good SDK is in use, so the next getInstance builds a fresh
     * hub with an empty registry and a session reset to the default instance type and user id 0;
     * otherwise the call does nothing.
     */
    public static synchronized void clearInstanceIfGoodSdk() {
        if (GoodSdkUtils.isUsedGoodSdk()) {
            instance = null;
        }
    }

    private ShareUIListenerHub() {
        // Needs ConfInstMgr to already have a default conference instance, because the first
        // getInstance call runs this constructor and reads its type here.
        session = new ConfInstUser(ConfInstMgr.getInstance().getBaseDefaultConfInst().getConfinstType(), 0L);
        listeners = new ListenerRegistry();
    }

    /**
     * The first call fixes the session's starting instance type; later calls return the same hub
     * until clearInstanceIfGoodSdk drops it.
     */
    @NonNull
    public static synchronized ShareUIListenerHub getInstance() {
        if (instance == null) {
            instance = new ShareUIListenerHub();
        }
        return instance;
    }

    /**
     * Returns the conference instance type held in the session record, not its user id;
     * getSession().getUserId() gives the user.
     */
    public int getSessionId() {
        return session.getConfInstType();
    }

    @NonNull
    public ConfInstUser getSession() {
        return session;
    }

    /**
     * Every notify method follows this pattern: take a snapshot with getAll, skip everything when
     * it is null, and call one callback per entry with the arguments passed through unchanged. The
     * loop walks the returned array, not the registry, and an exception thrown by one callback
     * ends the loop, so the listeners after it are not called for that event.
     */
    public void notifyLeaveRemoteControllingStatus(final int confInstType, final long shareSourceId) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnLeaveRemoteControllingStatus(confInstType, shareSourceId);
            }
        }
    }

    public void notifyLostRemoteControlPrivilege(final int confInstType, final long remoteControllerUserId) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnLostRemoteControlPrivilege(confInstType, remoteControllerUserId);
            }
        }
    }

    public void notifyShareSourceVideoSharingPropertyChanged(final int confInstType, final long shareSourceId,
                                                             final boolean isSharingVideo) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnShareSourceVideoSharingPropertyChanged(confInstType, shareSourceId,
                        isSharingVideo);
            }
        }
    }

    /**
     * Same fan-out; remoteControllerUserId is handed on as received, with no check against the
     * session record.
     */
    public void notifyRemoteControlRequestReceived(final int confInstType, final long remoteControllerUserId) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnRemoteControlRequestReceived(confInstType, remoteControllerUserId);
            }
        }
    }

    public void notifyShareContentSizeChanged(final int confInstType, final long userId) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnShareContentSizeChanged(confInstType, userId);
            }
        }
    }

    /**
     * Closing a source does not touch the session record; only notifyActiveShareSourceChanged and
     * the setters change it.
     */
    public void notifyShareSourceClosed(final int confInstType, final long shareSourceId) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnShareSourceClosed(confInstType, shareSourceId);
            }
        }
    }

    public void notifyShareSourceAudioSharingPropertyChanged(final int confInstType, final long shareSourceId,
                                                             final boolean bAudioSharingOn) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnShareSourceAudioSharingPropertyChanged(confInstType, shareSourceId,
                        bAudioSharingOn);
            }
        }
    }

    public void notifyShareSourceRemoteControlSupportPropertyChanged(final int confInstType, final long shareSourceId,
                                                                     final boolean bRemoteControlSupported) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnShareSourceRemoteControlSupportPropertyChanged(confInstType,
                        shareSourceId, bRemoteControlSupported);
            }
        }
    }

    public void notifyShareSourceSendStatusChanged(final int confInstType, final long shareSourceId,
                                                   final boolean bSending) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnShareSourceSendStatusChanged(confInstType, shareSourceId, bSending);
            }
        }
    }

    public void notifyShareSourceVideoMergeStatusChanged(final int confInstType, final long shareSourceId,
                                                         final boolean bReceiving) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnShareSourceVideoMergeStatusChanged(confInstType, shareSourceId,
                        bReceiving);
            }
        }
    }

    public void notifyShareSourceVideoMergeStatusUpdated(final int confInstType, final long shareSourceId,
                                                         final boolean showMergeVideoIcon) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnShareSourceVideoMergeStatusUpdated(confInstType, shareSourceId,
                        showMergeVideoIcon);
            }
        }
    }

    public void notifyNewShareSourceViewable(final int confInstType, final long shareSourceId) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnNewShareSourceViewable(confInstType, shareSourceId);
            }
        }
    }

    /**
     * Carries only the instance type, so listeners get no share source id with this event.
     */
    public void notifyStopSendShare(final int confInstType) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnStopSendShare(confInstType);
            }
        }
    }

    public void notifyShareSettingTypeChanged(final int confInstType, final int newShareSettingType) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnShareSettingTypeChanged(confInstType, newShareSettingType);
            }
        }
    }

    public void notifyEnterRemoteControllingStatus(final int confInstType, final long shareSourceId) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnEnterRemoteControllingStatus(confInstType, shareSourceId);
            }
        }
    }

    public void notifyGotRemoteControlPrivilege(final int confInstType, final long originatorUserId) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnGotRemoteControlPrivilege(confInstType, originatorUserId);
            }
        }
    }

    /**
     * Both user ids are forwarded in the same order they arrive: controller first, then target.
     */
    public void notifyRemoteControllingStatusChanged(final int confInstType, final long remoteControllerUserId,
                                                     final long remoteControlTargetUserId) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnRemoteControllingStatusChanged(confInstType, remoteControllerUserId,
                        remoteControlTargetUserId);
            }
        }
    }

    /**
     * The session record is replaced before anything is notified, with shareSourceId stored in the
     * user id slot, which is what isSessionUser and getSession report afterwards.
     */
    public void notifyActiveShareSourceChanged(final int confInstType, final long shareSourceId) {
        // The active share is the one the meeting screen shows; the screen is told of it.
        setSession(confInstType, shareSourceId);
        // Posts the command with the just-replaced session as payload, so composite listeners see
        // the new instance type and source id; this runs before any OnActiveShareSourceChanged
        // callback.
        ConfControllerMgr.getInstance().getCompositeListener().onCommandMessage(new UICommandMessage<>(
                new ConfUIMessageHeader(confInstType, ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED), session));
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnActiveShareSourceChanged(confInstType, shareSourceId);
            }
        }
    }

    public void notifyDeclineRemoteControlResponseReceived(final int confInstType, final long remoteControlTargetId) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnDeclineRemoteControlResponseReceived(confInstType,
                        remoteControlTargetId);
            }
        }
    }

    public void notifyShareSourceContentTypeChanged(final int confInstType, final long shareSourceId,
                                                    final int cotentType) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnShareSourceContentTypeChanged(confInstType, shareSourceId,
                        cotentType);
            }
        }
    }

    public void notifyShareSourceAnnotationSupportPropertyChanged(final int confInstType, final long shareSourceId,
                                                                  final boolean bannotationSupported) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnShareSourceAnnotationSupportPropertyChanged(confInstType,
                        shareSourceId, bannotationSupported);
            }
        }
    }

    /**
     * Forwards the three strings exactly as given, nulls included, together with bStartOK.
     */
    public void notifyPTStartAppShare(final int confInstType, final String userguid, final String userRealName,
                                      final String userEmail, final boolean bStartOK) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnPTStartAppShare(confInstType, userguid, userRealName, userEmail,
                        bStartOK);
            }
        }
    }

    public void notifyStartSendShare(final int confInstType) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnStartSendShare(confInstType);
            }
        }
    }

    /**
     * type, status and nInvalidFrameCount pass through untouched; no range checks happen here.
     */
    public void notifyShareCapturerStatusChanged(final int confInstType, final int type, final int status,
                                                 final int nInvalidFrameCount) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnShareCapturerStatusChanged(confInstType, type, status,
                        nInvalidFrameCount);
            }
        }
    }

    public void notifyStartReceivingShareContent(final int confInstType, final long shareSourceId) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnStartReceivingShareContent(confInstType, shareSourceId);
            }
        }
    }

    /**
     * currentUserId and remoteControllerUserId keep their argument order in the callback.
     */
    public void notifyRemoteControlPrivilegeChanged(final int confInstType, final long currentUserId,
                                                    final long remoteControllerUserId) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnRemoteControlPrivilegeChanged(confInstType, currentUserId,
                        remoteControllerUserId);
            }
        }
    }

    public void notifyStartViewPureComputerAudio(final int confInstType, final long shareSourceId) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnStartViewPureComputerAudio(confInstType, shareSourceId);
            }
        }
    }

    public void notifyStopViewPureComputerAudio(final int confInstType, final long shareSourceId) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnStopViewPureComputerAudio(confInstType, shareSourceId);
            }
        }
    }

    /**
     * Carries only the instance type and the availability flag, with no source or user id.
     */
    public void notifyShareToBORoomsAvailableStatusChanged(final int confInstType, final boolean isAvailable) {
        TaskMarker[] all = this.listeners.getAll();
        if (all != null) {
            int count = all.length;
            int i;
            for (i = 0; i < count; ++i) {
                ((IZoomShareUIListener) all[i]).OnShareToBORoomsAvailableStatusChanged(confInstType, isAvailable);
            }
        }
    }

    /**
     * Decides whether a pair of instance type and user id refers to the session record's user. A
     * different instance type gives false at once. Two zero ids match. When exactly one side is
     * zero, the nonzero id goes to the instance's conference status via isMyself. Otherwise the
     * two ids must be equal. Example: session (1, 0) and query (1, 42) returns
     * getConfStatus(1).isMyself(42).
     */
    public boolean isSessionUser(int confInstType, long userId) {
        if (confInstType != this.session.getConfInstType()) {
            return false;
        }

        // Both ids at zero count as a match without consulting the conference status.
        if ((userId == 0) && (this.session.getUserId() == 0)) {
            return true;
        }

        // Only one of the two ids is set, so let the conference status decide which user is the local one.
        if ((userId == 0) || (this.session.getUserId() == 0)) {
            ConfUserChecker checker = ConfInstMgr.getInstance().getConfStatus(confInstType);
            // No status object for this instance type means the question cannot be answered here,
            // so the result is false.
            if (checker == null) {
                return false;
            }

            // Whichever id is nonzero is the one checked: the argument if set, else the stored
            // session id.
            if (userId != 0) {
                return checker.isMyself(userId);
            }

            return checker.isMyself(this.session.getUserId());
        }

        // Both ids nonzero: plain equality with no isMyself check, so a session holding some other
        // user's id still matches that id.
        boolean isMyself = this.session.getUserId() == userId;
        return isMyself;
    }

    /**
     * Replaces the whole record; notifyActiveShareSourceChanged calls this with a share source id
     * in the user id slot.
     */
    public void setSession(int confInstType, long userId) {
        this.session = new ConfInstUser(confInstType, userId);
    }

    /**
     * Keeps the current instance type and swaps only the user id.
     */
    public void setSessionUserId(long userId) {
        this.session = new ConfInstUser(this.session.getConfInstType(), userId);
    }

    public void addListener(IZoomShareUIListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Null is ignored. The loop compares entries by identity, not equals, and calls remove once
     * for each snapshot entry that is the same object as listener; the final remove call then runs
     * in every case.
     */
    public void removeListener(@Nullable IZoomShareUIListener listener) {
        if (listener == null) {
            return;
        }

        TaskMarker[] all = this.listeners.getAll();
        int i = 0;
        while (i < all.length) {
            TaskMarker item = all[i];
            if (item == listener) {
                this.listeners.remove((IZoomShareUIListener) item);
            }
            i++;
        }

        this.listeners.remove(listener);
    }

    /** The active share's status as the share session reports it (0 when nobody shares). */
    public int getShareState() {
        // A missing share manager also yields 0, the same value as no active share, so callers
        // cannot tell the two apart.
        ShareSessionMgr shareMgr = ConfInstMgr.getInstance().getShareMgr();
        return shareMgr == null ? 0 : shareMgr.getShareStatus(true);
    }
}
