/*
 * onCreate inspects the launching intent, acts on it, and finishes straight away in every case.
 * Static state set from outside drives it. setContextRef supplies a weakly held context for
 * starting other activities, with this activity as the fallback. setController supplies the
 * controller that receives any intent not handled here. The controller is accessed only through
 * class-level synchronized methods, so handing off an intent and replacing the controller never
 * overlap.
 */
package com.solmetro.gt.ndkproxy.icc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.solmetro.gt.icc.impl.ICCControllerImpl;
import com.solmetro.gt.ndkproxy.util.GTLog;

import java.lang.ref.WeakReference;

/**
 * Activity that receives ICC intents and either brings an Activity to front
 * or hands the intent off to the ICC controller, then finishes.
 */
public final class IccActivity extends Activity {
	
	/**
	 * Held weakly so this reference does not keep the context alive; once it is collected,
	 * activities are started from this activity instead.
	 */
	private static WeakReference<Context> _contextRef;
	private final static String TAG = IccActivity.class.getSimpleName();
	private static ICCControllerImpl _controller;
	
	//----------------------------------------------------
	
	/**
	 * @return log tag prefixed with the application's package name
	 */
	private String TAG() {
		// Built on each call from the application's package name, so instance log lines carry the
		// package while static methods use the plain TAG.
		return getApplication().getPackageName() + ":: " + TAG;
	}
	
	/**
	 * Return Context to start a new Activity,
	 * which is previously set as weak reference context,
	 * or in case it is null return 'this' Activity
	 * 
	 * @return Context to start a new Activity
	 */
	private Context getContextToStartActivity() {
		Context contextToStartActivity = null;
		// The field is read once so the null check and get() act on the same reference, even if
		// setContextRef replaces it in the meantime.
		WeakReference<Context> contextRefLocal = _contextRef; // to be thread safe
		if (contextRefLocal != null) {
			contextToStartActivity = contextRefLocal.get();
		}
		
		return ((contextToStartActivity != null) ? contextToStartActivity
				: this);
	}
	
	/**
	 * Synchronized on the class, like setController, so the controller cannot be swapped while an
	 * intent is being delivered. With no controller set, the intent is dropped after logging.
	 */
	private static synchronized void handOff_to_Controller(Intent intent, ComponentName callingActivity) {
		GTLog.DBGPRINTF(16, TAG, "handOff_to_Controller() IN: _controller: " + _controller + "\n");
		if (_controller != null)
			_controller.onReceivedIntentResponse(intent, callingActivity);
		GTLog.DBGPRINTF(16, TAG, "handOff_to_Controller() OUT\n");
	}
	
	/**
	 * Set context used to start a new Activity
	 * 
	 * @param context - Should be non null object
	 */
	public static void setContextRef(Context context) {
		_contextRef = new WeakReference<Context>(context);
	}

	/**
	 * Sets the reference to the ICC controller in order to know where to send Responses
	 *
	 * @param controller
	 */
	public synchronized static void setController(ICCControllerImpl controller) {
		GTLog.DBGPRINTF(16, TAG, "setController(): " + controller + "\n");
		_controller = controller;
	}
	
	/**
	 * The activity is started with this app's identity, so only one that any app could start
	 * itself is started for the sender.
	 */
	private boolean isExported(ComponentName compName) {
		try {
			// An unknown component counts as not exported, which sends onCreate to the internal
			// activity instead.
			return getPackageManager().getActivityInfo(compName, 0).exported;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	private void startAppActivity(ComponentName compName) {
		Context contextToStartActivity = getContextToStartActivity();
		
		Intent startAppIntent = new Intent();
		startAppIntent.setComponent(compName);		
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context, and the weakly held context may be one.
		startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		contextToStartActivity.startActivity(startAppIntent);
	}
	
	private void startGDInternalActivity() {
		Context contextToStartActivity = getContextToStartActivity();
		
		Intent startAuthDialogIntent = new Intent();
		// The class name is resolved inside the package of the chosen context. REORDER_TO_FRONT
		// brings an existing instance forward rather than creating another.
		startAuthDialogIntent.setClassName(contextToStartActivity, "com.solmetro.gd.ui.GDInternalActivity");
		startAuthDialogIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		contextToStartActivity.startActivity(startAuthDialogIntent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GTLog.DBGPRINTF(16, TAG(), "onCreate() IN\n");
		
		// This is non-null only when the caller started this activity expecting a result. It is
		// passed on to the controller, possibly as null.
		ComponentName callingActivity = getCallingActivity();
		
		Intent activityIntent = getIntent();
		if (activityIntent != null) { // if properly delivered
			boolean isJustForBringActivityToFrontDialog;
			
			// if IccActivity is used just to bring the task
			// to front, there is nothing else to do
			isJustForBringActivityToFrontDialog = activityIntent
					.getBooleanExtra(
							"ICC_activity_FRONT_command",
							false);
			if (isJustForBringActivityToFrontDialog) {
				GTLog.DBGPRINTF(14, TAG(),
						"IccActivity used to bring Task to Front\n");
			} else {
				// if there is an ICC_CustomActivityClass_Key extra set
				boolean hasContainerCustomActivityClassKey = activityIntent
						.hasExtra("ICC_CustomActivityClass_Key");
				// The custom activity is started only when its ComponentName is present and
				// exported; otherwise the internal activity is brought up instead.
				if (hasContainerCustomActivityClassKey) {
					ComponentName appActivity = activityIntent
							.getParcelableExtra("ICC_CustomActivityClass_Key");
					if (appActivity != null && isExported(appActivity)) {
						GTLog.DBGPRINTF(14, TAG(),
								"IccActivity used to reorder "
								+ appActivity.flattenToString()
								+ " to Front\n");
						startAppActivity(appActivity);
						
					} else {
						GTLog.DBGPRINTF(13, TAG(),
								"IccActivity cannot start App Activity\n");
						startGDInternalActivity();
					}
				} else {
					// The same variable is reused for the second flag. The intent reaches the
					// controller only when neither front command nor a custom class is present.
					isJustForBringActivityToFrontDialog = activityIntent
							.getBooleanExtra(
									"ICC_internal_activity_FRONT_command",
									false);
					if (isJustForBringActivityToFrontDialog) {
						GTLog.DBGPRINTF(14,
								TAG(),
								"IccActivity used to reorder GDInternalActivity to Front\n");
						startGDInternalActivity();
					} else {
						// delegate this intent to the associated Controller
						handOff_to_Controller(activityIntent, callingActivity);
					}
				}
			}
		}
		
		// Runs on every path, including a null intent, so this activity never stays on screen.
		finish();// We're done
		
		GTLog.DBGPRINTF(16, TAG(), "onCreate() OUT\n");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		GTLog.DBGPRINTF(16, TAG(), "onDestroy()\n");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		GTLog.DBGPRINTF(16, TAG(), "onPause()\n");
	}
	
	// Implement for debugging ------------
	@Override
	public void onRestart() {
		super.onRestart();
		
		GTLog.DBGPRINTF(16, TAG(), "onRestart()\n");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		GTLog.DBGPRINTF(16, TAG(), "onResume()\n");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		GTLog.DBGPRINTF(16, TAG(), "onStart()\n");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		GTLog.DBGPRINTF(16, TAG(), "onStop()\n");
	}

}
