/*
 * Process-wide holder of the filter list and the current selection, and the gateway to native
 * calls that switch a filter on or off for a render handle. reloadData builds the list as a
 * leading "none" item followed by the available items of category 1 from FaceMakeupDataMgr. init
 * then restores the item the native side reports as previously chosen. Selecting an item marks it,
 * unmarks the old one and applies it; when its data is not ready, a download is started and the
 * item is applied again from onItemDataDownloaded.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.videofilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.meeting.videoeffects.ConfFaceMakeupItem;
import com.belrozo.videobox.confapp.meeting.videoeffects.FaceMakeupDataMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.ZmVideoEffectsMgr;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

public class ZmVideoFilterMgr {

    /**
     * The category whose items make up the filter list.
     */
    private static final int FACE_MAKEUP_CATEGORY = 1;

    private static final ZmVideoFilterMgr ourInstance = new ZmVideoFilterMgr();
    private static final String TAG = "ZmVideoFilterMgr";

    @NonNull
    private FaceMakeupDataMgr mFaceMakeupMgr = FaceMakeupDataMgr.getInstance();

    @NonNull
    private List<ConfFaceMakeupItem> mData = new ArrayList<>();

    @Nullable
    private ConfFaceMakeupItem mSelectedItem;

    private ZmVideoFilterMgr() {
    }

    private native int getPrevSelectedItemTypeImpl();

    private native int getPrevSelectedItemIndexImpl();

    private native boolean enableVFOnRenderImpl(long folder, int category, int index, boolean resetCamera, int width,
                                                int height, @NonNull int[] data);

    private native boolean disableVFOnRenderImpl(long folder, boolean resetCamera);

    private boolean isVFApplied() {
        return false;
    }

    /**
     * When the item's data is not ready, this requests a download and returns false without
     * touching the render. Only custom filters pass pixels: the item data is decoded into an int
     * array, with width and height returned through the two-slot size array. Other filters send 0
     * by 0 and an empty array.
     */
    private boolean enableVFOnRender(long render, @NonNull ConfFaceMakeupItem item, boolean resetCamera) {
        if (!mFaceMakeupMgr.isItemDataReady(item.getType(), item.getIndex())) {
            mFaceMakeupMgr.DownloadData(item.getType(), item.getIndex());
            return false;
        }

        int width = 0;
        int height = 0;
        int[] data = new int[0];
        if (mFaceMakeupMgr.isCustomFilter(item.getType())) {
            int[] size = new int[2];
            data = ZmVideoEffectsMgr.getInstance().decodeImage(item.getData(), size);
            width = size[0];
            height = size[1];
        }
        return enableVFOnRenderImpl(render, item.getType(), item.getIndex(), resetCamera, width, height, data);
    }

    private boolean disableVFOnRender(long render, boolean resetCamera) {
        return disableVFOnRenderImpl(render, resetCamera);
    }

    /**
     * Appends without clearing, because reloadData clears first through cleanUp. Null items are
     * skipped, so fewer entries than the reported count can be added.
     */
    private void checkLoadItems() {
        mFaceMakeupMgr.refreshData();
        int count = mFaceMakeupMgr.getItemsCountOf(FACE_MAKEUP_CATEGORY);
        for (int i = 0; i < count; ++i) {
            ConfFaceMakeupItem item = mFaceMakeupMgr.getItemByIndex(FACE_MAKEUP_CATEGORY, i);
            if (item != null) {
                mData.add(item);
            }
        }
    }

    /**
     * @return the singleton ZmVideoFilterMgr instance
     */
    public static ZmVideoFilterMgr getInstance() {
        return ourInstance;
    }

    private void applyItem(@NonNull ConfFaceMakeupItem item, long render) {
        if (item.isNoneBtn()) {
            disableVFOnRender(render, true);
        } else {
            enableVFOnRender(render, item, true);
        }
    }

    public void cleanUp() {
        mData.clear();
        mSelectedItem = null;
    }

    @NonNull
    public List<ConfFaceMakeupItem> getItemData() {
        return mData;
    }

    /**
     * Reloads the list when it is empty so the lookup has something to search. A type or index of
     * -1 from native means nothing was chosen before. Matching is by type and index, and null is
     * returned when no entry matches.
     */
    @Nullable
    private ConfFaceMakeupItem getPrevSelectedItem() {
        if (mData.isEmpty()) {
            reloadData();
        }

        int type = getPrevSelectedItemTypeImpl();
        int index = getPrevSelectedItemIndexImpl();
        if (type != -1 && index != -1) {
            for (ConfFaceMakeupItem item : mData) {
                if (item.getType() == type && item.getIndex() == index) {
                    return item;
                }
            }
        }
        return null;
    }

    public void init() {
        reloadData();
        initDefaultItem();
    }

    /**
     * Restores the earlier choice with render handle 0, which marks the item as selected and
     * applies it with 0 as the handle.
     */
    private void initDefaultItem() {
        ConfFaceMakeupItem defaultItem = getPrevSelectedItem();
        if (defaultItem != null) {
            onSelectItem(defaultItem, 0);
        }
    }

    /**
     * Copies fresh data into each list entry with the matching type and index. The entry objects
     * themselves are kept, so the selection reference still points into the list.
     */
    private void updateItemData(int category, int index) {
        for (ConfFaceMakeupItem item : mData) {
            if (item.getType() == category && item.getIndex() == index) {
                ConfFaceMakeupItem newItem = mFaceMakeupMgr.getItem(category, index);
                if (newItem != null) {
                    item.setData(newItem.getData());
                }
            }
        }
    }

    public boolean applyVFOnRender(long render) {
        ConfFaceMakeupItem item = getPrevSelectedItem();
        if (item != null) {
            applyItem(item, render);
        }
        return isVFApplied();
    }

    /**
     * Ignores downloads for anything but the current selection. For example, if the selected item
     * has type 1 and index 3, a download for category 1 index 3 refreshes that entry's data and
     * applies it with resetCamera true.
     */
    public boolean onItemDataDownloaded(int category, int index, long render) {
        if (mSelectedItem == null) {
            return false;
        }

        if (category == mSelectedItem.getType() && index == mSelectedItem.getIndex()) {
            updateItemData(category, index);
            applyItem(mSelectedItem, render);
            return true;
        }
        return false;
    }

    /**
     * Compares with equals against the current selection, so picking the same item again returns
     * false and skips reapplying it.
     */
    public boolean onSelectItem(@NonNull ConfFaceMakeupItem item, long render) {
        if (item.equals(mSelectedItem)) {
            return false;
        }

        if (mSelectedItem != null) {
            mSelectedItem.setSelected(false);
        }
        mSelectedItem = item;
        mSelectedItem.setSelected(true);

        applyItem(mSelectedItem, render);

        return true;
    }

    public boolean onRemoveItem() {
        return false;
    }

    public boolean canRemoveItem() {
        return false;
    }

    /**
     * Order matters: cleanUp empties the list and drops the selection, then the "none" item goes
     * into position 0 ahead of the loaded items.
     */
    public void reloadData() {
        cleanUp();

        // 'none' button item
        ConfFaceMakeupItem later = new ConfFaceMakeupItem();
        later.setNoneBtn(true);
        later.setDrawableRes(R.drawable.zm_ic_vb_none);
        later.setName(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_lbl_virtual_background_none_item_262452));
        mData.add(later);

        checkLoadItems();
    }
}
