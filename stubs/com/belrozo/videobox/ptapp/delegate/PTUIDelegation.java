// Stands in for the native main-app (PT) engine, reached from the meeting process: its event
// listeners.
package com.belrozo.videobox.ptapp.delegate;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.PTUI;

import java.util.ArrayList;
import java.util.List;

public class PTUIDelegation {
    private static final PTUIDelegation INSTANCE = new PTUIDelegation();

    private final List<PTUI.IPresentToRoomStatusListener> mPresentToRoomListeners = new ArrayList<>();

    @NonNull
    public static PTUIDelegation getInstance() {
        return INSTANCE;
    }

    public void addPTUIListener(@NonNull PTUI.IPTUIListener l) {
        PTUI.getInstance().addPTUIListener(l);
    }

    public void removePTUIListener(@NonNull PTUI.IPTUIListener l) {
        PTUI.getInstance().removePTUIListener(l);
    }

    public void addPresentToRoomStatusListener(@NonNull PTUI.IPresentToRoomStatusListener l) {
        if (!mPresentToRoomListeners.contains(l)) {
            mPresentToRoomListeners.add(l);
        }
    }

    public void removePresentToRoomStatusListener(@NonNull PTUI.IPresentToRoomStatusListener l) {
        mPresentToRoomListeners.remove(l);
    }
}
