package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/** One row of a chat message list, bound to the message it shows. */
public abstract class AbsMessageView extends LinearLayout {
    public AbsMessageView(Context context) {
        super(context);
    }

    public AbsMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds item; isGroup tells whether the chat is a group chat. */
    public abstract void setMessageItem(MMMessageItem item, boolean isGroup);

    public abstract void setMessageItem(MMMessageItem item);

    @Nullable
    public abstract MMMessageItem getMessageItem();

    /** Where the message body is on screen (for menus anchored to it), null when not shown. */
    @Nullable
    public abstract Rect getMessageLocationOnScreen();
}
