// Stands in for the native meeting engine's virtual-background image store behind a video
// session's handle: the background pictures it keeps (files copied into the app's storage), the
// user's own ones added and removed.
package com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoBackgroundImageMgr {
    /** Item status of a picture that is on the device. */
    private static final int STATUS_READY = 0;
    /** Item type of a picture the user added. */
    private static final int TYPE_SELF_ADDED = 1;

    /** Each handle's store lives as long as the process, like the engine's. */
    private static final Map<Long, List<ConfVideoBackgroundItem>> sStores = new HashMap<>();

    private final long mHandle;
    @NonNull
    private final List<ConfVideoBackgroundItem> mItems = new ArrayList<>();

    public VideoBackgroundImageMgr(long handle) {
        mHandle = handle;
        refreshData();
    }

    @NonNull
    private List<ConfVideoBackgroundItem> store() {
        synchronized (sStores) {
            List<ConfVideoBackgroundItem> store = sStores.get(mHandle);
            if (store == null) {
                store = new ArrayList<>();
                sStores.put(mHandle, store);
            }
            return store;
        }
    }

    public void refreshData() {
        synchronized (sStores) {
            mItems.clear();
            mItems.addAll(store());
        }
    }

    public int getItemCount() {
        return mItems.size();
    }

    @Nullable
    public ConfVideoBackgroundItem getItemByIndex(int index) {
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    /** Copies the picture into the store; null when it can't be read. */
    @Nullable
    public ConfVideoBackgroundItem addCustomImage(@Nullable String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        File dir = new File(VideoBoxApplication.getNonNullInstance().getFilesDir(), "vbimages");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File source = new File(path);
        File target = new File(dir, System.nanoTime() + "_" + source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            target.delete();
            return null;
        }
        synchronized (sStores) {
            List<ConfVideoBackgroundItem> store = store();
            ConfVideoBackgroundItem item = new ConfVideoBackgroundItem(source.getName(), target.getPath(),
                    target.getPath(), TYPE_SELF_ADDED, STATUS_READY, store.size(), true, false, false, false,
                    false, false);
            store.add(item);
            refreshData();
            return item;
        }
    }

    public boolean removeItem(@Nullable String path) {
        synchronized (sStores) {
            List<ConfVideoBackgroundItem> store = store();
            for (int i = 0; i < store.size(); i++) {
                if (store.get(i).getPath().equals(path)) {
                    store.remove(i);
                    new File(path).delete();
                    refreshData();
                    return true;
                }
            }
            return false;
        }
    }

    /** Pictures the store still has to fetch; the ones kept here are all on the device. */
    public int getNeedDownloadVBItemCount() {
        int count = 0;
        for (ConfVideoBackgroundItem item : mItems) {
            if (item.getStatus() != STATUS_READY) {
                count++;
            }
        }
        return count;
    }

    public int getNeedDownloadVBItemStatus(int index) {
        int seen = 0;
        for (ConfVideoBackgroundItem item : mItems) {
            if (item.getStatus() != STATUS_READY) {
                if (seen == index) {
                    return item.getStatus();
                }
                seen++;
            }
        }
        return STATUS_READY;
    }
}
