/*
 * Builds one row of emoji buttons at runtime from the string array zm_reaction_emojis, with one
 * equal-width button per entry. Each button sends its reaction id, which is its position in the
 * array plus one, to ZmEmojiReactionMgr. It then asks the subclass to hide the more-actions sheet
 * and closes this sheet. The number of buttons follows the array length, so the ids sent are 1 up
 * to that length.
 */
package com.belrozo.videobox.conference.ui.bottomsheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.reaction.ZmEmojiReactionMgr;

import us.zoom.androidlib.app.BaseBottomSheetFragment;
import us.zoom.videomeetings.R;

/**
 * The sheet of all emoji reactions: one button per reaction the meeting knows (emoji ids 1..6 of
 * ZmEmojiReactionMgr, in that order). A pick is sent to the meeting and closes the more-actions sheet it was opened from, then
 * this sheet; the subclass knows which more-actions sheet its screen shows.
 */
public abstract class ZmBaseFullEmojiSheet extends BaseBottomSheetFragment {

    /**
     * Called on every pick before this sheet closes; the subclass decides which sheet that is.
     */
    protected abstract void hideMoreActionSheet();

    @Override
    protected View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        LinearLayout row = new LinearLayout(inflater.getContext());
        // The row is given a fixed id because it is built in code and has no layout file to supply
        // one.
        row.setId(R.id.panelEmojiReactions);
        String[] emojiTexts = getResources().getStringArray(R.array.zm_reaction_emojis);
        for (int i = 0; i < emojiTexts.length; i++) {
            // A fresh final per pass, so each listener sends its own id: the third string sends 3.
            final int emojiId = i + 1;
            TextView emoji = new TextView(inflater.getContext());
            emoji.setText(emojiTexts[i]);
            // setTextSize(float) is in scaled pixels, so the emoji follow the user's font size.
            emoji.setTextSize(32);
            emoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reaction is sent first, so it goes out even if hiding or dismissing
                    // later has no effect.
                    ZmEmojiReactionMgr.getInstance().sendEmojiReaction(emojiId);
                    hideMoreActionSheet();
                    dismiss();
                }
            });
            // Width 0 with weight 1 splits the row evenly among all buttons, whatever their count.
            row.addView(emoji, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
