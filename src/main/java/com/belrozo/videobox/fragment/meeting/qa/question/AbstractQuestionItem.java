package com.belrozo.videobox.fragment.meeting.qa.question;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

import us.zoom.androidlib.widget.recyclerview.ItemTypeProvider;

/**
 * Two items are equal only when they are the same subclass with the same item type and key; the
 * wrapped question plays no part in equality or hashing.
 */
public abstract class AbstractQuestionItem implements ItemTypeProvider {
    private ZoomQAQuestion question;
    private String key;

    /**
     * Subclasses set this; it stays 0 until they do.
     */
    protected int itemType;

    public AbstractQuestionItem(String str, ZoomQAQuestion zoomQAQuestion) {
        this.key = str;
        this.question = zoomQAQuestion;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    public ZoomQAQuestion getQuestion() {
        return this.question;
    }

    public String getKey() {
        return this.key;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AbstractQuestionItem abstractQuestionItem = (AbstractQuestionItem) obj;
        if (this.itemType != abstractQuestionItem.itemType) {
            return false;
        }
        String str = this.key;
        String str2 = abstractQuestionItem.key;
        if (str != null) {
            return str.equals(str2);
        }
        if (str2 != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.key;
        // Uses the same two fields as equals, so equal items hash alike; a null key counts as 0.
        return ((str != null ? str.hashCode() : 0) * 31) + this.itemType;
    }
}
