/*
 * Tracks the immersive video layout of a meeting and drives its views through an event sender.
 * Three entry points feed it: onKeyCode for layout changes and scene resets, onConfEvent for mode
 * switches and download progress, and onResourceStatus for package download results. A layout is
 * shown only when immersive mode is on, the host layout id is known and its package is on the
 * device. Otherwise a download is started, and a successful result re-enters applyImmersiveLayout
 * or refreshImmersiveLayout. The integer taken as the first argument is handed unchanged to every
 * sender call.
 */
package com.belrozo.videobox.audio;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.ZmNativeUIMgr;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveMgr;
import com.belrozo.videobox.confapp.meeting.immersive.events.IZmImmersiveEventSender;
import com.belrozo.videobox.confapp.meeting.immersive.events.ZmImmersiveEventSender;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.VideoLayoutDownloadResult;

import java.util.HashMap;

import us.zoom.androidlib.app.GoodSdkUtils;

public class ImmersiveStatusMgr {
    private static final String TAG = "ZmImmersiveStatusMgr";

    /**
     * Stays -1 until onLayoutChanged first stores the crop mode reported by the conference.
     */
    private int lastCropMode = -1;
    /**
     * Mirrors the conference flag and is refreshed only in onImmerseModeChanged.
     */
    private boolean immerseModeOn = false;
    /**
     * Set once a layout has been loaded and enabled; only exitImmersive and reset clear it.
     */
    private boolean immersiveActive = false;
    private boolean galleryLocked = false;
    /**
     * Set when the host layout id changes while a layout is shown, so the next refresh reloads the
     * mode instead of updating it.
     */
    private boolean needsReload = false;
    /**
     * Lets the version-incompatible tip show once. It is re-armed when the mode turns off or a
     * layout is applied or reloaded.
     */
    private boolean showTipPending = true;

    @NonNull
    private IZmImmersiveEventSender eventSender = new ZmImmersiveEventSender();

    /**
     * Empty means there is no host layout, and applyImmersiveLayout and refreshImmersiveLayout
     * then do nothing.
     */
    @NonNull
    private String hostLayoutId = "";

    /**
     * Progress per layout id: 1 when a download starts, 1 to 100 while it runs, 100 on success and
     * 0 on failure.
     */
    @NonNull
    private HashMap<String, Integer> downloadProgress = new HashMap<>();

    private ImmersiveStatusMgr() {
    }

    public static ImmersiveStatusMgr getInstance() {
        return instance;
    }

    private static ImmersiveStatusMgr instance = new ImmersiveStatusMgr();

    /**
     * 处理沉浸模式相关的命令。
     */
    public boolean onKeyCode(int widthPx, int heightPx) {
        // When the mode is disabled nothing is handled. 85 resets the scene and 84 rereads the
        // crop mode and host layout; both report true.
        if (ZmImmersiveMgr.getInstance().isImmerseModeDisabled()) {
            return false;
        }

        switch (heightPx) {
            case 85:
                resetScene(widthPx);
                return true;

            case 84:
                onLayoutChanged(widthPx);
                return true;
        }

        return false;
    }

    /**
     * 处理沉浸模式相关的 conf event.
     */
    public <T> boolean onConfEvent(int widthPx, @NonNull CmdResult result) {
        // Command 8 redraws the download bar but still returns false; 183 rereads the mode flag
        // and returns true.
        if (ZmImmersiveMgr.getInstance().isImmerseModeDisabled()) {
            return false;
        }

        int cmd = result.getCmd();
        switch (cmd) {
            case 8:
                showDownloadProgress(widthPx);
                return false;
            case 183:
                onImmerseModeChanged(widthPx);
                return true;
        }

        return false;
    }

    /**
     * 获取下载进度。
     */
    public int getDownloadProgress() {
        // A layout with no entry reads as 0, the same value a failed download stores.
        Integer r = downloadProgress.get(hostLayoutId);
        if (r == null) {
            return 0;
        }

        return r;
    }

    public boolean isImmerseModeOn() {
        return immerseModeOn;
    }


    public boolean isImmersiveActive() {
        return immersiveActive;
    }

    /**
     * 锁定或解锁沉浸布局 Gallery 视图。
     */
    public void setGalleryLocked(int widthPx, boolean locked) {
        // Only sends the request; galleryLocked changes through setGalleryLockedFlag.
        if (locked) {
            eventSender.lockImmersiveGalleryView(widthPx);
        } else {
            eventSender.unlockImmersiveGalleryView(widthPx);
        }
    }

    /**
     * 是否锁定沉浸布局 Gallery 视图。
     */
    public boolean isGalleryLocked() {
        return galleryLocked;
    }

    /**
     * 设置沉浸布局 Gallery 视图锁定标记。
     *
     * 这个是沉浸布局模式自己维护的一个状态。
     * @param locked
     */
    public void setGalleryLockedFlag(boolean locked) {
        galleryLocked = locked;
    }

    /**
     * 获取视频布局裁剪模式。
     */
    public int getCropMode() {
        return lastCropMode;
    }

    /**
     * 开始下载。
     */
    private boolean startDownload(int widthPx, @NonNull String layoutId) {
        // Returns true only when a download was requested. An incompatible layout returns false
        // and shows the tip at most once per arming of showTipPending.
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        if (context == null) {
            return false;
        }

        boolean isWeb = ZmImmersiveMgr.getInstance().isSceneController();
        ZmNativeUIMgr mgr = ZmNativeUIMgr.getInstance();
        boolean isCompatible = mgr.isLayoutCompatible(layoutId, isWeb);
        if (!isCompatible) {
            if (showTipPending) {
                showTipPending = false;
                eventSender.showVersionIncompatibleTip(widthPx);
            }
            return false;
        }

        // Both callers pass hostLayoutId, so the id requested and the progress key are the same.
        ConfInstMgr.getInstance().getDefaultConfInst().downloadVideoLayout(hostLayoutId);
        downloadProgress.put(layoutId, 1);
        eventSender.showDownloadBar(widthPx);
        return true;
    }

    private void showDownloadProgress(int scene) {
        Integer r = downloadProgress.get(hostLayoutId);
        if (r == null) {
            return;
        }

        // The bar is shown only for a download in progress; 0 (failed) and 100 (done) show
        // nothing.
        if (r > 0 && r < 100) {
            eventSender.showDownloadBar(scene);
        }
    }

    /**
     * 处理沉浸式模式状态变化。
     */
    private void onImmerseModeChanged(int scene) {
        // Only turning the mode off acts here. Turning it on shows nothing until a scene reset or
        // a download result applies a layout.
        immerseModeOn = ConfInstMgr.getInstance().getDefaultConfInst().isImmerseModeOn();
        if (!immerseModeOn) {
            if (immersiveActive) {
                exitImmersive(scene);
            }

            eventSender.hideDownloadBar(scene);
            showTipPending = true;
        }
    }

    private void onDownloadFailed(int widthPx, @NonNull VideoLayoutDownloadResult result) {
        String layoutId = result.getLayoutId();
        if (layoutId.isEmpty()) {
            return;
        }

        // Progress drops to 0 for any layout, but the tip and the bar react only to the host
        // layout.
        downloadProgress.put(layoutId, 0);
        if (layoutId.equals(hostLayoutId)) {
            eventSender.showDownloadFailedTip(widthPx);
            eventSender.hideDownloadBar(widthPx);
        }
    }

    private void onDownloadSucceeded(int widthPx, @NonNull VideoLayoutDownloadResult result) {
        String layoutId = result.getLayoutId();
        if (layoutId.isEmpty()) {
            return;
        }
        // A result for another layout only records 100. The host layout reloads its resource path
        // and is shown, refreshed in place if already active.
        downloadProgress.put(layoutId, 100);

        if (layoutId.equals(hostLayoutId)) {
            ZmImmersiveMgr.getInstance().getDataMgr().refreshResBasePath(hostLayoutId);
            eventSender.hideDownloadBar(widthPx);
            if (immersiveActive) {
                refreshImmersiveLayout(widthPx);
            } else {
                applyImmersiveLayout(widthPx);
            }
        }
    }

    private void onLayoutChanged(int widthPx) {
        // Because lastCropMode starts at -1, the first call notifies whenever the conference
        // reports any other crop mode.
        int cropMode = ConfInstMgr.getInstance().getDefaultConfInst().getVideoLayoutCropMode();
        if (cropMode != lastCropMode) {
            lastCropMode = cropMode;
            VideoUtils.refreshVideoState();
            eventSender.notifyCropModeChange(widthPx);
        }

        String layoutId = ConfInstMgr.getInstance().getDefaultConfInst().getHostVideoLayoutID();
        // A new host id only refreshes the resource path and flags a reload; the layout itself
        // loads on the next reset or download result.
        if (!layoutId.equals(hostLayoutId)) {
            hostLayoutId = layoutId;
            ZmImmersiveMgr.getInstance().getDataMgr().refreshResBasePath(hostLayoutId);

            if (immersiveActive) {
                needsReload = true;
            }
        }
    }

    private void resetScene(int widthPx) {
        // Clears the per-user scene choices before the layout is loaded again.
        ZmImmersiveMgr.getInstance().clearEraseBackgroundUserSet();
        ZmImmersiveMgr.getInstance().clearInSceneUserSet();

        if (immersiveActive) {
            refreshImmersiveLayout(widthPx);
        } else {
            applyImmersiveLayout(widthPx);
        }
    }

    /**
     * 包是否已经下载到设备上。
     * @param layoutId
     */
    private boolean isPackageDownloaded(@NonNull String layoutId) {
        // Without a conference context a package counts as not downloaded; callers then try
        // startDownload, which also returns false in that case.
        IDefaultConfContext context = ConfInstMgr.getInstance().getDefaultConfContext();
        if (context == null) {
            return false;
         }

         return context.isImmersePackageDownloaded(layoutId);
    }

    /**
     * 应用沉浸式布局。
     */
    private void applyImmersiveLayout(int scene) {
        // Unlike refreshImmersiveLayout, failures here just return and leave immersiveActive
        // false; success enables the mode and re-arms the tip.
        if (!immerseModeOn) {
            return;
        }

        if(hostLayoutId.isEmpty()) {
            return;
        }

        if (!isPackageDownloaded(hostLayoutId)) {
            startDownload(scene, hostLayoutId);
            return;
        }
        eventSender.hideDownloadBar(scene);

        String layoutXmlString = ConfInstMgr.getInstance().getDefaultConfInst().getFloatLayoutAsXml();
        boolean isSuccessful = ZmImmersiveMgr.getInstance().getDataMgr().loadCustomLayoutByXmlString(layoutXmlString);
        if(!isSuccessful) {
            return;
        }

        showTipPending = true;
        immersiveActive = true;
        eventSender.enableImmersiveMode(scene);
    }

    private void refreshImmersiveLayout(int scene) {
        if (hostLayoutId.isEmpty()) {
            return;
        }

        // A layout is already on screen here, so a download that cannot start, or layout XML that
        // fails to load, exits immersive mode.
        if (!isPackageDownloaded(hostLayoutId)) {
            boolean isStarted = startDownload(scene, hostLayoutId);
            if (!isStarted) {
                exitImmersive(scene);
            }
            return;
        }
        eventSender.hideDownloadBar(scene);

        String layoutXmlString = ConfInstMgr.getInstance().getDefaultConfInst().getFloatLayoutAsXml();
        boolean isSuccessful = ZmImmersiveMgr.getInstance().getDataMgr().loadCustomLayoutByXmlString(layoutXmlString);
        if(!isSuccessful) {
            exitImmersive(scene);
            return;
        }

        // A pending host change reloads the mode and re-arms the tip; otherwise the shown layout
        // is updated in place.
        if (needsReload) {
            needsReload = false;
             showTipPending = true;
             eventSender.reloadImmersiveMode(scene);
        } else {
            eventSender.updateImmersiveMode(scene);
        }
    }

    public void reset(){
       // Only under GoodSdk. Restores every field to its starting value and clears the shared
       // layout data, but keeps eventSender.
       if (GoodSdkUtils.isUsedGoodSdk()){
           lastCropMode = -1;
           immerseModeOn = false;
           immersiveActive = false;
           galleryLocked = false;
           needsReload = false;
           showTipPending = true;
           hostLayoutId = "";
           downloadProgress.clear();
           ZmImmersiveMgr.getInstance().clearData();
       }
   }

    /**
     * 退出沉浸式。
     */
    private void exitImmersive(int scene) {
        // Clearing hostLayoutId makes the next onLayoutChanged treat the host layout as new.
        immersiveActive = false;
        hostLayoutId = "";
        eventSender.hideDownloadBar(scene);
        ZmImmersiveMgr.getInstance().clearData();
        eventSender.disableImmersiveMode(scene);
    }

    /**
     * 处理资源下载状态。
     * @param result
     * @return 总是返回 true。
     */
    public boolean onResourceStatus(int widthPx, @NonNull VideoLayoutDownloadResult result) {
        // Return codes 0, 3 and 4 are handled, any other code is ignored, and the result is
        // consumed either way.
        int status = result.getRetCode();

        switch (status) {
            case 0:
                onDownloadSucceeded(widthPx, result);
                break;

            case 3:
                recordDownloadProgress(result);
                break;

            case 4:
                onDownloadFailed(widthPx, result);
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * 记录资源下载进度。
     * @param result
     */
    private void recordDownloadProgress(@NonNull VideoLayoutDownloadResult result) {
        String layoutId = result.getLayoutId();
        int progress = result.getProgress();

        // Progress is clamped to 1 through 100 so that a running download never reads as 0, the
        // failure value. Example: -5 and 0 store 1, 40 stores 40, and 150 stores 100.
        if (progress <= 0) {
            progress = 1;
        }
        if (progress >= 100) {
            progress = 100;
        }

        downloadProgress.put(layoutId, progress);
    }

    public @NonNull String getHostLayoutId() {
        return hostLayoutId;
    }
}
