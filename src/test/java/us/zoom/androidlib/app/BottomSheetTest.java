/*
 * Exercises BaseBottomSheetFragment through a minimal subclass, Sheet, whose static open and close
 * wrap the base class's shouldShow and dismiss under one fixed tag. The first test opens a sheet
 * and shows that a second open under the same tag is refused. It then inspects the dialog's
 * behavior and views and closes the sheet. The second test shows that a configuration change
 * dismisses the sheet. Removal happens in a pending transaction, so each test runs pending
 * transactions before looking up the tag again.
 */
package us.zoom.androidlib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.R;

/** The base bottom sheet: opens expanded with its grip and content, one per tag. */
@RunWith(RobolectricTestRunner.class)
public class BottomSheetTest {

    /**
     * Sheet whose only content is a TextView with a known id and text, so the test can find it
     * inside the view the base class builds around it.
     */
    public static class Sheet extends BaseBottomSheetFragment {
        static boolean open(FragmentManager fm, Bundle args) {
            // With null args, shouldShow refuses while a fragment already holds the tag, so a
            // second open returns false instead of stacking another sheet.
            if (!shouldShow(fm, "sheet", args)) {
                return false;
            }
            Sheet sheet = new Sheet();
            sheet.setArguments(args);
            // showNow commits synchronously, so the fragment can be found by tag as soon as open
            // returns, which the second open in the test depends on.
            sheet.showNow(fm, "sheet");
            return true;
        }

        static boolean close(FragmentManager fm) {
            // dismiss reports whether a fragment was found under the tag, which lets the test tell
            // a real close from a no-op.
            return dismiss(fm, "sheet");
        }

        @Override
        protected View onGetContentView(@NonNull LayoutInflater inflater,
                @Nullable ViewGroup container) {
            // The id set here is how the test later finds this view inside the base class's
            // layout.
            TextView text = new TextView(inflater.getContext());
            text.setId(android.R.id.text1);
            text.setText("apps");
            return text;
        }
    }

    @Test
    public void aSheetOpensExpandedWithItsGripAndContent() {
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(Sheet.open(fm, null));
        assertFalse("one sheet per tag", Sheet.open(fm, null));

        Sheet sheet = (Sheet) fm.findFragmentByTag("sheet");
        BottomSheetDialog dialog = (BottomSheetDialog) sheet.getDialog();
        assertTrue(dialog.isShowing());
        // The base class opens the sheet fully expanded with skipCollapsed set, so a downward drag
        // hides it instead of stopping at the collapsed height.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, dialog.getBehavior().getState());
        assertTrue(dialog.getBehavior().getSkipCollapsed());
        View view = sheet.requireView();
        // The grip image comes from the base class's own layout, not from onGetContentView, and is
        // visible by default.
        assertEquals(View.VISIBLE, view.findViewById(R.id.zm_bottom_sheet_top_img).getVisibility());
        assertEquals("apps", ((TextView) view.findViewById(android.R.id.text1)).getText().toString());

        assertTrue(Sheet.close(fm));
        // Dismissal removes the fragment in a pending transaction, which must run before the tag
        // lookup can return null.
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("sheet"));
        // With nothing under the tag, close does nothing and reports false.
        assertFalse(Sheet.close(fm));
    }

    @Test
    public void aConfigurationChangeClosesTheSheet() {
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        Sheet.open(fm, null);
        Sheet sheet = (Sheet) fm.findFragmentByTag("sheet");
        assertNotNull(sheet);
        // A direct call with an empty Configuration is enough to make the base class dismiss the
        // sheet; the test checks none of the configuration's values.
        sheet.onConfigurationChanged(new Configuration());
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("sheet"));
    }
}
