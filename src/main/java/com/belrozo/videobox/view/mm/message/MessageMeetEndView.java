/*
 * A message row that only inflates the zm_message_meeting_end layout and binds no data: both
 * setMessageItem overloads ignore the item, and getMessageItem and getMessageLocationOnScreen
 * return null.
 */
package com.belrozo.videobox.view.mm.message;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.belrozo.videobox.view.mm.AbsMessageView;
import com.belrozo.videobox.view.mm.MMMessageItem;

import us.zoom.videomeetings.R;

public class MessageMeetEndView extends AbsMessageView {
    public MessageMeetEndView(Context context) {
        super(context);
        initViews();
    }

    public MessageMeetEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflateView();
    }

    /**
     * Protected so a subclass can supply another layout; initViews calls it from each constructor.
     */
    protected void inflateView() {
        View.inflate(getContext(), R.layout.zm_message_meeting_end, this);
    }

    @Override
    public void setMessageItem(MMMessageItem item, boolean isGroup) {

    }

    @Nullable
    @Override
    public MMMessageItem getMessageItem() {
        return null;
    }

    @Nullable
    @Override
    public Rect getMessageLocationOnScreen() {
        return null;
    }

    @Override
    public void setMessageItem(MMMessageItem item) {

    }
}
