/*
 * Rebuilds its children on every setLabels call: one clickable emoji label per entry of the
 * message item's reaction counts, laid out left to right with a small gap between them.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.mm.AbsMessageView;
import com.belrozo.videobox.view.mm.MMMessageItem;

import java.util.Map;

import us.zoom.androidlib.utils.ClickUtil;

/** The reactions under a message: one label per emoji with its count; hidden when there are none. */
public class ReactionLabelsView extends LinearLayout {

    public ReactionLabelsView(@NonNull Context context) {
        super(context);
    }

    public ReactionLabelsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows item's reactions; a tap on a label goes to listener with the label's emoji. */
    public void setLabels(@NonNull MMMessageItem item, @Nullable AbsMessageView.OnClickReactionLabelListener listener) {
        // Old labels are removed first, so binding the view again for another message doesn't add
        // to the previous message's labels.
        removeAllViews();
        Map<String, Integer> reactions = item.reactionCounts;
        if (reactions == null || reactions.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        // 4 dp converted to pixels. Labels get twice that on the left and right, once that on the
        // top and bottom, and the same amount as right margin.
        int gap = ClickUtil.dip2px(getContext(), 4);
        // Labels follow the map's iteration order.
        for (Map.Entry<String, Integer> reaction : reactions.entrySet()) {
            EmojiTextView label = new EmojiTextView(getContext());
            // The emoji key and its count are joined by a space, so a key with count 3 reads as
            // the key followed by " 3".
            label.setText(reaction.getKey() + " " + reaction.getValue());
            label.setPadding(gap * 2, gap, gap * 2, gap);
            // Captured for each entry, so each label's tap reports its own emoji.
            final String emoji = reaction.getKey();
            label.setOnClickListener(v -> {
                // The listener is checked at tap time; a null listener makes the labels do
                // nothing.
                if (listener != null) {
                    listener.onClickReactionLabel(v, item, emoji);
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = gap;
            addView(label, lp);
        }
        setVisibility(View.VISIBLE);
    }
}
