package com.belrozo.videobox.conference.ui.bottomsheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.BaseBottomSheetFragment;
import us.zoom.videomeetings.R;

/**
 * The sheet of all emoji reactions: one button per reaction the meeting knows (emoji ids 1..6 of
 * ZmEmojiReactionMgr, in that order). A pick closes the more-actions sheet it was opened from, then
 * this sheet; the subclass knows which more-actions sheet its screen shows.
 */
public abstract class ZmBaseFullEmojiSheet extends BaseBottomSheetFragment {

    protected abstract void hideMoreActionSheet();

    @Override
    protected View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        LinearLayout row = new LinearLayout(inflater.getContext());
        row.setId(R.id.panelEmojiReactions);
        for (String emojiText : getResources().getStringArray(R.array.zm_reaction_emojis)) {
            TextView emoji = new TextView(inflater.getContext());
            emoji.setText(emojiText);
            emoji.setTextSize(32);
            emoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMoreActionSheet();
                    dismiss();
                }
            });
            row.addView(emoji, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
