/*
 * A gallery content handler for mode 2 that refreshes on the two immersive-mode update commands in
 * addition to the base observers.
 */
package com.belrozo.videobox.conference.viewmodel.proxy.gallery;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.HashMap;

import us.zoom.androidlib.utils.ClickUtil;

public class ImmersiveGalleryContentUI extends BaseGalleryContentUI {
    public ImmersiveGalleryContentUI() {
        super(2);
    }

    @Override
    protected void observeCmds(@NonNull Fragment fragment) {
        // The base registration runs first, so ACTION_SHOW_HIDE_MYSELF is still watched; the
        // immersive commands are added in a separate map.
        super.observeCmds(fragment);
        HashMap<ZmConfUICmdType, Observer> hashMap = new HashMap<>();
        hashMap.put(ZmConfUICmdType.IMMERSE_MODE_UPDATE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                // The payload is not checked: any delivery of either command, including null,
                // leads to onRefresh.
                GalleryCallback galleryCallback = ImmersiveGalleryContentUI.this.callback;
                if (galleryCallback != null) {
                    galleryCallback.onRefresh();
                }
            }
        });
        hashMap.put(ZmConfUICmdType.IMMERSE_MODE_UPDATE_RELOAD, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean bool) {
                GalleryCallback galleryCallback = ImmersiveGalleryContentUI.this.callback;
                if (galleryCallback != null) {
                    galleryCallback.onRefresh();
                }
            }
        });
        this.confLiveData.addObservers(fragment.getActivity(), ClickUtil.getLifecycleOwner(fragment), hashMap);
    }

    @Override
    @NonNull
    protected String getContentName() {
        return "ZmImmersiveGalleryContentUI";
    }
}
