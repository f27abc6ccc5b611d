/*
 * Base state of a video-effects grid cell: built-in button flags, selection, drawable resource and
 * accessibility text. It is plain mutable state with independent setters.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects;

import androidx.annotation.Nullable;

/**
 * One cell of a video-effects grid: a built-in button (None, Add) or an effect, with its picture
 * and its selection state.
 */
public abstract class ZmAbsVideoEffectItem {
    /**
     * The Add and None flags are set independently of each other.
     */
    private boolean mIsAddBtn;
    private boolean mIsNoneBtn;
    /**
     * Selection is separate state; ConfFaceMakeupItem's equality does not use it.
     */
    private boolean mIsSelected;
    private int mDrawableRes;
    @Nullable
    private String mAccName;

    public boolean isAddBtn() {
        return mIsAddBtn;
    }

    public void setAddBtn(boolean addBtn) {
        mIsAddBtn = addBtn;
    }

    public boolean isNoneBtn() {
        return mIsNoneBtn;
    }

    public void setNoneBtn(boolean noneBtn) {
        mIsNoneBtn = noneBtn;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    /** The picture of a built-in button; 0 for an effect that has its own thumbnail. */
    public int getDrawableRes() {
        return mDrawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        mDrawableRes = drawableRes;
    }

    /** The text read out for the cell by accessibility services. */
    @Nullable
    public String getAccName() {
        return mAccName;
    }

    public void setAccName(@Nullable String accName) {
        mAccName = accName;
    }
}
