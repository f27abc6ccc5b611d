// Stand-in for the secure-container SDK runtime: a push channel to the enterprise's push server and the event intents
// it sends (open with its token, closed, error, message, ping failure). There is no push server
// here: connect() sends an error event to the registered receivers.
package com.solmetro.gd.push;

import android.content.Intent;
import android.content.IntentFilter;

import com.solmetro.gd.GDAndroid;

public class PushChannel {

    public enum EventType {
        None,
        Open,
        Close,
        Error,
        Message,
        PingFail
    }

    private static final String ACTION = "com.solmetro.gd.push.EVENT";
    private static final String EVENT = "event";
    private static final String TOKEN = "token";
    private static final String CODE = "code";
    private static final String MESSAGE = "message";

    private final String name;
    private boolean connected;

    public PushChannel(String name) {
        this.name = name;
    }

    public IntentFilter prepareIntentFilter() {
        return new IntentFilter(ACTION + "." + name);
    }

    /** No push server can be reached: the receivers get an error event (code 1, no network). */
    public void connect() {
        connected = false;
        Intent event = new Intent(ACTION + "." + name);
        event.putExtra(EVENT, EventType.Error.ordinal());
        event.putExtra(CODE, 1);
        GDAndroid.getInstance().sendBroadcast(event);
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static EventType getEventType(Intent intent) {
        return EventType.values()[intent.getIntExtra(EVENT, 0)];
    }

    public static String getToken(Intent intent) {
        return intent.getStringExtra(TOKEN);
    }

    public static int getErrorCode(Intent intent, int fallback) {
        return intent.getIntExtra(CODE, fallback);
    }

    public static String getMessage(Intent intent) {
        return intent.getStringExtra(MESSAGE);
    }

    public static int getPingFailCode(Intent intent, int fallback) {
        return intent.getIntExtra(CODE, fallback);
    }
}
