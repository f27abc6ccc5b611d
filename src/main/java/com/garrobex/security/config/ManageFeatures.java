package com.garrobex.security.config;

import com.garrobex.security.threat.ThreatType;
import com.solmetro.gd.utils.GDSDKState;

/**
 * ManageFeatures enables, disables and queries client security
 * threat management features.
 * 
 */
public class ManageFeatures {

	/**
	 * Supported feature interface status
	 */
	
	public enum FeatureStatus {

		/** Status code indicates feature is enabled / active */
		ENABLED,

		/** Status code indicates feature is disabled / non-active */
		DISABLED,

		/** Status code indicates feature is not available */
		UNAVAILABLE
	}

	private synchronized native boolean setFeatureStatus ( ThreatType feature, boolean enable );

	private synchronized native FeatureStatus getFeatureStatus ( ThreatType threatType );

	private static native void NDKInit ();

	static {
		// Runs once when the class loads, before any native status call on an instance can be
		// made.
		NDKInit ();
	}

	/**
	 * Disables client security threat management feature
	 *
	 * @param featureIndex	the ThreatType of the feature
	 * 
	 * @return true when successful, false otherwise
	 */
	public boolean disableFeature ( ThreatType featureIndex ) {

		// Once the SDK reports a wipe, no native call is made and the change is reported as
		// failed.
		if ( GDSDKState.getInstance ().isWiped () )
			return false;

		return setFeatureStatus ( featureIndex, false );
	}

	/**
	 * Enables client security threat management feature
	 *
	 * @param featureIndex	the ThreatType of the feature
	 * 
	 * @return true when successful, false otherwise
	 */
	public boolean enableFeature ( ThreatType featureIndex ) {

		if ( GDSDKState.getInstance ().isWiped () )
			return false;

		return setFeatureStatus ( featureIndex, true );
	}

	/**
	 * Query the status of a client security threat
	 * management feature
	 * 
	 * @param featureIndex	the ThreatType of the feature
	 * 
	 * @return FeatureStatus
	 */
	public FeatureStatus queryFeatureStatus (
		ThreatType featureIndex ) {

		// A wiped container reports every feature as UNAVAILABLE without asking native code.
		if ( GDSDKState.getInstance ().isWiped () )
			return FeatureStatus.UNAVAILABLE;

		return getFeatureStatus ( featureIndex );
	}

}
