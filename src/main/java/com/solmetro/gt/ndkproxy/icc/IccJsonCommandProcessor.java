/*
 * Converts ICC service messages to and from JSON text. The three construct methods build a
 * request, response or error object, each starting with the request id and adding params only when
 * non-null; parseMessageObject goes the other way, writing fields into caller-supplied boxes. Both
 * directions walk params recursively: toJson turns maps, iterables and arrays into JSON, and
 * fromJson turns JSON back into Java collections, so nested structures survive a round trip as
 * maps and lists.
 */
package com.solmetro.gt.ndkproxy.icc;

import com.solmetro.gt.icc.GTBox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The JSON form of ICC service messages: a request names service, version and method; a response
 * carries only the request id and params; an error carries code, custom flag and message. The
 * params are plain JSON values, lists and maps (read back as ArrayList and HashMap).
 */
public final class IccJsonCommandProcessor {
    private static final String REQUEST_ID = "requestID";
    private static final String SERVICE = "serviceName";
    private static final String VERSION = "version";
    private static final String METHOD = "method";
    private static final String PARAMS = "params";
    private static final String ERROR = "error";
    private static final String CODE = "code";
    private static final String CUSTOM = "custom";
    private static final String MESSAGE = "message";

    private IccJsonCommandProcessor() {
    }

    /**
     * Builds a request; a null version or method leaves that key out, since JSONObject.put with a
     * null value removes the key.
     */
    public static JSONObject constructICCRequestJson(String requestId, String serviceName, String version,
                                                     String method, Object params) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(REQUEST_ID, requestId);
        json.put(SERVICE, serviceName);
        json.put(VERSION, version);
        json.put(METHOD, method);
        putParams(json, params);
        return json;
    }

    public static JSONObject constructICCResponseJson(String requestId, Object params) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(REQUEST_ID, requestId);
        putParams(json, params);
        return json;
    }

    /**
     * Builds an error: the code and custom flag always go in a nested error object, the message
     * only when non-null, and params may go alongside.
     */
    public static JSONObject constructICCErrorJson(String requestId, int code, boolean customError, String message,
                                                   Object params) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(REQUEST_ID, requestId);
        JSONObject error = new JSONObject();
        error.put(CODE, code);
        error.put(CUSTOM, customError);
        if (message != null) {
            error.put(MESSAGE, message);
        }
        json.put(ERROR, error);
        putParams(json, params);
        return json;
    }

    /**
     * Reads a message into the boxes. The service, version and method boxes are set only for a
     * request, the code, custom and message boxes only for an error; the others keep their values.
     */
    public static void parseMessageObject(String text, GTBox serviceName, GTBox requestId, GTBox version,
                                          GTBox errorMessage, GTBox method, GTBox params, GTBox errorCode,
                                          GTBox customError) throws JSONException {
        JSONObject json = new JSONObject(text);
        requestId.setValue(json.optString(REQUEST_ID, null));
        // The service key alone marks a request, so version and method are read only then and may
        // be null.
        if (json.has(SERVICE)) {
            serviceName.setValue(json.getString(SERVICE));
            version.setValue(json.optString(VERSION, null));
            method.setValue(json.optString(METHOD, null));
        }
        // optJSONObject returns null when error is absent or not an object, so a non-object error
        // is treated as no error.
        JSONObject error = json.optJSONObject(ERROR);
        if (error != null) {
            // getInt throws JSONException when the error has no code, ending the parse with the
            // earlier boxes already set.
            errorCode.setValue(error.getInt(CODE));
            customError.setValue(error.optBoolean(CUSTOM, false));
            errorMessage.setValue(error.optString(MESSAGE, null));
        }
        if (json.has(PARAMS)) {
            params.setValue(fromJson(json.get(PARAMS)));
        }
    }

    /**
     * Skips null params entirely so the key is absent; the parser then leaves the params box
     * untouched.
     */
    private static void putParams(JSONObject json, Object params) throws JSONException {
        if (params != null) {
            json.put(PARAMS, toJson(params));
        }
    }

    /**
     * Recursively maps Java values to JSON: scalars as they are, null as JSONObject.NULL, maps as
     * objects with String.valueOf keys, and iterables and arrays as arrays. For example, a Map of
     * 1 to an int[] {2,3} becomes {"1":[2,3]}. Any other type throws.
     */
    private static Object toJson(Object value) throws JSONException {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value == null ? JSONObject.NULL : value;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object item : (Iterable<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // Handles primitive arrays too, reading each element through reflection, so an int[]
        // becomes boxed Integers.
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                array.put(toJson(Array.get(value, i)));
            }
            return array;
        }
        throw new JSONException("params of type " + value.getClass().getName() + " can't be sent");
    }

    /**
     * Inverse of toJson: objects become HashMap, arrays become ArrayList, and JSON null becomes
     * null. Numbers, strings and booleans come back as the parser produced them, so map keys that
     * were numbers return as strings.
     */
    private static Object fromJson(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return value;
    }
}
