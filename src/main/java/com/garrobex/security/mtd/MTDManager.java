package com.garrobex.security.mtd;

import android.content.Context;

/**
 * The MTD manager singleton class giving access to MTD data collection
 */
public abstract class MTDManager {
	/**
	 * MTD manager singleton API access
	 * @return MTDManager singleton
	 */
	public static MTDManager getInstance () {
		// Always hands back the single MTDManagerImpl, so every caller shares one scan state.
		return MTDManagerImpl.getInstance ();
	}

	/**
	 * Start MTD data collection scan
	 * @param context optional context; can be null
	 */
	public abstract void startScan(Context context);

	/**
	 * Process MTD scan results.
	 * @param context container app context; pass null to get GTBaseContext.getInstance().getApplicationContext()
	 * @param type type of the scan
	 * @param status MTDScan status for specific data collection
	 */
	public abstract void onScanResult(Context context, MTDScan$Type type, MTDScan$Status status);

	/**
	 * Stop MTD data collection scan
	 * @param context optional context; can be null
	 */
	public abstract void stopScan(Context context);

	/**
	 * Restart MTD data collection scan.
	 * @param context optional context; can be null
	 */
	public abstract void restartScan(Context context);

}
