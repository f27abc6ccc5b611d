/*
 * Keeps one process-wide list of render units that have reported being initialised. Units report
 * themselves when initialised and again when released. Callers can then count how many live units
 * belong to a given render group.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the render units that are initialised, so a render view's group can be asked how many of
 * its units are active.
 */
public class ZmRenderUnitController {

    @NonNull
    private static final ZmRenderUnitController INSTANCE = new ZmRenderUnitController();

    @NonNull
    private final List<IZmRenderUnit> mActiveUnits = new ArrayList<>();

    @NonNull
    public static ZmRenderUnitController getInstance() {
        return INSTANCE;
    }

    private ZmRenderUnitController() {
    }

    /**
     * Package-private, so only code in this package reports units. The contains check uses equals,
     * so a unit reported twice still counts once.
     */
    void onUnitInited(@NonNull IZmRenderUnit unit) {
        if (!mActiveUnits.contains(unit)) {
            mActiveUnits.add(unit);
        }
    }

    void onUnitReleased(@NonNull IZmRenderUnit unit) {
        // Removing a unit that was never added leaves the list unchanged.
        mActiveUnits.remove(unit);
    }

    /** The initialised units drawn in the render view of the given group. */
    public int getActiveRenderUnitCountForGroupIndex(int groupIndex) {
        // Scans every active unit on each call, so the cost grows with the number of live units.
        int count = 0;
        for (IZmRenderUnit unit : mActiveUnits) {
            if (unit.getGroupIndex() == groupIndex) {
                count++;
            }
        }
        return count;
    }
}
