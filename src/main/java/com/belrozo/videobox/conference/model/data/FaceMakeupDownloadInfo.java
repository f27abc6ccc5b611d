/*
 * An immutable record of one filter download result, filled once by the constructor and read
 * through getters. Category and index together pick the filter.
 */
package com.belrozo.videobox.conference.model.data;

/**
 * The engine finished downloading the data of one video filter: whether it worked, the filter
 * (category and index) and which kind of data it was.
 */
public class FaceMakeupDownloadInfo {
    private final boolean success;
    private final int category;
    private final int index;
    /**
     * Passed through exactly as the engine gave it; nothing here checks or interprets the value.
     */
    private final int dataType;

    public FaceMakeupDownloadInfo(boolean success, int category, int index, int dataType) {
        this.success = success;
        this.category = category;
        this.index = index;
        this.dataType = dataType;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCategory() {
        return category;
    }

    public int getIndex() {
        return index;
    }

    public int getDataType() {
        return dataType;
    }
}
