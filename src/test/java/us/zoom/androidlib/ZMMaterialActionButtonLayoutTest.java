/*
 * Robolectric tests of a three-button row configured from layout attributes, and of a countdown
 * ring. The row test builds its AttributeSet in code, so the texts and visibility flags reach the
 * view's constructor as they would from XML. It then checks that clicks reach the callback in the
 * order they were made. The ring tests check the ring's label: seconds left, computed from a total
 * time and a progress value, and after a timed run on the main looper.
 */
package us.zoom.androidlib;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import us.zoom.uicommon.widget.bar.ZmCircleProgressbar;

/** The button row and the countdown ring as a layout declares them. */
@RunWith(RobolectricTestRunner.class)
public class ZMMaterialActionButtonLayoutTest {

    @Test
    public void attributesSetTextsAndVisibilityAndClicksReachTheCallback() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Attribute values are given as strings, as in XML, including the booleans "true" and
        // "false" for the visibility flags.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.zm_text_positive, "Join")
                .addAttribute(R.attr.zm_text_negative, "Later")
                .addAttribute(R.attr.zm_visible_neutral, "true")
                .addAttribute(R.attr.zm_visible_negative, "false")
                .build();
        ZMMaterialActionButtonLayout row = new ZMMaterialActionButtonLayout(activity, attrs);
        activity.setContentView(row);

        TextView positive = row.findViewById(R.id.txtPositive);
        TextView negative = row.findViewById(R.id.txtNegative);
        TextView neutral = row.findViewById(R.id.txtNeutral);
        assertEquals("Join", positive.getText().toString());
        assertEquals("Later", negative.getText().toString());
        // A false visibility attribute hides the negative button as GONE, not INVISIBLE, even
        // though its text was still set.
        assertEquals(View.GONE, negative.getVisibility());
        assertEquals(View.VISIBLE, neutral.getVisibility());

        List<String> clicks = new ArrayList<>();
        // The callback is set after construction and after the row is attached; each button calls
        // its own method on it.
        row.setmMaterialActionButtonCallBack(new ZMMaterialActionButtonLayout.ActionButtonCallback() {
            @Override
            public void onNeutralClick() {
                clicks.add("neutral");
            }

            @Override
            public void onNegativeClick() {
                clicks.add("negative");
            }

            @Override
            public void onPositiveClick() {
                clicks.add("positive");
            }
        });
        positive.performClick();
        neutral.performClick();
        // Only the positive and neutral buttons were clicked, and the list shows they were
        // reported at once, in click order.
        assertEquals(List.of("positive", "neutral"), clicks);
    }

    @Test
    public void countdownRingShowsSecondsLeftRoundedUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ZmCircleProgressbar ring = new ZmCircleProgressbar(activity);
        // With a total of 10,000 ms, the asserted labels fit progress taken as a percentage of the
        // total, rounded up to whole seconds and capped at the total.
        ring.setTimeMill(10_000);
        // 10,000 × 45 / 100 = 4,500 ms, which rounds up to the "5" asserted next.
        ring.setProgress(45);
        assertEquals("5", ring.getText().toString());
        // 150 percent would be 15,000 ms, but the label stops at the total's 10 seconds.
        ring.setProgress(150);
        assertEquals("10", ring.getText().toString());
    }

    @Test
    public void runningCountdownShowsTheSecondsLeft() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ZmCircleProgressbar ring = new ZmCircleProgressbar(activity);
        // The ring is set as the activity's content before restart, so it is attached while its
        // countdown ticks.
        activity.setContentView(ring);
        ring.setTimeMill(3000);
        ring.restart();

        // The main looper is paused; idleFor runs every task due within the next 2000 ms of looper
        // time, so the countdown's posted ticks run without waiting in real time.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));

        assertEquals("2", ring.getText().toString());
    }
}
