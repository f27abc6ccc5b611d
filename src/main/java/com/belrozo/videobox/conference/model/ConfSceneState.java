/*
 * Holds the scene state of the meeting screen. tryApplyScene checks canSwitchTo, records the
 * request as pending and hands it to updateSceneInfo. updateSceneInfo settles the pending request,
 * replaces the current scene and, outside driving mode, stores that scene as the default.
 * isHandled lets the content builder run once per scene, and clearSceneState empties all of it at
 * once. The other queries derive from the current scene, except the gallery and share checks,
 * which build fresh scene objects and ask whether those are enabled or active now.
 */
package com.belrozo.videobox.conference.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.model.scene.ZmGallerySceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIPosInfo;
import com.belrozo.videobox.util.ChatSessionUtil;

/**
 * The meeting screen's scene state: the scene shown now, the one asked for and not yet shown, the
 * last non-driving scene (the default to go back to), which scene the content has already been
 * built for, the gallery page and the toolbar/indicator flags the title bar reads.
 */
public class ConfSceneState {
    @Nullable
    private ZmSceneUIInfo currentSceneInfo;
    @Nullable
    private ZmSceneUIInfo pendingSceneInfo;
    @Nullable
    private ZmSceneUIInfo defaultScene;
    @Nullable
    private ZmSceneUIInfo handledSceneInfo;
    /**
     * While this is true, canSwitchTo refuses every switch and isSceneSwitchAllowed is false.
     */
    private boolean sceneUpdating;
    /**
     * -1 means no gallery page is known. canSwitchToIndexed and applyUiPosInfo set it, and
     * clearSceneState puts it back to -1.
     */
    private int galleryPageIndex = -1;
    private boolean toolbarShowing;
    private boolean moreParticipantsShown;
    private boolean guideTipShowing;

    @Nullable
    public ZmSceneUIInfo getCurrentSceneInfo() {
        return currentSceneInfo;
    }

    /** The type of the scene shown now (ZmSceneUIInfo.TYPE_*), 0 when none is shown yet. */
    public int getCurrentSceneType() {
        return currentSceneInfo == null ? 0 : currentSceneInfo.getType();
    }

    @Nullable
    public ZmSceneUIInfo getPendingSceneInfo() {
        return pendingSceneInfo;
    }

    /** The last scene shown other than driving mode, null before any. */
    @Nullable
    public ZmSceneUIInfo getDefaultScene() {
        return defaultScene;
    }

    /** True when the scene can be switched to: it is enabled now and is not the one shown. */
    public boolean canSwitchTo(@Nullable ZmSceneUIInfo sceneInfo) {
        // "The one shown" is decided by equals, so a separate but equal ZmSceneUIInfo counts as
        // already shown.
        if (sceneInfo == null || sceneUpdating) {
            return false;
        }
        if (!sceneInfo.isSceneEnabled()) {
            return false;
        }
        return !sceneInfo.equals(currentSceneInfo);
    }

    /** Makes the scene the current one when it can be switched to; true if it was applied. */
    public boolean tryApplyScene(@Nullable ZmSceneUIInfo sceneInfo) {
        if (!canSwitchTo(sceneInfo)) {
            return false;
        }
        // updateSceneInfo clears this again at once because the two are equal, so nothing stays
        // pending after a successful tryApplyScene.
        pendingSceneInfo = sceneInfo;
        return updateSceneInfo(sceneInfo);
    }

    /** Like tryApplyScene; a gallery scene also keeps the target page (when not negative). */
    public boolean canSwitchToIndexed(@Nullable ZmSceneUIInfo sceneInfo, int selPos, int targetPos) {
        if (!tryApplyScene(sceneInfo)) {
            return false;
        }
        // The page is kept only once the scene was applied, only for a gallery scene, and only
        // when both positions are non-negative. For example, selPos 0 and targetPos 2 store page
        // 2, while targetPos -1 keeps the old page.
        if (sceneInfo != null && sceneInfo.isGallery() && selPos >= 0 && targetPos >= 0) {
            galleryPageIndex = targetPos;
        }
        return true;
    }

    /**
     * The scene the screen now shows; true when it differs from the one held. A scene other than
     * driving becomes the default to go back to, and a pending request for it is settled.
     */
    public boolean updateSceneInfo(@NonNull ZmSceneUIInfo sceneInfo) {
        // The pending request is settled before the equality check, so reporting the scene already
        // shown still clears a matching pending request.
        if (sceneInfo.equals(pendingSceneInfo)) {
            pendingSceneInfo = null;
        }
        if (sceneInfo.equals(currentSceneInfo)) {
            return false;
        }
        currentSceneInfo = sceneInfo;
        // Driving mode never becomes the default, so getDefaultScene keeps the last other scene
        // while driving is shown.
        if (!sceneInfo.isDriving()) {
            defaultScene = sceneInfo;
        }
        return true;
    }

    /**
     * True when the content for this scene was already built; otherwise the scene is marked as
     * built now and false is returned, so the caller builds it once.
     */
    public boolean isHandled(@Nullable ZmSceneUIInfo sceneInfo) {
        // A null scene counts as built, so no content is built for it.
        if (sceneInfo == null) {
            return true;
        }
        if (sceneInfo.equals(handledSceneInfo)) {
            return true;
        }
        // Only the last built scene is remembered, so switching A, B, A builds A a second time.
        handledSceneInfo = sceneInfo;
        return false;
    }

    /** Forgets every scene (current, pending, default, built) and the gallery page. */
    public void clearSceneState() {
        currentSceneInfo = null;
        pendingSceneInfo = null;
        defaultScene = null;
        handledSceneInfo = null;
        // Clearing during a switch also lifts the switch lock.
        sceneUpdating = false;
        galleryPageIndex = -1;
    }

    public void setSceneUpdating(boolean updating) {
        sceneUpdating = updating;
    }

    public boolean isSceneUpdating() {
        return sceneUpdating;
    }

    /** The gallery page shown, taken from the screen's positions. */
    public void applyUiPosInfo(@NonNull ZmSceneUIPosInfo posInfo) {
        ZmSceneUIPosInfo.IndexInfo indexInfo = posInfo.getGalleryViewPageIndexInfo();
        // An invalid index leaves the stored page unchanged.
        if (indexInfo.isValid()) {
            galleryPageIndex = indexInfo.getCurIndex();
        }
    }

    public int getGalleryPageIndex() {
        return galleryPageIndex;
    }

    public boolean isGalleryScene() {
        return currentSceneInfo != null && currentSceneInfo.isGallery();
    }

    public boolean isMainSceneActive() {
        return currentSceneInfo != null && currentSceneInfo.getType() == ZmSceneUIInfo.TYPE_MAIN;
    }

    public boolean isImmerseScene() {
        return currentSceneInfo != null && currentSceneInfo.isImmerseMode();
    }

    /** No scene yet, or the plain main scene. */
    public boolean isMainDefault() {
        // Unlike isMainSceneActive, having no scene at all also counts here.
        return currentSceneInfo == null || currentSceneInfo.isNormalMain();
    }

    /** The shared content fills the screen (main scene showing a share). */
    public boolean isFullScreenScene() {
        return currentSceneInfo != null
                && (currentSceneInfo.isShareActive(false) || currentSceneInfo.isSharingScreen());
    }

    /** A notice panel (off air, host will be back) stands in for the content. */
    public boolean isPanelScene() {
        int mainType = mainType();
        // Both panel types come through mainType, which gives TYPE_UNKNOWN for anything but a main
        // scene carrying ZmMainSceneUIInfo data.
        return mainType == ZmMainSceneUIInfo.TYPE_OFF_AIR || mainType == ZmMainSceneUIInfo.TYPE_HOST_BACK;
    }

    private int mainType() {
        if (currentSceneInfo == null || currentSceneInfo.getType() != ZmSceneUIInfo.TYPE_MAIN) {
            return ZmMainSceneUIInfo.TYPE_UNKNOWN;
        }
        Object data = currentSceneInfo.getData();
        return data instanceof ZmMainSceneUIInfo ? ((ZmMainSceneUIInfo<?>) data).getType() : ZmMainSceneUIInfo.TYPE_UNKNOWN;
    }

    /** The user may switch scenes: no switch is under way and no notice panel is shown. */
    public boolean isSceneSwitchAllowed() {
        return !sceneUpdating && !isPanelScene();
    }

    /** A scene type (ZmSceneUIInfo.TYPE_*) the user may pick; driving mode only where supported. */
    public boolean isSceneIndexAllowed(int sceneType) {
        // Any other type is refused.
        switch (sceneType) {
            case ZmSceneUIInfo.TYPE_DRIVING:
                return ChatSessionUtil.isDrivingModeSupported();
            case ZmSceneUIInfo.TYPE_MAIN:
            case ZmSceneUIInfo.TYPE_GALLERY:
                return true;
            default:
                return false;
        }
    }

    /** Gallery can be shown now; with strict, not while a notice panel is shown either. */
    public boolean canShowGallery(boolean strict) {
        if (strict && isPanelScene()) {
            return false;
        }
        // A throwaway first-page gallery scene is built only to ask whether gallery is enabled
        // now, and no field here changes.
        return new ZmSceneUIInfo<>(ZmSceneUIInfo.TYPE_GALLERY,
                new ZmGallerySceneUIInfo<>(ZmGallerySceneUIInfo.TYPE_FIRST, null)).isSceneEnabled();
    }

    /** Someone shares and the screen does not show the share. */
    public boolean canShowSwitchToShare() {
        // A throwaway share scene is built only to ask whether a share is active right now.
        ZmSceneUIInfo share = new ZmSceneUIInfo<>(ZmSceneUIInfo.TYPE_MAIN,
                new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_SHARE, null));
        return share.isShareActiveNow() && !isFullScreenScene();
    }

    /** Driving mode and the immersive scene show no status bar. */
    public boolean isStatusBarHidden() {
        return (currentSceneInfo != null && currentSceneInfo.isDriving()) || isImmerseScene();
    }

    public boolean isToolbarShowing() {
        return toolbarShowing;
    }

    public void setToolbarShowing(boolean showing) {
        toolbarShowing = showing;
    }

    /** The content fills the screen (a share is shown full screen). */
    public boolean isInFullScreen() {
        // Gives the same answer as isFullScreenScene.
        return isFullScreenScene();
    }

    /** The scene indicator fits the scene: not in driving mode or the immersive scene. */
    public boolean isIndicatorEnabled() {
        // Always the opposite of isStatusBarHidden, so the indicator shows exactly when the status
        // bar does.
        return !isStatusBarHidden();
    }

    /** Gallery pages always need the indicator to move between them. */
    public boolean isIndicatorForced() {
        return isGalleryScene();
    }

    public boolean isMoreParticipantsShown() {
        return moreParticipantsShown;
    }

    public void setMoreParticipantsShown(boolean shown) {
        moreParticipantsShown = shown;
    }

    public boolean isGuideTipShowing() {
        return guideTipShowing;
    }

    public void setGuideTipShowing(boolean showing) {
        guideTipShowing = showing;
    }
}
