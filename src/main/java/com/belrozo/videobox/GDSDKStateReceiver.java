/*
 * A process-wide singleton broadcast receiver that tracks whether the GD container is authorized,
 * based on three GD state actions. When authorization arrives, it notifies every open ZMActivity.
 * register() subscribes it through GDAndroid and ignores repeat calls. isAuthorized() then reports
 * the last state seen, which is false until an authorized broadcast arrives.
 */
package com.belrozo.videobox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solmetro.gd.GDAndroid;

import android.util.Log;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMActivity;

public class GDSDKStateReceiver extends BroadcastReceiver {

	private static final String TAG = GDSDKStateReceiver.class.getSimpleName();

	private static GDSDKStateReceiver instance = null;
	private boolean authorized = false;
	/**
	 * Guards register() so repeat calls do not subscribe the same receiver twice.
	 */
	private boolean registered = false;

	private GDSDKStateReceiver() {}

	/**
	 * Synchronized lazy creation, so concurrent first callers share one instance.
	 */
	public static synchronized GDSDKStateReceiver getInstance() {
		if (instance == null) {
			instance = new GDSDKStateReceiver();
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		Log.d(TAG, "onReceive action is " + action);

		switch(action) {
			case "com.solmetro.gd.AUTHORIZED":
				// The flag is set before the activities are notified, so a hook that checks
				// isAuthorized() already sees true; the loop walks a copy of the activity stack,
				// so changes to the stack during the hooks do not affect the iteration.
				authorized = true;
				// The GD hook of the live screens: each is told that the container is authorized.
				for (ZMActivity activity : new ArrayList<>(ZMActivity.sActivityStack)) {
					activity.onGDAuthorized();
				}
				break;
			case "com.solmetro.gd.LOCKED":
				// Locked and wiped both clear the flag, and neither notifies the activities.
				authorized = false;
				break;
			case "com.solmetro.gd.WIPED":
				authorized = false;
				break;
			default:
				// Unknown intent is received. Ignore it.
		}
	}

	public void register() {
		if (registered) {
			return;
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solmetro.gd.AUTHORIZED");
		intentFilter.addAction("com.solmetro.gd.LOCKED");
		intentFilter.addAction("com.solmetro.gd.WIPED");

		Log.d(TAG, "Register GDStateReceiver. ");
		GDAndroid.getInstance().registerReceiver(this, intentFilter);
		registered = true;
	}

	/**
	 * Reports only the last broadcast received since registration, not a fresh query.
	 */
	public boolean isAuthorized() {
		return authorized;
	}
}
