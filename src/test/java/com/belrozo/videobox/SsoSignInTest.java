/*
 * Exercises single sign-on end to end under Robolectric: the signed-out home screen,
 * LoginActivity's domain form, and GDSsoLoginActivity's WebView and WebViewClient, followed by
 * scheduling and starting a meeting once signed in. The request helpers build WebResourceRequest
 * objects so the tests can call the client's shouldOverrideUrlLoading and onReceivedError
 * directly, in place of the WebView. The page loads its login URL when it opens and must not load
 * it again on onGDAuthorized. A token URL finishes the page; once the main looper runs, the URL
 * reaches Mainboard as a URL action, the user is signed on, and Start and Schedule become enabled.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.conference.jni.StandInMeeting;
import com.belrozo.videobox.fragment.scheduledialog.TabletScheduleFragment;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.PTApp;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import us.zoom.videomeetings.R;

/**
 * Sign-in from the signed-out home screen: the company's SSO page loads once the container is
 * authorized and its token URL signs the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoSignInTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Builds a main-frame request, which is what a page navigation looks like.
     */
    private static WebResourceRequest request(final String url) {
        return request(url, true);
    }

    /**
     * Only getUrl and isForMainFrame vary; the other methods return fixed values (GET, no
     * redirect, no gesture, empty headers), so tests can vary just the URL and whether the request
     * is for the page itself.
     */
    private static WebResourceRequest request(final String url, final boolean page) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return page; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * The assert requires start to accept the domain. The intent it records on from is then built
     * into a set-up activity, so its WebView and client exist.
     */
    private static GDSsoLoginActivity open(Activity from) {
        assertTrue(GDSsoLoginActivity.start(from, "localhost/acme"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(GDSsoLoginActivity.class, intent).setup().get();
    }

    @Test
    public void signedOutHomeSignsInThroughTheSsoPageThenStartsAndSchedules() {
        IMActivity home = (IMActivity) AppStart.launch();
        View homeView = home.getSupportFragmentManager().findFragmentById(R.id.imContent).requireView();
        View toolbar = homeView.findViewById(R.id.meetingTools);
        // While signed out, Start and Schedule are disabled and Join is enabled.
        assertFalse(toolbar.findViewById(R.id.btnStart).isEnabled());
        assertFalse(toolbar.findViewById(R.id.btnSchedule).isEnabled());
        assertTrue("join needs no sign-in", toolbar.findViewById(R.id.btnJoin).isEnabled());
        ScreenHelper.press(homeView.findViewById(R.id.btnSignIn));
        LoginActivity login = screens.open(LoginActivity.class, shadowOf(home).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.edtDomain)).setText("localhost/acme");
        // Pressing Continue with a domain filled in finishes LoginActivity and starts
        // GDSsoLoginActivity from it.
        ScreenHelper.press(login, R.id.btnContinue);
        assertTrue(login.isFinishing());
        // the container is authorized: the page loads as it opens
        GDSsoLoginActivity page = screens.open(GDSsoLoginActivity.class, shadowOf(login).getNextStartedActivity());
        WebView web = page.findViewById(R.id.webviewPage);
        // The URL is captured when the page opens and compared again after onGDAuthorized, which
        // shows that authorization does not load the page a second time.
        String loaded = shadowOf(web).getLastLoadedUrl();
        Uri uri = Uri.parse(loaded);
        assertEquals("https", uri.getScheme());
        assertEquals("localhost", uri.getHost());
        assertEquals("/acme/sso/login", uri.getPath());
        assertEquals("S256", uri.getQueryParameter("code_challenge_method"));
        // With S256, the challenge is the SHA-256 digest in base64url without padding, and its 32
        // bytes encode to 43 characters.
        assertEquals(43, uri.getQueryParameter("code_challenge").length());
        page.onGDAuthorized();
        assertEquals("loaded once", loaded, shadowOf(web).getLastLoadedUrl());

        // An ordinary page under the domain is left to the WebView (false), while a URL with a
        // token query is consumed (true) and finishes the page.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, request("https://localhost/acme/next")));
        String token = "https://localhost/acme/sso?token=t0k3n";
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, request(token)));
        assertTrue(page.isFinishing());
        // Advancing the looper by 60 ms runs the posted hand-off before Mainboard's URL actions
        // and the signed-on flag are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        List<String> handed = Mainboard.getMainboard().getUrlActions();
        // The token URL is handed over unchanged as the newest entry of getUrlActions.
        assertEquals(token, handed.get(handed.size() - 1));
        assertTrue(PTApp.getInstance().isWebSignedOn());
        assertTrue(toolbar.findViewById(R.id.btnStart).isEnabled());
        assertTrue(toolbar.findViewById(R.id.btnSchedule).isEnabled());
        // Signing in updates the same home view that was read earlier: Start and Schedule become
        // enabled and the sign-in button becomes GONE.
        assertEquals(View.GONE, homeView.findViewById(R.id.btnSignIn).getVisibility());

        ScreenHelper.press(toolbar.findViewById(R.id.btnSchedule));
        Fragment homeTab = home.getSupportFragmentManager().findFragmentById(R.id.imContent);
        // The schedule form appears in the home tab's child manager under TabletScheduleFragment's
        // class name. Pressing its Schedule button appends a meeting whose topic is read from the
        // end of the meeting list.
        View form = ScreenHelper.shown(homeTab.getChildFragmentManager(), TabletScheduleFragment.class.getName()).requireView();
        ((EditText) form.findViewById(R.id.edtTopic)).setText("Planning");
        ScreenHelper.press(form.findViewById(R.id.btnSchedule));
        assertEquals("Planning", PTApp.getInstance().getMeetingHelper().getMeetingList()
                .get(PTApp.getInstance().getMeetingHelper().getMeetingList().size() - 1).getTopic());

        ScreenHelper.press(toolbar.findViewById(R.id.btnStart));
        // Start opens the host dialog tagged ZmHostMeetingDialogFragment_v2, and that dialog's own
        // Start button puts StandInMeeting into a meeting.
        View host = ScreenHelper.shown(homeTab.getChildFragmentManager(), "ZmHostMeetingDialogFragment_v2").requireView();
        ScreenHelper.press(host.findViewById(R.id.btnStart));
        assertTrue(StandInMeeting.get().isInMeeting());
    }

    @Test
    public void loadErrorsShowOneSignInErrorAndBackCloses() {
        Activity launcher = AppStart.launch();
        GDSsoLoginActivity page = open(launcher);
        WebView web = page.findViewById(R.id.webviewPage);
        // The error's code and description stay fixed, and only the failing request varies, so any
        // dialog that appears depends on which request failed.
        WebResourceError error = new WebResourceError() {
            @Override public int getErrorCode() { return -2; }
            @Override public CharSequence getDescription() { return "host lookup"; }
        };
        web.getWebViewClient().onReceivedError(web, request("https://localhost/favicon.ico", false), error);
        // A failed request that is not for the main frame shows no dialog, while a failed
        // main-frame load shows one.
        assertNull("a failed picture of the page is no sign-in error", ShadowDialog.getLatestDialog());
        web.getWebViewClient().onReceivedError(web, request("https://localhost/acme/sso/login"), error);
        Dialog first = ShadowDialog.getLatestDialog();
        assertNotNull(first);
        assertTrue(first.isShowing());
        web.getWebViewClient().onReceivedError(web, request("https://localhost/favicon.ico"), error);
        // A further main-frame error while the first dialog is showing adds no second dialog.
        assertEquals("errors do not stack", 1, ShadowDialog.getShownDialogs().size());

        // Back still finishes the page while the error dialog is up.
        page.findViewById(R.id.btnBack).performClick();
        assertTrue(page.isFinishing());
    }
}
