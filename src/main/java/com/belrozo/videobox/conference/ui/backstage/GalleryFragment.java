package com.belrozo.videobox.conference.ui.backstage;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoGalleryView;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.activevideo.GalleryViewProxy;
import com.belrozo.videobox.conference.viewmodel.proxy.RefreshableTargetHolder;
import com.belrozo.videobox.conference.viewmodel.proxy.gallery.GalleryCallback;
import com.belrozo.videobox.conference.viewmodel.proxy.gallery.GalleryUi;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.GallerySceneModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.view.video.VideoRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

/**
 * One page of the video gallery. The page index and loop flag arrive through newInstance
 * arguments. Pages at a loop boundary skip almost all work.
 */
public class GalleryFragment extends BaseConfFragment {

    private static final String TAG = "ZmGalleryFragment";

    private static final String PAGE_INDEX_KEY = "KEY_PAGE_INDEX";

    private static final String SUPPORT_LOOP_KEY = "KEY_SUPPORT_LOOP";

    /**
     * Bit flags in pendingFlags. While any bit is set the gallery view stays INVISIBLE, until
     * onRealResume or unRegisterUIs resets them to 0.
     */
    private static final int FLAG_PAGE_CHANGED = 1;

    private static final int FLAG_ORIENTATION_CHANGED = 1 << 1;

    @Nullable
    protected GalleryUi mPageController;

    @Nullable
    protected ZmUserVideoGalleryView galleryView;

    /**
     * These defaults hold until registerUIs reads the arguments. With 0 and true, the fragment
     * counts as a loop boundary until then.
     */
    private int pageIndex = 0;

    private boolean supportLoop = true;

    private int pendingFlags = 0;

    private int orientation = Configuration.ORIENTATION_UNDEFINED;

    @NonNull
    private GalleryViewProxy<ZmUserVideoGalleryView> galleryModel = new
            GalleryViewProxy<>(TAG);

    @NonNull
    private RefreshableTargetHolder<GalleryViewProxy<ZmUserVideoGalleryView>, GalleryFragment>
            galleryCallback = new RefreshableTargetHolder<GalleryViewProxy<ZmUserVideoGalleryView>,
            GalleryFragment>() {

        @Override
        public void onUpdate() {
            GalleryViewProxy<ZmUserVideoGalleryView> galleryModel = getTarget();
            if (galleryModel != null) {
                galleryModel.onUpdate();
            }
        }

    };

    @NonNull
    private ZmUserVideoGalleryView.IUserSource userSource =
            new ZmUserVideoGalleryView.IUserSource() {

                @NonNull
                @Override
                public List<CmmUser> getDisplayUsers(int start, int limit) {
                    // Boundary pages supply no users, and the view model is not queried.
                    if (isAtLoopBoundary()) {
                        return new ArrayList<>();
                    }

                    final GallerySceneModel galleryViewModel = (GallerySceneModel) ConfViewModelProvider.getInstance().getViewModel
                            (getActivity(), GallerySceneModel.class.getName());
                    if (galleryViewModel != null) {
                        return galleryViewModel.getDisplayUsers(start, limit);
                    }
                    WrongThreadReporter.logWarning("getDisplayUsers");
                    return new ArrayList<>();
                }
            };


    @NonNull
    private GalleryCallback pageListener = new GalleryCallback() {

        @Override
        public void onRefresh() {
            if (isAtLoopBoundary()) {
                return;
            }

            GallerySceneModel galleryViewModel = (GallerySceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                    GallerySceneModel.class.getName());
            if (galleryViewModel != null) {
                galleryViewModel.updateContentSubscription();
            } else {
                WrongThreadReporter.logWarning("updateContentSubscribtion");
            }
        }

        @Override
        public void onVisibilityChanged() {
            if (isAtLoopBoundary()) {
                return;
            }

            GallerySceneModel galleryViewModel = (GallerySceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                    GallerySceneModel.class.getName());
            if (galleryViewModel != null) {
                galleryViewModel.updateSubscriptionOrSwitchScene();
            } else {
                WrongThreadReporter.logWarning("updateSubscriptionOrSwitchScene");
            }
        }
    };


    private void initSceneObserver() {
        if (isAtLoopBoundary()) {
            return;
        }
        HashMap<ZmSceneLiveDataType, Observer> observerHashMap = new HashMap<>();
        observerHashMap.put(ZmSceneLiveDataType.SCENE_UIPOS_INFO_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean sceneUIPosResult) {
                if (sceneUIPosResult == null) {
                    return;
                }
                refreshGalleryPosition();
            }
        });
        mAddOrRemoveConfLiveDataImpl.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), observerHashMap);
    }

    /**
     * With looping on, pages 0 and 4 are boundaries. For example, supportLoop=true with
     * pageIndex=4 gives true, while supportLoop=false with pageIndex=0 gives false.
     */
    private boolean isAtLoopBoundary() {
        return supportLoop && (pageIndex == 0 || pageIndex == 4);
    }


    private void updateGalleryVisibility() {
        if (isAtLoopBoundary()) {
            return;
        }

        if (galleryView != null) {
            // Only bits 0 and 1 are used, so > 0 means any flag is pending.
            if (pendingFlags > 0) {
                galleryView.setVisibility(View.INVISIBLE);
            } else {
                galleryView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshGalleryPosition() {
        ConfMainViewModel sceneConfModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                ConfMainViewModel.class.getName());
        if (sceneConfModel == null) {
            WrongThreadReporter.logWarning("onSceneUIPosInfoChanged sceneConfModel is null");
            return;
        }

        final GallerySceneModel galleryViewModel = (GallerySceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                GallerySceneModel.class.getName());
        if (galleryViewModel == null) {
            WrongThreadReporter.logWarning("initLiveData galleryViewModel is null");
            return;
        }

        // Checked after the model lookups, so missing models are still logged on boundary pages.
        if (isAtLoopBoundary()) {
            return;
        }

        if (galleryView != null) {
            // The page index goes through the mapper. The model and the view always receive the
            // mapped content index, never pageIndex itself.
            int contentIndex = sceneConfModel.getSceneUiPosInfo().getPageContentIndex(pageIndex);
            galleryViewModel.setPageContentIndex(contentIndex);
            galleryView.onPageContentIndexChanged(contentIndex);
            galleryView.startRunning();
            String backsplash = VideoUtils.getBacksplashPath();
            galleryView.setBacksplash(backsplash);
        }
    }

    @Override
    protected void initLiveData() {
      initSceneObserver();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only on a real change of orientation. While not resumed, the flag toggles: two
        // changes during a pause, such as portrait to landscape to portrait, cancel out and the
        // view becomes visible again. While resumed, only the stored orientation is updated.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            if (!mResumed) {
                if ((pendingFlags & FLAG_ORIENTATION_CHANGED) == FLAG_ORIENTATION_CHANGED) {
                    pendingFlags &= ~FLAG_ORIENTATION_CHANGED;
                } else {
                    pendingFlags |= FLAG_ORIENTATION_CHANGED;
                }
                updateGalleryVisibility();
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_fragment_gallery_view_layout, container, false);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        galleryModel.setExtensionsEnabled(isInPictureInPictureMode);
    }

    @Override
    protected void onRealPause() {
        super.onRealPause();
        if (mPageController != null) {
            mPageController.reset();
        }
        galleryModel.unregisterObservers();
        if (galleryView != null) {
            galleryView.stopRunning(false);
        }
        mAddOrRemoveConfLiveDataImpl.removeObservers();

        GallerySceneModel galleryViewModel = (GallerySceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                GallerySceneModel.class.getName());
        if (galleryViewModel != null) {
            // Page handlers are keyed by hashCode(). registerUIs, onRealResume and unRegisterUIs
            // use the same key.
            galleryViewModel.getPageHandler(hashCode()).setEnabled(false);
        }
    }

    @Override
    protected void onRealResume() {
        super.onRealResume();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            WrongThreadReporter.logWarning("onResume");
            return;
        }

        GallerySceneModel galleryViewModel = (GallerySceneModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                GallerySceneModel.class.getName());
        if (galleryViewModel == null) {
            WrongThreadReporter.logWarning("initLiveData galleryViewModel is null");
            return;
        }

        final ConfMainViewModel sceneConfModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                ConfMainViewModel.class.getName());
        if (sceneConfModel == null) {
            WrongThreadReporter.logWarning("initLiveData sceneConfModel is null");
            return;
        }

        // As in refreshGalleryPosition, model lookups and their logging come before the boundary
        // check.
        if (isAtLoopBoundary()) {
            return;
        }

        // The previous controller is handed back, so the view model may reuse it across resumes.
        mPageController = galleryViewModel.obtainPageController(mPageController);
        mPageController.bindFragment(this);
        mPageController.setCallback(pageListener);

        galleryModel.bindLifecycle(activity, getViewLifecycleOwner());

        int contentIndex = sceneConfModel.getSceneUiPosInfo().getPageContentIndex(pageIndex);
        sceneConfModel.getGalleryPageTracker().onPageShown(contentIndex, pageIndex);
        if (galleryView != null) {
            galleryViewModel.setPageContentIndex(contentIndex);
            galleryView.onPageContentIndexChanged(contentIndex);
            galleryView.startRunning();
            final String backsplash = VideoUtils.getBacksplashPath();
            galleryView.setBacksplash(backsplash);
            if (galleryView.getVisibility() != View.VISIBLE) {
                // Posted rather than set directly. By the time it runs the view may be detached,
                // hence the re-check.
                galleryView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (galleryView != null && galleryView.isAttachedToWindow()) {
                            galleryView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            // Pending flags are cleared only when a view exists; otherwise they persist to the
            // next resume.
            pendingFlags = 0;
        }

        sceneConfModel.applySceneChanged(ZmSceneUIInfo.fromGalleryMode(mPageController.getMode()));

        final TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), TopTitleConfModel.class.getName());
        // switchToolbar is called only when the toolbar is currently showing.
        if (topTitleConfModel != null && topTitleConfModel.isToolbarShowing()) {
            switchToolbar();
        }

        // The handler is marked active only after controller, binding and view are set up, and it
        // is deactivated in onRealPause.
        galleryViewModel.getPageHandler(hashCode()).setEnabled(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Captured before super so the first onConfigurationChanged compares against the
        // orientation at view creation.
        orientation = ClickUtil.getOrientation(VideoBoxApplication.getNonNullInstance());
        // Must be found before super.onViewCreated, which calls registerUIs and uses galleryView.
        galleryView = view.findViewById(R.id.galleryView);
        super.onViewCreated(view, savedInstanceState);
        if (galleryView == null) {
            WrongThreadReporter.logWarning("onViewCreated");
            return;
        }
        // Runs after super, so registerUIs has already loaded pageIndex and supportLoop from the
        // arguments.
        galleryView.setVisibility(isAtLoopBoundary() ? View.INVISIBLE : View.VISIBLE);
        galleryView.setUserSource(userSource);
        galleryView.setOnUserActionListener(
                new ZmUserVideoGalleryView.IOnUserActionListener() {
                    @Override
                    public void onClick() {
                        switchToolbar();
                    }

                    @Override
                    public void onDoubleClickUser(int index, long userId) {
                        final FragmentActivity myActivity = getActivity();
                        GallerySceneModel galleryViewModel = (GallerySceneModel) ConfViewModelProvider.getInstance().getViewModel(myActivity,
                                GallerySceneModel.class.getName());

                        if (galleryViewModel == null) {
                            WrongThreadReporter.logWarning("onDoubleClickUser");
                            return;
                        }

                        // Double clicks are ignored unless the view model enables them.
                        if (!galleryViewModel.isDoubleClickEnabled()) {
                            return;
                        }

                        ConfMainViewModel confMainViewModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(myActivity, ConfMainViewModel.class.getName());
                        if (confMainViewModel != null) {
                            confMainViewModel.onUserDoubleClicked(userId);
                        }
                    }
                });
    }

    @Override
    public boolean performStop() {
        // Boundary pages pass the super result through unchanged.
        if (isAtLoopBoundary()) {
            return super.performStop();
        }

        // When super reports false, a page whose view shows a different content index is flagged
        // and hidden. The method then returns true, except when ConfMainViewModel is missing.
        if (!super.performStop()) {
            ConfMainViewModel sceneConfModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                    ConfMainViewModel.class.getName());
            if (sceneConfModel == null) {
                WrongThreadReporter.logWarning("performStop sceneConfModel is null");
                return false;
            }
            int contentIndex = sceneConfModel.getSceneUiPosInfo().getPageContentIndex(pageIndex);
            if (galleryView != null) {
                if (galleryView.getPageContentIndex() != contentIndex) {
                    pendingFlags |= FLAG_PAGE_CHANGED;
                    updateGalleryVisibility();
                }
            }
        }
        return true;
    }

    @Override
    protected void registerUIs() {
        GallerySceneModel galleryViewModel = (GallerySceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                GallerySceneModel.class.getName());
        if (galleryViewModel == null) {
            WrongThreadReporter.logWarning("registerUIs");
            return;
        }

        // The handler is registered before the arguments are read, so it exists even when the
        // arguments are missing; pageIndex then keeps its defaults.
        galleryViewModel.getPageHandler(hashCode()).setListener(galleryCallback);
        galleryCallback.setTarget(galleryModel);
        galleryCallback.setSecondaryTarget(this);

        Bundle bundle = getArguments();

        if (bundle == null) {
            WrongThreadReporter.logWarning("registerUIs");
            return;
        }

        // A missing key falls back to 0 and true, which makes the page a loop boundary.
        pageIndex = bundle.getInt(PAGE_INDEX_KEY, 0);

        supportLoop = bundle.getBoolean(SUPPORT_LOOP_KEY, true);

        ConfMainViewModel sceneConfModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());

        if (galleryView != null && sceneConfModel != null) {

            initGalleryView(galleryView);

            int contentIndex = sceneConfModel.getSceneUiPosInfo().getPageContentIndex(pageIndex);
            galleryView.initPageContentIndex(contentIndex);
            galleryModel.attachView(galleryView);
        } else {
            WrongThreadReporter.logWarning("registerUIs");
        }
    }

    @Override
    protected void unRegisterUIs() {
        // Teardown drops pending flags so a recreated view starts visible.
        pendingFlags = 0;
        galleryModel.detachView();
        if (galleryView != null) {
            galleryView.release();
        }

        GallerySceneModel galleryViewModel = (GallerySceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(),
                GallerySceneModel.class.getName());
        if (galleryViewModel == null) {
            WrongThreadReporter.logWarning("registerUIs");
            return;
        }

        // Same hashCode() key used in registerUIs.
        galleryViewModel.removePageHandler(hashCode());
        galleryCallback.clear();
    }

    public static GalleryFragment newInstance(int pageIndex, boolean supportLoop) {
        Bundle bundle = new Bundle();
        GalleryFragment fragment = new GalleryFragment();
        bundle.putInt(PAGE_INDEX_KEY, pageIndex);
        bundle.putBoolean(SUPPORT_LOOP_KEY, supportLoop);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    protected String getTAG() {
        return TAG;
    }

    /**
     * Overridable, so subclasses can initialise the view with other settings.
     */
    protected void initGalleryView(@NonNull ZmUserVideoGalleryView galleryView) {
        galleryView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.GalleryVideo, true, true);
    }
}
