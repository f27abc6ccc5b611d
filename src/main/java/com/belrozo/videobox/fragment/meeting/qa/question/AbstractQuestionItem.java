/*
 * Wraps a Q&A question with a string key and an item type that subclasses set in itemType, for
 * lists that ask each item for its type through getItemType. Two items are equal when they are the
 * same class with the same item type and equal keys, where two null keys count as equal; the
 * question plays no part in equality or hashing.
 */
package com.belrozo.videobox.fragment.meeting.qa.question;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;

import us.zoom.androidlib.widget.recyclerview.ItemTypeProvider;

public abstract class AbstractQuestionItem implements ItemTypeProvider {
    private ZoomQAQuestion question;
    private String key;

    protected int itemType;

    public AbstractQuestionItem(String key, ZoomQAQuestion question) {
        this.key = key;
        this.question = question;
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
        AbstractQuestionItem other = (AbstractQuestionItem) obj;
        if (this.itemType != other.itemType) {
            return false;
        }
        if (this.key != null) {
            return this.key.equals(other.key);
        }
        if (other.key != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the key hash and the item type as keyHash * 31 + itemType, matching the fields
        // equals compares; for example a null key with type 2 gives 2.
        return ((this.key != null ? this.key.hashCode() : 0) * 31) + this.itemType;
    }
}
