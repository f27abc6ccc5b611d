/*
 * Gives the base preferences provider its authority, read from an app string resource.
 */
package us.zoom.videomeetings;

import us.zoom.androidlib.app.preference.ZMBasePreferencesProvider;

public class ZMPreferencesProvider extends ZMBasePreferencesProvider {
    @Override
    public String getProviderAuthority() {
        return getContext().getString(R.string.zm_app_pref_provider);
    }
}
