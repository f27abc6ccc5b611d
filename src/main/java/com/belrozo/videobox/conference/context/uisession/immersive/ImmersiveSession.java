/*
 * Binds immersive-mode UI to a conference context session. On start it subscribes to a fixed set
 * of UI command types, and handleCmd turns each immersive command into a ZmImmersiveUIProxy call,
 * refreshing video state after the immersive view is applied or destroyed. The proxy is told when
 * an activity is attached and detached. Gallery changes of type 0 or 1, and the two update
 * commands, re-apply the gallery lock. Commands reach handleCmd from the command node only after
 * start has subscribed the session.
 */
package com.belrozo.videobox.conference.context.uisession.immersive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.audio.ImmersiveStatusMgr;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveMgr;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveUIProxy;
import com.belrozo.videobox.conference.context.ConfContextSession;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.context.uicmd.UICmdWrapper;
import com.belrozo.videobox.conference.model.listeners.ConfInnerMsgNode;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdNode;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.dispatch.VideoUtils;

import java.util.HashSet;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class ImmersiveSession extends ConfContextSession {

    private static final String TAG = "ZmImmersiveSession";

    @NonNull
    private static final HashSet<ZmConfUICmdType> immersiveCmds = new HashSet<>();

    static {
        immersiveCmds.add(ZmConfUICmdType.IMMERSE_MODE_ENABLE);
        immersiveCmds.add(ZmConfUICmdType.IMMERSE_MODE_DISABLE);
        immersiveCmds.add(ZmConfUICmdType.IMMERSE_MODE_SHOW_DOWNLOAD_BAR);
        immersiveCmds.add(ZmConfUICmdType.IMMERSE_MODE_HIDE_DOWNLOAD_BAR);
        immersiveCmds.add(ZmConfUICmdType.IMMERSE_TIP_VERSION_INCOMPATIBLE);
        immersiveCmds.add(ZmConfUICmdType.IMMERSE_TIP_DOWNLOAD_FAILED);
        immersiveCmds.add(ZmConfUICmdType.USERS_STATUS_CHANGED);
        immersiveCmds.add(ZmConfUICmdType.USER_EVENTS);
        immersiveCmds.add(ZmConfUICmdType.IMMERSE_MODE_UPDATE);
        immersiveCmds.add(ZmConfUICmdType.IMMERSE_MODE_UPDATE_RELOAD);
    }

    @NonNull
    private ZmImmersiveUIProxy immersiveProxy;

    public ImmersiveSession(@Nullable ConfUICmdNode uiCmdNode, @Nullable ConfInnerMsgNode msgNode) {
        super(uiCmdNode, msgNode);
        this.immersiveProxy = new ZmImmersiveUIProxy();
    }

    /**
     * Does nothing unless the status manager reports the gallery as locked; otherwise it passes
     * the manager's current shouldLockImmersiveGalleryView answer, true or false, on to the proxy.
     */
    private void refreshGalleryLock() {
        if (!ImmersiveStatusMgr.getInstance().isGalleryLocked()) {
            return;
        }
        this.immersiveProxy.lockImmersiveGalleryView(ZmImmersiveMgr.getInstance().shouldLockImmersiveGalleryView());
    }

    @Override
    public void start(@NonNull ZMActivity activity, @NonNull ZmContextGroupSessionType sessionType) {
        super.start(activity, sessionType);
        // The constructor accepts a null uiCmdNode; in that case nothing is subscribed and this
        // node delivers no commands to handleCmd.
        if (this.uiCmdNode != null) {
            this.uiCmdNode.subscribe(this, immersiveCmds);
        }
    }

    @Override
    public void attachUI(@NonNull ZMActivity activity) {
        super.attachUI(activity);
        // Reads the inherited activity field after the base call rather than the parameter, so the
        // proxy is notified only when the base class holds a non-null activity.
        if (this.activity != null) {
            this.immersiveProxy.notifyUIAttached(this.activity);
        }
    }

    @Override
    public void detachUI(@NonNull ZMActivity activity) {
        // The proxy is notified before the base detach, the reverse of the order used in attachUI.
        this.immersiveProxy.notifyUIDetached();
        super.detachUI(activity);
    }

    @NonNull
    @Override
    protected ZmUISessionType getSessionType() {
        return ZmUISessionType.Immersive;
    }

    @Override
    protected boolean handleGalleryChange(boolean modified, int galleryType, List<UICmdWrapper> cmds) {
        // Gallery types 0 and 1 re-apply the gallery lock and report the change as handled; any
        // other type returns false, and modified and cmds are not read here.
        switch (galleryType) {
            case 0:
            case 1:
                this.refreshGalleryLock();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    protected <T> boolean handleCmd(@NonNull UICommandMessage<T> cmdMessage) {
        // Stays false for unlisted types and for the two update commands, which refresh the
        // gallery lock but still report the command as not consumed.
        boolean consumed = false;
        ZmConfUICmdType cmdType = cmdMessage.getCmdInfo().getType();
        switch (cmdType) {
            case IMMERSE_MODE_ENABLE: {
                this.immersiveProxy.applyImmersiveView();
                // Video state is refreshed after the view is applied so that it follows the new
                // mode; the disable case does the same after destroying the view.
                VideoUtils.refreshVideoState();
                consumed = true;
            }
            break;

            case IMMERSE_MODE_DISABLE: {
                this.immersiveProxy.destroyImmersiveView();
                VideoUtils.refreshVideoState();
                consumed = true;
            }
            break;

            case IMMERSE_MODE_SHOW_DOWNLOAD_BAR: {
                this.immersiveProxy.checkShowDownloadBar();
                consumed = true;
            }
            break;

            case IMMERSE_MODE_HIDE_DOWNLOAD_BAR: {
                this.immersiveProxy.destroyDownloadBar();
                consumed = true;
            }
            break;

            case IMMERSE_MODE_UPDATE:
            case IMMERSE_MODE_UPDATE_RELOAD: {
                this.refreshGalleryLock();
            }
            break;

            case IMMERSE_TIP_VERSION_INCOMPATIBLE: {
                this.immersiveProxy.checkShowImmersiveTip(
                        R.string.zm_msg_immersive_parser_version_not_compatible_258863);
                consumed = true;
            }
            break;

            case IMMERSE_TIP_DOWNLOAD_FAILED: {
                this.immersiveProxy.checkShowImmersiveTip(R.string.zm_msg_immersive_download_failed_206958);
                consumed = true;
            }
            break;

            default:
                break;
        }
        return consumed;
    }

    @NonNull
    @Override
    protected String getSessionName() {
        return TAG;
    }
}
