/*
 * Checks the equality rules that list lookups in the background grid depend on. The three built-in
 * buttons each come from the no-argument constructor with one flag set, and none of them may equal
 * another. Two picture items with the same path must be equal and hash alike, even when every
 * other argument differs.
 */
package com.belrozo.videobox.confapp.meeting.videoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.belrozo.videobox.confapp.meeting.videoeffects.virtualbackground.ConfVideoBackgroundItem;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The background grid tells its None, Add and Blur buttons apart, and images by their path. */
public class VideoBackgroundItemTest {

    @Test
    public void builtInButtonsAreDistinctAndImagesMatchByPath() {
        ConfVideoBackgroundItem none = new ConfVideoBackgroundItem();
        none.setNoneBtn(true);
        ConfVideoBackgroundItem add = new ConfVideoBackgroundItem();
        add.setAddBtn(true);
        ConfVideoBackgroundItem blur = new ConfVideoBackgroundItem();
        blur.setBlurBtn(true);
        ConfVideoBackgroundItem beach = new ConfVideoBackgroundItem("Beach", "/vb/beach.png", "", 1, 0, 3,
                false, false, true, false, false, false);
        ConfVideoBackgroundItem beachAgain = new ConfVideoBackgroundItem("Beach 2", "/vb/beach.png", "/t.png", 1, 0, 4,
                true, false, false, false, false, false);

        // None and Blur differ only in which button flag is set, so equality has to take those
        // flags into account.
        assertNotEquals("Blur can be chosen while None is selected", none, blur);
        assertFalse(add.equals(blur));
        // The two pictures differ in name, thumbnail, the number 3 versus 4 and which boolean is
        // true. Only the path is shared, so the assertion expects equality to rest on the path.
        assertEquals(beach, beachAgain);
        assertEquals(beach.hashCode(), beachAgain.hashCode());
        List<ConfVideoBackgroundItem> grid = Arrays.asList(none, add, blur, beach);
        assertEquals(2, grid.indexOf(blur));
        // indexOf compares with equals, so beachAgain is found at beach's slot 3 even though
        // beachAgain was never added to the list.
        assertEquals(3, grid.indexOf(beachAgain));
    }
}
