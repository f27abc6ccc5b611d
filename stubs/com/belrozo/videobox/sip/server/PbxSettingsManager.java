// Stands for the phone engine's PBX account settings: the company's main number.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PbxSettingsManager {
    private static final PbxSettingsManager INSTANCE = new PbxSettingsManager();
    @Nullable
    private String mainCompanyNumber;

    @NonNull
    public static PbxSettingsManager getInstance() {
        return INSTANCE;
    }

    @Nullable
    public String getMainCompanyNumber() {
        return mainCompanyNumber;
    }

    /** What the PBX account reports as the company's main number. */
    public void setMainCompanyNumber(@Nullable String number) {
        mainCompanyNumber = number;
    }
}
