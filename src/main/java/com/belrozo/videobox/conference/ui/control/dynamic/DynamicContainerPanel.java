/*
 * Hosts optional conference panels (transcripts, captions, IDP verify, live webinar) that are
 * created per layout resource. initLayouts maps each layout to the view id it occupies in the
 * container, and createPanel builds the matching container, passing this host as its view factory.
 * Whenever a view is removed, the remaining panels are re-chained top to bottom in the fixed order
 * of dynamicViewIds, so that removing one closes the gap.
 */
package com.belrozo.videobox.conference.ui.control.dynamic;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.ui.panel.DynamicViewHost;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ClickUtil;
import us.zoom.androidlib.utils.WrongThreadReporter;
import us.zoom.videomeetings.R;

public abstract class DynamicContainerPanel extends DynamicViewHost {

    /**
     * The order of this array is the top-to-bottom order of the chain. The IDP verify layout is
     * absent, so its panel is never re-chained.
     */
    private final int[] dynamicViewIds = new int[]{
            R.layout.zm_dynamic_conf_live_transcript,
            R.layout.zm_dynamic_conf_legal_transcription_panel,
            R.layout.zm_dynamic_caption_panel,
            R.layout.zm_dynamic_live_webinar,
    };


    @Override
    @Nullable
    protected ViewFactoryContainer createPanel(@LayoutRes int layoutResId) {
        // A layout whose registered view id comes back as 0 is rejected with a warning before any
        // container is built.
        if (layoutIds.get(layoutResId) == 0) {
            WrongThreadReporter.logWarning("create");
            return null;
        }

        if (layoutResId == R.layout.zm_dynamic_conf_legal_transcription_panel) {
            // Each container receives this host as its ContainerViewFactory.
            return new LegalTranscriptContainer(this);
        }
        if (layoutResId == R.layout.zm_dynamic_conf_live_transcript) {
            return new LiveTranscriptContainer(this);
        }
        if (layoutResId == R.layout.zm_dynamic_caption_panel) {
            return new DynamicCaptionContainer(this);
        }
        if (layoutResId == R.layout.zm_dynamic_idp_verify_panel) {
            return new DynamicLegalTranscriptContainer(this);
        }
        if (layoutResId == R.layout.zm_dynamic_live_webinar) {
            return new LiveWebinarContainer(this);
        }

        WrongThreadReporter.logWarning("createDynamicContainer");
        return null;
    }

    /**
     * Each entry maps a layout resource to the id of the view it fills inside the container;
     * createPanel and onViewRemoved both rely on this table.
     */
    @Override
    protected void initLayouts() {
        layoutIds.put(R.layout.zm_dynamic_conf_live_transcript,
                R.id.dynamiclanguageInterpretatio);
        layoutIds.put(R.layout.zm_dynamic_conf_legal_transcription_panel,
                R.id.dynamicLegalTranscription);
        layoutIds.put(R.layout.zm_dynamic_caption_panel,
                R.id.dynamicClosedCaption);
        layoutIds.put(R.layout.zm_dynamic_idp_verify_panel,
                R.id.dynamicIdpVerify);
        layoutIds.put(R.layout.zm_dynamic_live_webinar,
                R.id.dynamicLiveWebinar);
    }

    @Override
    public void onViewRemoved() {
        super.onViewRemoved();
        final ViewGroup container = getContainer();
        if (container == null || panels.size() == 0) {
            return;
        }
        List<LayoutEntry> constraintLayoutParams = new ArrayList<>();
        for (int layoutId : dynamicViewIds) {
            if (panels.get(layoutId, null) == null) {
                continue;
            }
            int viewId = layoutIds.get(layoutId, -1);
            if (viewId == -1) {
                continue;
            }
            final View view = container.findViewById(viewId);
            if (view == null) {
                continue;
            }
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (!(layoutParams instanceof ConstraintLayout.LayoutParams)) {
                continue;
            }
            constraintLayoutParams.add(new LayoutEntry(viewId, (ConstraintLayout.LayoutParams) layoutParams, view));
        }
        LayoutEntry previous = null;
        panels.size();
        constraintLayoutParams.size();
        // Chain the shown panels vertically, one below the other
        for (int i = 0, count = constraintLayoutParams.size() - 1; i <= count; i++) {
            final LayoutEntry entry = constraintLayoutParams.get(i);
            final ConstraintLayout.LayoutParams layoutParams;
            if (i == 0) {
                layoutParams = entry.getLayoutParams();
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            } else {
                layoutParams = entry.getLayoutParams();
                layoutParams.topToBottom = previous.getViewId();
                layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
            }
            if (i < count) {
                layoutParams.bottomToTop = constraintLayoutParams.get(i + 1).getViewId();
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            } else {
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            }
            if (entry.getViewId() == R.id.dynamicLegalTranscription
                    || entry.getViewId() == R.id.dynamiclanguageInterpretatio) {
                // The two transcript panels get a bottom margin of one twentieth of the display
                // height; for a 2000 px display that is 100 px.
                layoutParams.bottomMargin = ClickUtil.getDisplayHeight(VideoBoxApplication.getNonNullInstance()) / 20;
            }
            // The params are set again so that the view picks up the changed constraints.
            entry.getView().setLayoutParams(layoutParams);
            previous = entry;
        }

        // Re-layout the container once the new constraints are set
        container.post(new Runnable() {
            @Override
            public void run() {
                container.requestLayout();
                container.invalidate();
            }
        });
    }

    /**
     * Pairs a view with its id and its ConstraintLayout params, so the chaining loop can link
     * neighbors by id and write the params back to the view.
     */
    private static class LayoutEntry {
        private final int viewId;

        @NonNull
        private final ConstraintLayout.LayoutParams layoutParams;

        @NonNull
        private final View view;

        public int getViewId() {
            return viewId;
        }

        @NonNull
        public ConstraintLayout.LayoutParams getLayoutParams() {
            return layoutParams;
        }

        @NonNull
        public View getView() {
            return view;
        }

        private LayoutEntry(int viewId, @NonNull ConstraintLayout.LayoutParams layoutParams, @NonNull View view) {
            this.viewId = viewId;
            this.layoutParams = layoutParams;
            this.view = view;
        }
    }
}
