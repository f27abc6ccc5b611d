package com.belrozo.videobox.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.server.PbxListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import us.zoom.androidlib.utils.CollectionUtils;

public class PbxListUtil {
    private static final String TAG = "CmmPBXListUtil";

    /**
     * Merges incoming into current, both ordered by descending create time; consumes incoming.
     */
    @Nullable
    public static <T extends PbxListItem> List<T> merge(@Nullable List<T> current, @Nullable List<T> incoming) {
        // Returns null only when both inputs are empty. When current is empty, incoming is copied
        // but not consumed. current itself is never modified.
        if (CollectionUtils.isEmpty(current) && CollectionUtils.isEmpty(incoming)) {
            return null;
        }
        ArrayList<T> merged = new ArrayList<>();
        if (!CollectionUtils.isEmpty(current)) {
            merged.addAll(current);
            if (CollectionUtils.isEmpty(incoming)) {
                return merged;
            }
            // lastPlaced is the index of the last item placed, so each search resumes after it;
            // this relies on incoming being newest first. Example: current [50, 30] and incoming
            // [40, 30 same id, 10] give [50, 40, 30, 10].
            boolean done = false;
            int lastPlaced = -1;
            while (incoming.size() > 0 && !done && lastPlaced + 1 < merged.size()) {
                T item = incoming.get(0);
                // Null items at the head of incoming are dropped; null items in the copy are
                // removed as the scan meets them.
                if (item == null) {
                    incoming.remove(0);
                } else {
                    for (int pos = lastPlaced + 1; pos < merged.size(); pos++) {
                        T existing = merged.get(pos);
                        if (existing == null) {
                            merged.remove(pos);
                            pos--;
                        } else {
                            if (item.getCreateTime() > existing.getCreateTime()) {
                                merged.add(pos, item);
                                incoming.remove(0);
                                lastPlaced = pos;
                                break;
                            } else if (item.getCreateTime() == existing.getCreateTime() && TextUtils.equals(item.getId(), existing.getId())) {
                                incoming.remove(0);
                                lastPlaced = pos;
                                break;
                            } else {
                                // Set when the head of incoming is not newer than any remaining
                                // item, which ends the merge.
                                done = pos >= merged.size() - 1;
                            }
                        }
                    }
                }
            }
            // Whatever is left in incoming is older than everything in the result and goes at the
            // end.
            if (!CollectionUtils.isEmpty(incoming)) {
                merged.addAll(incoming);
            }
            return merged;
        }
        if (!CollectionUtils.isEmpty(incoming)) {
            merged.addAll(incoming);
        }
        return merged;
    }

    /**
     * If either list is empty, current is returned unchanged, possibly null. Otherwise current's
     * order is kept and only its ids appear. An updates item replaces the current item with the
     * same id. Duplicate ids in current collapse to the first position with the last value.
     */
    public static <T extends PbxListItem> List<T> mergeById(List<T> current, List<T> updates) {
        List<T> merged;
        if (CollectionUtils.isEmpty(updates) || CollectionUtils.isEmpty(current)) {
            merged = null;
        } else {
            LinkedHashMap byId = new LinkedHashMap();
            for (T item : current) {
                byId.put(item.getId(), item);
            }
            for (T update : updates) {
                if (byId.containsKey(update.getId())) {
                    byId.put(update.getId(), update);
                }
            }
            merged = new ArrayList<>(byId.values());
        }
        return merged != null ? merged : current;
    }

    @NonNull
    public static <T extends PbxListItem> List<T> sortByCreateTimeDesc(@NonNull List<T> list) {
        if (CollectionUtils.isEmpty(list)) {
            return list;
        }
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(@Nullable T left, @Nullable T right) {
                if (left == null || right == null) {
                    return 0;
                }
                return Long.compare(right.getCreateTime(), left.getCreateTime());
            }
        });
        return list;
    }
}
