/*
 * A single process-wide instance that coordinates the virtual-background and video-filter
 * managers. It opens the effects screen after initialising both managers, reloads, applies and
 * cleans up both together, and keeps the screen's edit-mode flag. It also decodes picture files
 * into ARGB pixel arrays.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.confapp.meeting.videoeffects.videofilter.ZmVideoFilterMgr;
import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ZmVirtualBackgroundMgr;

import java.io.File;
import java.util.ArrayList;

/**
 * Process-wide entry to the video effects: the edit mode of the effects screen, reloading and
 * applying the chosen effects on a render, and decoding pictures into the pixels the engine takes.
 */
public class ZmVideoEffectsMgr {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ZmVideoEffectsMgr sInstance = new ZmVideoEffectsMgr();

    /**
     * Reset to false by cleanUp.
     */
    private boolean mInEditMode = false;

    private ZmVideoEffectsMgr() {
    }

    @NonNull
    public static ZmVideoEffectsMgr getInstance() {
        return sInstance;
    }

    public boolean isInEditMode() {
        return mInEditMode;
    }

    public void setInEditMode(boolean inEditMode) {
        mInEditMode = inEditMode;
    }

    /** Video effects can be set while the meeting lets me use virtual backgrounds. */
    public boolean canSetVideoEffects() {
        return ZmVirtualBackgroundMgr.getInstance().isWebEnableVB();
    }

    /**
     * Opens the effects screen (backgrounds, then filters) with both lists loaded and the last
     * choices selected, when the meeting lets me set effects; otherwise nothing happens.
     */
    public void checkStartConfiguringVE(@Nullable FragmentActivity activity) {
        // A null activity or a meeting without virtual backgrounds leaves everything untouched.
        if (activity == null || !canSetVideoEffects()) {
            return;
        }
        // Both managers are initialised before the screen opens, so its tabs find their lists
        // ready.
        ZmVirtualBackgroundMgr.getInstance().init();
        ZmVideoFilterMgr.getInstance().init();
        ArrayList<VideoEffectsActivity.Tab> tabs = new ArrayList<>();
        // The tab order is backgrounds first, then filters.
        tabs.add(VideoEffectsActivity.Tab.Backgrounds);
        tabs.add(VideoEffectsActivity.Tab.Filters);
        VideoEffectsActivity.show(activity, tabs);
    }

    /** Rebuilds the background and filter lists from the engine's data. */
    public void reloadAllData() {
        ZmVirtualBackgroundMgr.getInstance().reloadData();
        ZmVideoFilterMgr.getInstance().reloadData();
    }

    /** Applies the last chosen background and filter on the given render (0: my video). */
    public void checkApplyVEOnRender(long renderInfo) {
        // The background is applied before the filter.
        ZmVirtualBackgroundMgr.getInstance().applyVBOnRender(renderInfo);
        ZmVideoFilterMgr.getInstance().applyVFOnRender(renderInfo);
    }

    /** Called when the effects screen closes: drops the lists and leaves edit mode. */
    public void cleanUp() {
        mInEditMode = false;
        ZmVirtualBackgroundMgr.getInstance().cleanUp();
        ZmVideoFilterMgr.getInstance().cleanUp();
    }

    /**
     * Decodes a picture file into ARGB pixels, row by row; size[0] gets the width and size[1] the
     * height. A file that can't be decoded gives no pixels and a size of 0 x 0.
     */
    @NonNull
    public int[] decodeImage(@Nullable String path, @NonNull int[] size) {
        // Reset first, so every failure path reports 0 x 0.
        size[0] = 0;
        size[1] = 0;
        // A null path, a missing file or a directory gives an empty array without attempting a
        // decode.
        if (path == null || !new File(path).isFile()) {
            return new int[0];
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return new int[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, rows of width ints; a 640x480 picture gives 307200 values.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bitmap is recycled once its pixels are copied, and the returned array does not
        // depend on it.
        bitmap.recycle();
        size[0] = width;
        size[1] = height;
        return pixels;
    }
}
