/*
 * Gates device features behind the policy singleton GoodPolicy and forwards e-mail, calendar and
 * URL requests to other apps through GDAndroid service discovery and GDServiceClient. The check
 * methods show a short toast and return true when a policy blocks the action, and return false for
 * a null context; the is-methods test the same policy without any UI. Each send method looks up
 * providers for a fixed service id and version, picks the first, and reports true only when sendTo
 * returns without throwing.
 */
package us.zoom.androidlib.app;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDServiceProvider;
import com.solmetro.gd.GDServiceType;
import com.solmetro.gd.icc.GDICCForegroundOptions;
import com.solmetro.gd.icc.GDServiceClient;
import com.solmetro.gd.icc.GDServiceException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import us.zoom.androidlib.R;
import android.util.Log;
import us.zoom.androidlib.util.policy.GoodPolicy;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;

public class GoodSdkUtils {

	private final static String TAG = GoodSdkUtils.class.getSimpleName();

	private final static String SEND_EMAIL_SERVICE = "com.solmetro.gfeservice.send-email";
	private final static String SEND_EMAIL_VERSION = "1.0.0.0";
	private static final String SEND_EMAIL_ACTION = "sendEmail";
	private final static String CALENDAR_SERVICE = "com.solmetro.gdservice.create-calendar-item";
	private final static String CALENDAR_VERSION = "1.0.0.0";
	private final static String CREATE_CALENDAR_ACTION = "createCalendarItem";
	private final static String OPEN_URL_SERVICE = "com.solmetro.gdservice.open-url.http";
	private final static String OPEN_URL_VERSION = "1.0.0.0";
	private final static String OPEN_ACTION = "open";

	static {
		// Runs once, at class initialisation; if the library cannot be loaded, System.loadLibrary
		// throws and the class, including the native isUsedGoodSdk, cannot be used.
		System.loadLibrary("confprocess");
	}

	public static boolean openUrlViaGoodService(String url) {
		boolean ret = false;
		Vector<GDServiceProvider> svcProviders = GDAndroid.getInstance()
				.getServiceProvidersFor(OPEN_URL_SERVICE, OPEN_URL_VERSION,
						GDServiceType.GD_SERVICE_TYPE_APPLICATION);

		if (svcProviders != null) {
			if (svcProviders.size() > 0) {
				// Only the first provider is used; a null or empty provider list leaves ret false
				// and sends nothing.
				GDServiceProvider svcProvider = svcProviders.get(0);
				try {
					HashMap<String, Object> iReq = new HashMap<String, Object>();
					iReq.put("url", url);
					String iRsp = GDServiceClient.sendTo(
							svcProvider.getAddress(), OPEN_URL_SERVICE,
							OPEN_URL_VERSION, OPEN_ACTION, iReq, null,
							GDICCForegroundOptions.PreferPeerInForeground);
					Log.e(TAG, "openURLViaGoodService result is " + iRsp);
					// Success means only that sendTo did not throw; the response string is logged
					// but not inspected.
					ret = true;
				} catch (GDServiceException e) {
					e.printStackTrace();
				}

			}
		}
		return ret;
	}

	public static boolean isGalleryAccessBlocked() {
		if (GoodPolicy.getInstance().disablePhotoAccess()) {
			return true;
		}

		return false;
	}
	
	public static boolean checkShareWithZoomBlocked(@NonNull Context context) {
		// A null context counts as not blocked, despite the @NonNull annotation, and no toast is
		// shown.
		if (context == null) {
			return false;
		}

		if (GoodPolicy.getInstance().disableShareWithZoom()) {
			Toast.makeText(context,
					context.getString(R.string.zm_disable_share_with_zoom_195652),
					Toast.LENGTH_SHORT).show();
			return true;
		}

		return false;
	}

	public static boolean checkDlpBlockedOperation(@NonNull Context context) {
		if (context == null) {
			return false;
		}

		// Blocked whenever the policy's isCopyPasteOn() reports true; checkDlpBlockedAction below
		// applies the same test and message.
		if (GoodPolicy.getInstance().isCopyPasteOn()) {
			Toast.makeText(
					context,
					context.getString(R.string.zm_msg_operation_blocked_by_dlp_154317),
					Toast.LENGTH_SHORT).show();
			return true;
		}

		return false;
	}
	
	public static boolean checkDlpBlockedAction(@NonNull Context context) {
		if (context == null) {
			return false;
		}

		if (GoodPolicy.getInstance().isCopyPasteOn()) {
			Toast.makeText(
					context,
					context.getString(R.string.zm_msg_operation_blocked_by_dlp_154317),
					Toast.LENGTH_SHORT).show();
			return true;
		}

		return false;
	}

	public native static boolean isUsedGoodSdk();

	public static boolean checkGalleryAccessBlocked(@NonNull Context context) {
		if (context == null) {
			return false;
		}

		if (GoodPolicy.getInstance().disablePhotoAccess()) {
			Toast.makeText(context,
					context.getString(R.string.zm_msg_disable_gallery_access),
					Toast.LENGTH_SHORT).show();
			return true;
		}

		return false;
	}

	/**
	 * The caller's map is passed directly as the request, so the caller decides its keys.
	 */
	public static boolean sendEmailViaGoodService(Map<String, String> params) {
		boolean ret = false;
		Vector<GDServiceProvider> svcProviders = GDAndroid.getInstance()
				.getServiceProvidersFor(SEND_EMAIL_SERVICE,
						SEND_EMAIL_VERSION,
						GDServiceType.GD_SERVICE_TYPE_APPLICATION);

		if (svcProviders != null) {
			if (svcProviders.size() > 0) {
				GDServiceProvider svcProvider = svcProviders.get(0);
				try {
					String iRsp = GDServiceClient.sendTo(
							svcProvider.getAddress(), SEND_EMAIL_SERVICE,
							SEND_EMAIL_VERSION, SEND_EMAIL_ACTION, params,
							null, GDICCForegroundOptions.PreferPeerInForeground);
					Log.e(TAG, "sendEmailViaGoodService result is " + iRsp);
					ret = true;
				} catch (GDServiceException e) {
					e.printStackTrace();
				}

			}
		}
		return ret;
	}

	public static boolean addToGoodCalendar(final String title,
			final String description, final String location,
			final long beginTime, final long endTime, final String recurrence) {
		Log.e(TAG, "addtoGoodCalendar start is " + "");
		Vector<GDServiceProvider> svcProviders = GDAndroid.getInstance()
				.getServiceProvidersFor(CALENDAR_SERVICE, CALENDAR_VERSION,
						GDServiceType.GD_SERVICE_TYPE_APPLICATION);

		// The request is built before the provider check; times become UTC strings, e.g. a
		// beginTime of 0 gives 1970-01-01T00:00:00Z, and allDay is always false.
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("title", title);
		parms.put("description", description);
		parms.put("location", location);
		parms.put("startTime", formatUtcDate(new Date(beginTime)));
		parms.put("endTime", formatUtcDate(new Date(endTime)));
		parms.put("allDay", false);
		// recurrenceRules is left out when recurrence is null or empty.
		if (!TextUtils.isEmpty(recurrence)) {
			parms.put("recurrenceRules", recurrence);
		}

		if (svcProviders != null) {
			if (svcProviders.size() > 0) {
				GDServiceProvider svcProvider = svcProviders.get(0);
				try {
					String iRsp = GDServiceClient.sendTo(
							svcProvider.getAddress(), CALENDAR_SERVICE,
							CALENDAR_VERSION, CREATE_CALENDAR_ACTION, parms,
							null, GDICCForegroundOptions.PreferPeerInForeground);
					Log.e(TAG, "addtoGoodCalendar result is " + iRsp);
					return true;
				} catch (GDServiceException e) {
					// A send failure falls through to return false, the same result as finding no
					// provider.
					e.printStackTrace();
				}

			}
		}
		return false;
	}

	private static String formatUtcDate(Date date) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
		// trailing Z is a literal and is correct only because the zone is set to UTC next.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(date);
	}

	public static boolean openUrlWithDlpCheck(@NonNull Context context, @NonNull String url) {
		if(context == null)
			return false;

		// When the policy flag is on, the URL is forwarded to the service if ZmMimeTypeUtils
		// allows it, or else a toast is shown; true is returned either way, even if forwarding
		// fails, and false means nothing was done.
		if (GoodPolicy.getInstance().isCopyPasteOn()) {
			if(ZmMimeTypeUtils.canOpenUrlViaGoodService(context)) {
				GoodSdkUtils.openUrlViaGoodService(url);
			} else {
				Toast.makeText(
						context,
						context.getString(R.string.zm_msg_open_browser_blocked_by_dlp_154325),
						Toast.LENGTH_SHORT).show();
			}
			return true;
		}

		return false;
	}

	/**
	 * @return true if blocked, false if not
	 */
	public static boolean checkCameraBlocked(@NonNull Context context) {
		if (context == null) {
			return false;
		}

		// Same pattern as the other checks: a toast and true when policy disables camera access.
		if (GoodPolicy.getInstance().disableCameraAccess()) {
			Toast.makeText(context,
					context.getString(R.string.zm_msg_disable_camera_access),
					Toast.LENGTH_SHORT).show();
			return true;
		}

		return false;
	}

	/**
	 * @return true if the camera is blocked, false if not
	 */
	public static boolean isCameraBlocked() {
		// Counterpart of checkCameraBlocked that needs no Context and shows nothing.
		if (GoodPolicy.getInstance().disableCameraAccess()) {
			return true;
		}
		return false;
	}
}
