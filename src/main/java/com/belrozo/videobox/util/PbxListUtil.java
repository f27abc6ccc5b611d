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
     * Merges list2 into list, both ordered by descending create time; consumes list2.
     */
    @Nullable
    public static <T extends PbxListItem> List<T> merge(@Nullable List<T> list, @Nullable List<T> list2) {
        // Returns null only when both inputs are empty. When list is empty, list2 is copied but
        // not consumed. list itself is never modified.
        if (CollectionUtils.isEmpty(list) && CollectionUtils.isEmpty(list2)) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        if (!CollectionUtils.isEmpty(list)) {
            arrayList.addAll(list);
            if (CollectionUtils.isEmpty(list2)) {
                return arrayList;
            }
            // i is the index of the last item placed, so each search resumes after it; this relies
            // on list2 being newest first. Example: list [50, 30] and list2 [40, 30 same id, 10]
            // give [50, 40, 30, 10].
            boolean done = false;
            int i = -1;
            while (list2.size() > 0 && !done && i + 1 < arrayList.size()) {
                PbxListItem item = (PbxListItem) list2.get(0);
                // Null items at the head of list2 are dropped; null items in the copy are removed
                // as the scan meets them.
                if (item == null) {
                    list2.remove(0);
                } else {
                    for (int i2 = i + 1; i2 < arrayList.size(); i2++) {
                        PbxListItem existing = (PbxListItem) arrayList.get(i2);
                        if (existing == null) {
                            arrayList.remove(i2);
                            i2--;
                        } else {
                            if (item.getCreateTime() > existing.getCreateTime()) {
                                arrayList.add(i2, item);
                                list2.remove(0);
                                i = i2;
                                break;
                            } else if (item.getCreateTime() == existing.getCreateTime() && TextUtils.equals(item.getId(), existing.getId())) {
                                list2.remove(0);
                                i = i2;
                                break;
                            } else {
                                // Set when the head of list2 is not newer than any remaining item,
                                // which ends the merge.
                                done = i2 >= arrayList.size() - 1;
                            }
                        }
                    }
                }
            }
            // Whatever is left in list2 is older than everything in the result and goes at the
            // end.
            if (!CollectionUtils.isEmpty(list2)) {
                arrayList.addAll(list2);
            }
            return arrayList;
        }
        if (!CollectionUtils.isEmpty(list2)) {
            arrayList.addAll(list2);
        }
        return arrayList;
    }

    /**
     * If either list is empty, list is returned unchanged, possibly null. Otherwise list's order
     * is kept and only its ids appear. A list2 item replaces the list item with the same id.
     * Duplicate ids in list collapse to the first position with the last value.
     */
    public static <T extends PbxListItem> List<T> mergeById(List<T> list, List<T> list2) {
        List<T> list3;
        if (CollectionUtils.isEmpty(list2) || CollectionUtils.isEmpty(list)) {
            list3 = null;
        } else {
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            for (T t : list) {
                linkedHashMap.put(t.getId(), t);
            }
            for (T t2 : list2) {
                if (linkedHashMap.containsKey(t2.getId())) {
                    linkedHashMap.put(t2.getId(), t2);
                }
            }
            list3 = new ArrayList<>(linkedHashMap.values());
        }
        return list3 != null ? list3 : list;
    }

    @NonNull
    public static <T extends PbxListItem> List<T> sortByCreateTimeDesc(@NonNull List<T> list) {
        if (CollectionUtils.isEmpty(list)) {
            return list;
        }
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(@Nullable T t, @Nullable T t2) {
                if (t == null || t2 == null) {
                    return 0;
                }
                return Long.compare(t2.getCreateTime(), t.getCreateTime());
            }
        });
        return list;
    }
}
