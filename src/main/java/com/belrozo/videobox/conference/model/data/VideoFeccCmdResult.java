/*
 * Describes the outcome of a FECC command: result and command codes, the commander, executive and
 * receiver ids, a camera index and a reason code.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

public class VideoFeccCmdResult {

    /**
     * Assigned only in the constructor and, like the other fields, read only through a getter.
     */
    private int result;

    private final int command;

    private final long commander;

    private final long executive;

    private final long receiver;

    private final long cameraIndex;

    private final int reason;

    /**
     * Seven positional arguments, four long and three int, so swapping ids such as commander and
     * receiver compiles without complaint; the order is result, command, commander, executive,
     * receiver, cameraIndex, reason.
     */
    public VideoFeccCmdResult(int result, int command, long commander, long executive,
            long receiver, long cameraIndex, int reason) {
        this.result = result;
        this.command = command;
        this.commander = commander;
        this.executive = executive;
        this.receiver = receiver;
        this.cameraIndex = cameraIndex;
        this.reason = reason;
    }

    public int getCommand() {
        return command;
    }

    public int getResult() {
        return result;
    }

    public long getCameraIndex() {
        return cameraIndex;
    }

    public long getCommander() {
        return commander;
    }

    public long getExecutive() {
        return executive;
    }

    public int getReason() {
        return reason;
    }

    public long getReceiver() {
        return receiver;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmVideoFECCCmdResult{" +
                "command=" + command +
                ", riCommander=" + commander +
                ", riExecutive=" + executive +
                ", riReceiver=" + receiver +
                ", riCameraIndex=" + cameraIndex +
                ", riReason=" + reason +
                '}';
    }
}
