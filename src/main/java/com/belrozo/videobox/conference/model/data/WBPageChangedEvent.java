/*
 * Immutable whiteboard page-change event with the current page, the total page count, a change
 * type and a page id.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

public class WBPageChangedEvent {

    private final int currentPage;

    private final int totalPageNum;

    private final int changeType;

    private final int pageId;

    /**
     * Four int parameters in the order currentPage, totalPageNum, changeType, pageId; none is
     * range-checked, so the current page need not lie within the total.
     */
    public WBPageChangedEvent(int currentPage, int totalPageNum, int changeType, int pageId) {
        this.currentPage = currentPage;
        this.totalPageNum = totalPageNum;
        this.changeType = changeType;
        this.pageId = pageId;
    }

    public int getChangeType() {
        return changeType;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageId() {
        return pageId;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmWBPageChangedEvent{" +
                "currentPage=" + currentPage +
                ", totalPageNum=" + totalPageNum +
                ", changeType=" + changeType +
                ", pageId=" + pageId +
                '}';
    }
}
