/*
 * An effect item identified by a filter category and an index within it, with a name, thumbnail
 * path and optional data path. Equality and hashing use only category, index and the None/Add
 * button flags, so an item keeps its identity when its name or data change.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * One video filter of the engine's face-makeup catalogue, addressed by its category (type) and
 * its index in that category, or the None button in front of them.
 */
public class ConfFaceMakeupItem extends ZmAbsVideoEffectItem {
    /**
     * Category and index together identify the filter; both are part of equality.
     */
    private int mType;
    private int mIndex;
    @Nullable
    private String mName;
    /** Path of the filter's picture. */
    @Nullable
    private String mThumbnail;
    /** Path of the filter's downloaded data; null until it is downloaded. */
    @Nullable
    private String mData;

    /**
     * Leaves type and index at 0 and every string null.
     */
    public ConfFaceMakeupItem() {
    }

    public ConfFaceMakeupItem(int type, int index, @Nullable String name, @Nullable String thumbnail,
            @Nullable String data) {
        mType = type;
        mIndex = index;
        mName = name;
        mThumbnail = thumbnail;
        mData = data;
    }

    public int getType() {
        return mType;
    }

    public int getIndex() {
        return mIndex;
    }

    @Nullable
    public String getName() {
        return mName;
    }

    public void setName(@Nullable String name) {
        mName = name;
    }

    @Nullable
    public String getThumbnail() {
        return mThumbnail;
    }

    @Nullable
    public String getData() {
        return mData;
    }

    public void setData(@Nullable String data) {
        mData = data;
    }

    /** The same filter (or the same built-in button): category, index and button kind agree. */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConfFaceMakeupItem)) {
            return false;
        }
        ConfFaceMakeupItem other = (ConfFaceMakeupItem) obj;
        // Name, thumbnail, data and selection are ignored. An item before and after its data is
        // set, or renamed, still compares equal.
        return mType == other.mType && mIndex == other.mIndex && isNoneBtn() == other.isNoneBtn()
                && isAddBtn() == other.isAddBtn();
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal items hash alike in sets and maps.
        return Objects.hash(mType, mIndex, isNoneBtn(), isAddBtn());
    }
}
