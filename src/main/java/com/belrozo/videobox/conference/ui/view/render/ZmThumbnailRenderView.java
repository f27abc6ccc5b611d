/*
 * Gives the thumbnail renderer a concrete type for layout inflation; all behaviour lives in the
 * base thumbnail view, and this class adds only its constructors and the tag it reports.
 */
package com.belrozo.videobox.conference.ui.view.render;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.video.ZmBaseThumbnailRenderView;

/**
 * The thumbnail of the meeting's content pages; its conference events reach it through the page's
 * thumbnail view proxy.
 */
public class ZmThumbnailRenderView extends ZmBaseThumbnailRenderView {

    private static final String TAG = "ZmThumbnailRenderView";

    public ZmThumbnailRenderView(@NonNull Context context) {
        super(context);
    }

    public ZmThumbnailRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmThumbnailRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @NonNull
    @Override
    protected String getTAG() {
        return TAG;
    }
}
