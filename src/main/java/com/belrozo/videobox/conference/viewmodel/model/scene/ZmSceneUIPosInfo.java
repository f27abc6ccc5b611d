/*
 * Keeps the position state of a conference scene UI in step across three views. A main pager has
 * zero, one or two base pages before a content page at position sMainPageIndex, and inside that
 * content page a gallery pager shows content pages. A row of indicator dots lists the base pages
 * and then the content pages, with at most ten dots. Three IndexInfo objects hold the current and
 * maximum gallery slot, content page and indicator dot. Page-change callbacks update all three
 * together, and when the indicator is unset they first rebuild the state through refreshIndexInfo
 * from getBaseCount and the content count from VideoUtils. Errors go to WrongThreadReporter and
 * the method returns false, null or 0 instead of throwing.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import android.graphics.Point;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.dispatch.VideoUtils;
import com.belrozo.videobox.util.ChatSessionUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.base.common.helper.ZmVideoMultiInstHelper;
import us.zoom.androidlib.utils.DeviceUtils;
import us.zoom.androidlib.utils.WrongThreadReporter;

public class ZmSceneUIPosInfo {
    private static final String TAG = "ZmSceneUIPosInfo";
    /**
     * Indicator dots are capped at ten, so indicator indices run from 0 to MAX_INDICATOR_INDEX
     * (9).
     */
    private static final int MAX_INDICATOR_COUNT = 10;
    /**
     * Slots in the gallery pager. getPageRange treats slots 1..3 as the real range, and
     * getPageContentIndex treats slot 0 and slot 4 as the end slots.
     */
    public static final int GALLERY_PAGE_CAPACITY = 5;
    private static final int MAX_INDICATOR_INDEX = MAX_INDICATOR_COUNT - 1;
    /**
     * Main-pager position of the content page. Base pages sit before it, and getBaseCount returns
     * this value or one less.
     */
    private static int sMainPageIndex = 2;

    /**
     * isGalleryMode counts every mode except MODE_SINGLE as gallery mode.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_GALLERY = 1;
    public static final int MODE_SPEAKER = 2;
    public static final int MODE_SINGLE = 3;

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.LOCAL_VARIABLE, ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
    public @interface GalleryViewMode{}

    /**
     * Current and maximum slot of the gallery pager, kept inside getPageRange.
     */
    @NonNull
    private IndexInfo galleryViewPageIndexInfo = new IndexInfo("GalleryViewPageIndexInfo");
    /**
     * Current and maximum indicator dot: base pages come first, then content pages, with at most
     * ten dots.
     */
    @NonNull
    private IndexInfo indicatorIndexInfo = new IndexInfo("IndicatorIndexInfo");
    /**
     * Current and last content page shown through the gallery pager.
     */
    @NonNull
    private IndexInfo galleryViewPageContentIndexInfo = new IndexInfo("GalleryViewPageContentIndexInfo");

    /**
     * Chooses which page count VideoUtils reports as content. Changing it through
     * setActiveGalleryViewMode rebuilds all index state.
     */
    @GalleryViewMode
    private int activeGalleryViewMode = MODE_GALLERY;

    private static final int MAX_INDICATOR_PAGES = 4;


    /**
     * Rebuilds the state first if the indicator is unset. A negative index is reported and
     * rejected, and any index at or past 9 is pinned to 9, so 12 becomes 9.
     */
    private boolean setIndicatorIndex(int index) {
        if (!isIndicatorValid()) {
            refreshIndexInfo();
        }
        if (!isIndicatorValid()) {
            WrongThreadReporter.onRuntimeError(new IllegalArgumentException("setIndicatorIndex --content=" + toString()));
            return false;
        }
        if (index < 0) {
            WrongThreadReporter.onRuntimeError(new IndexOutOfBoundsException("setIndicatorIndex--content=" + toString()));
            return false;
        }
        if (index >= MAX_INDICATOR_INDEX) {
            indicatorIndexInfo.setCurIndex(MAX_INDICATOR_INDEX);
        } else {
            indicatorIndexInfo.setCurIndex(index);
        }
        return true;
    }

    public static final int getMaxIndicatorPages() {
        return MAX_INDICATOR_PAGES;
    }

    /**
     * Ceiling of MAX_INDICATOR_INDEX (9) over the gallery video count, never below 1. With 4
     * videos, 9/4=2 plus 1 for the remainder gives 3; 3 videos give exactly 3; 10 videos give
     * 0+1=1. Zero videos return 1 before any division.
     */
    @IntRange(from = 1)
    public static final int getPageCount() {
        int galleryVideoCount = VideoUtils.getGalleryVideoCount();
        if (galleryVideoCount == 0) {
            return 1;
        }
        int count = 0;
        if (MAX_INDICATOR_INDEX % galleryVideoCount == 0) {
            count = MAX_INDICATOR_INDEX / galleryVideoCount;
        } else {
            count = MAX_INDICATOR_INDEX / galleryVideoCount + 1;
        }
        if (count < 1) {
            return 1;
        }
        return count;
    }

    /**
     * Uses the same ceiling as getPageCount, minus one and capped at getMaxIndicatorPages (4). So
     * 4 videos give 3-1=2, and 1 video gives 9-1=8, capped to 4. Zero videos return 1, not 0.
     */
    public static final int getMaxPageIndex() {
        int galleryVideoCount = VideoUtils.getGalleryVideoCount();
        if (galleryVideoCount == 0) {
            return 1;
        }
        int count = 0;
        if (MAX_INDICATOR_INDEX % galleryVideoCount == 0) {
            count = MAX_INDICATOR_INDEX / galleryVideoCount;
        } else {
            count = MAX_INDICATOR_INDEX / galleryVideoCount + 1;
        }
        if (count < 1) {
            return 1;
        }
        count -= 1;
        if (count < getMaxIndicatorPages()) {
            return count;
        }
        return getMaxIndicatorPages();
    }

    /**
     * The main gallery's pager pages: with more than one page it loops, so an extra page sits at
     * each end (the last page before the first, the first after the last).
     */
    public static int getMainGalleryPageCount() {
        // For example, 3 real pages become 5 pager pages, while a single page gets no extra end
        // pages.
        int count = getPageCount();
        return count > 1 ? count + 2 : count;
    }

    /** Pages kept alive on each side of the main gallery's page shown. */
    public static int getMainGalleryOffscreenLimit() {
        return 1;
    }

    /** The sub gallery's pager pages (no looping). */
    public static int getSubGalleryPageCount() {
        return getPageCount();
    }

    public static int getSubGalleryOffscreenLimit() {
        return 1;
    }

    /** The main gallery's pager loops (it has more than one page). */
    public boolean isLooping() {
        return getPageCount() > 1;
    }

    /** Pager position of the first real page: 1 behind the looping end page, else 0. */
    public int getPageOffset() {
        return isLooping() ? 1 : 0;
    }

    public static final int getGalleryPageCapacity() {
        return GALLERY_PAGE_CAPACITY;
    }

    /**
     * Content pages come from VideoUtils for the active mode. The count is zero when multiple
     * videos are not supported, and then every content branch below is skipped.
     */
    private int getContentCount() {
        if (!ZmVideoMultiInstHelper.isSupportMultipleVideos()) {
            return 0;
        }

        return VideoUtils.getPageCountByType(activeGalleryViewMode);
    }

    /**
     * Rebuilds the indicator, content and gallery-slot state from the current counts. With
     * baseCount 2 and 3 content pages, the indicator starts on dot 1 (the last base page) with max
     * 4; with 12 content pages the max is capped at 9. With no content, the content and slot infos
     * are left as they were, which is why setActiveGalleryViewMode resets them first.
     */
    private void refreshIndexInfo() {
        int baseCount = getBaseCount();
        int contentCount = getContentCount();
        if (contentCount > 0 && baseCount >= 1) {
            indicatorIndexInfo.setCurIndex(baseCount - 1);
            int sum = baseCount + contentCount;
            indicatorIndexInfo.setMaxIndex(sum < MAX_INDICATOR_COUNT ? sum - 1 : MAX_INDICATOR_INDEX);
        } else if (contentCount > 0) { //baseCount < 1
            indicatorIndexInfo.setCurIndex(0);
            if (contentCount < MAX_INDICATOR_COUNT) {
                indicatorIndexInfo.setMaxIndex(contentCount - 1);
            } else {
                indicatorIndexInfo.setMaxIndex(MAX_INDICATOR_INDEX);
            }
        } else {
            indicatorIndexInfo.setCurIndex(baseCount < 1 ? 0 : baseCount - 1);
            indicatorIndexInfo.setMaxIndex(baseCount >= 1 ? baseCount - 1 : 0);
        }
        if (contentCount > 0) {
            // The max is set before cur, and content always restarts on page 0.
            galleryViewPageContentIndexInfo.setMaxIndex(contentCount - 1);
            galleryViewPageContentIndexInfo.setCurIndex(0);
            // In gallery mode the range is slots 1..3 (count 3). Two content pages give a slot max
            // of 1+2-1=2, while three or more use the range end, 3. The slot starts at the range
            // start.
            PageRange pageRange = getPageRange(isGalleryMode());
            galleryViewPageIndexInfo.setMaxIndex(contentCount < pageRange.count
                    ? pageRange.start + contentCount - 1
                    : pageRange.end);
            galleryViewPageIndexInfo.setCurIndex(pageRange.start);
        }
    }

    private boolean isIndicatorValid() {
        return indicatorIndexInfo.isValid();
    }

    private void resetIndexInfo() {
        indicatorIndexInfo.reset();
        galleryViewPageContentIndexInfo.reset();
        galleryViewPageIndexInfo.reset();
    }

    /**
     * Maps a gallery pager slot to the content page it shows, relative to the current content
     * page. Returns -1 while content state is unset, and 0 after reporting a slot outside
     * 0..getLength().
     */
    @IntRange(from = -1)
    public int getPageContentIndex(int pageIndex) {
        if (!isIndicatorValid()) {
            refreshIndexInfo();
        }

        if (!galleryViewPageContentIndexInfo.isValid()) {
            return -1;
        }

        PageRange pageRange = getPageRange(isGalleryMode());
        if (pageIndex < 0 || pageIndex > pageRange.getLength()) {
            WrongThreadReporter.onRuntimeError(new IndexOutOfBoundsException("getGalleryPageContentIndex--content=" + toString()));
            return 0;
        }

        // baseContent is the content index that slot 0 maps to. In gallery mode with current page
        // 4, getIndexInPage gives 4%3+1=2, so baseContent is 2: slot 2 maps back to 4, slot 1 to 3
        // and slot 3 to 5. With current page 0, baseContent is -1.
        int baseContent = galleryViewPageContentIndexInfo.getCurIndex() - getIndexInPage(galleryViewPageContentIndexInfo.getCurIndex());
        int pageContentIndex = 0;
        if (isGalleryMode()) {
            // Slot 0 is clamped up to 0, which covers baseContent -1. The last slot is computed as
            // baseContent+end+1 (6 for current page 4) and clamped to the last content page.
            if (pageIndex == 0) { //first item
                pageContentIndex = baseContent;
                if (pageContentIndex < 0) {
                    pageContentIndex = 0;
                }
            } else if (pageIndex == pageRange.getLength()) { //last item
                pageContentIndex = baseContent + pageRange.end + 1;
                if (pageContentIndex > galleryViewPageContentIndexInfo.getMaxIndex()) {
                    pageContentIndex = galleryViewPageContentIndexInfo.getMaxIndex();
                }
            } else {
                pageContentIndex = baseContent + pageIndex;
            }
        } else {
            pageContentIndex = baseContent + pageIndex;
        }

        if (pageContentIndex < 0) {
            WrongThreadReporter.onRuntimeError(new IndexOutOfBoundsException("getPageContentIndex pageContentIndex is less than o--content=" + toString()));
            return 0;
        }

        return pageContentIndex;
    }

    /**
     * Returns the slot a content index occupies. In gallery mode the three real slots start at 1,
     * so index 4 gives 4%3+1=2; in the other mode it is the index modulo the page count.
     */
    public int getIndexInPage(@IntRange(from = 0) int index) {
        boolean isGalleryMode = isGalleryMode();
        PageRange pageRange = getPageRange(isGalleryMode);
        int indexInPage;
        if (!isGalleryMode) {
            indexInPage = index % pageRange.count;
        } else {
            indexInPage = (index % pageRange.count + 1);
        }
        return indexInPage;
    }

    /**
     * False for negative indices, and for every index while the content max is -1 (unset).
     */
    public boolean isValidPageContentIndex(int index) {
        if (index < 0) {
            return false;
        } else {
            return index <= galleryViewPageContentIndexInfo.getMaxIndex();
        }
    }

    /**
     * Rebuilds the state first if the indicator is unset, and returns the shared field itself, so
     * later updates show through it.
     */
    @NonNull
    public IndexInfo getGalleryViewPageIndexInfo() {
        if (!isIndicatorValid()) {
            refreshIndexInfo();
        }
        return galleryViewPageIndexInfo;
    }

    @NonNull
    public IndexInfo getIndicatorIndexInfo() {
        if (!isIndicatorValid()) {
            refreshIndexInfo();
        }
        return indicatorIndexInfo;
    }

    /**
     * Builds one description per indicator dot from 0 to maxIndex, and an empty list while the max
     * is unset. With drive mode enabled, dots 0 and 1 use scene entries 0 and 1; otherwise they
     * use 1 and 2. Later dots use entry 2. The indicator is read as it stands, without a refresh.
     */
    @NonNull
    public List<String> getIndicatorTexts() {
        List<String> indicatorTexts = new ArrayList<>();
        int maxIndex = indicatorIndexInfo.getMaxIndex();
        if (maxIndex >= 0) {
            for (int i = 0; i <= maxIndex; ++i) {
                int uiIndex;
                if (i == 0) {
                    uiIndex = ChatSessionUtil.isDriveModeEnabled()
                            ? 0
                            : 1;
                } else if (i == 1) {
                    uiIndex = ChatSessionUtil.isDriveModeEnabled()
                            ? 1
                            : 2;
                } else {
                    uiIndex = 2;
                }
                ZmSceneUIInfo uiInfo = ZmSceneUIInfo.fromIndex(uiIndex);
                indicatorTexts.add(uiInfo.getDescription());
            }
        }
        return indicatorTexts;
    }

    /**
     * Recomputes only the indicator: cur moves to the last base page (or 0 without base pages),
     * and max becomes base plus content pages minus one, capped at 9. The content and slot infos
     * are not touched. For example, baseCount 2 with no content gives cur 1 and max 1.
     */
    public void updateIndicatorIndex() {
        int baseCount = getBaseCount();
        int contentCount = getContentCount();
        if (baseCount > 0) {
            int sum = baseCount + contentCount;
            indicatorIndexInfo.setCurIndex(baseCount - 1);
            indicatorIndexInfo.setMaxIndex(sum < MAX_INDICATOR_COUNT ? sum - 1 : MAX_INDICATOR_INDEX);
        } else {
            indicatorIndexInfo.setCurIndex(0);
            if (contentCount > 0) {
                indicatorIndexInfo.setMaxIndex(contentCount < MAX_INDICATOR_COUNT ? contentCount - 1 : MAX_INDICATOR_INDEX);
            } else {
                indicatorIndexInfo.setMaxIndex(0);
            }
        }
    }

    /**
     * Reconciles the state with a new content count and returns true only when something changed.
     * A content max already equal to count-1 means there is nothing to do, which also covers an
     * unset max with zero content.
     */
    public boolean refreshGalleryPageContentCount() {
        if (!isIndicatorValid()) {
            refreshIndexInfo();
        }
        if (!isIndicatorValid()) {
            WrongThreadReporter.onRuntimeError(new IllegalArgumentException("refreshGalleryPageContentCount --content=" + toString()));
            return false;
        }
        int contentCount = getContentCount();
        if (contentCount < 0) {
            WrongThreadReporter.onRuntimeError(new IndexOutOfBoundsException("refreshGalleryPageContentCount--content=" + toString()));
            return false;
        }

        if (galleryViewPageContentIndexInfo.getMaxIndex() == contentCount - 1) {
            return false;
        }

        int baseCount = getBaseCount();

        // Content has dropped to zero, so the content and slot state are cleared. The indicator
        // shrinks to the base pages, and cur moves back to the last base page if it pointed at
        // content.
        if (contentCount < 1) {
            galleryViewPageContentIndexInfo.reset();
            galleryViewPageIndexInfo.reset();
            if (baseCount >= 1) {
                if(indicatorIndexInfo.getCurIndex() >= baseCount) {
                    indicatorIndexInfo.setCurIndex(baseCount - 1);
                }
                indicatorIndexInfo.setMaxIndex(baseCount - 1);
            } else {
                indicatorIndexInfo.setCurIndex(0);
                indicatorIndexInfo.setMaxIndex(0);
            }
            return true;
        }

        // The old current page is kept to detect whether lowering the max clamps it.
        int baseContentIndex = galleryViewPageContentIndexInfo.getCurIndex();
        if (!galleryViewPageContentIndexInfo.isValid()) {
            baseContentIndex = 0;
        }

        // Lowering the max pulls cur down, so current page 5 with 4 pages left becomes 3.
        galleryViewPageContentIndexInfo.setMaxIndex(contentCount - 1);

        if (baseCount >= 1) {
            int sum = baseCount + contentCount;
            indicatorIndexInfo.setMaxIndex(sum < MAX_INDICATOR_COUNT ? sum - 1 : MAX_INDICATOR_INDEX);
        } else {
            indicatorIndexInfo.setMaxIndex(contentCount >= MAX_INDICATOR_COUNT ? MAX_INDICATOR_INDEX : contentCount - 1);
        }

        PageRange pageRange = getPageRange(isGalleryMode());
        galleryViewPageIndexInfo.setMaxIndex(contentCount < pageRange.count
                ? pageRange.start + contentCount - 1
                : pageRange.end);

        int currentIndex = galleryViewPageContentIndexInfo.getCurIndex();

        // cur is still -1 when the content state was cleared earlier, because setMaxIndex only
        // lowers cur; in that case content starts at page 0.
        if (!galleryViewPageContentIndexInfo.isValid()) {
            currentIndex = 0;
            galleryViewPageContentIndexInfo.setCurIndex(currentIndex);
        }

        // The slot follows the current page only when cur was clamped: page 3 in gallery mode
        // moves the slot to 3%3+1=1.
        if (baseContentIndex != currentIndex) {
            galleryViewPageIndexInfo.setCurIndex(getIndexInPage(currentIndex));
        }
        return true;
    }

    /**
     * Inclusive slot range from start to end, with count = end-start+1 real slots. getLength
     * returns end+start, which is the last slot index: 4 in gallery mode (slots 0..4) and end in
     * the other mode.
     */
    public static class PageRange {
        @IntRange(from = 0)
        private final int start;

        @IntRange(from = 0)
        private final int end;

        @IntRange(from = 1)
        private final int count;

        public PageRange(@IntRange(from = 0) int start,
                         @IntRange(from = 0) int end,
                         @IntRange(from = 1) int count) {
            this.start = start;
            this.end = end;
            this.count = count;
        }

        public int getLength() {
            return end + start;
        }
    }

    /**
     * Holds a current and a maximum index, where -1 means unset. The setters keep cur <= max:
     * raising cur above max raises max, and lowering max pulls cur down. The setters and reset are
     * private, but the enclosing class can call them.
     */
    public static class IndexInfo {
        private int curIndex = -1;
        private int maxIndex = -1;
        @NonNull
        private final String tag;

        public IndexInfo(@NonNull String tag) {
            this.tag = tag;
        }

        private void reset() {
            curIndex = -1;
            maxIndex = -1;
        }

        /**
         * Equality and hash use only cur and max; the tag is ignored.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || IndexInfo.class != o.getClass()) return false;
            IndexInfo loss = (IndexInfo) o;
            return curIndex == loss.curIndex && maxIndex == loss.maxIndex;
        }

        @Override
        public int hashCode() {
            return Objects.hash(curIndex, maxIndex);
        }

        @NonNull
        @Override
        public String toString() {
            return "IndexInfo{" +
                    "mTag=" + tag +
                    "mCurIndex=" + curIndex +
                    ", mMaxIndex=" + maxIndex +
                    '}';
        }

        @IntRange(from = 0)
        public int getCurIndex() {
            return curIndex;
        }

        public boolean isValid() {
            return curIndex >= 0 && maxIndex >= 0;
        }

        public void copyTo(@NonNull IndexInfo indexInfo) {
            indexInfo.setMaxIndex(maxIndex);
            indexInfo.setCurIndex(curIndex);
        }

        @IntRange(from = 0)
        public int getMaxIndex() {
            return maxIndex;
        }

        /**
         * Negative values are reported and ignored, so the max goes back to -1 only through reset.
         */
        private void setMaxIndex(@IntRange(from = 0) int maxIndex) {
            if (maxIndex < 0) {
                WrongThreadReporter.onRuntimeError(new ArithmeticException("setmMaxIndex maxIndex=" + maxIndex + "--content=" + toString()));
                return;
            }
            this.maxIndex = maxIndex;
            if (curIndex > this.maxIndex) {
                curIndex = this.maxIndex;
            }
        }

        /**
         * -1 is accepted to mark cur as unset; any lower value is reported and rejected with
         * false.
         */
        private boolean setCurIndex(@IntRange(from = -1) int curIndex) {
            if (curIndex < -1) {
                WrongThreadReporter.onRuntimeError(new ArithmeticException("setmCurIndex curIndex=" + curIndex + "--content=" + toString()));
                return false;
            }
            if (curIndex > this.maxIndex) {
                this.maxIndex = curIndex;
            }
            this.curIndex = curIndex;
            return true;
        }
    }

    /**
     * Moves the content and slot state to the chosen dot and returns where the main pager should
     * go: x is the main page, and y is the content page, or -1 for a base page. Returns null when
     * the dot is already current or the state cannot be built.
     */
    @Nullable
    public Point onIndicatorIndexChanged(@IntRange(from = 0) int indicatorIndex) {
        if (indicatorIndexInfo.isValid() && indicatorIndex == indicatorIndexInfo.getCurIndex()) {
            return null;
        }

        if (!isIndicatorValid()) {
            refreshIndexInfo();
        }
        if (!isIndicatorValid()) {
            WrongThreadReporter.onRuntimeError(new IllegalArgumentException("onIndicatorIndexChanged --content=" + toString()));
            return null;
        }
        if (indicatorIndex < 0) {
            WrongThreadReporter.onRuntimeError(new IndexOutOfBoundsException("onIndicatorIndexChanged--content=" + toString()));
            return null;
        }
        if (indicatorIndex == MAX_INDICATOR_INDEX
                && indicatorIndex == indicatorIndexInfo.getMaxIndex()
                && indicatorIndex == indicatorIndexInfo.getCurIndex()) {
            return null;
        }

        int baseCount = getBaseCount();
        int pageIndex = 0;

        // Dots below baseCount are base pages. Choosing one resets content to page 0 and the slot
        // to the range start, but only when content exists.
        int contentIndex = indicatorIndex - baseCount;
        if (contentIndex < 0) {
            if (galleryViewPageContentIndexInfo.getMaxIndex() >= 0) {
                galleryViewPageContentIndexInfo.setCurIndex(0);
                galleryViewPageIndexInfo.setCurIndex(getPageRange(isGalleryMode()).start);
            }
        } else {
            galleryViewPageContentIndexInfo.setCurIndex(contentIndex);
            galleryViewPageIndexInfo.setCurIndex(getIndexInPage(contentIndex));
        }
        if (indicatorIndex >= MAX_INDICATOR_INDEX) {
            indicatorIndexInfo.setCurIndex(MAX_INDICATOR_INDEX);
        } else {
            indicatorIndexInfo.setCurIndex(indicatorIndex);
        }

        Point point = new Point();
        // With baseCount 2, dots 0 and 1 map to pages 0 and 1; with baseCount 1, dot 0 maps to
        // page 1. A content dot maps to the content page (2 on tablets, baseCount otherwise), so
        // baseCount 2 and dot 4 give x 2 and y 2.
        if (indicatorIndex < baseCount) {
            pageIndex = indicatorIndex + sMainPageIndex - baseCount;
            point.x = pageIndex;
            point.y = -1;
        } else {
            pageIndex = DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance()) ? sMainPageIndex : baseCount;
            point.x = pageIndex;
            point.y = contentIndex;
        }
        return point;
    }

    /**
     * Moves the indicator to match a main pager page. Pages past the content page are reported,
     * the content page is refused when there is no content, and a driving scene page is refused
     * when drive mode is off.
     */
    public boolean onMainPageIndexChanged(int pageIndex) {
        if (!isIndicatorValid()) {
            refreshIndexInfo();
        }
        if (!isIndicatorValid()) {
            WrongThreadReporter.onRuntimeError(new IllegalArgumentException("onMainPageIndexChanged --content=" + toString()));
            return false;
        }
        if (pageIndex > sMainPageIndex) {
            WrongThreadReporter.onRuntimeError(new IndexOutOfBoundsException("onMainPageIndexChanged pageIndex=" + pageIndex + "--content=" + toString()));
            return false;
        }
        if (pageIndex == sMainPageIndex && getContentCount() < 1) {
            return false;
        }
        if (ZmSceneUIInfo.fromIndex(pageIndex).isDriving()
                && !(ChatSessionUtil.isDriveModeEnabled())) {
            return false;
        }

        int baseContentIndex = galleryViewPageContentIndexInfo.getCurIndex();
        if (!galleryViewPageContentIndexInfo.isValid()) {
            baseContentIndex = 0;
        }

        int baseCount = getBaseCount();
        int currentIndex = 0;
        // For the content page, the dot is the base count plus the current content page, so
        // baseCount 2 and page 3 give dot 5. Page 1 outside gallery mode takes that dot minus one.
        // Other pages map back as pageIndex-(2-baseCount), so page 0 with baseCount 2 is dot 0.
        // Without base pages, these last two cases stay at dot 0.
        if (pageIndex == sMainPageIndex) {
            currentIndex = baseContentIndex + baseCount;
        } else if (pageIndex == sMainPageIndex - 1 && !isGalleryMode()) {
            if (baseCount >= 1) {
                currentIndex = baseContentIndex + baseCount - 1;
            }
        } else {
            if (baseCount >= 1) {
                currentIndex = pageIndex - (sMainPageIndex - baseCount);
            }
        }
        if (currentIndex >= MAX_INDICATOR_INDEX) {
            currentIndex = MAX_INDICATOR_INDEX;
        }
        indicatorIndexInfo.setCurIndex(currentIndex);
        return true;
    }

    /**
     * Counts the main pager pages before the content page. It is zero without multi-video support,
     * on tablets, or with preview video enabled; otherwise 2 when driving mode is supported and 1
     * if not.
     */
    @IntRange(from = 0)
    public int getBaseCount() {
        if (!ZmVideoMultiInstHelper.isSupportMultipleVideos()) {
            return 0;
        }
        if (DeviceUtils.isTablet(VideoBoxApplication.getNonNullInstance())) {
            return 0;
        }
        if (ZmVideoMultiInstHelper.isEnablePreviewVideo()) {
            return 0;
        }

        return ChatSessionUtil.isDrivingModeSupported()? sMainPageIndex : sMainPageIndex - 1;
    }

    public boolean isGalleryMode() {
        return activeGalleryViewMode != MODE_SINGLE;
    }

    /**
     * Only a real change resets all three infos before the rebuild, because refreshIndexInfo
     * leaves the content and slot state alone when there is no content.
     */
    public void setActiveGalleryViewMode(@GalleryViewMode int activeGalleryViewMode) {
        if (activeGalleryViewMode != this.activeGalleryViewMode) {
            this.activeGalleryViewMode = activeGalleryViewMode;
            resetIndexInfo();
            refreshIndexInfo();
        }
    }

    @GalleryViewMode
    public int getActiveGalleryViewMode() {
        return activeGalleryViewMode;
    }

    public IndexInfo getGalleryViewPageContentIndexInfo() {
        if (!isIndicatorValid()) {
            refreshIndexInfo();
        }
        return galleryViewPageContentIndexInfo;
    }

    /**
     * A negative direction asks whether a later content page exists (cur < max), and a positive
     * one whether an earlier one does (cur > 0). Both are false while content is unset. Direction
     * 0 returns canScrollIfNull.
     */
    public boolean canScrollPage(int direction, boolean canScrollIfNull) {
        if (!isIndicatorValid()) {
            refreshIndexInfo();
        }
        if (direction < 0) {
            return galleryViewPageContentIndexInfo.isValid()
                    && galleryViewPageContentIndexInfo.getMaxIndex() > galleryViewPageContentIndexInfo.getCurIndex();
        } else if (direction > 0) {
            return galleryViewPageContentIndexInfo.isValid()
                    && galleryViewPageContentIndexInfo.getCurIndex() > 0;
        }
        return canScrollIfNull;
    }

    /**
     * Turns a gallery slot change into a step of the content page and updates the indicator to
     * match. Returns false for the current slot, for state that cannot be built, or for a slot
     * outside start..end.
     */
    public boolean onGalleryPageIndexChanged(@IntRange(from = 0) int index,
                                             boolean isScrollingLeft,
                                             boolean gotMainPage) {
        if (galleryViewPageIndexInfo.isValid() && index == galleryViewPageIndexInfo.getCurIndex()) {
            return false;
        }

        if (!isIndicatorValid()) {
            refreshIndexInfo();
        }
        if (!isIndicatorValid()) {
            WrongThreadReporter.onRuntimeError(new IllegalArgumentException("setPageIndex --content=" + toString()));
            return false;
        }

        boolean isGalleryMode = isGalleryMode();
        PageRange pageRange = getPageRange(isGalleryMode);
        if (index < pageRange.start || index > pageRange.end) {
            WrongThreadReporter.onRuntimeError(new IndexOutOfBoundsException("onGalleryPageIndexChanged index=" + index + "--content=" + toString()));
            return false;
        } else {
            int lastIndex = galleryViewPageIndexInfo.getCurIndex();
            // Without a previous slot, the step is measured from slot 1 in gallery mode and from
            // slot 0 otherwise.
            int base = galleryViewPageIndexInfo.isValid() ? lastIndex : (isGalleryMode ? 1 : 0);
            int delta = index - base;
            // The three gallery slots wrap around, so a jump of two is one step across the wrap.
            // Going from 1 to 3 with gotMainPage counts as -1, and going from 3 to 1 without it
            // counts as +1.
            if (delta > 0) {
                if(isGalleryMode && gotMainPage && delta == 2) {
                    delta = -1;
                }
            } else {
                if (isGalleryMode && !gotMainPage && delta == -2) {
                    delta = 1;
                }
            }

            int contentBaseIndex = galleryViewPageContentIndexInfo.curIndex;
            if(!galleryViewPageContentIndexInfo.isValid()) {
                contentBaseIndex = 0;
            }
            // The content page moves by the step, and setCurIndex raises the max if the step goes
            // past it.
            int contentIndex = contentBaseIndex + delta;
            galleryViewPageContentIndexInfo.setCurIndex(contentIndex);

            galleryViewPageIndexInfo.setCurIndex(index);

            // The indicator dot is the base offset plus the content page, so baseCount 2 in
            // gallery mode with page 3 gives dot 5. Outside gallery mode the offset is
            // baseCount-1, and setIndicatorIndex caps the result at 9.
            int galleryBaseCount = getBaseCount();
            int count = 0;
            if (isGalleryMode()) {
                if (galleryBaseCount >= 1) {
                    count = galleryBaseCount;
                }
            } else { //非画廊，外露页
                if (galleryBaseCount >= 1) {
                    count = galleryBaseCount - 1;
                }
            }
            setIndicatorIndex(count + galleryViewPageContentIndexInfo.curIndex);
            return true;
        }
    }

    /**
     * Gallery mode uses slots 1..3 (capacity 5 minus the two end slots), with count 3; the other
     * mode uses 0..pageCount-1. A count of zero or less is logged and replaced by 3.
     */
    @NonNull
    private PageRange getPageRange(boolean isGalleryMode) {
        int start;
        int end;
        if (isGalleryMode) {
            start = 1;
            end = getGalleryPageCapacity() - 2;
        } else {
            start = 0;
            end = getPageCount() - 1;
        }
        int delta = end - start + 1;
        if (delta <= 0) {
            WrongThreadReporter.logWarning("delta=" + delta + "--content=" + toString());
            delta = 3;
        }
        return new PageRange(start, end, delta);
    }

    /**
     * Appended to the error reports and warnings raised by the enclosing class's methods.
     */
    @NonNull
    @Override
    public String toString() {
        return "ZmSceneUIPosInfo{" +
                "mBaseCount=" + getBaseCount() +
                ", mGalleryViewPageIndexInfo=" + galleryViewPageIndexInfo +
                ", mIndicatorIndexInfo=" + indicatorIndexInfo +
                ", mGalleryViewPageContentIndexInfo=" + galleryViewPageContentIndexInfo +
                ", mActiveGalleryViewMode=" + activeGalleryViewMode +
                '}';
    }
}
