/*
 * Supplies the provider authority by reading the zm_app_pref_provider string from the provider's
 * context.
 */
package us.zoom.videomeetingsforgood;

import us.zoom.androidlib.app.preference.ZMBasePreferencesProvider;
import us.zoom.videomeetings.R;

public class ZMPreferencesProvider extends ZMBasePreferencesProvider {
	@Override
	public String getProviderAuthority() {
		return getContext().getString(R.string.zm_app_pref_provider);
	}
}
