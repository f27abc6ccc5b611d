// Stands for the messenger engine's sort orders of content search results.
package com.belrozo.videobox.ptapp;

public enum SearchContentResultSortType {
    MOST_RELEVANT,
    NAME_A_TO_Z,
    MOST_RECENTLY_ADDED
}
