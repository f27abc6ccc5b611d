/*
 * Callback a listener implements to receive a conference view-mode change.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.data.ZmConfViewMode;

public interface ViewModeCallback {

    void onViewModeChanged(@NonNull ZmConfViewMode mode);

}
