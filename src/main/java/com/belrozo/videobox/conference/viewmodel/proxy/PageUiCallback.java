/*
 * Extends BaseUiCallback by re-declaring its four methods and adding a page-change notification
 * with a position, a node id and a force flag.
 */
package com.belrozo.videobox.conference.viewmodel.proxy;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperation;

import java.util.List;

public interface PageUiCallback extends BaseUiCallback {
    @Override
    void onRefresh();

    void onPageChanged(int position, long nodeId, boolean forceRefresh);

    @Override
    void onListChanged(@NonNull List<RenderOperation> list);

    @Override
    void onEnabledChanged(boolean enabled);

    @Override
    void onReset();
}
