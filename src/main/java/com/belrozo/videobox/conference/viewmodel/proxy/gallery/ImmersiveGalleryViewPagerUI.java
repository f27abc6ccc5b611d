/*
 * A page-count handler for mode 2 that also recomputes the count when either immersive-mode update
 * command arrives.
 */
package com.belrozo.videobox.conference.viewmodel.proxy.gallery;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.HashMap;

import us.zoom.androidlib.utils.ClickUtil;

public class ImmersiveGalleryViewPagerUI extends BaseGalleryViewPagerUI {
    public ImmersiveGalleryViewPagerUI() {
        super(2);
    }

    /**
     * Both commands call updatePageCount whatever their value, including null, and the count is
     * reported only if it changed.
     */
    private void observeCmds(@NonNull Fragment fragment) {
        HashMap<ZmConfUICmdType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmConfUICmdType.IMMERSE_MODE_UPDATE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                ImmersiveGalleryViewPagerUI.this.updatePageCount();
            }
        });
        hashMap.put(ZmConfUICmdType.IMMERSE_MODE_UPDATE_RELOAD, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                ImmersiveGalleryViewPagerUI.this.updatePageCount();
            }
        });
        this.confLiveData.addObservers(fragment.getActivity(), ClickUtil.getLifecycleOwner(fragment), hashMap);
    }

    @Override
    public void bindFragment(@NonNull Fragment fragment) {
        // The base ON_USER_UI_EVENTS observer is registered before the immersive commands.
        super.bindFragment(fragment);
        observeCmds(fragment);
    }
}
