/*
 * Extends BaseUiCallback by re-declaring its four methods unchanged and adding one notification
 * that carries the new active video as a non-null UserInstTypeInfo.
 */
package com.belrozo.videobox.conference.viewmodel.proxy;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperation;
import com.belrozo.videobox.conference.viewmodel.state.UserInstTypeInfo;

import java.util.List;

public interface ConfUiCallback extends BaseUiCallback {
    @Override
    void onRefresh();

    /**
     * The only method here beyond the base four; the info argument is never null.
     */
    void onActiveVideoChanged(@NonNull UserInstTypeInfo info);

    @Override
    void onListChanged(@NonNull List<RenderOperation> list);

    @Override
    void onEnabledChanged(boolean enabled);

    @Override
    void onReset();
}
