// Stands in for the native meeting engine's face-makeup catalogue: the video filters it offers,
// addressed by category and index, and the download of each filter's data file.
package com.belrozo.videobox.confapp.meeting.videoeffects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.controller.ConfControllerMgr;
import com.belrozo.videobox.conference.model.data.FaceMakeupDownloadInfo;
import com.belrozo.videobox.conference.model.message.ConfUIMessageHeader;
import com.belrozo.videobox.conference.model.message.UICommandMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FaceMakeupDataMgr {
    private static final FaceMakeupDataMgr sInstance = new FaceMakeupDataMgr();

    /** The catalogue as the engine publishes it. */
    @NonNull
    private final List<ConfFaceMakeupItem> mCatalogue = new ArrayList<>();
    /** Categories whose filters are pictures the user supplied. */
    @NonNull
    private final Set<Integer> mCustomCategories = new HashSet<>();
    /** Downloads running, as "category:index". */
    @NonNull
    private final Set<String> mDownloading = new HashSet<>();
    /** The catalogue the app reads, taken from the published one at each refresh. */
    @NonNull
    private final List<ConfFaceMakeupItem> mItems = new ArrayList<>();

    @NonNull
    public static FaceMakeupDataMgr getInstance() {
        return sInstance;
    }

    /** The engine publishes one filter of its catalogue (custom: its data is a picture). */
    public synchronized void publish(@NonNull ConfFaceMakeupItem item, boolean custom) {
        mCatalogue.add(item);
        if (custom) {
            mCustomCategories.add(item.getType());
        }
    }

    /**
     * The engine's download of a filter's data has finished into the given file; it tells the app
     * (FACE_MAKEUP_DATA_DOWNLOADED, data type 1: the filter's data).
     */
    public void onDataDownloaded(int category, int index, @NonNull String dataPath) {
        synchronized (this) {
            mDownloading.remove(key(category, index));
            for (ConfFaceMakeupItem item : mCatalogue) {
                if (item.getType() == category && item.getIndex() == index) {
                    item.setData(dataPath);
                }
            }
        }
        ConfControllerMgr.getInstance().getCompositeListener().onCommandMessage(new UICommandMessage<>(
                new ConfUIMessageHeader(ConfInstMgr.getInstance().getCurrentConfInst().getConfinstType(),
                        ZmConfUICmdType.FACE_MAKEUP_DATA_DOWNLOADED),
                new FaceMakeupDownloadInfo(true, category, index, 1)));
    }

    public synchronized void refreshData() {
        mItems.clear();
        for (ConfFaceMakeupItem item : mCatalogue) {
            mItems.add(copy(item));
        }
    }

    public synchronized int getItemsCountOf(int category) {
        int count = 0;
        for (ConfFaceMakeupItem item : mItems) {
            if (item.getType() == category) {
                count++;
            }
        }
        return count;
    }

    /** The position-th filter of the category, as a new item the caller may mark. */
    @Nullable
    public synchronized ConfFaceMakeupItem getItemByIndex(int category, int position) {
        int seen = 0;
        for (ConfFaceMakeupItem item : mItems) {
            if (item.getType() == category) {
                if (seen == position) {
                    return copy(item);
                }
                seen++;
            }
        }
        return null;
    }

    /** The filter with this category and index, with its data as downloaded so far. */
    @Nullable
    public synchronized ConfFaceMakeupItem getItem(int category, int index) {
        for (ConfFaceMakeupItem item : mCatalogue) {
            if (item.getType() == category && item.getIndex() == index) {
                return copy(item);
            }
        }
        return null;
    }

    public synchronized boolean isItemDataReady(int category, int index) {
        ConfFaceMakeupItem item = getItem(category, index);
        return item != null && item.getData() != null;
    }

    public synchronized boolean isDownloadingData(int category, int index) {
        return mDownloading.contains(key(category, index));
    }

    /** Starts the download of a published filter whose data is not there yet. */
    public synchronized boolean DownloadData(int category, int index) {
        ConfFaceMakeupItem item = getItem(category, index);
        if (item == null || item.getData() != null) {
            return false;
        }
        mDownloading.add(key(category, index));
        return true;
    }

    public synchronized boolean isCustomFilter(int category) {
        return mCustomCategories.contains(category);
    }

    @NonNull
    private static String key(int category, int index) {
        return category + ":" + index;
    }

    @NonNull
    private static ConfFaceMakeupItem copy(@NonNull ConfFaceMakeupItem item) {
        return new ConfFaceMakeupItem(item.getType(), item.getIndex(), item.getName(), item.getThumbnail(),
                item.getData());
    }
}
