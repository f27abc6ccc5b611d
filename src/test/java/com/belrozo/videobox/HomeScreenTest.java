/*
 * Robolectric tests of the app's entry screens. The launcher hands off to IMActivity and finishes.
 * The home screen keeps exactly one valid tab selected, and that tab survives recreation. Its
 * layout follows the screen qualifiers. SimpleActivity builds a fragment from a class name and
 * argument bundle carried in its intent. DialogFactory sizes a dialog as a share of the display,
 * and LoginActivity demands a domain before starting its sign-on screen. Each test builds its own
 * activity with setup(), which runs create, start and resume, and reads queued intents from the
 * activity's shadow instead of launching them.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.belrozo.videobox.util.DialogFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** A page that hands a result back through its host, as the picker pages do. */
    public static class ResultPage extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            // requireArguments() throws if the page was added without a bundle, so this page only
            // works when its host passes arguments; echoing the label lets a test see that the
            // bundle arrived.
            view.setText(requireArguments().getString("label"));
            return view;
        }
    }

    @Test
    public void launcherOpensHomeScreenAndFinishes() {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        ShadowActivity shadow = Shadows.shadowOf(launcher.get());
        // The shadow queues started intents; this call takes the first one off the queue, so a
        // second call would return the next intent or null.
        Intent next = shadow.getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());
    }

    @Test
    public void tabPressSelectsThatTabOnly() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        assertEquals(IMActivity.TAB_HOME, home.getSelectedTab());
        // The click goes through the tab view's own listener rather than selectTab, so the click
        // wiring is exercised as well.
        home.findViewById(R.id.tabSettings).performClick();
        assertEquals(IMActivity.TAB_SETTINGS, home.getSelectedTab());
        assertTrue(home.findViewById(R.id.tabSettings).isSelected());
        // Checking the old tab as well shows that selection moves from one tab to another instead
        // of piling up.
        assertFalse(home.findViewById(R.id.tabHome).isSelected());
    }

    @Test
    public void homeScreenKeepsItsTabAcrossRecreation() {
        ActivityController<IMActivity> controller = Robolectric.buildActivity(IMActivity.class).setup();
        controller.get().selectTab(IMActivity.TAB_CONTACTS);
        // recreate() tears the activity down and rebuilds it from its saved state, so the tab must
        // come back from the saved bundle; get() now returns the new instance.
        controller.recreate();
        assertEquals(IMActivity.TAB_CONTACTS, controller.get().getSelectedTab());
    }

    @Test
    public void outOfRangeTabIsIgnored() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        // Neither 6 nor -1 changes the selection, so an index outside the tab range is dropped
        // rather than clamped or wrapped.
        home.selectTab(6);
        home.selectTab(-1);
        assertEquals(IMActivity.TAB_HOME, home.getSelectedTab());
    }

    @Test
    public void phoneAndTabletLayoutsFollowScreenSize() {
        IMActivity phone = Robolectric.buildActivity(IMActivity.class).setup().get();
        assertFalse(phone.isTabletLayout());
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void tabletScreenUsesTabletLayout() {
        IMActivity tablet = Robolectric.buildActivity(IMActivity.class).setup().get();
        assertTrue(tablet.isTabletLayout());
    }

    @Test
    public void simpleActivityHostsNamedFragmentWithArguments() {
        Bundle args = new Bundle();
        args.putString("label", "picked");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SimpleActivity.class)
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS, ResultPage.class.getName())
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_ARGS, args);
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        // The lookup uses a tag equal to the fragment's class name, so SimpleActivity must add the
        // page under that tag for this to find it.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(ResultPage.class.getName());
        assertTrue(page instanceof ResultPage);
        assertEquals("picked", ((TextView) page.getView()).getText().toString());
    }

    @Test
    public void simpleActivityWithUnknownFragmentFinishes() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SimpleActivity.class)
                .putExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS, "no.such.Page");
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showFromActivityStartsSimpleActivityForResult() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        // Only the host, the class name, the bundle and request code 7 are checked; the remaining
        // arguments are left at zero or false.
        SimpleActivity.show(home, 0, ResultPage.class.getName(), new Bundle(), 7, 0, false, 0);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(ResultPage.class.getName(), started.intent.getStringExtra(SimpleActivity.EXTRA_FRAGMENT_CLASS));
        // Request code 0 with a null bundle still passes through the result queue, where the
        // shadow records it with requestCode -1.
        SimpleActivity.show(home, 0, ResultPage.class.getName(), null, 0, 0, false, 0);
        // No request code: started without asking for a result.
        assertEquals(-1, Shadows.shadowOf(home).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void showFromDetachedFragmentOpensNothing() {
        IMActivity home = Robolectric.buildActivity(IMActivity.class).setup().get();
        // The page was never attached to any activity, so show has no host to start from and the
        // home screen's shadow records nothing.
        SimpleActivity.show(new ResultPage(), ResultPage.class.getName(), null, 3);
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void scaledDialogTakesItsShareOfTheScreen() {
        Activity activity = Robolectric.buildActivity(IMActivity.class).setup().get();
        Dialog dialog = DialogFactory.createDialog(activity, 0.5f);
        dialog.show();
        // Showing a dialog posts its window work to the main looper, and idling runs that work
        // before the window attributes are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The expected size is truncated by the int cast, so a width of 321 pixels at 0.5 gives
        // 160.
        assertEquals((int) (dm.widthPixels * 0.5f), dialog.getWindow().getAttributes().width);
        assertEquals((int) (dm.heightPixels * 0.5f), dialog.getWindow().getAttributes().height);
    }

    @Test
    public void signInNeedsADomainAndOpensItsSingleSignOnPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the domain field empty, the press shows the error text and starts no activity.
        login.findViewById(R.id.btnContinue).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.txtError).getVisibility());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());

        ((android.widget.EditText) login.findViewById(R.id.edtDomain)).setText("example.com");
        login.findViewById(R.id.btnContinue).performClick();
        Intent sso = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(GDSsoLoginActivity.class.getName(), sso.getComponent().getClassName());
        assertEquals("https://example.com", sso.getStringExtra("site_url"));
    }
}
