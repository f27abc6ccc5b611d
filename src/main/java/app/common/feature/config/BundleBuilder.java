/*
 * Reads one feature switch from the app's boolean resources on each call, through the application
 * instance, so the answer follows the build's resources rather than code.
 */
package app.common.feature.config;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.videomeetings.R;

/** The app's feature switches, set in the build's resources (values/bools_account.xml). */
public class BundleBuilder {

    /** The meeting screen offers identity-provider verification (the IdP verify panel). */
    public static boolean isIdpVerifyEnabled() {
        // Uses the application's resources, so it works without an activity but needs the
        // application instance to exist.
        return VideoBoxApplication.getNonNullInstance().getResources().getBoolean(R.bool.zm_config_idp_verify_enabled);
    }
}
