/*
 * A singleton that fills a ZmGalleryLayoutInfo from a page size and gaps, and remembers the
 * resulting count as the page size for gallery paging. Until calculateLayout first runs with a
 * positive size, four items per page is assumed.
 */
package com.belrozo.videobox.view.video;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.scene.ZmGalleryLayoutInfo;

/**
 * Works out the gallery grid for a page size: each cell is at least half the page's short side
 * (less a gap) wide and high, shaped 16:9 inside its slot, with the given gaps between cells. The count of the
 * last grid worked out is how many users a gallery page holds.
 */
public class VideoLayoutMgr {

    private static final int DEFAULT_ITEMS_PER_PAGE = 4;

    @NonNull
    private static final VideoLayoutMgr INSTANCE = new VideoLayoutMgr();

    private int mItemsPerPage = DEFAULT_ITEMS_PER_PAGE;

    @NonNull
    public static VideoLayoutMgr getInstance() {
        return INSTANCE;
    }

    private VideoLayoutMgr() {
    }

    public void calculateLayout(int width, int height, int horizontalPadding, int verticalPadding,
                                @NonNull ZmGalleryLayoutInfo info) {
        // An empty page writes a zero grid and leaves the remembered items-per-page unchanged.
        if (width <= 0 || height <= 0) {
            info.set(width, height, 0, 0, 0, 0, horizontalPadding, verticalPadding);
            return;
        }
        // Two cells and the gap between them fit across the short side.
        int minCell = Math.max(1, (Math.min(width, height) - Math.max(horizontalPadding, verticalPadding)) / 2);
        // Columns fit as many minCell slots as the width allows, with one gap per cell. For
        // example, 1000x600 with gaps of 10 gives minCell = (600-10)/2 = 295, columns = 1010/305 =
        // 3 and rows = 610/305 = 2.
        int columns = Math.max(1, (width + horizontalPadding) / (minCell + horizontalPadding));
        int rows = Math.max(1, (height + verticalPadding) / (minCell + verticalPadding));
        int slotWidth = (width - (columns - 1) * horizontalPadding) / columns;
        int slotHeight = (height - (rows - 1) * verticalPadding) / rows;
        int cellWidth = slotWidth;
        // Cells keep 16:9. In the example, slotWidth = (1000-20)/3 = 326 gives a height of 183,
        // which fits slotHeight 590/2 = 295, so 326x183 is kept; otherwise the height is capped
        // and the width follows from it.
        int cellHeight = cellWidth * 9 / 16;
        if (cellHeight > slotHeight) {
            cellHeight = slotHeight;
            cellWidth = cellHeight * 16 / 9;
        }
        info.set(width, height, columns, rows, cellWidth, cellHeight, horizontalPadding, verticalPadding);
        mItemsPerPage = info.getCount();
    }

    /** Users on one gallery page, from the last grid worked out. */
    public int getItemsPerPage() {
        return mItemsPerPage;
    }
}
