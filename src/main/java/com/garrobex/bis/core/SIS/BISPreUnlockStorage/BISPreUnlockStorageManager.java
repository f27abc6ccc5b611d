/*
 * Keeps a small key-value store of booleans, ints and crash-report strings in a ConcurrentHashMap
 * and mirrors it to a file through native read, write and exists calls. load() replaces the
 * in-memory map and the two crash arrays with what the file holds, so values written in an earlier
 * run only appear after it has been called. Each setter or removal that changes something
 * serializes the whole map to JSON and queues that snapshot on a single-thread executor, so writes
 * run one after another in the order they were requested. pruneStorage() keeps only the fixed key
 * list and clears the crash list.
 */
package com.garrobex.bis.core.SIS.BISPreUnlockStorage;

import com.solmetro.gd.logging.LogHelper;
import com.solmetro.gd.registry.ConnectionRegistry;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BISPreUnlockStorageManager
{
	/**
	 * Keys that pruneStorage keeps; every other key, including "crashArray", is dropped when it
	 * runs.
	 */
	private static final String[] preUnlockKeys = new String[] {
			"AnalyticsEntitlementStatus",
			"BISEntitlementStatus",
			"isLocationPermissionGranted",
			"isNeverAskAgainSelected",
			"BISConsentStatus",
	        "isLocationDenyOptionSelectedExplicitLy"
	};

	/**
	 * One worker thread means queued snapshots are written strictly in submission order, so the
	 * most recently queued state is the last one written.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private ConcurrentHashMap<String, Object> storageMap;
	private JSONArray crashArray;
	private JSONArray nativeCrashArray;

	public BISPreUnlockStorageManager()
	{
		this.crashArray = new JSONArray();
		this.nativeCrashArray = new JSONArray();
		this.storageMap = new ConcurrentHashMap<>();
	}

	/**
	 * Serializes the entire map, so each write receives a full snapshot rather than only the
	 * changed key.
	 */
	private String toJsonString()
	{
		return new JSONObject(this.storageMap).toString();
	}

	private void scheduleWrite(final String json)
	{
		// A shut-down executor would reject new tasks, so a fresh one is created to make sure the
		// write still runs.
		if(this.executor == null || this.executor.isShutdown())
		{
			this.executor = Executors.newSingleThreadExecutor();
		}

		this.executor.execute(new Runnable() {
			@Override
			public void run() {
				// The JSON was captured when the write was scheduled, so later map changes do not
				// alter this write.
				writeContentToPreUnlockStorage(json);
			}
		});
	}

	public boolean hasKey(String key)
	{
		return (this.storageMap != null && this.storageMap.containsKey(key));
	}

	native public boolean writeContentToPreUnlockStorage(String payloadJson);
	native public String readPreUnlockStorageFileContent();
	native public boolean checkIfPreUnlockFileExist();


	public boolean getBoolean(String key)
	{
		// A missing key, an empty key or an empty map all yield false, the same value as a stored
		// false.
		boolean result = false;

		if(ConnectionRegistry.isNullOrEmpty(key))
		{
			return result;
		}

		if(this.storageMap != null && !this.storageMap.isEmpty())
		{
			if(this.storageMap.containsKey(key))
			{
				result = (boolean) this.storageMap.get(key);
			}
		}

		return result;
	}

	public int getInt(String key)
	{
		// Absent keys yield -1, so a stored -1 cannot be told apart from a missing key.
		int result = -1;

		if(ConnectionRegistry.isNullOrEmpty(key))
		{
			return result;
		}

		if(this.storageMap != null && !this.storageMap.isEmpty())
		{
			if(this.storageMap.containsKey(key))
			{
				result = (int) this.storageMap.get(key);
			}
		}

		return result;
	}

	public ArrayDeque<String> getCrashArray(String arrayKey)
	{
		if(ConnectionRegistry.isNullOrEmpty(arrayKey))
		{
			return null;
		}

		ArrayDeque<String> resultQueue;
		String elementStr;

		JSONArray currentCrashArray = null;

		// Only these two names select an array; any other name falls through and returns null.
		if ("crashArray".equals(arrayKey))
       	{
           currentCrashArray = this.crashArray;
       	}
		else if ("nativeCrashArray".equals(arrayKey))
		{
           currentCrashArray = this.nativeCrashArray;
       	}

		if(currentCrashArray != null && currentCrashArray.length() > 0)
		{
			// The queue keeps array order, oldest first, because addCrashEntry appends at the end
			// and trims from index 0; an empty array returns null rather than an empty queue.
			resultQueue = new ArrayDeque<String>();
			try
			{
				for (int i =0; i < currentCrashArray.length() ; i++)
				{
					elementStr = currentCrashArray.getString(i);
					resultQueue.add(elementStr);
				}
				return resultQueue;
			}
			catch(JSONException e)
			{
				LogHelper.log(BISPreUnlockStorageManager.class.getSimpleName(), "Unable to get crash array queue: " + e.getLocalizedMessage());
			}
		}

		return null;
	}

	public void setBoolean(String key, boolean value)
	{
		if (ConnectionRegistry.isNullOrEmpty(key))
		{
			return;
		}

		if (this.storageMap == null)
		{
			return;
		}

		// An unchanged value returns early so no redundant file write is queued.
		if (hasKey(key))
		{
			if (((boolean) this.storageMap.get(key)) == value)
			{
				return;
			}
		}

		this.storageMap.put(key, value);
		String json = this.toJsonString();
		this.scheduleWrite(json);
	}

	public void remove(String key)
	{
		if (ConnectionRegistry.isNullOrEmpty(key))
		{
			return;
		}

		// Once the map is non-empty, a write is queued even if the key was not present.
		if (this.storageMap != null && !this.storageMap.isEmpty())
		{
			if (this.storageMap.containsKey(key))
			{
				this.storageMap.remove(key);
			}

			String json = this.toJsonString();

			// Only the in-memory crash list is reset here; the native crash array is left as it
			// is.
			if ("crashArray".equals(key))
			{
				this.crashArray = new JSONArray();
			}

			this.scheduleWrite(json);
		}
	}

	public void load()
	{
		if (ConnectionRegistry.isCheckEnabled())
		{
			com.solmetro.gd.diagnostics.PreconditionChecker.check();
		}

		// Without a file the current map is kept, which is empty after construction.
		if (this.checkIfPreUnlockFileExist())
		{
			JSONObject jsonObj;

			String content = this.readPreUnlockStorageFileContent();
			try
			{
				jsonObj = new JSONObject(content);
				// Nested JSON arrays and objects become Lists and maps in the store; if parsing
				// throws, the previous map stays in place.
				this.storageMap = this.jsonObjectToMap(jsonObj);

				if(jsonObj.has("crashArray"))
				{
					// The crash arrays are also kept as JSONArray fields, separate from the
					// converted copies in the map.
					this.crashArray = jsonObj.getJSONArray("crashArray");
				}
				if(jsonObj.has("nativeCrashArray"))
				{
					this.nativeCrashArray = jsonObj.getJSONArray("nativeCrashArray");
				}

			}
			catch(JSONException e)
			{
				LogHelper.log(BISPreUnlockStorageManager.class.getSimpleName(), "Unable to initialize Pre unlock Storage: " + e.getLocalizedMessage());
			}
		}
	}

	public void setInt(String key, int value)
	{
		if (ConnectionRegistry.isNullOrEmpty(key))
		{
			return;
		}

		if (hasKey(key))
		{
			// An equal value returns early, so no write is queued.
			if (value == (int)this.storageMap.get(key))
			{
				return;
			}
		}

		this.storageMap.put(key, value);
		String json = this.toJsonString();
		this.scheduleWrite(json);
	}

	public void addCrashEntry(String key, String content)
	{
		if (ConnectionRegistry.isNullOrEmpty(key))
		{
			return;
		}

		JSONArray currentCrashArray = null;

		// Only "crashArray" is accepted; any other key, "nativeCrashArray" included, leaves
		// storage unchanged and writes nothing.
		if ("crashArray".equals(key))
		{
			currentCrashArray = this.crashArray;
		}

		if (currentCrashArray != null)
		{
			currentCrashArray.put(content);
			// Keep only the five most recent entries
			if (currentCrashArray.length() > 5)
			{
				// With five entries stored, a sixth put makes the length six, and removing index 0
				// drops the oldest, leaving the five newest.
				currentCrashArray.remove(0);
			}
			// The map holds the same JSONArray instance as the field, so the snapshot includes the
			// updated list.
			this.storageMap.put(key, currentCrashArray);
			String json = this.toJsonString();
			this.scheduleWrite(json);
		}
	}

	public void pruneStorage()
	{
		if(this.storageMap == null || this.storageMap.isEmpty())
		{
			return;
		}

		Iterator<String> it = ((AbstractMap<String, Object>) this.storageMap).keySet().iterator();

		List<String> validKeys = Arrays.asList(BISPreUnlockStorageManager.preUnlockKeys);

		// A new map is built and swapped in at once, so readers see either the old map or the
		// pruned one, never a half-pruned map.
		ConcurrentHashMap<String, Object> prunedMap = new ConcurrentHashMap<>();

		while(it.hasNext())
		{
			String key = it.next();
			if(validKeys.contains(key) )
			{
				prunedMap.put(key, this.storageMap.get(key));
			}
		}

		this.storageMap = prunedMap;
		// The crash list field is cleared to match the pruned map; the native crash array is kept.
		this.crashArray = new JSONArray();

		String json = this.toJsonString();
		this.scheduleWrite(json);
	}

	/**
	 * Converts recursively: JSONObject values become maps, JSONArray values become Lists, and
	 * other values are stored as returned by the JSON library.
	 */
	private ConcurrentHashMap<String, Object> jsonObjectToMap(JSONObject json) throws JSONException
	{
		ConcurrentHashMap<String, Object> retMap = new ConcurrentHashMap<>();

		Iterator<String> keysItr = json.keys();
		while(keysItr.hasNext())
		{
			String key = keysItr.next();
			Object value = json.get(key);

			if(value instanceof JSONArray)
			{
				value = jsonArrayToList((JSONArray)value);
			}
			else if(value instanceof JSONObject)
			{
				value = jsonObjectToMap((JSONObject)value);
			}

			retMap.put(key, value);
		}
		return retMap;
	}

	/**
	 * Converts element by element in index order, recursing into nested arrays and objects.
	 */
	private List<Object> jsonArrayToList(JSONArray array) throws JSONException
	{
		List<Object> list = new ArrayList<Object>();
		for(int i = 0; i < array.length(); i++)
		{
			Object value = array.get(i);
			if(value instanceof JSONArray)
			{
				value = jsonArrayToList((JSONArray) value);
			}

			else if(value instanceof JSONObject)
			{
				value = jsonObjectToMap((JSONObject) value);
			}
			list.add(value);
		}
		return list;
	}
}
