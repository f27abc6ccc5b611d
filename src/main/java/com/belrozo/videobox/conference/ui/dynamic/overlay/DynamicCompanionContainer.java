/*
 * Overlay container that shows the current meeting's topic in a text view inside its attached
 * layout. attachView binds the parent through the base class and caches the topic view. update
 * reads the topic from the default conference context. setHidden overrides the base visibility
 * toggle without calling it and instead switches the topic's font size between a
 * picture-in-picture size and a larger size. update and setHidden do nothing to the text until
 * attachView has found the view.
 */
package com.belrozo.videobox.conference.ui.dynamic.overlay;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.confinst.ConfInstMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.ui.control.dynamic.ContainerViewFactory;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;

import us.zoom.videomeetings.R;

public class DynamicCompanionContainer extends DynamicContainer {
    @Nullable
    private TextView topicView;

    public DynamicCompanionContainer(@NonNull ContainerViewFactory containerViewFactory) {
        super(containerViewFactory);
    }

    @Override
    @NonNull
    protected String getName() {
        return "ZmDynamicCompanionContainer";
    }

    @Override
    public void setHidden(boolean hidden) {
        if (this.container != null) {
            // The activity is needed only to resolve the dimension resources, so without one the
            // font size is left unchanged.
            Activity activity = getActivity();
            if (activity != null) {
                if (this.topicView != null) {
                    // The pixel unit matches the pixel value from getDimensionPixelSize.
                    this.topicView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(hidden ? R.dimen.zm_font_pip_size : R.dimen.zm_font_larger_size));
                }
            }
        }
    }

    @Override
    public void attachView(@NonNull ViewGroup viewGroup, int viewId) {
        super.attachView(viewGroup, viewId);
        // Null when the layout has no txtTopic view, in which case later update and setHidden
        // calls skip the text entirely.
        this.topicView = viewGroup.findViewById(R.id.txtTopic);
    }

    @Override
    public void update() {
        IDefaultConfContext defaultConfContext = ConfInstMgr.getInstance().getDefaultConfContext();
        // With no conference context or no meeting item, the previously shown topic stays on
        // screen.
        if (defaultConfContext != null) {
            MeetingInfoProtos.MeetingInfoProto meetingItem = defaultConfContext.getMeetingItem();
            if (meetingItem != null && this.topicView != null) {
                this.topicView.setText(meetingItem.getTopic());
            }
        }
    }
}
