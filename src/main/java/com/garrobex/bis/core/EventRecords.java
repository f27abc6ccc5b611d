package com.garrobex.bis.core;

import com.garrobex.analytics.analyticsengine.StateUpdateTask;
import com.solmetro.gd.dvql.hbfhc;

import java.util.Arrays;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds analytics event records as JSON, each wrapped in an hbfhc tagged "historical". The static
 * lastActiveTimestamp carries the ACTIVE time over to the next USAGE record, so calls depend on
 * their order.
 */
public class EventRecords {

    /** Timestamp of the last ACTIVE event, used as start of the next USAGE event. */
    private static String lastActiveTimestamp;
    
	/** Class used as log tag for this class. */
    private static final Class<?> ownerClass = EventRecords.class;

    /** Default Launch fields. */
    private static final String[] launchFields = { "ts", "state", "telemetry" };

    /** Default Active fields. */
    private static final String[] activeFields = { "ts", "state", "telemetry" };

    /** Default Usage fields. */
    private static final String[] usageFields = { "end", "start", "state", "telemetry" };

    /** Default Crash fields. */
    private static final String[] crashFields = { "ts" };

    /** Default Life Cycle Record fields. */
    private static final String[] defaultFields = { "ts", "logEvent", "state", "telemetry" };

    /**
     * Function to return the record for a Feature-Event.
     * @param eventType Event Type, which can be FA, FI or AE.
     * @param label A label to identify the feature, or the value of a custom event
     * @param action The name of a custom event
     * @param value The timestamp of the event (end time for FI)
     * @param duration The start time of the feature, may be null.
     * @return the historical record holding the {@link JSONObject}.
     */
    public static hbfhc buildFeatureEvent(String eventType, String label, String action, Long value, Long duration) {
    	// eventType must not be null, because a switch on a null String throws
    	// NullPointerException. An unknown type still returns a record, but with an empty JSON
    	// object.
    	com.solmetro.gd.kloes.hbfhc.wxau(ownerClass, "Get Feature Event Json Record.");
        JSONObject json = new JSONObject();
        try {
            // The state is read once, so every branch reports the same value even if the lock
            // state changes during the switch.
            String appState = currentAppState();
        	switch (eventType) {
                case "FA":
                    json.put("name", label);
                    json.put("scope", "FEATURE");
                    json.put("state", appState);
                    // value must not be null: unboxing a null Long for Long.toString throws
                    // NullPointerException. This applies to all three branches.
                    json.put("ts", Long.toString(value));
                    break;
                case "FI":
                    json.put("label", label);
                    json.put("scope", "FEATURE");
                    json.put("state", appState);
                    // When no start time is given, the FI record has only "end". It is never
                    // written with an empty or null "start".
                    if(duration != null){
                        json.put("start", Long.toString(duration));
                    }
                    json.put("end", Long.toString(value));
                    break;
                case "AE":
                    json.put("name", action);
                    json.put("val", label);
                    json.put("scope", "CUSTOM");
                    json.put("state", appState);
                    json.put("ts", Long.toString(value));
                    break;
            }
        } catch (JSONException e) {
        	// Fields put before the failure stay in the object, and the partly filled record is
        	// still returned.
        	com.solmetro.gd.kloes.hbfhc.wxau(ownerClass, "Unable to get Feature Event Json Record: " + e.getLocalizedMessage());
        }
        return new hbfhc("historical", json);
    }

    /** Function to return the record for a Crash-Event.
     * @param timeStamp the crash timestamp
     * @return the historical record holding the {@link JSONObject}.
     */
    public static hbfhc buildCrashEvent(String timeStamp){
        
        com.solmetro.gd.kloes.hbfhc.wxau(ownerClass, "Get Crash Event Json Record.");
    	// CRASH records carry only "ts" from the field list, plus the fixed name and scope.
    	String[] fields = fieldsForEvent("CRASH");
        JSONObject json = new JSONObject();
        try {
            json.put("name", "CRASH");
            json.put("scope", "APP");

            for (String field : fields) {
                String value = valueForField(field);
                if (value != null) {
                    // valueForField still runs for "ts" and must be non-null, but its clock value
                    // is replaced by the caller's crash time.
                    if ("ts".equals(field)) {
                        json.put(field, timeStamp);
                    } else {
                        json.put(field, value);
                    }
                }
            }
        } catch (JSONException e) {
        	com.solmetro.gd.kloes.hbfhc.wxau(ownerClass, "Unable to get Crash Event Json Record: " + e.getLocalizedMessage());
        }
        return new hbfhc("historical", json);
    }
    
    /** Return list of fields to be included in Life Cycle Event JSON.
     * @param eventType the event type
     * @return the list of event properties
     */
    private static String[] fieldsForEvent(String eventType) {
		// Returns copies, so callers cannot change the static defaults. A null eventType returns
		// null.
		if (eventType != null) {
            // Matching is case-insensitive here, while buildEventRecord compares "USAGE" and
            // "ACTIVE" case-sensitively. So "usage" gets the usage fields but a "name" key and no
            // "label".
            if (eventType.equalsIgnoreCase("LAUNCH")) {
                return Arrays.copyOf(launchFields, launchFields.length);
            } else if (eventType.equalsIgnoreCase("ACTIVE")) {
                return Arrays.copyOf(activeFields, activeFields.length);
            } else if (eventType.equalsIgnoreCase("USAGE")) {
                return Arrays.copyOf(usageFields, usageFields.length);
            } else if (eventType.equalsIgnoreCase("CRASH")) {
                return Arrays.copyOf(crashFields, crashFields.length);
            } else {
                // Any other type gets the default list. valueForField returns null for "logEvent"
                // and "telemetry", so neither key is written.
                return Arrays.copyOf(defaultFields, defaultFields.length);
            }
        }
        return null;
    }

    /**
     * Function to return the record for any Life Cycle-Event.
     * @param eventType the event type
     * @return the historical record holding the {@link JSONObject}.
     */
    public static hbfhc buildEventRecord(String eventType) {
    	com.solmetro.gd.kloes.hbfhc.wxau(ownerClass, "Get Event JSON Record.");
        JSONObject json = new JSONObject();
        try {
        	// A null eventType gives null fields, and the loop below then throws
        	// NullPointerException. That exception is not a JSONException, so it leaves the
        	// method.
        	String[] fields = fieldsForEvent(eventType);
            if ("USAGE".equals(eventType)) {
                json.put("label", eventType);
                json.put("scope", "APP");
            } else {
                json.put("name", eventType);
                json.put("scope", "APP");
            }
            // The order of usageFields matters: "end" is stamped before "start" takes and clears
            // the stored ACTIVE time.
            for (String field : fields) {
                String value = valueForField(field);
                if (value != null) {
                    // Example: ACTIVE at 1000 stores "1000". A USAGE at 5000 then gets end "5000"
                    // and start "1000". Another USAGE without a new ACTIVE gets no "start".
                    if ("ts".equals(field) && "ACTIVE".equals(eventType)) {
                        lastActiveTimestamp = value;
                    }
                    json.put(field, value);
                }
            }
        } catch (JSONException e) {
        	com.solmetro.gd.kloes.hbfhc.wxau(ownerClass, "Unable to get Life Cycle Event Json Record: " + e.getLocalizedMessage());
        }
        return new hbfhc("historical", json);
    }

    /**
     * Function to reset the active timestamp.
     */
	public static void resetActiveTimestamp() { lastActiveTimestamp = null; }

    /**
     * Function to get the field value.
     * @param field the field name
     * @return {@link String} the value of field
     */
    private static String valueForField(String field) {
        String value = null;
    	// A null field throws NullPointerException. Unknown names, including "telemetry" and
    	// "logEvent", return null so that callers skip them. "tz" is handled but appears in no
    	// field list.
    	switch (field) {
            case "ts":
            case "end":
            	// Wall-clock milliseconds as a decimal string, so a clock change can make end
            	// earlier than start.
            	value = Long.toString(System.currentTimeMillis());
            	break;
            case "tz":
            	TimeZone timeZone = TimeZone.getDefault();
                value = timeZone.getID();
            	break;
            case "state":
            	value = currentAppState();
            	break;
            case "start":
                // Reading "start" clears the stored value, so each ACTIVE time feeds at most one
                // USAGE record.
                value = lastActiveTimestamp;
                lastActiveTimestamp = null;
            	break;
        }
        return value;
    }

    /**
     * Function to get the application state.
     * @return {@link String} the current application state
     */
    private static String currentAppState(){
    	// UNLOCKED wins over BLOCKED, and LOCKED is the fallback when both checks are false. The
    	// registered platform must be an fdyxd, or the cast throws ClassCastException. A null
    	// platform throws NullPointerException.
    	return ((StateUpdateTask) PlatformHolder.getPlatform()).isContainerUnlocked() ? "UNLOCKED" :
                ((StateUpdateTask) PlatformHolder.getPlatform()).isBlocked() ? "BLOCKED" : "LOCKED";
    }

}
