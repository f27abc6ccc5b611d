// Stands for the messenger engine's search manager: the sort orders chosen for message search and
// for the all-files list (kept in memory).
package com.belrozo.videobox.ptapp.mm;

public class SearchMgr {
    private int searchMessageSortType = 1;
    private int allFilesSortType = 1;

    public int getSearchMessageSortType() {
        return searchMessageSortType;
    }

    public void setSearchMessageSortType(int sortType) {
        searchMessageSortType = sortType;
    }

    public int getAllFilesSortType() {
        return allFilesSortType;
    }

    public void setAllFilesSortType(int sortType) {
        allFilesSortType = sortType;
    }
}
