/*
 * Wraps a single send of a JSON message and its attachment list so it can be queued on the ICC
 * service thread. When run, it passes both to the connection and logs the resulting code, using a
 * different log level when the result is non-zero.
 */
package com.solmetro.gt.ndkproxy.icc;

import com.solmetro.gt.ndkproxy.util.GTLog;

import org.json.JSONObject;

/** Runs on the ICC service thread: sends one JSON service message, with its attachments, over a connection. */
public final class IccJsonMessageSendTask implements Runnable {
    private final IccConnection connection;
    private final JSONObject message;
    private final String[] attachments;

    public IccJsonMessageSendTask(IccConnection connection, JSONObject message, String[] attachments) {
        this.connection = connection;
        this.message = message;
        this.attachments = attachments;
    }

    @Override
    public void run() {
        int result = connection.send(message, attachments);
        GTLog.DBGPRINTF(result == 0 ? 16 : 12, "IccJsonMessageSendTask", "run() send result " + result + "\n");
    }
}
