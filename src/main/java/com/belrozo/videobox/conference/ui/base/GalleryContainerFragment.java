package com.belrozo.videobox.conference.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.conference.model.ConfSceneState;
import com.belrozo.videobox.conference.ui.view.viewpager.GalleryPagerAdapter;
import com.belrozo.videobox.conference.ui.view.viewpager.ZmGalleryViewPager;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.GallerySceneModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIPosInfo;
import com.belrozo.videobox.conference.viewmodel.proxy.gallery.GalleryPageCallback;
import com.belrozo.videobox.conference.viewmodel.proxy.gallery.GalleryViewPagerUi;

import java.util.HashMap;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

/**
 * Hosts the gallery ViewPager. The scene view models decide which page is shown, and page
 * selections made in the pager are reported back to them. Whether this is the main gallery or a
 * sub gallery is fixed by the argument given to newInstance.
 */
public class GalleryContainerFragment extends BaseConfFragment {
    /**
     * Argument key: whether this is the main gallery.
     */
    private static final String MAIN_GALLERY_VIEW_MODE_KEY = "KEY_MAIN_GALLERY_VIEW_MODE";

    public static final String PAGE_INDEX_KEY = "KEY_PAGE_INDEX";

    @Nullable
    ZmGalleryViewPager galleryViewPager;

    /**
     * Observes the scene related live data.
     */
    @NonNull
    protected ConfLiveDataImpl sceneLiveData = new ConfLiveDataImpl();

    @Nullable
    GalleryPagerAdapter galleryAdapter;

    @Nullable
    GalleryViewPagerUi contentController;


    @NonNull
    private GalleryPageCallback contentListener = new GalleryPageCallback() {
        @Override
        public void onPageCountChanged(int pageCount) {
            if (galleryViewPager == null) {
                return;
            }
        }
    };

    @NonNull
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Starts at -1, so the first selection of any position of 0 or more counts as a scroll to
        // the right.
        int lastPageIndex = -1;

        @IntRange(from = 3)
        private int getPageCount() {
            Bundle bundle = getArguments();
            boolean isMainGallery = bundle == null || bundle.getBoolean(MAIN_GALLERY_VIEW_MODE_KEY, true);
            // The main gallery loops over a fixed 5 pages, and Integer.MAX_VALUE marks the
            // non-looping sub gallery. With 5 pages, positions 0 and 4 are edge pages: landing on
            // 0 jumps to 3 and landing on 4 jumps to 1, so only 1 to 3 stay selected.
            return isMainGallery ? 5 : Integer.MAX_VALUE;
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            GallerySceneModel sharedWebinarModel = (GallerySceneModel) ConfViewModelProvider.getInstance()
                    .getViewModel(getActivity(), GallerySceneModel.class.getName());
            if (sharedWebinarModel == null) {
                WrongThreadReporter.logWarning("onPageSelected position=" + position);
                return;
            }

            // Compared before lastPageIndex is overwritten. Once the update below runs, the
            // direction can no longer be worked out.
            boolean scrollRight = position - lastPageIndex > 0;

            lastPageIndex = position;

            if (galleryAdapter != null) {
                // The adapter learns of the landed position before any wrap jump. The jump then
                // selects the inner page again through this same listener.
                galleryAdapter.setVisiblePage(position);
            }

            int pageCount = getPageCount();
            if (pageCount != Integer.MAX_VALUE) {
                // Wrap around at the first and the last page.
                if (position == 0) {
                    // For 5 pages this is 3, the last real page. ViewPager fires onPageSelected
                    // again for it, and that second call goes through the middle branch with the
                    // direction computed from position 0.
                    int nextIndex = pageCount - 2;
                    sharedWebinarModel.onGalleryPageIndexChanged(nextIndex, false, true);
                    galleryViewPager.setCurrentItem(nextIndex, false);
                } else if (position == pageCount - 1) {
                    sharedWebinarModel.onGalleryPageIndexChanged(1, false, false);
                    galleryViewPager.setCurrentItem(1, false);
                } else {
                    sharedWebinarModel.onGalleryPageIndexChanged(position, false, scrollRight);
                }
            } else {
                // The second argument is true only for the non-looping pager.
                sharedWebinarModel.onGalleryPageIndexChanged(position, true, scrollRight);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The flag is read back in onCreateView, which picks the page count, and in getPageCount,
     * which decides the wrap-around.
     */
    public static GalleryContainerFragment newInstance(boolean isMainGallery) {
        GalleryContainerFragment instance = new GalleryContainerFragment();
        Bundle args = new Bundle();
        args.putBoolean(MAIN_GALLERY_VIEW_MODE_KEY, isMainGallery);

        instance.setArguments(args);
        return instance;
    }

    /**
     * Returns true only when a gallery scene with a non-zero mode is pending, not yet handled, and
     * has just been applied. A missing model, missing scene info, a non-gallery scene, mode 0 or
     * an already handled scene all give false.
     */
    private boolean tryShowContent() {
        ConfMainViewModel sceneConfModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (sceneConfModel != null) {
            ConfSceneState confSceneState = sceneConfModel.getSceneState();
            ZmSceneUIInfo sceneUIInfo = confSceneState.getCurrentSceneInfo();
            if (sceneUIInfo != null) {
                if (sceneUIInfo.isGalleryScene() || sceneUIInfo.isMainGalleryScene()) {
                    int mode = sceneUIInfo.getSceneMode();
                    if (mode != 0 && !confSceneState.isHandled(sceneUIInfo)) {
                        switchGalleryView(sceneUIInfo, mode);
                        // Runs after the controller switch so the pager lands on the index the
                        // model holds for the new scene.
                        updateScenePosition();
                        return true;
                    }
                }
            } else {
                return false;
            }
        } else {
            WrongThreadReporter.logWarning("checkAndShowContent");
        }
        return false;
    }

    private void observeSceneChanges() {
        HashMap<ZmSceneLiveDataType, Observer> observables = new HashMap<>();

        observables.put(ZmSceneLiveDataType.ON_SCENE_CHANGING, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading == null) {
                    WrongThreadReporter.logWarning("ON_SCENE_CHANGING");
                    return;
                }

                // A null value is reported and ignored. Any non-null value, true or false,
                // re-checks for a pending gallery scene.
                tryShowContent();
            }
        });

        observables.put(ZmSceneLiveDataType.SCENE_UIPOS_INFO_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isCurPageChanged) {
                if (isCurPageChanged == null) {
                    return;
                }

                updateScenePosition();
            }
        });

        // Bound to the fragment's lifecycle owner. This runs on every onRealResume and is paused
        // in onRealPause.
        sceneLiveData.addObservers(getActivity(), ClickUtil.getLifecycleOwner(this), observables);
    }

    /**
     * Moves the pager without animation, and only when the model's index is valid and inside the
     * adapter. For a count of 5, index 5 or -1 is ignored.
     */
    private void updateScenePosition() {
        ConfMainViewModel sceneConfModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (sceneConfModel == null) {
            WrongThreadReporter.logWarning("onSceneUIPosInfoChanged sceneConfModel is null");
            return;
        }
        ZmSceneUIPosInfo.IndexInfo indexInfo = sceneConfModel.getSceneUiPosInfo().getIndexInfo();
        int curIndex = indexInfo.getIndex();
        if (indexInfo.isValid() && galleryViewPager != null && galleryAdapter != null) {
            if (curIndex >= 0 && curIndex < galleryAdapter.getCount()) {

                galleryViewPager.setCurrentItem(curIndex, false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_gallery_container, container, false);
        galleryViewPager = contentView.findViewById(R.id.galleryViewPager);
        if (galleryViewPager == null) {
            WrongThreadReporter.logWarning("onCreateView mGalleryViewPager is null");
            return contentView;
        }

        Bundle bundle = getArguments();
        boolean isMainGallery = bundle != null && bundle.getBoolean(MAIN_GALLERY_VIEW_MODE_KEY, true);

        // Removing first keeps a single registration of the same listener on this pager.
        galleryViewPager.removeOnPageChangeListener(pageChangeListener);
        galleryViewPager.addOnPageChangeListener(pageChangeListener);
        if (isMainGallery) {
            // Page count and offscreen limit come from ZmSceneUIPosInfo for each mode. The last
            // constructor argument marks the main gallery.
            galleryAdapter = new GalleryPagerAdapter(getChildFragmentManager(), ZmSceneUIPosInfo.getMainGalleryPageCount(), true);
            galleryViewPager.setOffscreenPageLimit(ZmSceneUIPosInfo.getMainGalleryOffscreenLimit());
            galleryViewPager.setAdapter(galleryAdapter);
        } else {
            galleryAdapter = new GalleryPagerAdapter(getChildFragmentManager(), ZmSceneUIPosInfo.getSubGalleryPageCount(), false);
            galleryViewPager.setOffscreenPageLimit(ZmSceneUIPosInfo.getSubGalleryOffscreenLimit());
            galleryViewPager.setAdapter(galleryAdapter);
        }

        ConfMainViewModel sceneConfModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        GallerySceneModel sharedWebinarModel = (GallerySceneModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), GallerySceneModel.class.getName());
        if (savedInstanceState != null && sharedWebinarModel != null && sceneConfModel != null) {
            // -1 means nothing was saved. The saved index excludes the page offset, so for example
            // a saved 2 with offset 1 is restored as 3.
            int pageIndex = savedInstanceState.getInt(PAGE_INDEX_KEY, -1);
            if (pageIndex != -1) {
                int index = pageIndex + sceneConfModel.getSceneUiPosInfo().getPageOffset();
                sharedWebinarModel.onMainPageIndexChanged(index);
            }
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Detaches the controller so it no longer calls into this fragment once its view is gone.
        if (contentController != null) {
            contentController.reset();
            contentController.setCallback(null);
        }
        super.onDestroyView();
    }


    @Override
    protected void onRealPause() {
        super.onRealPause();
        sceneLiveData.removeObservers();
    }

    @Override
    protected void onRealResume() {
        super.onRealResume();
        ConfMainViewModel sharedWebinarModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (sharedWebinarModel == null) {
            return;
        }

        // If no new scene was applied, only the position is synced. If one was applied, the pager
        // jumps to the scene state's gallery page index when it is not negative.
        if (!tryShowContent()) {
            updateScenePosition();
        } else {
            if (galleryViewPager != null) {
                int pos = sharedWebinarModel.getSceneState().getGalleryPageIndex();
                if (pos >= 0) {
                    galleryViewPager.setCurrentItem(pos, false);
                }
            }
        }

        observeSceneChanges();
        if (galleryViewPager != null) {
            // In looping mode page 0 is an edge page, so the pager is moved to page 1. This
            // single-argument call scrolls smoothly.
            if (galleryViewPager.getCurrentItem() == 0
                    && sharedWebinarModel.getSceneUiPosInfo().isLooping()) {
                galleryViewPager.setCurrentItem(1);
            }
        } else {
            WrongThreadReporter.logWarning("mGalleryViewPager is null");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        GallerySceneModel sceneConfModel = (GallerySceneModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), GallerySceneModel.class.getName());
        if (sceneConfModel == null) {
            WrongThreadReporter.logWarning("onSceneUIPosInfoChanged sceneConfModel is null");
            return;
        }
        // Stores the model's page index. onCreateView adds the page offset back when restoring.
        outState.putInt(PAGE_INDEX_KEY, sceneConfModel.getPageIndex());
        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean performResume() {
        if (super.performResume()) {
            if (!this.isAdded()) {
                WrongThreadReporter.onRuntimeError(new IllegalStateException("--Fragment " + this + " has not been attached yet."));
                return false;
            }

            if (galleryAdapter != null && galleryViewPager != null) {
                // Resume marks the current page as visible. performStop sets -1, so no page counts
                // as visible while stopped.
                galleryAdapter.setVisiblePage(galleryViewPager.getCurrentItem());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean performStop() {
        if (super.performStop()) {
            if (!this.isAdded()) {
                WrongThreadReporter.onRuntimeError(new IllegalStateException("--Fragment " + this + " has not been attached yet."));
                return false;
            }
            if (galleryAdapter != null) {
                galleryAdapter.setVisiblePage(-1);
            }
            return true;
        }
        return false;
    }


    /**
     * The scene info goes to the main model first. If the gallery model returns the same
     * controller, nothing else changes. Otherwise the old controller is reset and unhooked before
     * the new one is reset, given the callback and bound to this fragment.
     */
    private void switchGalleryView(@NonNull ZmSceneUIInfo sceneUIInfo, int mode) {
        ConfMainViewModel sharedWebinarModel = (ConfMainViewModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), ConfMainViewModel.class.getName());
        if (sharedWebinarModel != null) {
            sharedWebinarModel.applySceneChanged(sceneUIInfo);
        } else {
            WrongThreadReporter.logWarning("switchGalleryViewTo");
        }
        GallerySceneModel sharedWebinarModel2 = (GallerySceneModel) ConfViewModelProvider.getInstance().getViewModel(getActivity(), GallerySceneModel.class.getName());
        if (sharedWebinarModel2 != null) {
            GalleryViewPagerUi curController = contentController;
            contentController = sharedWebinarModel2.getGalleryController(curController, mode);
            if (contentController != curController) {
                if (curController != null) {
                    curController.reset();
                    curController.setCallback(null);
                }
                if (contentController != null) {
                    contentController.reset();
                    contentController.setCallback(contentListener);
                    contentController.bindFragment(this);
                }
            }
        } else {
            WrongThreadReporter.logWarning("switchGalleryViewTo");
        }
    }


    @Override
    @NonNull
    protected String getTAG() {
        return "ZmGalleryContainerFragment";
    }
}
