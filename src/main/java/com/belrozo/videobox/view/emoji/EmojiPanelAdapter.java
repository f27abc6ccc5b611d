/*
 * Turns a list of EmojiItem entries into grid cells that each hold one emoji text view, and routes
 * click, long-click and touch events from the cells to listeners. getItemViewType tags a cell 4
 * when its entry is blank and 2 otherwise. onBindViewHolder uses that tag to either fill the text
 * and accessibility description or clear the text. Click and long-click handlers re-check the
 * entry at the holder's position when the event fires, so blank cells never reach mListener, while
 * touch events go to the separately set EmojiTouchListener for every cell.
 */
package com.belrozo.videobox.view.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.belrozo.videobox.emoji.EmojiManager;
import com.belrozo.videobox.view.EmojiTextView;

import us.zoom.androidlib.data.emoji.EmojiItem;
import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

public class EmojiPanelAdapter extends BaseRecyclerViewAdapter<EmojiItem> {

    /**
     * May stay null; the cell's touch handler then returns false and the event is not consumed.
     */
    private EmojiTouchListener touchListener;


    public EmojiPanelAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // onBindViewHolder tests only for 2, so any cell typed 4 is drawn blank.
        return isEmptyItem(position) ? 4 : 2;
    }

    /**
     * 设置item的touch监听器
     */
    public void setOnItemViewTouchListener(EmojiTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Blank means there is no entry at the position, or the entry's emoji text is null or empty.
     */
    private boolean isEmptyItem(int position) {
        EmojiItem group = getItem(position);
        if (group == null) {
            return true;
        }

        if (group.getEmoji() == null || group.getEmoji().length() <= 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        EmojiItem group = getItem(position);
        if (group == null) {
            // A missing entry returns early, leaving a recycled cell's previous text, tag and
            // listeners in place.
            return;
        }
        EmojiTextView emojiTextView = viewHolder.itemView.findViewById(R.id.emojiTextView);
        if (viewHolder.getItemViewType() == 2) {
            emojiTextView.setText(group.getEmoji());
            emojiTextView.setContentDescription(mContext.getString(R.string.zm_accessibility_add_sample_reaction_88133, EmojiManager.getInstance().getEmojiIndex().getDescription(StringUtils.safeString((group.getEmojiKey())))));
        } else {
            emojiTextView.setText("");
        }
        emojiTextView.setTag(group);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at bind time,
                // so a holder that has moved since binding reports its current row.
                int pos = viewHolder.getAdapterPosition();
                if (isEmptyItem(pos)) {
                    return;
                }

                if (mListener != null) {
                    mListener.onItemClick(viewHolder.itemView.findViewById(R.id.emojiTextView), pos);
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stays false for blank cells or when there is no listener, so the long press is
                // not consumed.
                boolean ret = false;
                int pos = viewHolder.getAdapterPosition();
                if (isEmptyItem(pos)) {
                    return ret;
                }
                if (mListener != null) {
                    ret = mListener.onItemLongClick(viewHolder.itemView.findViewById(R.id.emojiTextView), pos);
                }
                return ret;
            }
        });
        viewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(@NonNull View v, MotionEvent event) {
                boolean ret = false;
                if (touchListener != null) {
                    // The listener receives the inner emoji view looked up under the cell, not the
                    // cell itself.
                    ret = touchListener.onTouch(v.findViewById(R.id.emojiTextView), event);
                }
                return ret;
            }
        });
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = View.inflate(mContext, R.layout.zm_mm_emoji_common_panel_item, null);
        return new BaseViewHolder(view);
    }

    /**
     * emoji view触摸监听器
     */
    public interface EmojiTouchListener {
        boolean onTouch(View v, MotionEvent event);
    }
}
