/*
 * Robolectric tests of the PMI edit form, on both the phone page and the tablet dialog, and of the
 * audio option picker it opens. Phone-page tests host PmiEditFragment in a SimpleActivity named by
 * an intent extra and press its buttons. They then read what was saved from PTApp's meeting list
 * and what was returned from the activity's result. Robolectric records activity starts rather
 * than performing them, so each follow-on screen is built from the intent its opener recorded, and
 * results are handed back through the shadow.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.confapp.meeting.AudioOptionParcelItem;
import com.belrozo.videobox.fragment.schedule.AudioOptionFragment;
import com.belrozo.videobox.fragment.schedule.PmiEditFragment;
import com.belrozo.videobox.fragment.scheduledialog.AudioOptionSelectDialog;
import com.belrozo.videobox.fragment.scheduledialog.TabletPmiEditDialog;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class PmiEditTest {

    private static SimpleActivity pmiPage() {
        // The fragment is named by its class name and given empty arguments; pmiView then looks it
        // up with that same name as its tag.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SimpleActivity.class)
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS, PmiEditFragment.class.getName())
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_ARGS, new Bundle());
        return Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
    }

    private static View pmiView(SimpleActivity host) {
        // Finds the form by its class-name tag; requireView fails if the fragment has no view.
        return host.getSupportFragmentManager().findFragmentByTag(PmiEditFragment.class.getName()).requireView();
    }

    @Test
    public void pmiPageSavesThePersonalMeetingAndReturnsIt() {
        SimpleActivity host = pmiPage();
        View view = pmiView(host);
        ((EditText) view.findViewById(R.id.edtPassword)).setText("k3y");
        ((CheckBox) view.findViewById(R.id.chkHostVideo)).setChecked(false);
        view.findViewById(R.id.btnSave).performClick();

        MeetingInfoProtos.MeetingInfoProto saved = null;
        // Keeps the last meeting flagged to use the PMI as its meeting ID.
        for (MeetingInfoProtos.MeetingInfoProto info : PTApp.getInstance().getMeetingHelper().getMeetingList()) {
            if (info.getUsePmiAsMeetingID()) {
                saved = info;
            }
        }
        assertNotNull(saved);
        assertEquals("k3y", saved.getPassword());
        assertTrue(saved.getHostVideoOff());
        ShadowActivity shadow = Shadows.shadowOf(host);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The form returns the saved meeting as a serializable extra under meetingItem, carrying
        // the stored meeting's number, and then finishes itself.
        ScheduledMeetingItem returned = (ScheduledMeetingItem) shadow.getResultIntent().getSerializableExtra("meetingItem");
        assertEquals(saved.getMeetingNumber(), returned.getMeetingNo());
        assertTrue(host.isFinishing());

        // Opened again, the form shows the saved personal meeting; saving keeps one PMI meeting.
        SimpleActivity again = pmiPage();
        View form = pmiView(again);
        assertEquals("k3y", ((EditText) form.findViewById(R.id.edtPassword)).getText().toString());
        assertFalse(((CheckBox) form.findViewById(R.id.chkHostVideo)).isChecked());
        // Compared with contains, not equals, so any text around the number in this row does not
        // matter.
        assertTrue(((TextView) form.findViewById(R.id.txtPmiNumber)).getText().toString()
                .contains(String.valueOf(saved.getMeetingNumber())));
        int count = PTApp.getInstance().getMeetingHelper().getMeetingList().size();
        form.findViewById(R.id.btnSave).performClick();
        // Saving an already stored PMI meeting updates it in place, so the list size is unchanged.
        assertEquals(count, PTApp.getInstance().getMeetingHelper().getMeetingList().size());
    }

    @Test
    public void pmiPageSavesTheAlternativeHostPickedThere() {
        IMActivity home = (IMActivity) AppStart.launch();
        home.findViewById(R.id.tabMeetings).performClick();
        // The edit button's start of the PMI page is only recorded, so the page is built from that
        // recorded intent on the next line.
        home.getSupportFragmentManager().findFragmentById(R.id.imContent).requireView().findViewById(R.id.btnEditPmi).performClick();
        SimpleActivity host = Robolectric.buildActivity(SimpleActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        pmiView(host).findViewById(R.id.optionAltHosts).performClick();
        // The alternative-host row starts the contact picker in the same way; pick is kept so the
        // result can be matched to that request.
        Intent pick = Shadows.shadowOf(host).getNextStartedActivity();
        MMSelectContactsActivity picker = Robolectric.buildActivity(MMSelectContactsActivity.class, pick).setup().get();
        ListView contacts = picker.findViewById(R.id.listSelectContacts);
        for (int i = 0; i < contacts.getCount(); i++) {
            // List items compare as strings. The matching row is clicked by its position, with the
            // child at the same index passed as its view.
            if ("Ben Ortiz".equals(contacts.getItemAtPosition(i))) {
                contacts.performItemClick(contacts.getChildAt(i), i, i);
            }
        }
        picker.findViewById(R.id.btnSelectOK).performClick();
        // Feeds the picker's result code and data back to the form as the answer to the pick
        // intent, which is how the chosen contact reaches the form before saving.
        Shadows.shadowOf(host).receiveResult(pick, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        pmiView(host).findViewById(R.id.btnSave).performClick();

        ScheduledMeetingItem pmi = (ScheduledMeetingItem) Shadows.shadowOf(host).getResultIntent().getSerializableExtra("meetingItem");
        // The stored meeting with the returned number must hold exactly the one chosen host.
        for (MeetingInfoProtos.MeetingInfoProto info : PTApp.getInstance().getMeetingHelper().getMeetingList()) {
            if (info.getMeetingNumber() == pmi.getMeetingNo()) {
                assertEquals(1, info.getAlterHostCount());
                assertEquals("ben@xmpp.videobox.local", info.getAlterHost(0).getHostID());
            }
        }
    }

    @Test
    public void pmiCancelSavesNothing() {
        SimpleActivity host = pmiPage();
        // Measured before the click, so any meeting saved by Cancel would show as a larger list.
        int count = PTApp.getInstance().getMeetingHelper().getMeetingList().size();
        pmiView(host).findViewById(R.id.btnCancel).performClick();
        assertTrue(host.isFinishing());
        assertEquals(count, PTApp.getInstance().getMeetingHelper().getMeetingList().size());
    }

    @Test
    public void audioRowOpensThePickerPageWhoseChoiceReturns() {
        SimpleActivity host = pmiPage();
        pmiView(host).findViewById(R.id.optionAudio).performClick();
        // The audio row starts AudioOptionActivity; only the component's class name is compared.
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(AudioOptionActivity.class.getName(), started.getComponent().getClassName());

        AudioOptionActivity picker = Robolectric.buildActivity(AudioOptionActivity.class, started).setup().get();
        // Idling lets the picker's fragment be added before it is looked up by its class-name tag.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View view = picker.getSupportFragmentManager().findFragmentByTag(AudioOptionFragment.class.getName()).requireView();
        view.findViewById(R.id.optionTelephony).performClick();
        view.findViewById(R.id.btnOK).performClick();
        ShadowActivity shadow = Shadows.shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        AudioOptionParcelItem picked = shadow.getResultIntent().getParcelableExtra(ScheduleOptionActivity.RESULT_AUDIO_OPTION);
        assertEquals(AudioOptionParcelItem.AUDIO_TELEPHONY, picked.getSelectedAudioType());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void audioPickerDialInRowFollowsTheAudioTypeAndKeepsCountryChanges() {
        AudioOptionParcelItem item = new AudioOptionParcelItem();
        // Both countries are offered and only US starts selected; the item reaches the picker
        // under ARG_ITEM.
        item.setAllDialInCountries(new ArrayList<>(Arrays.asList("US", "DE")));
        item.setSelectedDialInCountries(new ArrayList<>(Arrays.asList("US")));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AudioOptionActivity.class)
                .putExtra(ScheduleOptionActivity.ARG_ITEM, item);
        AudioOptionActivity picker = Robolectric.buildActivity(AudioOptionActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AudioOptionFragment page = (AudioOptionFragment) picker.getSupportFragmentManager()
                .findFragmentByTag(AudioOptionFragment.class.getName());
        View view = page.requireView();
        TextView dialIn = view.findViewById(R.id.txtDialInCountries);
        // The dial-in row follows the audio type: it is shown for the item's starting type and
        // hidden for VoIP. Both is picked before the country result, so the returned item shows
        // that both changes were kept.
        assertEquals(View.VISIBLE, dialIn.getVisibility());
        view.findViewById(R.id.optionVoip).performClick();
        assertEquals(View.GONE, dialIn.getVisibility());
        view.findViewById(R.id.optionBoth).performClick();

        // The country picker's result: DE added, US removed.
        Intent data = new Intent()
                .putStringArrayListExtra("RESULT_ARG_ADD_DIALIN_COUNTRIES", new ArrayList<>(Arrays.asList("DE")))
                .putStringArrayListExtra("RESULT_ARG_MINUS_DIALIN_COUNTRIES", new ArrayList<>(Arrays.asList("US")));
        // The result is fed straight to the page's onActivityResult. Starting from US, adding DE
        // gives US and DE, and removing US leaves DE, so the row ends with DE.
        page.onActivityResult(1, Activity.RESULT_OK, data);
        assertTrue(dialIn.getText().toString().endsWith("DE"));
        view.findViewById(R.id.btnOK).performClick();
        AudioOptionParcelItem picked = Shadows.shadowOf(picker).getResultIntent()
                .getParcelableExtra(ScheduleOptionActivity.RESULT_AUDIO_OPTION);
        assertEquals(Arrays.asList("DE"), picked.getSelectedDialInCountries());
        // The returned item keeps both the country change and the Both type chosen before it.
        assertEquals(AudioOptionParcelItem.AUDIO_BOTH, picked.getSelectedAudioType());
    }

    @Test
    public void tabletPmiDialogTakesTheAudioPickersChoiceBack() {
        // The tablet dialog needs only a plain FragmentActivity. showNow commits at once, so the
        // dialog's view exists on the next line.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabletPmiEditDialog dialog = new TabletPmiEditDialog();
        dialog.setArguments(new Bundle());
        dialog.showNow(activity.getSupportFragmentManager(), TabletPmiEditDialog.getFragmentTag());
        View form = dialog.requireView();
        form.findViewById(R.id.optionAudio).performClick();
        FragmentManager child = dialog.getChildFragmentManager();
        // The audio row opens AudioOptionSelectDialog in the form's child manager, where it is
        // found by its tag without idling.
        Fragment picker = child.findFragmentByTag(AudioOptionSelectDialog.getFragmentTag());
        assertNotNull(picker);
        picker.requireView().findViewById(R.id.optionVoip).performClick();
        picker.requireView().findViewById(R.id.btnOK).performClick();
        // Idling completes the picker's dismissal after OK, so its tag no longer resolves.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, child.findFragmentByTag(AudioOptionSelectDialog.getFragmentTag()));

        // Opened again, the picker starts from the choice the form took back.
        form.findViewById(R.id.optionAudio).performClick();
        picker = child.findFragmentByTag(AudioOptionSelectDialog.getFragmentTag());
        // The form passes its current choice as the picker's argument, so VoIP here shows that the
        // choice handed back by OK was kept.
        AudioOptionParcelItem shown = picker.requireArguments().getParcelable("ARG_SELECT_AUDIO_OPTION_ITEM");
        assertEquals(AudioOptionParcelItem.AUDIO_VOIP, shown.getSelectedAudioType());

        picker.requireView().findViewById(R.id.btnBack).performClick();
        // Back closes the picker and Cancel closes the form; after idling, the form is gone from
        // the activity's manager.
        form.findViewById(R.id.btnCancel).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(TabletPmiEditDialog.getFragmentTag()));
    }
}
