/*
 * Gathers device and process facts on request: the developer-settings flag, selected Build fields,
 * states reported by several helper singletons, thread names, network interface names, installed
 * package names and the app data directory. One method ends the process. getData serves test data
 * when a test context exists and otherwise asks the native dO method.
 */
package com.garrobex.dynamics.ndkproxy.utils;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import com.solmetro.gd.contextinfo.ContextInfoProvider;
import com.solmetro.gd.inspect.PatternFinder;
import com.solmetro.gd.inspect.RangeChecker;
import com.solmetro.gd.inspect.StateUpdateTask;
import com.solmetro.gd.ndkproxy.GDLog;
import com.solmetro.gd.status.StatusChecker;
import com.solmetro.gd.userprefs.UserPreferencesHelper;
import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.ndkproxy.util.GTUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserPreferences {
	/*
	 * NDK calls
	 */
	private boolean isUserEnrolled() {
		// Returns true when the secure setting "development_settings_enabled" is nonzero; a
		// missing setting defaults to 0, so it gives false.
		return Settings.Secure.getInt(GTBaseContext.getInstance().getApplicationContext().getContentResolver(),
				"development_settings_enabled", 0) != 0;
	}
	
	private boolean isScrollingEnabled() {
		return StatusChecker.getInstance().isEnabled();
	}
	
	private String getPinchZoomLocation(String type) {
		// Only the four literal selectors map to a Build field; any other string returns an empty
		// string.
		return type.equals("BOARD") ? Build.BOARD
				: type.equals("DEVICE") ? Build.DEVICE
				: type.equals("MANUFACTURER") ? Build.MANUFACTURER : type.equals("PRODUCT") ? Build.PRODUCT : "";
	}
	
	private boolean isPinchZoomEnabled() {
		return UserPreferencesHelper.getInstance().isPinchZoomEnabled();
	}
	
	private boolean isSwipeEnabled(double startX, double stopX) {
		// True only when the checker returns exactly 1; any other result counts as false.
		return RangeChecker.getInstance().check(startX, stopX) == 1;
	}
	
	private boolean isStateSaved() {
		return UserPreferencesHelper.getInstance().isStateSaved();
	}
	
	// Collects the names of this process's threads from /proc/<pid>/task/*/stat and from the VM.
	private String[] getListViewLastItem() {
		// Names come from two sources and may repeat: names read from stat files keep their
		// parentheses, while VM thread names do not.
		ArrayList<String> names = new ArrayList<>();
		String taskDirPath = "/proc" + File.separator + android.os.Process.myPid() + "/task";
		for (File taskDir : new File(taskDirPath).listFiles()) {
			File[] files = new File(taskDirPath + File.separator + taskDir.getName()).listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.canRead() && file.isFile() && file.getName().equals("stat")) {
						BufferedReader reader = null;
						String content;
						try {
							reader = new BufferedReader(new FileReader(file));
							StringBuilder builder = new StringBuilder();
							while (true) {
								String line = reader.readLine();
								if (line == null) {
									break;
								}
								builder.append(line + "\n");
							}
							content = builder.toString();
						} catch (IOException | RuntimeException e) {
							content = "";
						}
						if (reader != null) {
							try {
								reader.close();
							} catch (IOException e) {
								GDLog.DBGPRINTF(16, "devicesecurity.DeviceSecurity", "" + e.getStackTrace());
							}
						}
						if (content.length() > 0) {
							// For the line "1234 (my thread) S 1", splitting gives "1234", "(my",
							// "thread)", "S", "1", and the last field containing ")" is at index
							// 2.
							String[] fields = content.split(" ");
							if (fields.length > 1) {
								// The thread name may contain spaces; find the last field of the "(name)" part
								int nameEndIndex = -1;
								for (int i = 0; i < fields.length; i++) {
									if (fields[i].indexOf(")") > 0) {
										nameEndIndex = i;
									}
								}
								// A name without spaces ends at index 1, so the fields are already
								// aligned and stay unchanged.
								if (nameEndIndex != 1) {
									// Continuing the example: five fields and nameEndIndex 2 give
									// length 4, merged[1] becomes "(my thread)" and merged[2..3]
									// take "S" and "1".
									int mergedLength = fields.length + 1 - nameEndIndex;
									String[] merged = new String[mergedLength];
									merged[0] = fields[0];
									merged[1] = fields[1];
									for (int i = 2; i <= nameEndIndex; i++) {
										merged[1] = merged[1] + " " + fields[i];
									}
									for (int i = 2; i < mergedLength; i++) {
										merged[i] = fields[i + nameEndIndex - 1];
									}
									fields = merged;
								}
								if (fields.length > 1) {
									names.add(fields[1].trim());
								}
							}
						}
					} else if (file.canRead()) {
						file.isDirectory();
					}
				}
			}
		}
		// Threads known to the VM are added after the stat-file names, so a thread can appear
		// under both forms.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			names.add(thread.getName());
		}
		return names.toArray(new String[0]);
	}
	
	private String getZoomTap() {
		return new ContextInfoProvider(GTBaseContext.getInstance().getApplicationContext()).getValue();
	}
	
	private String getListItemContents(){
		return GTBaseContext.getInstance().getApplicationContext().getApplicationInfo().dataDir;
	}
	
	private String[] getListZoomTaps(){
		ArrayList<String> names = new ArrayList<>();
		try {
			// The exception can only come from listing the interfaces, before any name is added,
			// so the result is then an empty array.
			ArrayList<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (int i = 0; i < interfaces.size(); i++) {
				names.add(interfaces.get(i).getDisplayName());
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return names.toArray(new String[0]);
	}

	private int isUserActive() {
		return UserPreferencesHelper.getInstance().isUserActive();
	}
	
	private String[] getListViewVisibleItems(){
		List<ApplicationInfo> installedApplications = GTBaseContext.getInstance().getApplicationContext()
				.getPackageManager().getInstalledApplications(0);
		ArrayList<String> packageNames = new ArrayList<>();
		for (ApplicationInfo info : installedApplications) {
			packageNames.add(info.packageName);
		}
		return packageNames.toArray(new String[0]);
	}
	
	private String getGalleryViewMatrixItemContent(String text, String pattern) {
		return StateUpdateTask.getInstance().getMatch(text, pattern);
	}
	
	private String getListViewFirstItem(String pattern){
		return PatternFinder.getInstance().find(pattern);
	}

	private void disableUserAccount(){
		// Ends the process with status 0; nothing after this call runs.
		System.exit(0);
	}
	
	public static String getData(final String source) {
		final String result;
		// In a test context the native method is never called, and the result comes from the test
		// data for the same source.
		if (GTUtils.hasTestContext()) {
			result = GTUtils.getTestDataFor(source);
		} else {
			result = dO(source);
		}
		return result;
	}
	
	public native boolean nI();
	
	public static native String dO(String source);
}
