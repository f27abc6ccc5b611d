/*
 * Pins down how list rows compare and count. Rows are equal when the row type and the data object
 * match, whatever the title. A count is either copied when the row is built or read from a
 * supplier each time it is asked for.
 */
package com.belrozo.videobox.listitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.belrozo.videobox.ListItemData;

import org.junit.Test;

public class ListItemRowsTest {
    /**
     * A mutable ListItemData, so the test can change the count after rows are made.
     */
    private static final class Choices implements ListItemData {
        int selected;

        Choices(int selected) {
            this.selected = selected;
        }

        @Override
        public int getSelectedCount() {
            return selected;
        }
    }

    @Test
    public void rowsAreTheSameRowWhenTypeAndDataMatchAndCountsComeFromTheirSources() {
        Choices data = new Choices(2);
        // same data and type: the same row whatever the title; another row type is another row
        assertEquals(new CheckableItem("a", data), new CheckableItem("b", data));
        assertEquals(new CheckableItem("a", data).hashCode(), new CheckableItem("b", data).hashCode());
        assertNotEquals(new CheckableItem("a", data), new ToggleItem("a", data));

        // the selected count is taken when the row is made; the answered count is read live
        SelectedCountItem selected = new SelectedCountItem("s", data, null, null, 0, 0);
        int[] answered = {1};
        AnsweredCountItem answeredRow = new AnsweredCountItem(() -> answered[0]);
        // Both sources change after the rows exist: the selected row still reports 2, while the
        // answered row reports the new 4.
        data.selected = 5;
        answered[0] = 4;
        assertEquals(2, selected.getSelectedCount());
        assertEquals(4, answeredRow.getAnsweredCount());
        // A row made without a source reports 0 answered.
        assertEquals(0, new AnsweredCountItem("no source").getAnsweredCount());
    }
}
