/*
 * Shows an active user's video view and a self-preview view from one layout, and turns conference
 * live-data events into calls on MainSceneModel. Observers set up in initLiveData and registerUIs
 * look the model up again on each event and skip the call when it is missing. The model calls back
 * through its VideoUiProxy into two static holders, which forward to the active-video proxy, the
 * preview view and this fragment. registerUIs must run after onViewCreated has found the views,
 * and unRegisterUIs undoes the callbacks, targets and observers it set. Because the holders are
 * static, every instance shares them and the last one to register is their target.
 */
package com.belrozo.videobox.conference.ui.backstage;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.meeting.scene.preview.ZmPreviewVideoView;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.state.ConfViewModeInfo;
import com.belrozo.videobox.conference.viewmodel.state.StringToggleInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;
import com.belrozo.videobox.conference.viewmodel.proxy.CallbackTargetHolder;
import com.belrozo.videobox.conference.viewmodel.proxy.VideoUiCallback;
import com.belrozo.videobox.conference.viewmodel.proxy.VideoUiProxy;
import com.belrozo.videobox.conference.viewmodel.proxy.VideoUiTargetHolder;
import com.belrozo.videobox.conference.viewmodel.activevideo.ActiveVideoViewProxy;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperation;
import com.belrozo.videobox.conference.viewmodel.model.scene.MainSceneModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.view.video.VideoRenderer;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public class UserVideoFragment extends BaseThumbnailFragment {

    /**
     * Passed to the active-video proxy as its tag and returned from getTAG.
     */
    private static final String TAG = "ZmUserVideoFragment";
    /**
     * Only onViewCreated assigns this, so once stopPreviewDevice has removed the preview and set
     * it to null, it stays null until the view is created again.
     */
    @Nullable
    private ZmPreviewVideoView previewVideoView;

    /**
     * Found in onViewCreated, initialised and attached to the proxy in registerUIs, and released
     * in unRegisterUIs.
     */
    @Nullable
    private ZmActiveUserVideoView activeUserVideoView;

    /**
     * Parent of the preview view; while it is null, stopPreviewDevice only logs and changes
     * nothing.
     */
    @Nullable
    private ViewGroup videoContainer;

    /**
     * Receives the active-video callbacks forwarded by the static holder. It is attached and
     * detached with registerUIs and unRegisterUIs, and its observers are bound on resume and
     * unbound on pause.
     */
    @NonNull
    private ActiveVideoViewProxy<ZmActiveUserVideoView> activeUserVideoModel = new ActiveVideoViewProxy<>(TAG);

    /**
     * Holds only the observer from observeMeetingPreview, kept apart from the inherited registry
     * so that unRegisterUIs can remove just that one.
     */
    @NonNull
    protected ConfLiveDataImpl liveDataRegistry = new ConfLiveDataImpl();

    /**
     * Static, so one holder serves every instance. The primary target is the active-video proxy
     * and the secondary target is the fragment that last ran registerUIs. Until those are set, and
     * after clear, every call here is a no-op.
     */
    @NonNull
    private static VideoUiTargetHolder<ActiveVideoViewProxy<ZmActiveUserVideoView>, UserVideoFragment> activeVideoListener = new VideoUiTargetHolder<ActiveVideoViewProxy<ZmActiveUserVideoView>, UserVideoFragment>() {

        // Forwards the change and then tears down the preview on the secondary fragment, so any
        // change of active video ends the self-preview.
        @Override
        public void onActiveVideoChanged(@NonNull UserInstTypeInfo activeUser) {
            ActiveVideoViewProxy<ZmActiveUserVideoView> target = getTarget();
            if (target != null) {
                target.onActiveVideoChanged(activeUser);
            }
            UserVideoFragment fragment = getSecondaryTarget();
            if (fragment != null) {
                fragment.stopPreviewDevice();
            }
        }

        // Returns null while no target is set.
        @Nullable
        @Override
        public UserInstTypeInfo getActiveVideo() {
            VideoUiCallback target = getTarget();
            return target == null ? null : target.getActiveVideo();
        }

        // This and the following pass-through methods forward only when a target is set and do
        // nothing otherwise.
        @Override
        public void onReset() {
            ActiveVideoViewProxy<ZmActiveUserVideoView> target = getTarget();
            if (target != null) {
                target.onReset();
            }
        }

        @Override
        public void release() {
            VideoUiCallback target = getTarget();
            if (target != null) {
                target.release();
            }
        }

        @Override
        public void onRefresh() {
            VideoUiCallback target = getTarget();
            if (target != null) {
                target.onRefresh();
            }
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            VideoUiCallback target = getTarget();
            if (target != null) {
                target.onEnabledChanged(enabled);
            }
        }

        @Override
        public void onListChanged(@NonNull List<RenderOperation> list) {
            VideoUiCallback target = getTarget();
            if (target != null) {
                target.onListChanged(list);
            }
        }
    };

    /**
     * Static holder shared by all instances, whose primary target is the preview view and whose
     * secondary target is the registering fragment; stopPreviewDevice and unRegisterUIs clear it.
     */
    @NonNull
    private static CallbackTargetHolder<ZmPreviewVideoView, UserVideoFragment> previewVideoListener =
            new CallbackTargetHolder<ZmPreviewVideoView, UserVideoFragment>() {

                // With release true, the fragment removes the preview entirely. With false, only
                // the view's rendering stops, and the view stays in place for a later
                // startRunning.
                @Override
                public void stopRunning(boolean release) {
                    if (release) {
                        UserVideoFragment fragment = getSecondaryTarget();
                        if (fragment != null) {
                            fragment.stopPreviewDevice();
                        }
                    } else {
                        ZmPreviewVideoView target = getTarget();
                        if (target != null) {
                            target.stopRunning(false);
                        }
                    }
                }

                @Override
                public void onMyVideoRotationChanged(int rotation) {
                    ZmPreviewVideoView target = getTarget();
                    if (target != null) {
                        target.onMyVideoRotationChanged(rotation);
                    }
                }

                // The view is made visible before it starts. After stopPreviewDevice has cleared
                // the holder, there is no target and nothing happens.
                @Override
                public void startRunning(@NonNull String myName) {
                    ZmPreviewVideoView target = getTarget();
                    if (target != null) {
                        target.setVisibility(View.VISIBLE);
                        target.startRunning(myName);
                    }
                }
            };

    /**
     * Stops, releases and removes the preview view, then cuts the model's state callback off from
     * it. Returns true on every path, including the early-out ones.
     */
    private boolean stopPreviewDevice() {
        if (videoContainer == null) {
            WrongThreadReporter.logWarning("stopPreviewDevice");
            return true;
        }
        if (previewVideoView != null) {
            previewVideoView.stopRunning();
            previewVideoView.release();
            videoContainer.removeView(previewVideoView);
            previewVideoView = null;
        }

        // The model is looked up only after the view has been removed. If the model is missing,
        // the view is gone but the proxy's state callback and the holder still stay set.
        MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), MainSceneModel.class.getName());
        if (mainSceneModel == null) {
            WrongThreadReporter.logWarning("stopPreviewDevice");
            return true;
        }

        // Detaching both means later start, stop or rotation calls from the model no longer reach
        // the removed view or this fragment.
        mainSceneModel.getUiProxy().setStateCallback(null);
        previewVideoListener.clear();
        return true;
    }

    /**
     * Adds one observer through the inherited registry, tied to the lifecycle owner ClickUtil
     * returns for this fragment.
     */
    private void initConfUICmdLiveData() {
        HashMap<ZmConfUICmdType, Observer> map = new HashMap<>();
        // The Boolean is not read, so this runs on every emission, including null.
        map.put(ZmConfUICmdType.MY_VIDEO_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean yes) {
                MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), MainSceneModel.class.getName());
                if (mainSceneModel != null) {
                    mainSceneModel.onMyVideoStatusChanged();
                }
            }
        });
        mAddOrRemoveConfLiveDataImpl.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), map);
    }

    /**
     * Observers for keys 18 and 5. Each drops a null list and hands a non-null one to a different
     * model method.
     */
    private void observeVideoData() {
        SparseArray<Observer> sparseArray = new SparseArray<>();
        sparseArray.put(18, new Observer<UserInstTypeListInfo>() {
            @Override
            public void onChanged(UserInstTypeListInfo activeUsers) {
                if (activeUsers == null) {
                    WrongThreadReporter.logWarning("CMD_VIDEO_DATASIZECHANGED");
                    return;
                }
                MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), MainSceneModel.class.getName());
                if (mainSceneModel != null) {
                    mainSceneModel.onVideoDataSizeChanged(activeUsers);
                }
            }
        });
        sparseArray.put(5, new Observer<UserInstTypeListInfo>() {
            @Override
            public void onChanged(UserInstTypeListInfo activeUsers) {
                if (activeUsers == null) {
                    WrongThreadReporter.logWarning("CMD_VIDEO_STATUS");
                    return;
                }
                MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), MainSceneModel.class.getName());
                if (mainSceneModel != null) {
                    mainSceneModel.onVideoStatusChanged(activeUsers);
                }
            }
        });
        // Registered as command observers, unlike the status observers in observeConfEvents and
        // observeMeetingPreview.
        mAddOrRemoveConfLiveDataImpl.addConfCmdObservers(getActivity(), ClickUtil.getLifecycleOwner(this), sparseArray);
    }

    /**
     * Called from registerUIs rather than initLiveData and stored in liveDataRegistry, so it lives
     * only from registerUIs until unRegisterUIs.
     */
    private void observeMeetingPreview() {
        SparseArray<Observer> sparseArray = new SparseArray<>();
        sparseArray.put(19, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Any non-null value, true or false, stops the preview; only null is ignored.
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_VIDEO_STOP_IN_MEETING_PREVIEW");
                    return;
                }
                stopPreviewDevice();
            }
        });
        liveDataRegistry.addConfStatusObservers(getActivity(), ClickUtil.getLifecycleOwner(this), sparseArray);
    }

    /**
     * Status observers for keys 9 and 17. Only null is checked, and the value is never passed to
     * the model.
     */
    private void observeConfEvents() {
        SparseArray<Observer> sparseArray = new SparseArray<>();
        sparseArray.put(9, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_1TO1");
                    return;
                }
                MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), MainSceneModel.class.getName());
                if (mainSceneModel != null) {
                    mainSceneModel.onConfOne2One();
                }
            }
        });
        sparseArray.put(17, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("CMD_CONF_VIDEOSENDINGSTATUS_CHANGED");
                    return;
                }
                MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), MainSceneModel.class.getName());
                if (mainSceneModel != null) {
                    mainSceneModel.onVideoSendingStatusChanged();
                }
            }
        });
        mAddOrRemoveConfLiveDataImpl.addConfStatusObservers(getActivity(), ClickUtil.getLifecycleOwner(this), sparseArray);
    }

    /**
     * Registers six observers. UPDATE_UI_STATUS and ACTIVE_VIDEO_CHANGED both end in refreshScene,
     * and the rest call one model handler each.
     */
    private void observeUiStatus() {
        HashMap<ZmConfLiveDataType, Observer> map = new HashMap<>();
        map.put(ZmConfLiveDataType.UPDATE_UI_STATUS, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), MainSceneModel.class.getName());
                if (mainSceneModel == null) {
                    WrongThreadReporter.logWarning("UPDATE_UI_STATUS");
                    return;
                }
                mainSceneModel.refreshScene();
            }
        });
        map.put(ZmConfLiveDataType.AUTO_MY_START_VIDEO, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    WrongThreadReporter.logWarning("AUTO_MY_START_VIDEO");
                    return;
                }
                MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), MainSceneModel.class.getName());
                if (mainSceneModel == null) {
                    WrongThreadReporter.logWarning("AUTO_MY_START_VIDEO");
                    return;
                }
                mainSceneModel.onAutoMyStartVideo();
            }
        });
        map.put(ZmConfLiveDataType.CONF_SESSION_READY_UI, new Observer<StringToggleInfo>() {
            @Override
            public void onChanged(StringToggleInfo info) {
                if (info == null) {
                    WrongThreadReporter.logWarning("ON_CONF_UIREADY");
                    return;
                }
                MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), MainSceneModel.class.getName());
                if (mainSceneModel == null) {
                    WrongThreadReporter.logWarning("CONF_SESSION_READY_UI");
                    return;
                }
                mainSceneModel.onConfSessionReady();
            }
        });
        map.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<ConfViewModeInfo>() {
            @Override
            public void onChanged(ConfViewModeInfo info) {
                if (info == null) {
                    WrongThreadReporter.logWarning("ON_USER_UI_EVENTS");
                    return;
                }
                MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), MainSceneModel.class.getName());
                if (mainSceneModel == null) {
                    WrongThreadReporter.logWarning("ON_USER_UI_EVENTS");
                    return;
                }
                // A second user arriving brings the thumbnail page handler registerUIs held back.
                if (mainSceneModel.shouldBindState()) {
                    mainSceneModel.getUiProxy().setPageCallback(thumbnailEventHandler);
                }
                // Page index and size are passed through unchanged from the event.
                mainSceneModel.onUserUiEvents(info.getPageIndex(), info.getPageSize());
            }
        });
        map.put(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo activeUser) {
                // The user info is only checked for null and is not passed on, because
                // refreshScene rebuilds from the model's own state.
                if (activeUser == null) {
                    WrongThreadReporter.logWarning("ACTIVE_VIDEO_CHANGED");
                    return;
                }
                MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), MainSceneModel.class.getName());
                if (mainSceneModel != null) {
                    mainSceneModel.refreshScene();
                }
            }
        });
        map.put(ZmConfLiveDataType.MY_VIDEO_ROTATION_CHANGED, new Observer<Integer>() {
            @Override
            public void onChanged(Integer rotation) {
                // The null check must come first: the rotation is unboxed to int when passed to
                // the model, and unboxing null would throw NullPointerException.
                if (rotation == null) {
                    WrongThreadReporter.logWarning("MY_VIDEO_ROTATION_CHANGED");
                    return;
                }
                MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), MainSceneModel.class.getName());
                if (mainSceneModel != null) {
                    mainSceneModel.onMyVideoRotationChanged(rotation);
                }
            }
        });
        mAddOrRemoveConfLiveDataImpl.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), map);

    }

    /**
     * Adds the observer groups in a fixed order. The meeting-preview observer is not among them
     * because registerUIs adds it.
     */
    @Override
    protected void initLiveData() {
        observeVideoData();

        observeConfEvents();

        observeUiStatus();

        initConfUICmdLiveData();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.zm_fragment_active_user_video_layout, container, false);
    }

    /**
     * After the base teardown, clears any pinned video so that the pin does not outlive this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider
                .getInstance().getViewModel(getActivity(),
                        ConfMainViewModel.class.getName());
        if (confMainViewModel != null) {
            confMainViewModel.resetPinnedVideo();
        }
    }

    /**
     * Passes the picture-in-picture state straight to the proxy after the base class has handled
     * it.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        activeUserVideoModel.toggleExtensions(isInPictureInPictureMode);
    }

    /**
     * Unbinds the proxy's observers first, then stops both renderers with false, which keeps them
     * for a later resume rather than releasing them.
     */
    @Override
    protected void onRealPause() {
        super.onRealPause();

        activeUserVideoModel.unregisterObservers();

        if (previewVideoView != null) {
            previewVideoView.stopRunning(false);
        }
        if (activeUserVideoView != null) {
            activeUserVideoView.stopRunning(false);
        }
    }

    /**
     * If there is no activity, it returns before super.onRealResume, so none of the base resume
     * work runs either.
     */
    @Override
    public void onRealResume() {
        @Nullable FragmentActivity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("onRealResume");
            return;
        }

        // Bound to the view lifecycle before the base resume work, and undone by
        // unregisterObservers in onRealPause.
        activeUserVideoModel.bindLifecycle(activity, getViewLifecycleOwner());

        super.onRealResume();
        ConfMainViewModel mainModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), TopTitleConfModel.class.getName());
        if (mainModel != null) {
            // The scene constants are passed as they stand; nothing else changes when the fragment
            // resumes.
            mainModel.applySceneChanged(new ZmSceneUIInfo(2,
                    new ZmMainSceneUIInfo<>(1,
                            null)));
        }
    }

    /**
     * The three views are assigned before super.onViewCreated, so any override the base class
     * reaches during that call finds them set rather than null.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        videoContainer = view.findViewById(R.id.activeVideoContainer);
        previewVideoView = view.findViewById(R.id.previewVideoView);
        activeUserVideoView = view.findViewById(R.id.videoView);
        super.onViewCreated(view, savedInstanceState);

        if (activeUserVideoView != null) {
            ZmActiveUserVideoView.OnVideoClickListener listener = new ZmActiveUserVideoView.OnVideoClickListener() {
                @Override
                public boolean onClick(float x, float y) {
                    switchToolbar();
                    return true;
                }

                @Override
                public void onDoubleClickUser(int action, long userId) {
                    ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider
                            .getInstance().getViewModel(getActivity(),
                                    ConfMainViewModel.class.getName());
                    if (confMainViewModel != null) {
                        confMainViewModel.resetPinnedVideo();
                    }
                }
            };
            activeUserVideoView.setOnClickListener(listener);
        }
    }

    /**
     * Initialises both renderers, then wires the model's proxy to the static holders and points
     * those holders at this instance.
     */
    @Override
    protected void registerUIs() {
        super.registerUIs();

        if (previewVideoView != null) {
            previewVideoView.init(
                    VideoBoxApplication.getNonNullInstance(),
                    VideoRenderer.Type.StartPreview,
                    true);
        }

        if (activeUserVideoView != null) {
            activeUserVideoView.init(
                    VideoBoxApplication.getNonNullInstance(),
                    VideoRenderer.Type.BaseVideo,
                    true,
                    true);
            activeUserVideoModel.attachView(activeUserVideoView);
        }

        // If the model is missing, it returns before the callbacks are installed, so the holders
        // keep their earlier targets and the meeting-preview observer is not added.
        MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), MainSceneModel.class.getName());
        if (mainSceneModel == null) {
            WrongThreadReporter.logWarning("registerUIs");
            return;
        }
        VideoUiProxy uiProxy = mainSceneModel.getUiProxy();
        // The thumbnail page handler is installed only when the model asks for it; otherwise any
        // existing page callback is left as it is.
        if (mainSceneModel.shouldBindState()) {
            uiProxy.setPageCallback(thumbnailEventHandler);
        }
        uiProxy.setUiCallback(activeVideoListener);
        uiProxy.setStateCallback(previewVideoListener);

        // Making this fragment the secondary target is what lets the static holders reach this
        // instance's private stopPreviewDevice.
        activeVideoListener.setTarget(activeUserVideoModel);
        activeVideoListener.setSecondaryTarget(this);

        previewVideoListener.setTarget(previewVideoView);
        previewVideoListener.setSecondaryTarget(this);

        // Added last, so it exists only once the callbacks and targets above are in place.
        observeMeetingPreview();
    }

    /**
     * Creates the fragment with no arguments bundle.
     */
    public static UserVideoFragment newInstance() {
        return new UserVideoFragment();
    }

    /**
     * Undoes registerUIs: it removes the meeting-preview observer, releases both renderers and
     * clears the proxy and both holders.
     */
    @Override
    protected void unRegisterUIs() {
        super.unRegisterUIs();

        liveDataRegistry.removeObservers();

        if (previewVideoView != null) {
            previewVideoView.release();
        }
        // The proxy lets go of the view before that view is released.
        activeUserVideoModel.detachView();
        if (activeUserVideoView != null) {
            activeUserVideoView.release();
        }

        MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), MainSceneModel.class.getName());
        if (mainSceneModel == null) {
            WrongThreadReporter.logWarning("unRegisterUIs");
            return;
        }
        // Reached only when the model exists; otherwise both static holders still point at this
        // instance after it unregisters.
        mainSceneModel.getUiProxy().clear();
        activeVideoListener.clear();
        previewVideoListener.clear();
    }

    /**
     * Hands the click straight to the model when the model exists.
     */
    @Override
    protected void onThumbnailClick() {
        MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), MainSceneModel.class.getName());
        if (mainSceneModel != null) {
            mainSceneModel.onThumbnailClick();
        }
    }

    /**
     * Refreshes the whole scene through the model; when the model is missing, it logs under the
     * label checkPipMode.
     */
    @Override
    protected void updateRenderVisibility() {
        MainSceneModel mainSceneModel = (MainSceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), MainSceneModel.class.getName());
        if (mainSceneModel == null) {
            WrongThreadReporter.logWarning("checkPipMode");
            return;
        }
        mainSceneModel.refreshScene();
    }

    @NonNull
    @Override
    protected String getTAG() {
        return TAG;
    }

    /**
     * Returns false unconditionally for this fragment.
     */
    @Override
    protected boolean shouldIgnoreClick() {
        return false;
    }

}
