/*
 * Collects sizes for video unit name tags and a display area value. The dip2px and getDisplayArea
 * results are computed once, when the class is first loaded, from the application instance. The
 * application instance must therefore exist before first access, and the values do not change
 * afterwards.
 */
package com.belrozo.videobox.confapp;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.androidlib.utils.ClickUtil;

public class VideoUnitConstants {
    public static final int NAME_TAG_BOTTOM_MARGIN_INCLUDING_LABEL = ClickUtil.dip2px(VideoBoxApplication.getNonNullInstance(), 20.0f);
    public static final int NAME_TAG_CONTAINER_PADDING_1_PX = ClickUtil.dip2px(VideoBoxApplication.getNonNullInstance(), 8.0f);
    public static final int NAME_TAG_CONTAINER_PADDING_2_PX = ClickUtil.dip2px(VideoBoxApplication.getNonNullInstance(), 4.0f);
    /**
     * The text sizes are plain sp numbers and are not converted.
     */
    public static final int NAME_TAG_MAJOR_TEXT_SIZE_1_SP = 14;
    public static final int NAME_TAG_MAJOR_TEXT_SIZE_2_SP = 9;
    public static final int NAME_TAG_MARGIN_PX = ClickUtil.dip2px(VideoBoxApplication.getNonNullInstance(), 4.0f);
    public static final int NAME_TAG_MINOR_TEXT_SIZE_1_SP = 13;
    public static final int NAME_TAG_MINOR_TEXT_SIZE_2_SP = 8;
    public static final int NAME_TAG_TEXT_SIZE_CHANGE_FACTOR = 3;
    /**
     * Computed once at class load by ClickUtil.getDisplayArea.
     */
    public static final int SCREEN_AREA = ClickUtil.getDisplayArea(VideoBoxApplication.getNonNullInstance());
}
