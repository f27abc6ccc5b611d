/*
 * Keeps a gallery pager's page count in step with conference state for one mode, and reports it to
 * a GalleryPageCallback only when it changes. Observers registered in bindFragment call
 * updatePageCount. That method asks VideoUtils for the count of this mode and compares it with the
 * last delivered value. reset removes the observers and forgets that value but keeps the callback,
 * so after re-binding the next computed count is reported again.
 */
package com.belrozo.videobox.conference.viewmodel.proxy.gallery;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.state.ConfViewModeInfo;

import java.util.HashMap;

import us.zoom.androidlib.utils.ClickUtil;

abstract class BaseGalleryViewPagerUI implements GalleryViewPagerUi {
    @NonNull
    protected ConfLiveDataImpl confLiveData = new ConfLiveDataImpl();
    @Nullable
    protected GalleryPageCallback callback;
    /**
     * A value of -1 means nothing has been delivered yet, so the first computed count that differs
     * from it is reported; reset restores -1.
     */
    protected int currentPageCount = -1;
    private final int mode;

    @Override
    public void bindFragment(@NonNull Fragment fragment) {
        observeConfData(fragment);
    }

    @Override
    public int getMode() {
        return this.mode;
    }

    protected BaseGalleryViewPagerUI(int mode) {
        this.mode = mode;
    }

    protected void observeConfData(@NonNull Fragment fragment) {
        HashMap<ZmConfLiveDataType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<ConfViewModeInfo>() {
            @Override
            public void onChanged(ConfViewModeInfo confViewModeInfo) {
                // Acts only when the event carries no view mode. Null events and events with a
                // view mode leave the count untouched.
                if (confViewModeInfo != null && confViewModeInfo.getViewMode() == null) {
                    BaseGalleryViewPagerUI.this.updatePageCount();
                }
            }
        });
        this.confLiveData.addObservers(fragment.getActivity(), ClickUtil.getLifecycleOwner(fragment), hashMap);
    }

    @Override
    public void reset() {
        this.confLiveData.removeObservers();
        this.currentPageCount = -1;
    }

    @Override
    public void setCallback(@Nullable GalleryPageCallback galleryPageCallback) {
        this.callback = galleryPageCallback;
    }

    /**
     * The stored count advances only when a callback received the new value. A change seen with no
     * callback is therefore reported once a callback is set and the next update runs. For example,
     * with 2 stored and 3 computed, the callback gets onPageCountChanged(3) and 3 is stored; a
     * later computed 3 does nothing.
     */
    protected void updatePageCount() {
        int pageCountByType = VideoUtils.getPageCountByType(getMode());
        if (pageCountByType != this.currentPageCount) {
            GalleryPageCallback galleryPageCallback = this.callback;
            if (galleryPageCallback != null) {
                galleryPageCallback.onPageCountChanged(pageCountByType);
                this.currentPageCount = pageCountByType;
            }
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "ZmBaseGalleryViewPagerUI{mConfLiveDataImpl=" + this.confLiveData + ", mGalleryViewPagerUICallback=" + this.callback + ", mCurrentPageCount=" + this.currentPageCount + ", mGalleryViewMode=" + this.mode + '}';
    }
}
