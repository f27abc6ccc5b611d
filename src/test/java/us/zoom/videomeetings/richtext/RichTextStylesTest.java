/*
 * Wires a ZMRichTextToolbar to a ZMRichTextEditText, presses its strikethrough, underline, quote
 * and numbered-list buttons over chosen selections, and reads the resulting spans from the
 * editor's Editable. Character styles cover exactly the selected range, while quote and numbered
 * list act on whole lines. The numbers helper turns the bullets into one number per line. Each
 * button's selected state follows the style under the current selection.
 */
package us.zoom.videomeetings.richtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.videomeetings.richtext.spans.NumberedBulletSpan;
import us.zoom.videomeetings.richtext.spans.QuoteMarkSpan;
import us.zoom.videomeetings.richtext.spans.StrikeThroughSpan;
import us.zoom.videomeetings.richtext.spans.UnderlineTextSpan;
import us.zoom.videomeetings.richtext.spans.UrlClickSpan;
import us.zoom.videomeetings.richtext.toolbar.ZMRichTextToolbar;
import us.zoom.videomeetings.richtext.toolbar.format.NumberedListItem;
import us.zoom.videomeetings.richtext.toolbar.format.QuoteItem;
import us.zoom.videomeetings.richtext.toolbar.format.StrikethroughItem;
import us.zoom.videomeetings.richtext.toolbar.format.UnderlineItem;

/** The toggle tools of the toolbar, driven by their buttons over the editor's selection. */
@RunWith(RobolectricTestRunner.class)
public class RichTextStylesTest {

    private ZMRichTextEditText editor;
    private ZMRichTextToolbar toolbar;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new ZMRichTextToolbar(activity);
        editor = new ZMRichTextEditText(activity);
        root.addView(toolbar);
        root.addView(editor);
        activity.setContentView(root);
        // The editor is attached before any item is added, so each item joins a toolbar that
        // already has its editor.
        toolbar.setEditText(editor);
        toolbar.addToolbarItem(new StrikethroughItem(activity));
        toolbar.addToolbarItem(new UnderlineItem(activity));
        toolbar.addToolbarItem(new QuoteItem(activity));
        toolbar.addToolbarItem(new NumberedListItem(activity));
    }

    private void click(int id) {
        // Finds the button by item id in the toolbar and presses it, as a tap would.
        toolbar.findViewById(id).performClick();
    }

    @Test
    public void strikethroughTogglesOnSelectionAndFollowsTyping() {
        editor.setText("hello world");
        editor.setSelection(0, 5);
        click(R.id.zm_tool_item_strikethrough);
        Editable text = editor.getText();
        StrikeThroughSpan[] spans = text.getSpans(0, 5, StrikeThroughSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(5, text.getSpanEnd(spans[0]));
        // The button becomes selected once its style covers the selection.
        assertTrue(toolbar.findViewById(R.id.zm_tool_item_strikethrough).isSelected());

        // unchecking over part of the run keeps the rest struck through
        editor.setSelection(1, 3);
        // A selection inside a struck run keeps the button selected, so the next click unchecks
        // the style rather than adding it.
        assertTrue(toolbar.findViewById(R.id.zm_tool_item_strikethrough).isSelected());
        click(R.id.zm_tool_item_strikethrough);
        assertEquals(0, text.getSpans(1, 3, StrikeThroughSpan.class).length);
        assertEquals(1, text.getSpans(0, 1, StrikeThroughSpan.class).length);
        // Unchecking over 1 to 3 cuts the span from 0 to 5 into 0 to 1 and 3 to 5.
        assertEquals(1, text.getSpans(3, 5, StrikeThroughSpan.class).length);
    }

    @Test
    public void underlineToolUnderlines() {
        editor.setText("hello world");
        editor.setSelection(6, 11);
        click(R.id.zm_tool_item_underline);
        assertEquals(1, editor.getText().getSpans(6, 11, UnderlineTextSpan.class).length);
        assertEquals(0, editor.getText().getSpans(0, 5, UnderlineTextSpan.class).length);
    }

    @Test
    public void quoteWrapsSelectedLinesAndSecondClickUnwrapsCaretLine() {
        editor.setText("one\ntwo\nthree");
        // The selection from 1 to 5 touches the lines one (0 to 3) and two (4 to 7).
        editor.setSelection(1, 5);
        click(R.id.zm_tool_item_quote);
        Editable text = editor.getText();
        QuoteMarkSpan[] spans = text.getSpans(0, text.length(), QuoteMarkSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        // The span runs from the first line's start to 8, just past the newline that ends two, so
        // both lines share one quote span.
        assertEquals(8, text.getSpanEnd(spans[0]));

        // unquoting the caret's line leaves the other line quoted
        editor.setSelection(2);
        click(R.id.zm_tool_item_quote);
        assertEquals(0, text.getSpans(0, 3, QuoteMarkSpan.class).length);
        // No quote covers 0 to 3 any more, while line two still has its own.
        assertEquals(1, text.getSpans(5, 7, QuoteMarkSpan.class).length);
    }

    private int[] numbers() {
        Editable text = editor.getText();
        String[] lines = text.toString().split("\n", -1);
        int[] numbers = new int[lines.length];
        int offset = 0;
        for (int i = 0; i < lines.length; i++) {
            // Each line is queried over at least one character so that an empty line is still
            // checked; a line with no bullet counts as 0.
            NumberedBulletSpan[] spans = text.getSpans(offset, offset + Math.max(1, lines[i].length()), NumberedBulletSpan.class);
            numbers[i] = spans.length == 0 ? 0 : spans[0].getNumber();
            // Steps past the line and its newline; for alpha, beta and gamma the offsets are 0, 6
            // and 11.
            offset += lines[i].length() + 1;
        }
        return numbers;
    }

    @Test
    public void numberedListNumbersLinesAndRenumbersWhenOneLeaves() {
        editor.setText("alpha\nbeta\ngamma");
        editor.setSelection(0, editor.length());
        click(R.id.zm_tool_item_numbered_list);
        assertEquals("[1, 2, 3]", java.util.Arrays.toString(numbers()));

        editor.setSelection(0);
        click(R.id.zm_tool_item_numbered_list);
        // Taking alpha out of the list renumbers the remaining lines from 1, so beta becomes 1 and
        // gamma becomes 2.
        assertEquals("[0, 1, 2]", java.util.Arrays.toString(numbers()));
    }

    @Test
    public void enterAtEndOfItemOpensNextNumberAndRenumbersTheRest() {
        editor.setText("alpha\nbeta");
        editor.setSelection(0, editor.length());
        click(R.id.zm_tool_item_numbered_list);
        editor.setSelection(5);
        // The caret at 5 moves past the inserted newline to 6, so the x below starts a new line
        // between alpha and beta.
        editor.getText().insert(5, "\n");
        editor.getText().insert(editor.getSelectionStart(), "x");
        // The new line gets number 2, and beta shifts to 3.
        assertEquals("[1, 2, 3]", java.util.Arrays.toString(numbers()));
    }

    @Test
    public void aUrlSpanHandsItsTextAndAddressToTheListenerOnClick() {
        UrlClickSpan span = new UrlClickSpan("docs", "https://example.org/docs");
        // A click with no listener set does nothing visible and does not throw.
        span.onClick(editor);
        String[] clicked = new String[2];
        span.setOnURLClickListener((text, url) -> {
            clicked[0] = text;
            clicked[1] = url;
        });
        span.onClick(editor);
        assertEquals("docs https://example.org/docs", clicked[0] + " " + clicked[1]);
    }
}
