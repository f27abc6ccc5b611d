// Stands for the phone engine's call history entry (a finished call as the call log keeps it).
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class SipCallLogItem implements PbxListItem {
    @NonNull
    private final String id;
    @Nullable
    private final String number;
    @Nullable
    private final String displayName;
    private final boolean incoming;
    private final long createTime;
    private final int duration;
    private final int status;
    private final int callType;
    @Nullable
    private final String sessionId;
    @NonNull
    private final List<CmmSIPMediaFileItemBean> mediaFiles = new ArrayList<>();
    private boolean recordable = true;
    private boolean transferAllowed = true;
    private boolean canCallBack = true;
    private boolean conference;

    public SipCallLogItem(@NonNull String id, @Nullable String number, @Nullable String displayName, boolean incoming,
                          long createTime, int duration, int status, int callType, @Nullable String sessionId) {
        this.id = id;
        this.number = number;
        this.displayName = displayName;
        this.incoming = incoming;
        this.createTime = createTime;
        this.duration = duration;
        this.status = status;
        this.callType = callType;
        this.sessionId = sessionId;
    }

    @NonNull
    @Override
    public String getId() {
        return id;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public boolean isIncoming() {
        return incoming;
    }

    @NonNull
    public List<CmmSIPMediaFileItemBean> getMediaFiles() {
        return mediaFiles;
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

    public boolean hasMedia() {
        return !mediaFiles.isEmpty();
    }

    public boolean isRecordable() {
        return recordable;
    }

    public boolean isTransferAllowed() {
        return transferAllowed;
    }

    public boolean canCallBack() {
        return canCallBack;
    }

    public int getDuration() {
        return duration;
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

    public int getCallType() {
        return callType;
    }

    /** What the PBX policy says of this entry. */
    public void setPermissions(boolean recordable, boolean transferAllowed, boolean canCallBack) {
        this.recordable = recordable;
        this.transferAllowed = transferAllowed;
        this.canCallBack = canCallBack;
    }
}
