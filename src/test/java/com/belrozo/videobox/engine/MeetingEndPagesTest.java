/*
 * Starts an authorized app and clears its queue of started activities. Then it calls the static
 * launchers of MeetingEndMessageActivity and FreeMeetingEndActivity and reads the intent each one
 * queued. openAndRead builds the matching activity from that intent and returns the message text
 * of the latest AlertDialog for comparison with the expected wording. The button tests then click
 * the dialog's buttons and check which activity, if any, starts next.
 */
package com.belrozo.videobox.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.FreeMeetingEndActivity;
import com.belrozo.videobox.MeetingEndMessageActivity;
import com.belrozo.videobox.OpenScreens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The pages the meeting's end opens: what they say and where their buttons go. */
@RunWith(RobolectricTestRunner.class)
public class MeetingEndPagesTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    private Application app;

    @Before
    public void startApp() {
        AppStartHelper.startAuthorized();
        app = RuntimeEnvironment.getApplication();
        // Clearing drops what the app's start launched, so the next getNextStartedActivity returns
        // the launcher's own intent.
        shadowOf(app).clearNextStartedActivities();
    }

    private String openAndRead(Intent started) {
        // Only the free-meeting page has its own class; any other intent is built as
        // MeetingEndMessageActivity.
        if (started.getComponent().getClassName().equals(FreeMeetingEndActivity.class.getName())) {
            Robolectric.buildActivity(FreeMeetingEndActivity.class, started).setup();
        } else {
            Robolectric.buildActivity(MeetingEndMessageActivity.class, started).setup();
        }
        // setup runs the activity through create, start and resume, by which point the page has
        // shown its dialog; the most recent dialog is taken.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    @Test
    public void hostEndedAndErrorEndsSayWhy() {
        // End codes 2 and 1 give different messages; showEndMessageWithError puts its second
        // number, 104, into the text.
        MeetingEndMessageActivity.showEndMessage(app, 2);
        assertEquals("The host ended the meeting.", openAndRead(shadowOf(app).getNextStartedActivity()));
        MeetingEndMessageActivity.showEndMessage(app, 1);
        assertEquals("The meeting has ended.", openAndRead(shadowOf(app).getNextStartedActivity()));
        MeetingEndMessageActivity.showEndMessageWithError(app, 7, 104);
        assertEquals("The meeting ended because of an error (code 104).", openAndRead(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void freeMeetingPageCountsWhatIsLeftAndItsUpgradeOpensTheAddress() {
        FreeMeetingEndActivity.show(app, 2, "https://example.invalid/upgrade");
        Intent started = shadowOf(app).getNextStartedActivity();
        // The page is launched from the application context, not an activity, and its intent is
        // expected to carry flags.
        assertTrue(started.getFlags() != 0);
        assertEquals("This free meeting has ended. Free meetings left: 2.", openAndRead(started));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the upgrade; clicking it and running the looper starts an
        // ACTION_VIEW intent for the address passed to show.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.invalid/upgrade", view.getDataString());
    }

    @Test
    public void upgradeOfferWithoutAnAddressHasNoUpgradeButton() {
        // With count 0 and a null address, the page must not offer an upgrade; the button may be
        // absent or just hidden.
        MeetingEndMessageActivity.showUpgradeMessage(app, 0, null, true);
        openAndRead(shadowOf(app).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.Button upgrade = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(upgrade == null || upgrade.getVisibility() != android.view.View.VISIBLE);
        // The positive button only closes the page: no activity is started after it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
