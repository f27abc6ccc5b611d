/*
 * Works out one gallery page's grid and where each cell sits in it. The caller stores the page
 * size, grid shape, cell size and gaps with set. getCellArea then centres the whole grid in the
 * page and steps across it by cell plus gap. The values are kept exactly as given, so the results
 * are only as sensible as the last set call.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

/**
 * One gallery page's grid: columns and rows, the size of a cell and the gaps between cells, and
 * the area of each cell in the page (the grid centred in the page).
 */
public class ZmGalleryLayoutInfo {
    private int mColumns;
    private int mRows;
    private int mCellWidth;
    private int mCellHeight;
    private int mHorizontalPadding;
    private int mVerticalPadding;
    private int mPageWidth;
    private int mPageHeight;

    public void set(int pageWidth, int pageHeight, int columns, int rows, int cellWidth, int cellHeight,
                    int horizontalPadding, int verticalPadding) {
        mPageWidth = pageWidth;
        mPageHeight = pageHeight;
        mColumns = columns;
        mRows = rows;
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
        mHorizontalPadding = horizontalPadding;
        mVerticalPadding = verticalPadding;
    }

    /** How many cells a page holds. */
    public int getCount() {
        // Plain product, so a page with 0 columns or 0 rows holds 0 cells.
        return mColumns * mRows;
    }

    public int getColumns() {
        return mColumns;
    }

    public int getRows() {
        return mRows;
    }

    public int getCellWidth() {
        return mCellWidth;
    }

    public int getCellHeight() {
        return mCellHeight;
    }

    /** The area of the cell at the index, counted row by row from the top left. */
    @NonNull
    public ZmRenderUnitArea getCellArea(int index) {
        // The columns check stops a divide by zero in index % mColumns. Any index outside
        // 0..count-1 gets an empty area, whose isEmpty returns true.
        if (mColumns <= 0 || index < 0 || index >= getCount()) {
            return new ZmRenderUnitArea();
        }
        // Gaps only fall between cells, so n cells have n - 1 gaps.
        int gridWidth = mColumns * mCellWidth + (mColumns - 1) * mHorizontalPadding;
        int gridHeight = mRows * mCellHeight + (mRows - 1) * mVerticalPadding;
        // Example: a 1000x600 page with 3x2 cells of 300x200 and 10 px gaps makes a 920x410 grid.
        // Index 4 is column 1, row 1, so left = (1000-920)/2 + 310 = 350 and top = (600-410)/2 +
        // 210 = 305. A grid wider than the page gives a negative start.
        int left = (mPageWidth - gridWidth) / 2 + (index % mColumns) * (mCellWidth + mHorizontalPadding);
        int top = (mPageHeight - gridHeight) / 2 + (index / mColumns) * (mCellHeight + mVerticalPadding);
        return new ZmRenderUnitArea(left, top, mCellWidth, mCellHeight);
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmGalleryLayoutInfo{" + mColumns + "x" + mRows + " " + mCellWidth + "x" + mCellHeight + "}";
    }
}
