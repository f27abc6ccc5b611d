/*
 * Models one virtual-background choice: an image path, a thumbnail path, a display name, a numeric
 * type, status and index, and flags that say where the image came from. The built-in None, Add and
 * Blur entries are made with the no-argument constructor and then marked with a flag. Real images
 * get all their values through the full constructor. Only the blur flag and the name can change
 * after construction. The three string fields are passed through StringUtils.safeString to back
 * their @NonNull contract.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.videoeffects.ZmAbsVideoEffectItem;

import java.util.Objects;

import us.zoom.androidlib.utils.StringUtils;

public class ConfVideoBackgroundItem extends ZmAbsVideoEffectItem {

    /**
     * Blur-button marker, and part of equals/hashCode identity. Flipping it on an item already
     * held in a hashed collection would leave that item under its old hash.
     */
    private boolean mIsBlurBtn;
    @NonNull
    private String mName = "";
    @NonNull
    private String mPath = "";
    @NonNull
    private String mThumbPath = "";
    /**
     * Read by ZmVirtualBackgroundMgr.canRemoveItem: while the background is locked, items of type
     * 0 or 2 are not removable.
     */
    private int mType;
    private int mStatus;
    /**
     * Stored and returned as given; nothing in this class uses it.
     */
    private int mIndex;

    private boolean mIsSelfAddedVB;
    private boolean mIsAdminAddedVB;
    private boolean mIsSystemDefaultVB;

    /**
     * Picked as the default by ZmVirtualBackgroundMgr when virtual background is forced on and no
     * previous choice applies.
     */
    private boolean mIsForceSelectedVB;
    private boolean mIsOnZoomSummitVB;
    private boolean mIsBrandingVB;

    /**
     * Used for the built-in button entries: strings stay empty, numbers zero and flags false until
     * the caller sets the button flag and name.
     */
    public ConfVideoBackgroundItem() {
    }

    public ConfVideoBackgroundItem(String name, String path, String thumbPath,
            int type, int status, int index, boolean isSelfAdded, boolean isAdminAdded, boolean isSystemDefault,
            boolean forceSelectedVB, boolean isOnZoomSummitVB, boolean isBrandingVB) {
        mName = StringUtils.safeString(name);
        mPath = StringUtils.safeString(path);
        mThumbPath = StringUtils.safeString(thumbPath);
        mType = type;
        mStatus = status;
        mIndex = index;
        mIsSelfAddedVB = isSelfAdded;
        mIsAdminAddedVB = isAdminAdded;
        mIsSystemDefaultVB = isSystemDefault;
        mIsForceSelectedVB = forceSelectedVB;
        mIsOnZoomSummitVB = isOnZoomSummitVB;
        mIsBrandingVB = isBrandingVB;
    }

    /**
     * Identity is the path plus the built-in button kind (None, Add and Blur all have an empty
     * path); name, type, status, index and the other flags are ignored. List lookups such as
     * indexOf and the selected-item check rely on this.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConfVideoBackgroundItem)) {
            return false;
        }

        ConfVideoBackgroundItem other = (ConfVideoBackgroundItem) obj;
        return StringUtils.isSameString(other.getPath(), this.getPath()) && other.isNoneBtn() == this.isNoneBtn()
                && other.isAddBtn() == this.isAddBtn() && other.isBlurBtn() == this.isBlurBtn();
    }

    public int getIndex() {
        return mIndex;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    @NonNull
    public String getPath() {
        return mPath;
    }

    public int getStatus() {
        return mStatus;
    }

    @NonNull
    public String getThumbPath() {
        return mThumbPath;
    }

    public int getType() {
        return mType;
    }

    /**
     * Hashes the same fields that equals compares, so equal items get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(StringUtils.safeString(this.getPath()), isNoneBtn(), isAddBtn(), isBlurBtn());
    }

    public boolean isAdminAddedVB() {
        return mIsAdminAddedVB;
    }

    public boolean isBlurBtn() {
        return mIsBlurBtn;
    }

    public boolean isBrandingVB() {
        return mIsBrandingVB;
    }

    public boolean isForceSelectedVB() {
        return mIsForceSelectedVB;
    }

    public boolean isOnZoomSummitVB() {
        return mIsOnZoomSummitVB;
    }

    public boolean isSelfAddedVB() {
        return mIsSelfAddedVB;
    }

    public boolean isSystemDefaultVB() {
        return mIsSystemDefaultVB;
    }

    /**
     * Only setter for an identity field; call it before the item goes into any hashed set or map.
     */
    public void setBlurBtn(boolean blurBtn) {
        mIsBlurBtn = blurBtn;
    }

    /**
     * A null name is normalised the same way as in the constructor.
     */
    public void setName(@Nullable String name) {
        mName = StringUtils.safeString(name);
    }
}
