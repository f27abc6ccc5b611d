/*
 * Keeps a snapshot of one participant's node id and screen name for a pick-new-host list, together
 * with the selection flag that the list toggles through BaseSelectItem.
 */
package com.belrozo.videobox.confapp.meeting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.view.BaseSelectItem;

/** One participant offered as the new host when the host leaves; whether it is the picked one. */
public class SelectHostItem implements BaseSelectItem {
    private final long mUserId;
    @Nullable
    private final String mScreenName;
    private boolean mSelect;

    /**
     * Id and name are copied once here, so a later rename of the user does not show in this item.
     */
    public SelectHostItem(@NonNull CmmUser user) {
        mUserId = user.getNodeId();
        mScreenName = user.getScreenName();
    }

    public long getUserId() {
        return mUserId;
    }

    @Nullable
    public String getScreenName() {
        return mScreenName;
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    @Override
    public void setSelect(boolean select) {
        mSelect = select;
    }
}
