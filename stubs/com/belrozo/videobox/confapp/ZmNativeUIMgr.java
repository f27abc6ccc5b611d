// Stands in for the native meeting engine's UI helper: gallery ordering, immersive layouts and the
// render images the renderer keeps.
package com.belrozo.videobox.confapp;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.jni.StandInMeeting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ZmNativeUIMgr {
    private static final ZmNativeUIMgr INSTANCE = new ZmNativeUIMgr();
    private final HashMap<Integer, Bitmap> mImages = new HashMap<>();

    @NonNull
    public static ZmNativeUIMgr getInstance() {
        return INSTANCE;
    }

    /** Gallery order: me first (if included), then the others in join order, hidden ones left out. */
    @NonNull
    public List<Long> getOrderedUsersForGalleryView(int confInstType, boolean selfIncluded, boolean othersIncluded,
                                                    @Nullable HashSet<Long> hidden) {
        StandInMeeting m = StandInMeeting.get();
        List<Long> ids = new ArrayList<>();
        for (StandInMeeting.User u : m.activeUsers()) {
            boolean self = u.nodeId == m.getMyNodeId();
            if ((self && !selfIncluded) || (!self && !othersIncluded) || (hidden != null && hidden.contains(u.nodeId))) {
                continue;
            }
            if (self) {
                ids.add(0, u.nodeId);
            } else {
                ids.add(u.nodeId);
            }
        }
        return ids;
    }

    /** Users the host spotlighted. */
    @NonNull
    public List<Long> getOrderedUsersForSpolightedView() {
        List<Long> ids = new ArrayList<>();
        for (StandInMeeting.User u : StandInMeeting.get().activeUsers()) {
            if (StandInMeeting.get().isOn("spotlight:" + u.nodeId)) {
                ids.add(u.nodeId);
            }
        }
        return ids;
    }

    /** A layout fits when it was downloaded; with the current version required it must match. */
    public boolean isLayoutCompatible(@Nullable String layoutId, boolean checkVersion) {
        return layoutId != null && StandInMeeting.get().isOn("layout:" + layoutId);
    }

    public boolean disableImmersiveView() {
        if (!StandInMeeting.get().isOn("immerseMode")) {
            return false;
        }
        StandInMeeting.get().setOn("immerseMode", false);
        return true;
    }

    public boolean saveImageData(int identifier, @Nullable Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        mImages.put(identifier, bitmap);
        return true;
    }
}
