/*
 * Builds MessageMeetEndView and checks that it holds one text child showing the fixed
 * meeting-ended string. It then binds an item to show that the row keeps neither the item nor a
 * screen location, so both getters stay null.
 */
package com.belrozo.videobox.view.mm.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.view.mm.MMMessageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class MessageMeetEndViewTest {
    @Test
    public void meetingEndedRowShowsItsFixedTextAndKeepsNoMessage() {
        Context ctx = ApplicationProvider.getApplicationContext();
        MessageMeetEndView row = new MessageMeetEndView(ctx);
        assertEquals(1, row.getChildCount());
        assertEquals(ctx.getString(R.string.zm_mm_lbl_meeting_ended), ((TextView) row.getChildAt(0)).getText().toString());
        MMMessageItem item = new MMMessageItem();
        item.messageId = "m1";
        row.setMessageItem(item, true);
        // Even after binding, no item is kept, so callers cannot get message data back from this
        // row.
        assertNull(row.getMessageItem());
        assertNull(row.getMessageLocationOnScreen());
    }
}
