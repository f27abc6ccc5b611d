/*
 * Hosts an SSO sign-in page in a CustomBBWebView and loads it only once the GD container reports
 * authorization. onCreate builds the login URL from the site URL extra, the client ID and a fresh
 * code challenge, then keeps it as pendingUrl; onGDAuthorized loads it once and clears it. As the
 * page navigates, a URL containing the SSO token marker closes the screen and is passed shortly
 * afterwards to the Mainboard. Main-frame load errors show a login error. A progress bar and the
 * title follow the page's load events.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belrozo.videobox.login.LoginErrorHandler;
import com.belrozo.videobox.login.model.LoginErrorModel;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.FBAuthHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.IntentLauncher;
import com.belrozo.videobox.util.NotificationMgr;
import com.garrobex.bbwebview.WebClientObserver;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.thirdparty.login.sso.SsoUrlBuilder;
import us.zoom.videomeetings.R;

public class GDSsoLoginActivity extends ZMActivity implements View.OnClickListener, CustomBBWebView.WebViewCallback {

    private static final String TAG = "GDSsoLoginActivity";

    /**
     * Matched with contains, so it is found anywhere in the URL, e.g. a path ending in
     * sso?token=abc.
     */
    private static final String SSO_TOKEN_PARAM = "sso?token=";

    /**
     * Set in onCreate and consumed by the first onGDAuthorized; null means there is nothing left
     * to load.
     */
    private String pendingUrl = null;
    /**
     * Main-looper handler used to hand the token URL to the Mainboard after this screen has
     * finished.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CustomBBWebView webView;
    private TextView titleView;
    private ProgressBar progressBar;

    /**
     * Returns false and starts nothing when the context is null or the site URL is null or empty;
     * otherwise launches the screen with the URL as the site_url extra and returns true.
     */
    public static boolean start(Context context, String siteUrl) {
        if (context == null || TextUtils.isEmpty(siteUrl)) {
            return false;
        }

        Intent data = new Intent(context, GDSsoLoginActivity.class);
        if (!(context instanceof Activity)) {
            // If start from non-activity content, it MUST set FLAG_ACTIVITY_NEW_TASK
            data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        data.putExtra("site_url", siteUrl);

        IntentLauncher.startActivity(context, data, NotificationMgr.NotificationType.LOGIN_NOTIFICATION.name(), null);

        // The slide animation is applied only when the caller is an activity.
        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
        }
        return true;
    }

    /**
     * Only values strictly between 0 and 100 are shown; 0, 100 and out-of-range values reset the
     * bar to 0, e.g. 45 shows 45, while a finished load at 100 shows 0.
     */
    private void updateProgress(int progress) {
        if (progress < 100 && progress > 0) {
            progressBar.setProgress(progress);
        }
        else {
            progressBar.setProgress(0);
        }
    }

    /**
     * Must run after webView, titleView and progressBar are found in onCreate, because the
     * listeners installed here use them.
     */
    private void configureWebView() {
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        if (settings == null) return;

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Uses the page title unless it is empty or appears inside the current URL, e.g. a
                // title that is just the address; in those cases the default SSO title is shown.
                if (!TextUtils.isEmpty(title) && !view.getUrl().contains(title)) {
                    titleView.setText(title);
                } else {
                    titleView.setText(R.string.zm_login_with_sso);
                }
            }
        });

        // The cast relies on a() having installed CustomWebViewClient, which extends b_2; the
        // listeners are registered on the object returned by its a().
        com.garrobex.bbwebview.b_2 customWebViewClient = (com.garrobex.bbwebview.b_2) webView.getWebViewClient();
        customWebViewClient.a().addProgressListener(new WebClientObserver.ProgressListener() {
            @Override
            public void onProgressChanged(int newProgress) {
                updateProgress(newProgress);
            }
        });
        // Page start, URL load and page commit each show the bar and reset it to 0; only page
        // finish hides it.
        customWebViewClient.a().addPageStartedListener(new WebClientObserver.PageStartedListener() {
            @Override
            public void onPageStarted(WebView view, String url) {
                showProgressBar();
            }
        });
        customWebViewClient.a().addPageFinishedListener(new WebClientObserver.PageFinishedListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressBar();
            }
        });
        customWebViewClient.a().addUrlListener(new WebClientObserver.UrlListener() {
            @Override
            public void onLoadUrl(String url) {
                showProgressBar();
            }
        });
        customWebViewClient.a().addPageCommitListener(new WebClientObserver.PageCommitListener() {
            @Override
            public void onPageCommitted(WebView view, String url) {
                showProgressBar();
            }
        });

    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Resetting to 0 keeps a previous page's progress from showing while the next one starts.
     */
    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views must exist before configureWebView and setCallback run below.
        setContentView(R.layout.zm_gd_ssologin);
        webView = (CustomBBWebView) findViewById(R.id.webviewPage);
        webView.setCallback(this);
        titleView = (TextView) findViewById(R.id.txtTitle);
        progressBar = (ProgressBar) findViewById(R.id.webLoadingProgress);
        findViewById(R.id.btnBack).setOnClickListener(this);
        configureWebView();

        String siteUrl = getIntent().getStringExtra("site_url");
        // Build SSO login url and keep it until GD is authorized
        if (!TextUtils.isEmpty(siteUrl)) {
            // An empty challenge is passed when no FBAuthHelper is available.
            String codeChallenge = "";
            FBAuthHelper fbAuthHelper = PTApp.getInstance().getFBAuthHelper();
            if ( null != fbAuthHelper )
                codeChallenge = fbAuthHelper.getNewCodeChallenge();
            pendingUrl = SsoUrlBuilder.build(siteUrl
                    , PTApp.getInstance().getZMCID()
                    , codeChallenge);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base teardown.
        webView.destroy();
        super.onDestroy();
    }

    /**
     * When Good libraries notifies about good library state
     */
    @Override
    public void onGDAuthorized() {
        super.onGDAuthorized();

        // The null check and reset make the page load only once, even if authorization is reported
        // again.
        if (pendingUrl != null) {
            this.webView.loadUrl(pendingUrl);
            pendingUrl = null;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        final String url = request.getUrl().toString();

        // A matching URL is not loaded in the WebView; the screen closes and the full URL is
        // handed on.
        if (!TextUtils.isEmpty(url) && url.contains(SSO_TOKEN_PARAM)) {
            hideProgressBar();
            finish();
            // Runs 50 ms later on the main looper, after finish(); the URL is dropped if no
            // Mainboard exists at that time.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Mainboard mainboard = Mainboard.getMainboard();
                    if (mainboard != null) {
                        mainboard.notifyUrlAction(url);
                    }
                }
            }, 50);

            return true;
        }
        // Other URLs go on to the base client's decision in CustomWebViewClient.
        return false;
    }

    /**
     * Reached through CustomWebViewClient, because onCreate registers this activity as the
     * callback.
     */
    @Override
    public void onResourceError(WebResourceRequest request, WebResourceError error) {
        // A failed page shows a login error built from its error code and the current login
        // type; a failed sub-resource of the page (a picture, a script) does not.
        if (!request.isForMainFrame()) {
            return;
        }
        LoginErrorHandler.showError(this, LoginErrorModel.buildErrorMessage(this,
                error.getErrorCode(), PTApp.getInstance().getPTLoginType()));
    }
}
