/*
 * Feeds EmojiPanelAdapter one named emoji and one blank item, creates and binds a holder for each
 * position, and reads each bound text view. A named item gets an accessibility description built
 * from its name, with underscores turned into spaces, and its text is wrapped in a single
 * CommonEmojiSpan. A blank item leaves its cell with empty text.
 */
package com.belrozo.videobox.view.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.emoji.CommonEmojiSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import us.zoom.androidlib.data.emoji.EmojiItem;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class EmojiPanelAdapterTest {

    @Test
    public void panelShowsEmojiInTheEmojiFontWithTheirNamesAndClearsBlankCells() {
        Context context = ApplicationProvider.getApplicationContext();
        EmojiPanelAdapter adapter = new EmojiPanelAdapter(context);
        // The second item has a null name and empty text, which is the blank-cell case.
        adapter.setData(Arrays.asList(new EmojiItem("open_mouth", "\uD83D\uDE2E"), new EmojiItem(null, "")));
        FrameLayout parent = new FrameLayout(context);
        // The view type is looked up for each position, so each holder matches the kind of item it
        // will bind.
        BaseRecyclerViewAdapter.BaseViewHolder emoji = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(emoji, 0);
        TextView text = emoji.itemView.findViewById(R.id.emojiTextView);
        assertEquals("Add reaction open mouth", text.getContentDescription().toString());
        // Exactly one CommonEmojiSpan covers the text, which is how the emoji is drawn in the
        // emoji font.
        assertTrue(((Spanned) text.getText()).getSpans(0, text.length(), CommonEmojiSpan.class).length == 1);

        BaseRecyclerViewAdapter.BaseViewHolder blank = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(blank, 1);
        assertEquals("", ((TextView) blank.itemView.findViewById(R.id.emojiTextView)).getText().toString());
    }
}
