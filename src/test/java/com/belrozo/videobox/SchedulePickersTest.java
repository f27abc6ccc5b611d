/*
 * Opens schedule-related pickers under Robolectric and checks what each hands back. Most pages are
 * fragments hosted in SimpleActivity through host() and found again by tag through page(). Each
 * test fills the argument bundle, presses rows and OK or Back, idles the main looper where the
 * result is posted, and then reads the result code, the result intent's extras and the finishing
 * state from ShadowActivity. The tablet dialog is checked through a fragment-result listener
 * instead. The regions picker runs in its own activity. The schedule form is checked against the
 * meeting list held by the PTApp singleton.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.confapp.meeting.ApproveOrBlockRegionsOptionParcelItem;
import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.fragment.SelectCountryCodeFragment;
import com.belrozo.videobox.fragment.schedule.ApproveOrBlockRegionsFragment;
import com.belrozo.videobox.fragment.dialog2.SelectCountryCodeDialogFragment;
import com.belrozo.videobox.fragment.schedule.DialInCountrySelectFragment;
import com.belrozo.videobox.fragment.schedule.ScheduleBaseFragment;
import com.belrozo.videobox.fragment.schedule.ScheduleChooseUserTypeFragment;
import com.belrozo.videobox.fragment.schedule.ScheduleDomainListFragment;
import com.belrozo.videobox.fragment.schedule.TimeZonePickerFragment2;
import com.belrozo.videobox.fragment.schedule.ZmBaseSelectDialInCountryFragment.DialInCountry;

import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.dataitem.LoginMeetingAuthItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class SchedulePickersTest {

    /**
     * Builds and sets up the host without idling the looper, so callers idle after any step whose
     * effect is posted.
     */
    private static SimpleActivity host(String page, Bundle args) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SimpleActivity.class)
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS, page)
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_ARGS, args);
        return Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
    }

    /**
     * Looks the fragment up by the tag it is expected to carry, its class name. If it is absent
     * this returns null, and the callers' requireView would throw.
     */
    private static Fragment page(SimpleActivity host, String page) {
        return host.getSupportFragmentManager().findFragmentByTag(page);
    }

    @Test
    public void dialInPickerReturnsAddedAndRemovedCountries() {
        Bundle args = new Bundle();
        // Three countries are given in this order. Only "US" appears in the selection list, and
        // that list is what the first checkbox reflects.
        args.putParcelableArrayList("ARG_DIALIN_COUNTRIES", new ArrayList<>(Arrays.asList(
                new DialInCountry("US", true), new DialInCountry("DE", false), new DialInCountry("JP", false))));
        args.putStringArrayList("ARG_DIALIN_SELECT_COUNTRIES", new ArrayList<>(Arrays.asList("US")));
        SimpleActivity host = host(DialInCountrySelectFragment.class.getName(), args);
        View view = page(host, DialInCountrySelectFragment.class.getName()).requireView();
        LinearLayout list = view.findViewById(R.id.panelCountries);
        // There is one checkbox per country, in argument order. Row 0 is checked because "US" is
        // in the selection list.
        assertEquals(3, list.getChildCount());
        assertTrue(((CheckBox) list.getChildAt(0)).isChecked());

        // Row 0 (US) is unchecked and row 2 (JP) is checked. The selection goes from {US} to {JP},
        // so added = {JP} and removed = {US}. DE is untouched and appears in neither list.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        view.findViewById(R.id.btnOK).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = Shadows.shadowOf(host);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList("JP"), shadow.getResultIntent().getStringArrayListExtra("RESULT_ARG_ADD_DIALIN_COUNTRIES"));
        assertEquals(Arrays.asList("US"), shadow.getResultIntent().getStringArrayListExtra("RESULT_ARG_MINUS_DIALIN_COUNTRIES"));
        // isFinishing shows that the picker closes its host after OK.
        assertTrue(host.isFinishing());
    }

    @Test
    public void dialInPickerBackReturnsNothing() {
        Bundle args = new Bundle();
        // No selection list is given, so the picker has to cope with that argument being absent.
        args.putParcelableArrayList("ARG_DIALIN_COUNTRIES", new ArrayList<>(Arrays.asList(new DialInCountry("US", false))));
        SimpleActivity host = host(DialInCountrySelectFragment.class.getName(), args);
        page(host, DialInCountrySelectFragment.class.getName()).requireView().findViewById(R.id.btnBack).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // RESULT_CANCELED is also an activity's default result code. The finishing check is what
        // shows Back acted.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(host).getResultCode());
        assertTrue(host.isFinishing());
    }

    @Test
    public void domainListReturnsEditedDomains() {
        Bundle args = new Bundle();
        // The existing domain string fills the edit field, as asserted below.
        args.putString("extra_specified_domains", "a.example");
        SimpleActivity host = host(ScheduleDomainListFragment.class.getName(), args);
        View view = page(host, ScheduleDomainListFragment.class.getName()).requireView();
        EditText domains = view.findViewById(R.id.edtDomains);
        assertEquals("a.example", domains.getText().toString());
        // The surrounding spaces are trimmed: " a.example; b.example " comes back as "a.example;
        // b.example". The inner "; " stays as typed.
        domains.setText(" a.example; b.example ");
        view.findViewById(R.id.btnOK).performClick();
        // There is no idle here, so the result is already set when the click returns.
        ShadowActivity shadow = Shadows.shadowOf(host);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("a.example; b.example", shadow.getResultIntent().getStringExtra("extra_specified_domains"));
    }

    @Test
    public void countryCodePickerReturnsTheTappedCode() {
        // Items are built from code, region and name. A row reads the name followed by "(+code)",
        // so the second item shows "Germany (+49)".
        ArrayList<SelectCountryCodeFragment.CountryCodeItem> codes = new ArrayList<>(Arrays.asList(
                new SelectCountryCodeFragment.CountryCodeItem("1", "US", "United States"),
                new SelectCountryCodeFragment.CountryCodeItem("49", "DE", "Germany")));
        Bundle args = new Bundle();
        // The list is passed as a Serializable ArrayList under "supportCountryCodes".
        args.putSerializable("supportCountryCodes", codes);
        SimpleActivity host = host(SelectCountryCodeFragment.class.getName(), args);
        LinearLayout list = page(host, SelectCountryCodeFragment.class.getName()).requireView().findViewById(R.id.panelCountryCodes);
        assertEquals("Germany (+49)", ((android.widget.TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = Shadows.shadowOf(host);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries the whole tapped item as a Serializable. Only its countryCode field
        // is compared.
        SelectCountryCodeFragment.CountryCodeItem picked =
                (SelectCountryCodeFragment.CountryCodeItem) shadow.getResultIntent().getSerializableExtra("countryCode");
        assertEquals("49", picked.countryCode);
        assertTrue(host.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void tabletCountryCodeDialogRoutesTheCodeToSettings() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        androidx.fragment.app.FragmentManager fm = home.getSupportFragmentManager();
        // A one-element array lets the lambda store the bundle, because captured locals must be
        // effectively final.
        final Bundle[] posted = new Bundle[1];
        // The listener is tied to home's lifecycle and fires only while home is at least started.
        // setup() has already resumed it.
        fm.setFragmentResultListener("tablet_settings_fragment_route", home, (key, result) -> posted[0] = result);
        // The request code 9 passed here comes back as "route_request_code". The tapped item comes
        // back under "countryCode".
        SelectCountryCodeDialogFragment.show(fm, 9, "target.Page", new ArrayList<>(Arrays.asList(
                new SelectCountryCodeFragment.CountryCodeItem("81", "JP", "Japan"))), false);
        Fragment dialog = fm.findFragmentByTag(SelectCountryCodeDialogFragment.FRAGMENT_TAG);
        LinearLayout list = dialog.requireView().findViewById(R.id.panelCountryCodes);
        list.getChildAt(0).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, posted[0].getInt("route_request_code"));
        assertEquals("81", ((SelectCountryCodeFragment.CountryCodeItem) posted[0].getSerializable("countryCode")).countryCode);
        // A null lookup afterwards shows the dialog removed itself after posting the result.
        assertEquals(null, fm.findFragmentByTag(SelectCountryCodeDialogFragment.FRAGMENT_TAG));
    }

    @Test
    public void lockedDomainListCannotBeChanged() {
        Bundle args = new Bundle();
        args.putString("extra_specified_domains", "a.example");
        // With the lock flag set, the edit field is disabled and OK is hidden, so the page gives
        // no way to return edited domains.
        args.putBoolean("extra_domain_edit_lock", true);
        SimpleActivity host = host(ScheduleDomainListFragment.class.getName(), args);
        View view = page(host, ScheduleDomainListFragment.class.getName()).requireView();
        assertFalse(view.findViewById(R.id.edtDomains).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.btnOK).getVisibility());
    }

    @Test
    public void timeZonePickerReturnsTheTappedZone() {
        SimpleActivity host = host(TimeZonePickerFragment2.class.getName(), new Bundle());
        ListView list = page(host, TimeZonePickerFragment2.class.getName()).requireView().findViewById(R.id.timeZoneListView);
        // More than one row is needed for position 1 to exist.
        assertTrue(list.getCount() > 1);
        // The click is at position 1, the second row, with no view. The expected zone name ties
        // the test to the order in which the picker builds its list.
        list.performItemClick(null, 1, 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = Shadows.shadowOf(host);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Pacific/Honolulu", shadow.getResultIntent().getStringExtra("time_zone_selected_name"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void authPickerReturnsThePickedRuleAndShowsDomainsOnlyForTheDomainRule() {
        Bundle args = new Bundle();
        // The first item is an any-account rule with no domain. The second is a specified-domains
        // rule carrying "example.com".
        args.putParcelableArrayList("extra_meeting_auth_list", new ArrayList<>(Arrays.asList(
                new LoginMeetingAuthItem("any", "Signed-in users", LoginMeetingAuthItem.TYPE_ANY_ACCOUNT, null, false),
                new LoginMeetingAuthItem("corp", "Company users", LoginMeetingAuthItem.TYPE_SPECIFIED_DOMAINS, "example.com", false))));
        // The initial id "any" selects the first rule, which is why the domains text starts
        // hidden.
        args.putString("extra_meeting_auth_id", "any");
        SimpleActivity host = host(ScheduleChooseUserTypeFragment.class.getName(), args);
        View view = page(host, ScheduleChooseUserTypeFragment.class.getName()).requireView();
        LinearLayout rows = view.findViewById(R.id.panelAuthItems);
        assertEquals(View.GONE, view.findViewById(R.id.txtDomains).getVisibility());

        // Picking the specified-domains row shows its domains text immediately, without idling.
        rows.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.txtDomains).getVisibility());
        view.findViewById(R.id.btnOK).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = Shadows.shadowOf(host);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The returned item keeps its domain as well as its id.
        LoginMeetingAuthItem picked = shadow.getResultIntent().getParcelableExtra("extra_meeting_auth_item");
        assertEquals("corp", picked.getAuthId());
        assertEquals("example.com", picked.getAuthDomain());
    }

    @Test
    public void regionsPickerReturnsTheRuleTypePicked() {
        // The "ptSignedOn" switch is turned on before the activity is built, so setup already sees
        // it.
        StandInMeeting.get().setOn("ptSignedOn", true);
        // A fresh item is passed, with no type chosen beforehand.
        ApproveOrBlockRegionsOptionParcelItem item = new ApproveOrBlockRegionsOptionParcelItem();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ApproveOrBlockRegionsOptionActivity.class)
                .putExtra(ScheduleOptionActivity.ARG_ITEM, item);
        ApproveOrBlockRegionsOptionActivity host = Robolectric.buildActivity(ApproveOrBlockRegionsOptionActivity.class, intent)
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View view = host.getSupportFragmentManager().findFragmentByTag(ApproveOrBlockRegionsFragment.class.getName()).requireView();
        RecyclerView types = view.findViewById(R.id.lvSelectType);
        // RecyclerView creates child views only on layout. measure(0, 0) uses UNSPECIFIED specs,
        // and layout at 400x800 leaves room for all three rows, so getChildAt(2) exists.
        types.measure(0, 0);
        types.layout(0, 0, 400, 800);
        assertEquals(3, types.getAdapter().getItemCount());
        // Tapping the third row leads to selected type 1, as asserted below.
        types.getChildAt(2).performClick();
        // Here Back returns RESULT_OK with the item, unlike the dial-in picker's Back, which
        // cancels.
        view.findViewById(R.id.btnBack).performClick();

        ShadowActivity shadow = Shadows.shadowOf(host);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ApproveOrBlockRegionsOptionParcelItem picked = shadow.getResultIntent().getParcelableExtra(ScheduleOptionActivity.RESULT_REGIONS);
        assertEquals(1, picked.getmSelectedType());
        assertTrue(host.isFinishing());
    }

    /** The schedule form as a page, with the form's own behaviour only. */
    public static class SchedulePage extends ScheduleBaseFragment {
    }

    @Test
    public void scheduleFormPutsTheMeetingInTheEngineListAndNeedsATopic() {
        SimpleActivity host = host(SchedulePage.class.getName(), new Bundle());
        View view = page(host, SchedulePage.class.getName()).requireView();
        // The count is taken first because the singleton's list may already hold meetings from
        // setup.
        int before = PTApp.getInstance().getMeetingHelper().getMeetingList().size();

        // With no topic, scheduling shows txtError and leaves the list size unchanged.
        view.findViewById(R.id.btnSchedule).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.txtError).getVisibility());
        assertEquals(before, PTApp.getInstance().getMeetingHelper().getMeetingList().size());

        ((EditText) view.findViewById(R.id.edtTopic)).setText("Design review");
        ((EditText) view.findViewById(R.id.edtDuration)).setText("45");
        // With a topic and a duration of "45", one meeting is appended. It is read back from the
        // end of the list.
        view.findViewById(R.id.btnSchedule).performClick();
        List<MeetingInfoProtos.MeetingInfoProto> meetings = PTApp.getInstance().getMeetingHelper().getMeetingList();
        assertEquals(before + 1, meetings.size());
        MeetingInfoProtos.MeetingInfoProto saved = meetings.get(meetings.size() - 1);
        assertEquals("Design review", saved.getTopic());
        assertEquals(45, saved.getDuration());
        // A positive number and a start time after now show that the form fills these in itself.
        assertTrue(saved.getMeetingNumber() > 0);
        assertTrue(saved.getStartTime() > System.currentTimeMillis());
    }
}
