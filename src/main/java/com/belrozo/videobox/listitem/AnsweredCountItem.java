/*
 * List row of item type 26 whose answered count is read from an AnswerCountSource each time it is
 * asked for.
 */
package com.belrozo.videobox.listitem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.AnswerCountSource;
import com.belrozo.videobox.ListItemData;

public class AnsweredCountItem extends ListItem {

    private AnswerCountSource source;

    public AnsweredCountItem(@NonNull AnswerCountSource source) {
        // This constructor leaves the title, data and subtitle null, and the count then comes only
        // from the source.
        this(null, null);
        this.source = source;
    }

    public AnsweredCountItem(@Nullable String title) {
        this(title, null);
    }

    public AnsweredCountItem(@Nullable String title, @Nullable ListItemData data) {
        this(title, data, null);
    }

    public AnsweredCountItem(@Nullable String title, @Nullable ListItemData data,
            @Nullable String subtitle) {
        super(title, data, subtitle);
        type = 26;
    }

    public int getAnsweredCount() {
        // Items built without a source report 0.
        if (source == null) {
            return 0;
        }
        return source.getAnsweredCount();
    }
}
