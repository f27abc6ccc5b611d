/*
 * Keeps the process-wide virtual-background state: an ordered item list and the currently selected
 * item. reloadData rebuilds the list: None (omitted when virtual background is forced), Add (when
 * the conference allows it), Blur, and then the images read from a VideoBackgroundImageMgr
 * wrapper. onSelectItem is the single path that changes the selection. It applies the choice to a
 * render through native calls, which onAddItem and onRemoveItem also reach. init and
 * applyVBOnRender find the default item from the type and image path that native code reports as
 * previously selected. Because selection and the list are shared, run init or reloadData before
 * adding, since onAddItem refuses an empty list.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmVideoEffectsMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.ui.ZmBaseConfActivity;
import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.dispatch.AudioHelper;
import com.belrozo.videobox.util.ZMAppPropDataHelper;
import com.belrozo.videobox.util.MeetingSettingsUtil;
import com.belrozo.videobox.util.BitmapFileWriter;
import com.belrozo.videobox.view.TipMessageHelper;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.FileUtils;
import us.zoom.androidlib.utils.StringUtils;

public class ZmVirtualBackgroundMgr {

    private static final String TAG = "ZmVirtualBackgroundMgr";

    public static final int TIP_TYPE_ADMIN_ENABLE_VB = 1;
    public static final int TIP_TYPE_STOP_VIDEO_DUE_TO_NO_VB = 2;
    public static final String TEMP_IMAGE_PREFIX = "zmvb";
    /**
     * 1024 * 1024 * 2 = 2,097,152. It is passed to compressToTempFile as the threshold argument.
     */
    private static final int VB_IMAGE_COMPRESS_THRESHOLD = 1024 * 1024 * 2;

    private static final ZmVirtualBackgroundMgr ourInstance = new ZmVirtualBackgroundMgr();

    /**
     * Compared with equals, so a different object with the same path and button flags counts as
     * already selected.
     */
    @Nullable
    private ConfVideoBackgroundItem mSelectedItem;
    /**
     * Order matters: onRemoveItem never removes index 0 and falls back to the entry just before
     * the removed one.
     */
    @NonNull
    private List<ConfVideoBackgroundItem> mData;
    /**
     * Makes checkDisableVBAccordingToLifecycle run once. Only clear() resets it; cleanUp() and
     * reloadData() leave it set.
     */
    private boolean mIsVBLifecycleChecked = false;
    /**
     * While true, applyVBOnRender applies nothing and returns false.
     */
    private boolean mIsInterceptVB = false;

    public static ZmVirtualBackgroundMgr getInstance() {
        return ourInstance;
    }

    private ZmVirtualBackgroundMgr() {
        mData = new ArrayList<>();
    }

    /**
     * Picks the native call by item kind, checking None before Blur. Any other item is treated as
     * an image and applied by its path. Every call passes true as the main-render argument.
     */
    private void applyItem(@NonNull ConfVideoBackgroundItem item, long renderInfo) {
        if (item.isNoneBtn()) {
            disableVBOnRender(renderInfo, true);
        } else if (item.isBlurBtn()) {
            enableBlurVBOnRender(renderInfo, true);
        } else {
            enableImageVBOnRender(renderInfo, item.getPath(), true);
        }
    }

    /**
     * Adds the Add entry only when a conference context exists and both canAddVBImageVideo and
     * isAllowUserAddVBItems are true.
     */
    private void checkLoadAddBtn() {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return;
        }

        if (confContext.canAddVBImageVideo()) {
            if (confContext.isAllowUserAddVBItems()) {
                ConfVideoBackgroundItem addBtnItem = new ConfVideoBackgroundItem();
                addBtnItem.setAddBtn(true);
                addBtnItem.setDrawableRes(us.zoom.videomeetings.R.drawable.zm_ic_vb_add);
                addBtnItem.setName(VideoBoxApplication.getNonNullInstance().getString(us.zoom.videomeetings.R.string.zm_btn_add_33300));
                mData.add(addBtnItem);
            }
        }
    }

    /**
     * refreshData runs before reading the count, so the loop sees the current native list. Null
     * entries are skipped, and images are appended after the built-in entries.
     */
    private void checkLoadItems() {
        VideoBackgroundImageMgr vbImageMgr = getVBImageMgr();
        if (vbImageMgr == null) {
            return;
        }

        vbImageMgr.refreshData();

        int itemCount = vbImageMgr.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            ConfVideoBackgroundItem item = vbImageMgr.getItemByIndex(i);
            if (item == null) {
                continue;
            }

            mData.add(item);
        }
    }

    private void disableVBOnRender(long renderInfo, boolean isMainInstRender) {
        disableVBImpl(renderInfo, isMainInstRender);
    }

    private void enableBlurVBOnRender(long renderInfo, boolean isMainInstRender) {
        enableBlurVBImpl(renderInfo, isMainInstRender);
    }

    /**
     * An empty or null path applies nothing. decodeImage fills the two-slot bufferSize, whose
     * first and second values are passed on as width and height.
     */
    private void enableImageVBOnRender(long renderInfo, @Nullable String path, boolean isMainInstRender) {
        if (StringUtils.isEmptyOrNull(path)) {
            return;
        }

        int[] bufferSize = new int[2];
        int[] decodeData = ZmVideoEffectsMgr.getInstance().decodeImage(path, bufferSize);
        enableImageVBImpl(renderInfo, isMainInstRender, decodeData, bufferSize[0], bufferSize[1], path);
    }

    @Nullable
    private native String getPrevSelectedImageImpl();

    private native int getPrevSelectedVBTypeImpl();

    private native boolean disableVBImpl(long renderInfo, boolean isMainInstRender);

    private native boolean enableBlurVBImpl(long renderInfo, boolean isRenderView);

    private native boolean enableImageVBImpl(long renderInfo, boolean isRenderView, @NonNull int[] data, int width, int height, @NonNull String path);

    /**
     * Reloads the list first if it is empty, then scans it once. For each kind (forced, Blur,
     * None, previous-image match), the last matching item wins. The native previous type then
     * chooses: 2 gives Blur, 1 gives the image whose path equals the stored path, and anything
     * else gives the forced item or Blur when virtual background is forced, or None otherwise.
     * Example: type 1 with a stored path that no item has any more returns null, so callers apply
     * nothing.
     */
    @Nullable
    private ConfVideoBackgroundItem getPrevSelectedItem() {
        if (mData.isEmpty()) {
            reloadData();
        }

        ConfVideoBackgroundItem defaultNoneItem = null;
        ConfVideoBackgroundItem defaultBlurItem = null;
        ConfVideoBackgroundItem prevSelectedImageVBItem = null;
        ConfVideoBackgroundItem forceVBImageItem = null;
        ConfVideoBackgroundItem selectedItem = null;

        // A null native path becomes empty, and an empty path never matches an item.
        String prevSelectedImagePath = StringUtils.safeString(getPrevSelectedImageImpl());
        for (ConfVideoBackgroundItem item : mData) {
            if (item.isForceSelectedVB()) {
                forceVBImageItem = item;
            }

            if (item.isOnZoomSummitVB()) {
            }

            if (item.isBrandingVB()) {
            }

            if (item.isBlurBtn()) {
                defaultBlurItem = item;
            }

            if (item.isNoneBtn()) {
                defaultNoneItem = item;
            }

            if (!prevSelectedImagePath.isEmpty() && prevSelectedImagePath.equals(item.getPath())) {
                prevSelectedImageVBItem = item;
            }
        }

        int prevSelectedType = getPrevSelectedVBTypeImpl();
        switch (prevSelectedType) {
            case 2:
                selectedItem = defaultBlurItem;
                break;
            case 1:
                selectedItem = prevSelectedImageVBItem;
                break;
            default:
                IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
                if (confContext != null && confContext.isForceEnableVideoVirtualBkgnd()) {
                    if (forceVBImageItem != null) {
                        selectedItem = forceVBImageItem;
                    } else {
                        selectedItem = defaultBlurItem;
                    }
                } else {
                    // reloadData omits None when virtual background is forced, so this branch is
                    // the only one where a None item can exist.
                    selectedItem = defaultNoneItem;
                }
                break;
        }
        return selectedItem;
    }

    /**
     * Applies the default with render info 0. Nothing happens when no default is found or it is
     * already selected.
     */
    private void initDefaultItem() {
        ConfVideoBackgroundItem defaultItem = getPrevSelectedItem();
        if (defaultItem != null) {
            onSelectItem(defaultItem, 0);
        }
    }

    /**
     * Reports the session's own state, not this manager's selection.
     */
    private boolean isVBApplied() {
        VideoSessionMgr sessionMgr = ConfInstMgr.getVideoObj();
        if (sessionMgr == null) {
            return false;
        }
        return sessionMgr.isSmartVideoReplaceBackgroundOpened();
    }

    /**
     * The default is applied without changing mSelectedItem. The return value is the session's
     * state after applying, which can be true even when no default item was found.
     */
    public boolean applyVBOnRender(long renderInfo) {
        if (mIsInterceptVB) {
            return false;
        }

        ConfVideoBackgroundItem defaultItem = getPrevSelectedItem();
        if (defaultItem != null) {
            applyItem(defaultItem, renderInfo);
        }
        return isVBApplied();
    }

    /**
     * Removal requires edit mode and a user image that is not a built-in entry, admin-added,
     * forced or specially flagged. The conference must also allow removal.
     */
    public boolean canRemoveItem(@Nullable ConfVideoBackgroundItem item) {
        if (!ZmVideoEffectsMgr.getInstance().isInEditMode()) {
            return false;
        }

        if (item == null) {
            return false;
        }

        if (item.isNoneBtn() || item.isAddBtn() || item.isBlurBtn() || item.isAdminAddedVB() || item.isForceSelectedVB()
                || item.isOnZoomSummitVB() || item.isBrandingVB()) {
            return false;
        }

        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return false;
        }

        if (!confContext.canRemoveVBImageVideo()) {
            return false;
        }

        // While locked, types 0 and 2 are refused and every other type stays removable.
        if (confContext.isVideoVirtualBkgndLocked()) {
            // while locked, items of type 0 and 2 can't be removed
            int type = item.getType();
            if (type == 0) {
                return false;
            }
            return type != 2;
        }

        return true;
    }

    /**
     * Disables the background on render 0 only when the stored video filter type is 2 and the
     * launch reason is not in the listed set. The flag is set even when the context is missing or
     * the type differs, so the check is not retried until clear().
     */
    public void checkDisableVBAccordingToLifecycle() {
        if (mIsVBLifecycleChecked) {
            return;
        }

        int videoFilterType = MeetingSettingsUtil.getVideoFilterType();
        if (videoFilterType == 2) {
            IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
            if (confContext != null) {
                int launchReason = confContext.getLaunchReason();
                if (launchReason != 6
                        && launchReason != 5
                        && launchReason != 7
                        && launchReason != 8
                        && launchReason != 10
                        && launchReason != 11
                        && launchReason != 12) {
                    // disable VB if launch reason is not included in above list
                    disableVBOnRender(0, true);
                }
            }
        }
        mIsVBLifecycleChecked = true;
    }

    /**
     * Needs forced virtual background, a conference activity and a ready audio helper. The admin
     * tip shows once, with a persisted flag set to true after the first display or after a failed
     * read. The stop-video tip shows on every call while the user joined without video because of
     * the forced background. Either tip stays up for 3000 ms.
     */
    public void checkShowForceVBTips(@Nullable ZMActivity zmActivity, int type) {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null || !confContext.isForceEnableVideoVirtualBkgnd()) {
            return;
        }

        if (!(zmActivity instanceof ZmBaseConfActivity)) {
            return;
        }

        if (!AudioHelper.isReady()) {
            return;
        }

        String tip = null;
        if (type == TIP_TYPE_ADMIN_ENABLE_VB) {
            ZMAppPropDataHelper.BooleanQueryResult result = ZMAppPropDataHelper.getInstance().getBooleanValue("android.prop.key.one.time.tip.admin.enable.vb");
            if (!result.isSuccess() || !result.getResult()) {
                tip = zmActivity.getString(us.zoom.videomeetings.R.string.zm_tip_vb_enabled_by_admin_257657);
                ZMAppPropDataHelper.getInstance().setBooleanValue("android.prop.key.one.time.tip.admin.enable.vb", true);
            }
        } else if (type == TIP_TYPE_STOP_VIDEO_DUE_TO_NO_VB && confContext.isJoinWithoutVideoByForceVB()) {
            tip = zmActivity.getString(us.zoom.videomeetings.R.string.zm_tip_video_stopped_because_of_no_vb_257657);
        }

        if (tip != null) {
            TipMessageHelper.show(zmActivity.getSupportFragmentManager(), TipMessageType.TIP_HOST_START_IMMERSEIVE_SCENE.name(), null, tip, 3000L);
        }
    }

    /**
     * Drops the list and selection but keeps the lifecycle flag, unlike clear().
     */
    public void cleanUp() {
        mData.clear();
        mSelectedItem = null;
    }

    public void clear() {
        mSelectedItem = null;
        mData.clear();
        mIsVBLifecycleChecked = false;
    }

    /**
     * Returns the live list itself, so callers see later reloads and additions.
     */
    @NonNull
    public List<ConfVideoBackgroundItem> getItemData() {
        return mData;
    }

    /**
     * Builds a new wrapper on each call. Returns null when there is no video session or the native
     * handle is 0.
     */
    @Nullable
    public VideoBackgroundImageMgr getVBImageMgr() {
        VideoSessionMgr sessionMgr = ConfInstMgr.getVideoObj();
        if (sessionMgr == null) {
            return null;
        }

        long imageMgrHandle = sessionMgr.getVideoBgImageMgrHandle();
        if (imageMgrHandle == 0) {
            return null;
        }

        return new VideoBackgroundImageMgr(imageMgrHandle);
    }

    /**
     * The list must be rebuilt before the default is chosen, because getPrevSelectedItem searches
     * mData. The default is applied with render info 0.
     */
    public void init() {
        reloadData();
        // apply default item
        initDefaultItem();
    }

    public void interceptVB(boolean isIntercept) {
        mIsInterceptVB = isIntercept;
    }

    public boolean isWebEnableVB() {
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return false;
        }
        return confContext.isVideoVirtualBkgndEnabled();
    }

    /**
     * Only the first path is used. A temporary compressed copy is handed to the native manager and
     * deleted right after, whether or not the add succeeded. The new item is appended and
     * selected, and the result of that selection is returned.
     */
    public boolean onAddItem(@NonNull ArrayList<String> filePaths, long renderInfo) {
        VideoBackgroundImageMgr vbImageMgr = getVBImageMgr();
        if (vbImageMgr == null) {
            return false;
        }

        if (mData.size() > 0) {
            if (!filePaths.isEmpty() && filePaths.get(0) != null) {
                // create a temp path for the given image
                String sourcePath = filePaths.get(0);
                String compressedPath = BitmapFileWriter.compressToTempFile(sourcePath, TEMP_IMAGE_PREFIX, VB_IMAGE_COMPRESS_THRESHOLD, 1228800);
                ConfVideoBackgroundItem item = vbImageMgr.addCustomImage(compressedPath);
                FileUtils.deleteFile(compressedPath);
                if (item == null) {
                    return false;
                }

                mData.add(item);
                return onSelectItem(item, renderInfo);
            }
        }
        return false;
    }

    /**
     * Index 0 is never removed, and neither is an item not found in the list. If the removed item
     * was selected, the item just before it is selected. Example: in [None, Add, Blur, A],
     * removing a selected A at index 3 selects Blur at index 2. Removing an unselected item
     * returns true so the grid still redraws.
     */
    public boolean onRemoveItem(@NonNull ConfVideoBackgroundItem item, long renderInfo) {
        VideoBackgroundImageMgr vbImageMgr = getVBImageMgr();
        if (vbImageMgr == null) {
            return false;
        }

        int startIndex = mData.indexOf(item);
        if (startIndex > 0) {
            mData.remove(startIndex);
            vbImageMgr.removeItem(item.getPath());
            if (item.equals(mSelectedItem)) {
                ConfVideoBackgroundItem nextItem = mData.get(startIndex - 1);
                if (nextItem != null) {
                    return onSelectItem(nextItem, renderInfo);
                }
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false without re-applying when the item equals the current selection. Otherwise it
     * clears the old item's selected flag, marks the new one and applies it.
     */
    public boolean onSelectItem(@NonNull ConfVideoBackgroundItem item, long renderInfo) {
        if (item.equals(mSelectedItem)) {
            return false;
        }

        ConfVideoBackgroundItem prevSelectedItem = mSelectedItem;
        if (prevSelectedItem != null) {
            prevSelectedItem.setSelected(false);
        }
        mSelectedItem = item;
        mSelectedItem.setSelected(true);
        applyItem(mSelectedItem, renderInfo);
        return true;
    }

    /**
     * cleanUp also clears the selection, so the next onSelectItem applies its item even if it
     * matches the previous choice. The entries are built in the order None, Add, Blur, then the
     * stored images.
     */
    public void reloadData() {
        cleanUp();
        IDefaultConfContext confContext = ConfInstMgr.getInstance().getDefaultConfContext();
        if (confContext != null) {
            if (!confContext.isForceEnableVideoVirtualBkgnd()) {
                ConfVideoBackgroundItem noneBtnItem = new ConfVideoBackgroundItem();
                noneBtnItem.setNoneBtn(true);
                noneBtnItem.setDrawableRes(us.zoom.videomeetings.R.drawable.zm_ic_vb_none);
                noneBtnItem.setName(VideoBoxApplication.getNonNullInstance().getString(us.zoom.videomeetings.R.string.zm_lbl_virtual_background_none_item_262452));
                mData.add(noneBtnItem);
            }
        }

        checkLoadAddBtn();

        ConfVideoBackgroundItem blurBtnItem = new ConfVideoBackgroundItem();
        blurBtnItem.setBlurBtn(true);
        blurBtnItem.setDrawableRes(us.zoom.videomeetings.R.drawable.zm_ic_vb_blur);
        blurBtnItem.setName(VideoBoxApplication.getNonNullInstance().getString(us.zoom.videomeetings.R.string.zm_lbl_virtual_background_blur_item_262452));
        mData.add(blurBtnItem);

        checkLoadItems();
    }
}
