// Stands for the phone engine's SMS manager: hands out the SMS data store.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PBXMessageManager {
    private static final PBXMessageManager INSTANCE = new PBXMessageManager();
    private final IPBXMessageDataAPI dataAPI = new IPBXMessageDataAPI();

    @NonNull
    public static PBXMessageManager getInstance() {
        return INSTANCE;
    }

    @Nullable
    public IPBXMessageDataAPI getMessageDataAPI() {
        return dataAPI;
    }
}
