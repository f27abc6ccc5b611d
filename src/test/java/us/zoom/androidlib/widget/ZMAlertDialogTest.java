/*
 * Builds ZMAlertDialog through its Builder and checks the button callbacks, the vertical button
 * layout, and the style flag that puts the title in the message view. It then shows a
 * ZMTipFragment subclass and checks that its window is placed below its anchor. The anchor reaches
 * the fragment through a static field, which must be set before the fragment is shown.
 */
package us.zoom.androidlib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;


import us.zoom.androidlib.app.ZMActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;

import us.zoom.androidlib.app.ZMTipFragment;

/** The app's alert dialog and its tip bubbles. */
@RunWith(RobolectricTestRunner.class)
public class ZMAlertDialogTest {

    @Test
    public void theBuilderMakesADialogWhoseButtonsCallBack() {
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        // Collects the which argument of every button press.
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        ZMAlertDialog dialog = new ZMAlertDialog.Builder(activity)
                .setTitle("Join?")
                .setMessage("The meeting has started.")
                .setPositiveButton("Join", listener)
                .setNegativeButton("Later", listener)
                .setVerticalButtons(true)
                .setCancelable(false)
                .create();
        dialog.show();
        assertTrue(dialog.isShowing());

        Button join = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Join", join.getText().toString());
        // setVerticalButtons stacks the buttons, so the positive button's parent is a vertical
        // LinearLayout.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) join.getParent()).getOrientation());
        join.performClick();
        // The press is handled through the main looper, so the looper is idled before the callback
        // and the dismissal are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        // A press both calls back with BUTTON_POSITIVE and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withTheStyleFlagALongTitleIsShownAsTheMessage() {
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        ZMAlertDialog dialog = new ZMAlertDialog.Builder(activity).setStyleFlag(true)
                .setTitle("You will leave the room and return to the main session.")
                .setPositiveButton("OK", null).create();
        dialog.show();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("You will leave the room and return to the main session.",
                message.getText().toString());
    }

    public static class BelowTip extends ZMTipFragment {
        /**
         * Static so that onCreateTip can reach it, because a Fragment must keep a no-argument
         * constructor; set it before showNow, since onCreateTip reads it then.
         */
        static View anchor;

        @Override
        public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater,
                @Nullable Bundle savedInstanceState) {
            ZMTip tip = new ZMTip(context);
            tip.addView(new TextView(context));
            tip.setAnchor(anchor, ZMTip.ARROW_BELOW);
            // The second size, 12, is the gap the next test expects between the anchor's bottom
            // and the window's top.
            tip.setArrowSize(10, 12);
            return tip;
        }
    }

    @Test
    public void aTipIsPlacedBelowItsAnchor() {
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        BelowTip.anchor = activity.findViewById(android.R.id.content);
        FragmentManager fm = activity.getSupportFragmentManager();
        BelowTip tip = new BelowTip();
        // showNow runs the fragment transaction at once, so the dialog exists for the checks
        // below.
        tip.showNow(fm, "tip");

        int[] loc = new int[2];
        BelowTip.anchor.getLocationOnScreen(loc);
        WindowManager.LayoutParams lp = tip.getDialog().getWindow().getAttributes();
        // With TOP | START gravity, lp.y is an offset from the top, which is what the next check
        // compares.
        assertEquals(Gravity.TOP | Gravity.START, lp.gravity);
        // The window's top is the anchor's screen top plus its height plus the arrow's 12; for
        // example, an 800 px anchor at 0 gives 812.
        assertEquals(loc[1] + BelowTip.anchor.getHeight() + 12, lp.y);
        assertTrue(tip.getDialog().isShowing());
    }
}
