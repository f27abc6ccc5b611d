/*
 * Renders a conference thumbnail video and routes conference events to the video handler of a
 * ThumbnailViewProxy. Two static nested handlers receive inner messages and UI commands and
 * translate message types and numeric status codes into the view's callbacks. Each callback
 * forwards to the proxy unless the inherited mSkipUpdates flag is set. Attaching to a window
 * attaches the proxy and registers both handlers for the Main_Thumbnail session; detaching
 * reverses this. The static type sets decide which messages the handlers subscribe to.
 */
package com.belrozo.videobox.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.transition.TransitionManager;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.broadcast.model.pt.ZmPtCommonEventParam;
import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.listener.WeakTargetInnerMessageHandler;
import com.belrozo.videobox.conference.model.listener.WeakTargetUICommandHandler;
import com.belrozo.videobox.conference.model.message.InnerMessage;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfInnerMsgType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;
import com.belrozo.videobox.conference.viewmodel.activevideo.ThumbnailViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderMessageConsumer;
import com.belrozo.videobox.conference.dispatch.ConfUICommandHelper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

import us.zoom.androidlib.utils.ClickUtil;

/**
 * Render view for thumbnail videos; forwards conference events to its view proxy.
 */
public class ThumbnailRenderView extends ZmBaseThumbnailRenderView implements RenderMessageConsumer {

    @NonNull
    private static final String TAG = ThumbnailRenderView.class.getName();

    /**
     * Static, so it is filled once in the static block and shared by every instance; it is passed
     * both when registering and when unregistering.
     */
    @NonNull
    private static final HashSet<ZmConfInnerMsgType> innerMsgTypes = new HashSet<>();
    /**
     * handleUICommand acts only on CONF_CMD_STATUS_CHANGED and PT_COMMON_EVENT; the two status
     * types are handled by the separate status overrides in UiCommandHandler.
     */
    @NonNull
    private static final HashSet<ZmConfUICmdType> uiCmdTypes = new HashSet<>();

    static {
        innerMsgTypes.add(ZmConfInnerMsgType.IN_SCENE_AFTER_SWITCH_CAMERA);
        innerMsgTypes.add(ZmConfInnerMsgType.IN_SCENE_BEFORE_SWITCH_CAMERA);

        uiCmdTypes.add(ZmConfUICmdType.USER_STATUS_CHANGED);
        uiCmdTypes.add(ZmConfUICmdType.USERS_STATUS_CHANGED);
        uiCmdTypes.add(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);
        uiCmdTypes.add(ZmConfUICmdType.PT_COMMON_EVENT);
    }

    /**
     * Attached in onAttachedToWindow and detached in onDetachedFromWindow; every forwarding
     * callback reaches the video logic through its getVideoHandler().
     */
    @NonNull
    private ThumbnailViewProxy<ThumbnailRenderView> viewModelHolder =
            new ThumbnailViewProxy<>("ThumbnailRenderView");


    /**
     * The same handler instance is passed on attach and on detach, so registration and
     * unregistration refer to one object.
     */
    @NonNull
    private final InnerMsgHandler innerMsgHandler = new InnerMsgHandler(this);
    @NonNull
    private final UiCommandHandler uiCommandHandler = new UiCommandHandler(this);

    public ThumbnailRenderView(@NonNull Context context) {
        super(context);
    }

    public ThumbnailRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailRenderView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Like every forwarding callback below, this returns early while mSkipUpdates is set, so
     * events that arrive then are dropped rather than stored for later.
     */
    @Override
    public void onPictureReady(@NonNull UserInstTypeListInfo typeListInfo) {
        if (mSkipUpdates) {
            return;
        }
        viewModelHolder.getVideoHandler().onPictureReady(typeListInfo);
    }

    @Override
    public void onNetworkStatusChanged(@NonNull UserInstTypeListInfo typeListInfo) {
        if (mSkipUpdates) {
            return;
        }
        viewModelHolder.getVideoHandler().onNetworkStatusChanged(typeListInfo);
    }

    @Override
    public void onNameChanged(@NonNull UserInstTypeInfo typeInfo) {
        if (mSkipUpdates) {
            return;
        }
        viewModelHolder.getVideoHandler().onNameChanged(typeInfo);
    }

    @Override
    public void onVideoStatusChanged(@NonNull UserInstTypeListInfo typeListInfo) {
        if (mSkipUpdates) {
            return;
        }
        viewModelHolder.getVideoHandler().onVideoStatusChanged(typeListInfo);
    }

    @Override
    public void onAudioStatusChanged(@NonNull UserInstTypeListInfo typeListInfo) {
        if (mSkipUpdates) {
            return;
        }
        viewModelHolder.getVideoHandler().onAudioStatusChanged(typeListInfo);
    }

    @Override
    public void onAvatarPermissionChanged() {
        if (mSkipUpdates) {
            return;
        }
        viewModelHolder.getVideoHandler().onAvatarPermissionChanged();
    }

    @Override
    public void onActiveVideoChanged() {
        if (mSkipUpdates) {
            return;
        }
        viewModelHolder.getVideoHandler().onActiveVideoChanged();
    }

    @Override
    @NonNull
    protected String getTAG() {
        return TAG;
    }

    @Override
    protected int getToolbarVisibleHeight() {
        // Falls back to 0 when the hosting activity is not a ConfActivity, which includes the case
        // where no activity is found, since instanceof is false for null.
        FragmentActivity activity = ClickUtil.getFragmentActivity(this);
        if (activity instanceof ConfActivity) {
            return ((ConfActivity) activity).getToolbarVisibleHeight();
        }
        return 0;
    }

    @Override
    protected int getTopBarVisibleHeight() {
        // Same fallback to 0 as the toolbar height when the host is not a ConfActivity.
        FragmentActivity activity = ClickUtil.getFragmentActivity(this);
        if (activity instanceof ConfActivity) {
            return ((ConfActivity) activity).getTopBarVisibleHeight();
        }
        return 0;
    }

    @Override
    public void onNetworkRestrictionModeChanged() {
        if (mSkipUpdates) {
            return;
        }
        viewModelHolder.getVideoHandler().onNetworkRestrictionModeChanged();
    }

    @Override
    public void onPtCommonEvent() {
        if (mSkipUpdates) {
            return;
        }
        viewModelHolder.getVideoHandler().onPtCommonEvent();
    }

    @Override
    protected void onAttachedToWindow() {
        // The proxy is attached before the handlers are registered, so any message delivered after
        // registration finds the proxy already attached.
        super.onAttachedToWindow();
        viewModelHolder.attachView(this);
        ConfUICommandHelper.addInnerMsgTypesToView(this, ZmUISessionType.Main_Thumbnail, innerMsgHandler, innerMsgTypes);
        ConfUICommandHelper.addUICommandsToView(this, ZmUISessionType.Main_Thumbnail, uiCommandHandler, uiCmdTypes);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The proxy is detached before transitions end and before the handlers are unregistered,
        // which is the reverse of the attach order.
        viewModelHolder.detachView();
        // End running transitions on the parent before the handlers are unregistered
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup) {
            TransitionManager.endTransitions(((ViewGroup) viewParent));
        }
        // Pairs with the registration in onAttachedToWindow, using the same session type, handler
        // instances and type sets.
        ConfUICommandHelper.updateInnerMsgTypesForView(this, ZmUISessionType.Main_Thumbnail, innerMsgHandler, innerMsgTypes, true);
        ConfUICommandHelper.updateUICommandsForView(this, ZmUISessionType.Main_Thumbnail, uiCommandHandler, uiCmdTypes, true);
    }

    @Override
    public void onSpotlightStatusChanged() {
        if (mSkipUpdates) {
            return;
        }
        viewModelHolder.getVideoHandler().onSpotlightStatusChanged();

    }

    @Override
    public void onVideoFocusModeWhitelistChanged() {
        if (mSkipUpdates) {
            return;
        }
        viewModelHolder.getVideoHandler().onVideoFocusModeWhitelistChanged();
    }

    @Override
    public void onSwitchCamera(boolean beforeSwitch) {
        if (mSkipUpdates) {
            return;
        }
        viewModelHolder.getVideoHandler().onSwitchCamera(beforeSwitch);
    }

    @Override
    public void onMyAudioTypeChanged() {
        if (mSkipUpdates) {
            return;
        }
        viewModelHolder.getVideoHandler().onMyAudioTypeChanged();
    }

    /**
     * Static nested class, so it holds no implicit reference to the view; it reaches the view only
     * through the weak mRef of its base class and does nothing once the view has been collected.
     */
    private static class InnerMsgHandler extends WeakTargetInnerMessageHandler<ThumbnailRenderView> {
        public InnerMsgHandler(@NonNull ThumbnailRenderView target) {
            super(target);
        }

        @Override
        public <T> boolean handleInnerMsg(@NonNull InnerMessage<T> innerMessage) {
            // Copying mRef into a local lets the null check and get() act on the same reference;
            // returning false reports the message as not handled.
            WeakReference<ThumbnailRenderView> tmp = mRef;
            if (tmp == null) {
                return false;
            }
            ThumbnailRenderView target = tmp.get();
            if (target == null) {
                return false;
            }
            // Types outside the two camera-switch cases fall through to false.
            switch (innerMessage.getType()) {
                case IN_SCENE_BEFORE_SWITCH_CAMERA:
                    target.onSwitchCamera(true);
                    return true;
                case IN_SCENE_AFTER_SWITCH_CAMERA:
                    target.onSwitchCamera(false);
                    return true;
            }
            return false;
        }
    }

    /**
     * Uses the same weak-reference pattern as InnerMsgHandler; every method returns false when the
     * referent is gone or when the type or code is not one it handles.
     */
    private static class UiCommandHandler extends WeakTargetUICommandHandler<ThumbnailRenderView> {
        public UiCommandHandler(@NonNull ThumbnailRenderView target) {
            super(target);
        }

        @Override
        public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message) {
            WeakReference<ThumbnailRenderView> tmp = mRef;
            if (tmp == null) {
                return false;
            }
            ThumbnailRenderView target = tmp.get();
            if (target == null) {
                return false;
            }
            // The payload is generic, so each branch checks it with instanceof before casting; a
            // payload of the wrong class returns false instead of throwing.
            ZmConfUICmdType type = message.getCmdInfo().getType();
            T data = message.getData();
            switch (type) {
                case CONF_CMD_STATUS_CHANGED:
                    if (!(data instanceof CmdResult)) {
                        return false;
                    }
                    int cmd = ((CmdResult) data).getCmd();
                    // Only command values 201 and 140 are handled; any other value breaks out of
                    // the outer switch and returns false.
                    switch (cmd) {
                        case 201:
                            target.onVideoFocusModeWhitelistChanged();
                            return true;
                        case 140:
                            target.onAvatarPermissionChanged();
                            return true;
                    }
                    break;
                case PT_COMMON_EVENT:
                    if (!(data instanceof ZmPtCommonEventParam)) {
                        return false;
                    }
                    int event = ((ZmPtCommonEventParam) data).getEvent();
                    // Only event value 3 is handled; any other value breaks out and returns false.
                    switch (event) {
                        case 3:
                            target.onPtCommonEvent();
                            return true;
                    }
                    break;
            }
            return false;
        }

        @Override
        public boolean onUserStatusChanged(int instType, int status, long userId, int value) {
            WeakReference<ThumbnailRenderView> tmp = mRef;
            if (tmp == null) {
                return false;
            }
            ThumbnailRenderView target = tmp.get();
            if (target == null) {
                return false;
            }
            // Each handled status wraps its arguments for one callback: for example, status 46
            // with instType and userId builds a UserInstTypeInfo for onNameChanged.
            switch (status) {
                case 46:
                    target.onNameChanged(new UserInstTypeInfo(instType, userId));
                    return true;
                case 11:
                    target.onActiveVideoChanged();
                    return true;
                case 66:
                    // Unlike the other branches, this calls the inherited updateShareDataSize
                    // directly, so no mSkipUpdates check in this class applies to it.
                    target.updateShareDataSize(instType, userId);
                    return true;
            }
            return false;
        }

        @Override
        public boolean onUsersStatusChanged(int instType, boolean needRearrangeUI, int status, @NonNull List<Long> userIdList) {
            WeakReference<ThumbnailRenderView> tmp = mRef;
            if (tmp == null) {
                return false;
            }
            final ThumbnailRenderView target = tmp.get();
            if (target == null) {
                return false;
            }
            // Statuses 15 and 16 share the picture-ready path, and statuses 10 and 82 share the
            // audio path; unlisted statuses return false.
            switch (status) {
                case 15:
                case 16:
                    target.onPictureReady(new UserInstTypeListInfo(instType, userIdList));
                    return true;
                case 17:
                    target.onNetworkStatusChanged(new UserInstTypeListInfo(instType, userIdList));
                    return true;
                case 5:
                    // Status 5 triggers two callbacks, each given its own UserInstTypeListInfo
                    // built from the same instType and userIdList.
                    target.onVideoStatusChanged(new UserInstTypeListInfo(instType, userIdList));
                    target.onUsersPropertyChanged(new UserInstTypeListInfo(instType, userIdList));
                    return true;
                case 10:
                case 82:
                    target.onAudioStatusChanged(new UserInstTypeListInfo(instType, userIdList));
                    return true;
                case 18:
                    target.onUsersPropertyChanged(new UserInstTypeListInfo(instType, userIdList));
                    return true;

            }
            return false;
        }
    }

}
