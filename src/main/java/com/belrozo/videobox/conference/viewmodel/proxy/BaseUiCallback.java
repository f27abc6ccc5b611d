/*
 * Declares the four notifications shared by the conference and page UI callbacks: refresh, list
 * change, enabled change and reset.
 */
package com.belrozo.videobox.conference.viewmodel.proxy;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperation;

import java.util.List;

interface BaseUiCallback {
    void onRefresh();

    void onListChanged(@NonNull List<RenderOperation> list);

    void onEnabledChanged(boolean enabled);

    void onReset();
}
