/*
 * Turns conference live-data events into two kinds of gallery callback, onRefresh and
 * onVisibilityChanged, for one display mode fixed at construction. bindFragment registers
 * observers in four groups through the shared confLiveData. Each group is scoped to the fragment's
 * activity and the lifecycle owner from ClickUtil.getLifecycleOwner, and subclasses extend a group
 * by overriding its observe method. Every observer reads the callback field when its event
 * arrives. So setCallback may be called before or after binding, and events that arrive while the
 * callback is null are dropped. reset drops the callback and calls removeObservers.
 */
package com.belrozo.videobox.conference.viewmodel.proxy.gallery;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataImpl;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.conference.viewmodel.state.ConfViewModeInfo;
import com.belrozo.videobox.conference.viewmodel.state.TripleFlagInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;

import java.util.HashMap;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.WrongThreadReporter;

public abstract class BaseGalleryContentUI implements GalleryUi {
    /**
     * Read again by every observer at delivery time. While it is null, each event does nothing
     * beyond the warnings for null payloads.
     */
    @Nullable
    protected GalleryCallback callback;
    /**
     * Shared with subclasses; each observe method hands it a separate map, and reset calls
     * removeObservers on it.
     */
    @NonNull
    protected ConfLiveDataImpl confLiveData = new ConfLiveDataImpl();
    /**
     * Set once by the subclass constructor and returned by getMode; this class does not branch on
     * it.
     */
    private final int mode;

    /**
     * Each concrete subclass returns a fixed name string.
     */
    @NonNull
    protected abstract String getContentName();

    @Override
    public int getMode() {
        return this.mode;
    }

    protected BaseGalleryContentUI(int mode) {
        this.mode = mode;
    }

    /**
     * Registers observers keyed by integer command ids rather than enum values, through
     * addConfCmdObservers instead of addObservers. Keys 18 and 92 lead to onRefresh, and key 5
     * leads to onVisibilityChanged.
     */
    protected void observeSparseCmds(@NonNull Fragment fragment) {
        SparseArray<Observer> sparseArray = new SparseArray<>();
        sparseArray.put(18, new Observer<UserInstTypeListInfo>() {
            @Override
            public void onChanged(UserInstTypeListInfo userInstTypeListInfo) {
                // A null list is passed by name to WrongThreadReporter.logWarning and goes no
                // further. Any non-null list triggers a refresh without its content being read.
                if (userInstTypeListInfo == null) {
                    WrongThreadReporter.logWarning("CMD_VIDEO_DATASIZECHANGED");
                    return;
                }
                GalleryCallback galleryCallback = BaseGalleryContentUI.this.callback;
                if (galleryCallback != null) {
                    galleryCallback.onRefresh();
                }
            }
        });
        sparseArray.put(92, new Observer<Long>() {
            @Override
            public void onChanged(Long l) {
                // Unlike the other keys, a null Long is skipped without any warning. Any non-null
                // value, including 0, triggers onRefresh.
                if (l != null) {
                    GalleryCallback galleryCallback = BaseGalleryContentUI.this.callback;
                    if (galleryCallback != null) {
                        galleryCallback.onRefresh();
                    }
                }
            }
        });
        // Key 5 is the only integer command here that changes visibility instead of refreshing.
        sparseArray.put(5, new Observer<UserInstTypeListInfo>() {
            @Override
            public void onChanged(UserInstTypeListInfo userInstTypeListInfo) {
                if (userInstTypeListInfo == null) {
                    WrongThreadReporter.logWarning("CMD_VIDEO_STATUS");
                    return;
                }
                GalleryCallback galleryCallback = BaseGalleryContentUI.this.callback;
                if (galleryCallback != null) {
                    galleryCallback.onVisibilityChanged();
                }
            }
        });
        this.confLiveData.addConfCmdObservers(fragment.getActivity(), ClickUtil.getLifecycleOwner(fragment), sparseArray);
    }

    /**
     * Overridable: ImmersiveGalleryContentUI calls this first and then adds its own commands. Here
     * only ACTION_SHOW_HIDE_MYSELF is watched, and any non-null value, true or false, triggers
     * onVisibilityChanged.
     */
    protected void observeCmds(@NonNull Fragment fragment) {
        HashMap<ZmConfUICmdType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmConfUICmdType.ACTION_SHOW_HIDE_MYSELF, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    WrongThreadReporter.logWarning("ACTION_SHOW_HIDE_MYSELF");
                    return;
                }
                GalleryCallback galleryCallback = BaseGalleryContentUI.this.callback;
                if (galleryCallback != null) {
                    galleryCallback.onVisibilityChanged();
                }
            }
        });
        this.confLiveData.addObservers(fragment.getActivity(), ClickUtil.getLifecycleOwner(fragment), hashMap);
    }

    /**
     * The share-data enum map goes through the same addObservers entry as the conference maps. Any
     * non-null merge-status value, true or false, leads to onVisibilityChanged.
     */
    protected void observeShareData(@NonNull Fragment fragment) {
        HashMap<ZmShareLiveDataType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmShareLiveDataType.SHARE_SOURCE_VIDEO_MERGE_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    WrongThreadReporter.logWarning("SHARE_SOURCE_VIDEO_MERGE_STATUS_CHANGED");
                    return;
                }
                GalleryCallback galleryCallback = BaseGalleryContentUI.this.callback;
                if (galleryCallback != null) {
                    galleryCallback.onVisibilityChanged();
                }
            }
        });
        this.confLiveData.addObservers(fragment.getActivity(), ClickUtil.getLifecycleOwner(fragment), hashMap);
    }

    /**
     * Registers conference data, UI commands, integer commands and share data in that order. A
     * subclass that overrides one observe method changes only that group.
     */
    @Override
    public void bindFragment(@NonNull Fragment fragment) {
        observeConfData(fragment);
        observeCmds(fragment);
        observeSparseCmds(fragment);
        observeShareData(fragment);
    }

    /**
     * ON_USER_UI_EVENTS is routed by page size through notifyCallback. The other four keys each
     * call onRefresh for any non-null payload, whose content is not read.
     */
    protected void observeConfData(@NonNull Fragment fragment) {
        HashMap<ZmConfLiveDataType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<ConfViewModeInfo>() {
            @Override
            public void onChanged(ConfViewModeInfo confViewModeInfo) {
                if (confViewModeInfo == null) {
                    WrongThreadReporter.logWarning("ON_USER_UI_EVENTS");
                    return;
                }
                // Only the page size of the event is used; the rest of ConfViewModeInfo is ignored
                // here.
                BaseGalleryContentUI.this.notifyCallback(confViewModeInfo.getPageSize());
            }
        });
        hashMap.put(ZmConfLiveDataType.USER_ACTIVE_VIDEO_FOR_DECK, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    WrongThreadReporter.logWarning("USER_ACTIVE_VIDEO_FOR_DECK");
                    return;
                }
                GalleryCallback galleryCallback = BaseGalleryContentUI.this.callback;
                if (galleryCallback != null) {
                    galleryCallback.onRefresh();
                }
            }
        });
        hashMap.put(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInstTypeInfo) {
                if (userInstTypeInfo == null) {
                    WrongThreadReporter.logWarning("ACTIVE_VIDEO_CHANGED");
                    return;
                }
                GalleryCallback galleryCallback = BaseGalleryContentUI.this.callback;
                if (galleryCallback != null) {
                    galleryCallback.onRefresh();
                }
            }
        });
        hashMap.put(ZmConfLiveDataType.HOST_CHANGE, new Observer<TripleFlagInfo>() {
            @Override
            public void onChanged(TripleFlagInfo tripleFlagInfo) {
                if (tripleFlagInfo == null) {
                    WrongThreadReporter.logWarning("HOST_CHANGE");
                    return;
                }
                GalleryCallback galleryCallback = BaseGalleryContentUI.this.callback;
                if (galleryCallback != null) {
                    galleryCallback.onRefresh();
                }
            }
        });
        hashMap.put(ZmConfLiveDataType.USER_VIDEO_ORDER_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                if (bool == null) {
                    WrongThreadReporter.logWarning("USER_VIDEO_ORDER_CHANGED");
                    return;
                }
                GalleryCallback galleryCallback = BaseGalleryContentUI.this.callback;
                if (galleryCallback != null) {
                    galleryCallback.onRefresh();
                }
            }
        });
        this.confLiveData.addObservers(fragment.getActivity(), ClickUtil.getLifecycleOwner(fragment), hashMap);
    }

    /**
     * Both the callback and the observers are dropped. To receive events again, a fragment must be
     * bound and a callback set anew.
     */
    @Override
    public void reset() {
        this.callback = null;
        this.confLiveData.removeObservers();
    }

    @Override
    public void setCallback(@Nullable GalleryCallback galleryCallback) {
        this.callback = galleryCallback;
    }

    /**
     * Maps a page size to a callback: 0 or 1 gives onVisibilityChanged, 2 gives onRefresh, and any
     * other value, such as 3 or -1, gives nothing. With a null callback every value does nothing.
     */
    private void notifyCallback(int pageSize) {
        if (pageSize == 0 || pageSize == 1) {
            GalleryCallback galleryCallback = this.callback;
            if (galleryCallback != null) {
                galleryCallback.onVisibilityChanged();
            }
        } else if (pageSize == 2) {
            GalleryCallback galleryCallback2 = this.callback;
            if (galleryCallback2 != null) {
                galleryCallback2.onRefresh();
            }
        }
    }
}
