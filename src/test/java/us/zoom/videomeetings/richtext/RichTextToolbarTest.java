/*
 * Robolectric tests of the rich-text toolbar bound to an editor. setUp places a toolbar and an
 * editor in a vertical layout, links them with setEditText, adds a text-colour item and fills the
 * editor with eleven characters. Tests reach the colour item's controller through colors(), drive
 * it with selections and applyValue, and then read TextColorSpan and IndentLevelSpan objects back
 * from the Editable. They cover colouring a range and text typed at the caret, how the selection's
 * colours set the item's checked and selected state, moving the toolbar to another editor, and
 * applying an indent level from the paragraph popup.
 */
package us.zoom.videomeetings.richtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import us.zoom.videomeetings.richtext.editor.ValueStyleHandler;
import us.zoom.videomeetings.richtext.spans.IndentLevelSpan;
import us.zoom.videomeetings.richtext.spans.TextColorSpan;
import us.zoom.videomeetings.richtext.toolbar.ZMRichTextToolbar;
import us.zoom.videomeetings.richtext.toolbar.format.ParagraphItem;
import us.zoom.videomeetings.richtext.toolbar.format.TextColorItem;

@RunWith(RobolectricTestRunner.class)
public class RichTextToolbarTest {

    /**
     * Opaque ARGB red and blue; the span colours are compared with these exact values.
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    private Activity activity;
    private ZMRichTextEditText editor;
    private ZMRichTextToolbar toolbar;
    private TextColorItem colorItem;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new ZMRichTextToolbar(activity);
        editor = new ZMRichTextEditText(activity);
        root.addView(toolbar);
        root.addView(editor);
        activity.setContentView(root);
        // The toolbar is bound only once both views are in the layout; a later setEditText call
        // moves it to another editor.
        toolbar.setEditText(editor);
        colorItem = new TextColorItem(activity);
        toolbar.addToolbarItem(colorItem);
        // "hello world" is 11 characters: "hello" spans 0–5, the space 5–6, and "world" 6–11.
        editor.setText("hello world");
    }

    private ValueStyleHandler colors() {
        // The colour item's controller is the ValueStyleHandler that applyValue, isChecked and
        // setChecked are called on.
        return (ValueStyleHandler) colorItem.getController();
    }

    @Test
    public void colorPickedForSelectionColorsItAndTypingAtCaretFollows() {
        editor.setSelection(0, 5);
        colors().applyValue(RED, false);
        Editable text = editor.getText();
        TextColorSpan[] spans = text.getSpans(0, 5, TextColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(RED, spans[0].getColor());
        // A single red span covers the selection and ends exactly at its end, 5.
        assertEquals(5, text.getSpanEnd(spans[0]));

        // a new colour at the caret colours what is typed there, and the rest keeps its colour
        editor.setSelection(11);
        colors().applyValue(BLUE, false);
        text.insert(11, "!");
        TextColorSpan[] typed = text.getSpans(11, 12, TextColorSpan.class);
        assertEquals(BLUE, typed[typed.length - 1].getColor());
        assertEquals(RED, text.getSpans(0, 5, TextColorSpan.class)[0].getColor());
    }

    @Test
    public void rangeOfOneColorChecksItemMixedColorsLeaveIt() {
        editor.setSelection(0, 5);
        colors().applyValue(RED, false);
        editor.setSelection(6, 11);
        colors().applyValue(BLUE, false);

        // The checked state is reset before each selection, so any change comes from the selection
        // itself.
        colors().setChecked(false);
        // Characters 0–3 are all red, which checks the item and marks its toolbar view selected.
        editor.setSelection(0, 3); // all red
        assertTrue(colors().isChecked());
        assertTrue(toolbar.findViewById(R.id.zm_tool_item_text_color).isSelected());

        colors().setChecked(false);
        // Characters 0–11 mix red, the uncoloured space and blue, so the state stays false. After
        // setting it to true, the mixed range 1–11 leaves it true.
        editor.setSelection(0, 11); // red and blue: the state is left as it was
        assertFalse(colors().isChecked());
        colors().setChecked(true);
        editor.setSelection(1, 11);
        assertTrue(colors().isChecked());
    }

    @Test
    public void rangeWithoutColorUnchecksItem() {
        // Even though it was checked beforehand, a range with no colour span unchecks the item and
        // clears the view's selected state.
        colors().setChecked(true);
        editor.setSelection(0, 5);
        assertFalse(colors().isChecked());
        assertFalse(toolbar.findViewById(R.id.zm_tool_item_text_color).isSelected());
    }

    @Test
    public void toolbarGivenAnotherEditorColorsThatEditorsText() {
        ZMRichTextEditText other = new ZMRichTextEditText(activity);
        ((LinearLayout) editor.getParent()).addView(other);
        toolbar.setEditText(other);
        other.setText("second");
        other.setSelection(0, 6);
        colors().applyValue(RED, false);
        assertEquals(1, other.getText().getSpans(0, 6, TextColorSpan.class).length);
        // Colour is applied only to "second" in the newly bound editor; the first editor's 11
        // characters have no colour spans.
        assertEquals(0, editor.getText().getSpans(0, 11, TextColorSpan.class).length);
    }

    @Test
    public void paragraphButtonOpensLevelPopupAndPickedLevelIndentsSelection() {
        ParagraphItem paragraph = new ParagraphItem(activity);
        toolbar.addToolbarItem(paragraph);
        editor.setSelection(0, 5);

        // Clicking the paragraph item's view opens a popup whose row at index 1 is labelled level
        // "2".
        toolbar.findViewById(R.id.zm_tool_item_paragraph).performClick();
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayout rows = (LinearLayout) popup.getContentView();
        TextView levelTwo = (TextView) rows.getChildAt(1);
        assertEquals("2", levelTwo.getText().toString());
        levelTwo.performClick();

        // Picking a level closes the popup.
        assertFalse(popup.isShowing());
        IndentLevelSpan[] spans = editor.getText().getSpans(0, 5, IndentLevelSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, spans[0].getLevel());
        // Level 2 gives a first-line leading margin of 80.
        assertEquals(80, spans[0].getLeadingMargin(true));
    }
}
