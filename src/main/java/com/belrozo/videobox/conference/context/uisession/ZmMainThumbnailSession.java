/*
 * Drives the single thumbnail render view on the main conference screen from three UI commands:
 * run, stop and update. start subscribes to those commands and detachUI unsubscribes; attachUI
 * finds the ThumbnailRenderView once and routes its clicks to the current ThumbnailSource. A run
 * command stores the source, initialises the view for the requested Type when it is not ready or
 * the type has changed, and restarts rendering for the given user. stop hides the view without
 * releasing it, and update resizes it to the source's thumbnail size.
 */
package com.belrozo.videobox.conference.context.uisession;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.context.ConfContextSession;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.data.ConfThumbnailRunData;
import com.belrozo.videobox.conference.model.listeners.ConfInnerMsgNode;
import com.belrozo.videobox.conference.model.listeners.ConfUICmdNode;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.view.video.ShareThumbnailSource;
import com.belrozo.videobox.view.video.ThumbnailRenderView;
import com.belrozo.videobox.view.video.ThumbnailSource;
import com.belrozo.videobox.view.video.VideoRenderer;
import com.belrozo.videobox.view.video.VideoThumbnailSource;
import com.belrozo.videobox.view.video.ZmBaseThumbnailRenderView;

import java.util.HashSet;

import base.app.common.util.BundleBuilder;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class ZmMainThumbnailSession extends ConfContextSession {

    private static final String TAG = "ZmMainThumbnailSession";

    /**
     * This static set is shared by every instance and is filled once in the static block;
     * handleCmd switches on the same three types.
     */
    private static final HashSet<ZmConfUICmdType> thumbnailCmds = new HashSet<>();

    //<editor-fold desc="ZmConfUICmdType values" defaultstate="collapsed">
    static {
        thumbnailCmds.add(ZmConfUICmdType.MAIN_THUMBNAIL_RUN);
        thumbnailCmds.add(ZmConfUICmdType.MAIN_THUMBNAIL_STOP);
        thumbnailCmds.add(ZmConfUICmdType.MAIN_THUMBNAIL_UPDATE);
    }
    //</editor-fold>

    private boolean renderReady;
    @Nullable
    private ThumbnailRenderView renderView;
    @Nullable
    private ThumbnailSource thumbnailSource;
    /**
     * This is the Type the view was last initialised for. Together with renderReady, it decides in
     * applyThumbnailData whether the view must be initialised again.
     */
    @NonNull
    private Type renderType = Type.None;

    public enum Type {
        None,
        Video,
        Share
    }

    public ZmMainThumbnailSession(@Nullable ConfUICmdNode confUICmdNode,
            @Nullable ConfInnerMsgNode confInnerMsgNode) {
        super(confUICmdNode, confInnerMsgNode);
    }

    /**
     * Resetting renderType to None and renderReady to false forces the next run command to call
     * applyRenderType and reinitialise the view.
     */
    private void releaseRenderView() {
        if (renderView == null) {
            return;
        }
        renderView.release();
        this.renderType = Type.None;
        this.renderReady = false;
    }

    /**
     * Unlike releaseRenderView, this keeps renderType and renderReady. A later run of the same
     * type restarts without reinitialising.
     */
    private void stopRendering() {
        if (renderView == null) {
            return;
        }
        renderView.stopRunning();
        renderView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void attachUI(@NonNull ZMActivity activity) {
        super.attachUI(activity);

        // The view is looked up only on the first attach; later attaches keep the stored view and
        // its click listener.
        if (renderView == null) {
            renderView = activity.findViewById(R.id.thumbnailRenderView);
            renderView.setEventListener(new ZmBaseThumbnailRenderView.ThumbnailEventListener() {
                @Override
                public void onClick() {
                    // Share thumbnails always take the click. Video thumbnail clicks are ignored
                    // while isInGR is true.
                    if (thumbnailSource instanceof ShareThumbnailSource) {
                        ((ShareThumbnailSource) thumbnailSource).onShareThumbnailClick();
                    } else if (thumbnailSource instanceof VideoThumbnailSource
                            && !ConfInstMgr.getInstance().isInGR()) {
                            ((VideoThumbnailSource) thumbnailSource).onVideoThumbnailClick();
                    }
                }
            });
        }
    }


    @Override
    public void detachUI(@NonNull ZMActivity activity) {
        super.detachUI(activity);
        if (uiCmdNode != null) {
            uiCmdNode.unsubscribe(this,
                    thumbnailCmds);
        }
    }

    @NonNull
    @Override
    protected ZmUISessionType getSessionType() {
        return ZmUISessionType.Main_Thumbnail;    }

    public void refreshRenderView() {
        // A non-video source, such as a share, stops rendering while GR is active instead of
        // resizing. Video sources always fall through to the resize.
        if (!(thumbnailSource instanceof VideoThumbnailSource)) {
            if (GRMgr.getInstance().isInGR()) {
                stopRendering();
                return;
            }
        }
        if (renderView == null || thumbnailSource == null) {
            return;
        }
        renderView.updateThumbnail(false, thumbnailSource.getThumbnailWidth(),
                thumbnailSource.getThumbnailHeight());
    }


    @Override
    public void start(@NonNull ZMActivity activity, @NonNull ZmContextGroupSessionType groupSessionType) {
        super.start(activity, groupSessionType);
        if (uiCmdNode != null) {
            uiCmdNode.subscribe(this, thumbnailCmds);
        }
    }

    private void applyThumbnailData(@Nullable ConfThumbnailRunData data) {
        if (data == null) {
            return;
        }

        ThumbnailSource scene = data.getScene();
        Type renderType = data.getType();
        int otherInstType = data.getConfInstType();
        long userId = data.getUserId();

        // In video-only builds, a non-video scene is dropped before thumbnailSource is updated, so
        // the previous source and rendering stay as they were.
        if (BundleBuilder.isVideoThumbnailOnly()) {
            if (! (scene instanceof VideoThumbnailSource)) {
                return;
            }
        }

        thumbnailSource = scene;
        // Example: the first run with Video initialises and sets renderType to Video. A later run
        // with Share finds the types differ, so the view is released (None, not ready) and
        // reinitialised for Share. The local renderType shadows the field, which is why the
        // comparison uses this.renderType.
        if (!renderReady) {
            applyRenderType(renderType);
        }
        if (this.renderType != renderType) {
            releaseRenderView();
            applyRenderType(renderType);
        }
        if (renderView == null) {
            return;
        }
        // The view is made visible again here because stopRendering sets it INVISIBLE.
        renderView.setVisibility(View.VISIBLE);
        // Restart only when the view is switching to another user
        if (!AudioHelper.isSameUser(otherInstType, userId,
                renderView.getConfInstType(), renderView.getUserId())) {
            renderView.stopRunning();
        }

        // startRunning is called on every run command, whether or not the user changed.
        renderView.startRunning(otherInstType, userId);
    }

    @Override
    protected <T> boolean handleCmd(@NonNull UICommandMessage<T> uiCommandMessage) {
        // The RUN case casts the data to ConfThumbnailRunData, and applyThumbnailData ignores
        // null. Types outside the three return false.
        switch (uiCommandMessage.getCmdInfo().getType()) {
            case MAIN_THUMBNAIL_RUN:
                applyThumbnailData((ConfThumbnailRunData) uiCommandMessage.getData());
                return true;
            case MAIN_THUMBNAIL_STOP:
                stopRendering();
                return true;
            case MAIN_THUMBNAIL_UPDATE:
                refreshRenderView();
                return true;
        }

        return false;
    }

    private void applyRenderType(@NonNull Type type) {
        // If the source, view or activity is missing, nothing is set and renderReady stays false.
        // The next run command then tries again.
        if (thumbnailSource == null || renderView == null || activity == null) {
            return;
        }
        this.renderType = type;

        renderView.setShowShare(renderType == Type.Share);

        // Every initialisation uses the Thumbnail renderer type; only the share flag set above
        // differs between Video and Share.
        renderView.init(activity, VideoRenderer.Type.Thumbnail, true, true);

        this.renderReady = true;
    }

    @Override
    @NonNull
    protected String getSessionName() {
        return TAG;
    }
}
