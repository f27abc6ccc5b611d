// Stands for the phone engine's live call record: who is called, when, its state and media.
// The in-memory call manager (CmmSIPCallManager) creates and updates it.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SipCallItem {
    @NonNull
    private final String id;
    @Nullable
    private final String number;
    @Nullable
    private final String displayName;
    private final boolean incoming;
    private final long createTime;
    @Nullable
    private final String sessionId;
    private boolean connected;
    private long connectTime;
    private int status;
    @Nullable
    private String connectedSubject;
    @Nullable
    private String notConnectedSubject;
    @Nullable
    private CmmSIPMediaFileItemBean mediaFile;
    @Nullable
    private CmmSIPRecordingItemBean recordingItem;
    private boolean conference;

    public SipCallItem(@NonNull String id, @Nullable String number, @Nullable String displayName,
                       boolean incoming, long createTime, @Nullable String sessionId) {
        this.id = id;
        this.number = number;
        this.displayName = displayName;
        this.incoming = incoming;
        this.createTime = createTime;
        this.sessionId = sessionId;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isConnected() {
        return connected;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Nullable
    public String getPhoneNumber() {
        return number;
    }

    @Nullable
    public String getNumber() {
        return number;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public CmmSIPMediaFileItemBean getMediaFile() {
        return mediaFile;
    }

    public boolean hasMedia() {
        return mediaFile != null;
    }

    @Nullable
    public CmmSIPRecordingItemBean getRecordingItem() {
        return recordingItem;
    }

    /** Seconds connected so far, 0 before the call connects. */
    public int getDuration() {
        return connected ? (int) ((System.currentTimeMillis() - connectTime) / 1000) : 0;
    }

    public int getStatus() {
        return status;
    }

    @Nullable
    public String getSessionId() {
        return sessionId;
    }

    public boolean isConference() {
        return conference;
    }

    public boolean hasSubject() {
        return connectedSubject != null || notConnectedSubject != null;
    }

    @Nullable
    public String getConnectedSubject() {
        return connectedSubject;
    }

    @Nullable
    public String getNotConnectedSubject() {
        return notConnectedSubject;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
        if (connected) {
            connectTime = System.currentTimeMillis();
        }
    }

    void setStatus(int status) {
        this.status = status;
    }

    /** What the far end sends along: the subjects shown while ringing and once connected. */
    public void setSubjects(@Nullable String notConnected, @Nullable String connected) {
        this.notConnectedSubject = notConnected;
        this.connectedSubject = connected;
    }

    /** A recording made of this call. */
    public void setRecording(@Nullable CmmSIPRecordingItemBean recordingItem, @Nullable CmmSIPMediaFileItemBean mediaFile) {
        this.recordingItem = recordingItem;
        this.mediaFile = mediaFile;
    }

    void setConference(boolean conference) {
        this.conference = conference;
    }
}
