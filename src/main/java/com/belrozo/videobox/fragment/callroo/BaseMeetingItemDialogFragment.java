package com.belrozo.videobox.fragment.callroo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.ScheduledMeetingItem;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * Details of one scheduled meeting (carried under "meetingItem" in the arguments). The subclass
 * gives the layout, the primary action and what an item action (edit) does; an edited item comes
 * back through onMeetingItemResult.
 */
public abstract class BaseMeetingItemDialogFragment extends ZMDialogFragment {
    @Nullable
    protected ScheduledMeetingItem meetingItem;

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void onPrimaryAction();

    protected abstract void onItemAction(@Nullable ScheduledMeetingItem item, boolean isEditClicked);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            meetingItem = (ScheduledMeetingItem) args.getSerializable("meetingItem");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    /**
     * The edited item replaces the shown one, in the arguments too so it survives recreation.
     */
    public void onMeetingItemResult(@Nullable ScheduledMeetingItem item) {
        if (item == null) {
            return;
        }
        meetingItem = item;
        Bundle args = getArguments();
        if (args != null) {
            args.putSerializable("meetingItem", item);
        }
    }
}
