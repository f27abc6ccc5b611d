/*
 * A page-count handler for mode 1 that recomputes the count on the base view events, on integer
 * command 5 and on ACTION_SHOW_HIDE_MYSELF. Each of these paths ends in updatePageCount, which
 * reports only counts that differ from the last one delivered.
 */
package com.belrozo.videobox.conference.viewmodel.proxy.gallery;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeListInfo;

import java.util.HashMap;

import us.zoom.androidlib.utils.ClickUtil;

public class NormalGalleryViewPagerUI extends BaseGalleryViewPagerUI {
    public NormalGalleryViewPagerUI() {
        super(1);
    }

    /**
     * Every delivery triggers updatePageCount, whether the value is null, true or false.
     * updatePageCount itself filters out unchanged counts.
     */
    private void observeSelfVisibility(@NonNull Fragment fragment) {
        HashMap<ZmConfUICmdType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmConfUICmdType.ACTION_SHOW_HIDE_MYSELF, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                NormalGalleryViewPagerUI.this.updatePageCount();
            }
        });
        this.confLiveData.addObservers(fragment.getActivity(), ClickUtil.getLifecycleOwner(fragment), hashMap);
    }

    /**
     * Uses the integer-keyed entry point, addConfCmdObservers. Command 5 triggers updatePageCount
     * only for a non-null list, whose content is not read.
     */
    private void observePageCmds(@NonNull Fragment fragment) {
        SparseArray<Observer> sparseArray = new SparseArray<>();
        sparseArray.put(5, new Observer<UserInstTypeListInfo>() {
            @Override
            public void onChanged(UserInstTypeListInfo userInstTypeListInfo) {
                if (userInstTypeListInfo != null) {
                    NormalGalleryViewPagerUI.this.updatePageCount();
                }
            }
        });
        this.confLiveData.addConfCmdObservers(fragment.getActivity(), ClickUtil.getLifecycleOwner(fragment), sparseArray);
    }

    @Override
    public void bindFragment(@NonNull Fragment fragment) {
        // Registers in this order: base view events, then command 5, then self visibility. Each
        // call hands confLiveData its own map.
        super.bindFragment(fragment);
        observePageCmds(fragment);
        observeSelfVisibility(fragment);
    }
}
