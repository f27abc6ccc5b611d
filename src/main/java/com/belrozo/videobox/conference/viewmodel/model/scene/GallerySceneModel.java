/*
 * Serves the gallery screen. It builds pager and page controllers for the gallery mode the main
 * view model reports, keeps a per-key registry of page handlers, and passes page moves on to the
 * main view model. Screen code asks getPageHandler for a holder per page view, registers a
 * listener on it, and calls removePageHandler when the view goes away. refreshGallery then calls
 * onUpdate on every enabled listener. Session-ready and subscription events all end in
 * refreshGallery, except when VideoUtils.hasVideoForType(1) is false; the default scene is then
 * restored instead.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.BaseConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.proxy.ListenerHolder;
import com.belrozo.videobox.conference.viewmodel.proxy.Refreshable;
import com.belrozo.videobox.conference.viewmodel.proxy.gallery.GalleryUi;
import com.belrozo.videobox.conference.viewmodel.proxy.gallery.GalleryViewPagerUi;
import com.belrozo.videobox.conference.viewmodel.proxy.gallery.ImmersiveGalleryContentUI;
import com.belrozo.videobox.conference.viewmodel.proxy.gallery.ImmersiveGalleryViewPagerUI;
import com.belrozo.videobox.conference.viewmodel.proxy.gallery.NormalGalleryContentUI;
import com.belrozo.videobox.conference.viewmodel.proxy.gallery.NormalGalleryViewPagerUI;
import com.belrozo.videobox.conference.viewmodel.proxy.gallery.SpotlightGalleryContentUI;
import com.belrozo.videobox.conference.viewmodel.proxy.gallery.SpotlightGalleryViewPagerUI;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery scene: makes the pager and page controllers of the gallery mode shown (1 normal,
 * 2 immersive, 3 spotlight), keeps one handler per gallery page view (refreshed while active),
 * and passes page moves to the main scene model's positions.
 */
public class GallerySceneModel extends BaseConfModel {
    /**
     * Keyed by the caller's page key. An entry lives until removePageHandler, so a key used again
     * before removal gets the same holder and its listener.
     */
    @NonNull
    private final SparseArray<ListenerHolder> pageHandlers = new SparseArray<>();
    /**
     * The last index set by setPageContentIndex or onGalleryPageIndexChanged;
     * isGalleryIndexAllowed reads it.
     */
    private int pageIndex;

    public GallerySceneModel(@Nullable ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }

    @NonNull
    @Override
    protected String getModelName() {
        return "ZmGallerySceneModel";
    }

    @Nullable
    private ConfMainViewModel mainModel() {
        return confViewModel == null ? null
                : (ConfMainViewModel) confViewModel.getConfModel(ConfMainViewModel.class.getName());
    }

    private int galleryMode() {
        ConfMainViewModel main = mainModel();
        int mode = main == null ? 0 : main.getSceneUiPosInfo().getActiveGalleryViewMode();
        // A mode of 0, whether from a missing main model or none reported, falls back to 1, making
        // the normal gallery the default.
        return mode == 0 ? 1 : mode;
    }

    /** The pager controller of the mode: the given one when it already serves that mode. */
    @NonNull
    public GalleryViewPagerUi getGalleryController(@Nullable GalleryViewPagerUi current, int mode) {
        // A controller whose getMode matches is reused instead of rebuilt. Any mode other than 2
        // or 3, including 0, yields a normal pager.
        if (current != null && current.getMode() == mode) {
            return current;
        }
        switch (mode) {
            case 2:
                return new ImmersiveGalleryViewPagerUI();
            case 3:
                return new SpotlightGalleryViewPagerUI();
            default:
                return new NormalGalleryViewPagerUI();
        }
    }

    /** The page controller of the gallery mode shown: the given one when it already serves it. */
    @NonNull
    public GalleryUi obtainPageController(@Nullable GalleryUi current) {
        // Same reuse rule as getGalleryController, but the mode comes from galleryMode(). For
        // example, a reported mode 0 becomes 1, and a current controller of mode 1 is returned as
        // it is.
        int mode = galleryMode();
        if (current != null && current.getMode() == mode) {
            return current;
        }
        switch (mode) {
            case 2:
                return new ImmersiveGalleryContentUI();
            case 3:
                return new SpotlightGalleryContentUI();
            default:
                return new NormalGalleryContentUI();
        }
    }

    /** The handler of one gallery page view (by its key), made on first use. */
    @NonNull
    public ListenerHolder getPageHandler(int key) {
        ListenerHolder holder = pageHandlers.get(key);
        // Created lazily and stored, so the same key keeps returning one holder.
        if (holder == null) {
            holder = new ListenerHolder();
            pageHandlers.put(key, holder);
        }
        return holder;
    }

    public void removePageHandler(int key) {
        ListenerHolder holder = pageHandlers.get(key);
        if (holder != null) {
            // The listener is cleared before the entry is removed, so a holder still referenced
            // elsewhere no longer points at it.
            holder.clearListener();
            pageHandlers.remove(key);
        }
    }

    /** Redraws every active gallery page. */
    public void refreshGallery() {
        for (int i = 0; i < pageHandlers.size(); i++) {
            ListenerHolder holder = pageHandlers.valueAt(i);
            Refreshable listener = holder.getListener();
            // Disabled holders and holders without a listener are skipped, so only enabled, bound
            // pages redraw.
            if (holder.isEnabled() && listener != null) {
                listener.onUpdate();
            }
        }
    }

    public void onConfSessionReady() {
        refreshGallery();
    }

    /** The users a gallery page shows: up to limit, from the start-th. */
    @NonNull
    public List<CmmUser> getDisplayUsers(int start, int limit) {
        List<CmmUser> users = new ArrayList<>();
        CmmUserList userList = ConfInstMgr.getUserList();
        // A missing user list, a negative start or a non-positive limit all give an empty list,
        // never null.
        if (userList == null || start < 0 || limit <= 0) {
            return users;
        }
        int count = userList.getUserCount();
        // Stops at the end of the list or once limit users are collected, and null entries are
        // skipped without counting. For example, with six users, start 2, limit 3 and index 3
        // null, the result is indices 2, 4 and 5.
        for (int i = start; i < count && users.size() < limit; i++) {
            CmmUser user = userList.getUserAt(i);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    /** The shown pages' video subscriptions follow the users now on them. */
    public void updateContentSubscription() {
        refreshGallery();
    }

    /** Like updateContentSubscription; with nobody left to show, the default scene comes back. */
    public void updateSubscriptionOrSwitchScene() {
        // With no such video, the main model switches to the default scene and the refresh is
        // skipped. Without a main model, the gallery is refreshed instead.
        if (!VideoUtils.hasVideoForType(1)) {
            ConfMainViewModel main = mainModel();
            if (main != null) {
                main.switchToDefaultScene(false);
                return;
            }
        }
        refreshGallery();
    }

    /** The page shown (without the pager's offset), kept across a rebuild. */
    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageContentIndex(int contentIndex) {
        pageIndex = contentIndex;
    }

    public void onGalleryPageIndexChanged(int index, boolean nextPageScroll, boolean force) {
        // Stored before it is passed on, so getPageIndex reflects the move even when there is no
        // main model.
        pageIndex = index;
        ConfMainViewModel main = mainModel();
        if (main != null) {
            main.updateGalleryPageIndex(index, nextPageScroll, force);
        }
    }

    public void onMainPageIndexChanged(int index) {
        ConfMainViewModel main = mainModel();
        if (main != null) {
            main.onMainPageIndexChanged(index);
        }
    }

    /** The pager may move in the direction (negative: back) from the page shown. */
    public boolean canSwitchPage(int direction, boolean canScrollIfNull) {
        ConfMainViewModel main = mainModel();
        if (main == null) {
            // Without a main model, the caller's fallback value decides.
            return canScrollIfNull;
        }
        return main.getSceneUiPosInfo().canScrollPage(direction, canScrollIfNull);
    }

    /** A double tap pins a user, which a view-only attendee can't. */
    public boolean isDoubleClickEnabled() {
        return !AudioHelper.isViewOnlyMode();
    }

    /**
     * True when the gallery holds on to the scene type: the gallery itself, or (strict) any
     * scene while it shows more than one page.
     */
    public boolean isGalleryIndexAllowed(int sceneType, boolean strict) {
        if (sceneType == ZmSceneUIInfo.TYPE_GALLERY) {
            return true;
        }
        // Any other scene counts only in strict mode and past the first page. For example, strict
        // mode with pageIndex 2 gives true, and non-strict mode always gives false here.
        return strict && pageIndex > 0;
    }
}
