// Stands for the phone (PBX) engine's list entry type: an entry of a PBX list (call history,
// voicemail, SMS) known by its id and creation time.
package com.belrozo.videobox.sip.server;

import androidx.annotation.Nullable;

public interface PbxListItem {
    @Nullable
    String getId();

    /** Creation time, milliseconds since the epoch. */
    long getCreateTime();
}
