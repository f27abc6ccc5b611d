/*
 * Static helper that turns a user-entered site into the sign-in page address, with optional client
 * id and PKCE parameters.
 */
package us.zoom.thirdparty.login.sso;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builds the address of a company's single-sign-on page. The page signs the user in and ends on
 * an address carrying "sso?token=", which the app takes over.
 */
public final class SsoUrlBuilder {
    private static final String LOGIN_PATH = "sso/login";

    private SsoUrlBuilder() {
    }

    /**
     * @param siteUrl       the company's sign-in site, with or without "https://"
     * @param clientId      this install's client id, sent so the token is issued to it
     * @param codeChallenge the PKCE code challenge (S256); omitted when empty
     */
    @NonNull
    public static String build(@NonNull String siteUrl, @Nullable String clientId, @Nullable String codeChallenge) {
        String site = siteUrl.trim();
        if (!site.contains("://")) {
            site = "https://" + site;
        }
        // appendEncodedPath adds the separating slash and leaves the slash inside LOGIN_PATH
        // unescaped.
        Uri.Builder builder = Uri.parse(site).buildUpon().appendEncodedPath(LOGIN_PATH);
        if (!TextUtils.isEmpty(clientId)) {
            builder.appendQueryParameter("zmcid", clientId);
        }
        // The challenge and its method go in together; an empty challenge leaves both out.
        if (!TextUtils.isEmpty(codeChallenge)) {
            builder.appendQueryParameter("code_challenge", codeChallenge);
            builder.appendQueryParameter("code_challenge_method", "S256");
        }
        return builder.build().toString();
    }
}
