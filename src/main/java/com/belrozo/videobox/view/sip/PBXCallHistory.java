/*
 * Parcelable PBX call-history entry. It is filled either from a live SipCallItem (external true)
 * or from a stored SipCallLogItem (external false). Live calls keep recordable, transferAllowed
 * and canCallBack at true and use callType -1. Log entries copy those flags from the log, keep
 * only the first media file and are always marked connected. Both constructors fall back to the
 * number when the display name is empty or null. writeToParcel and the Parcel constructor must
 * handle the fields in the same order.
 */
package com.belrozo.videobox.view.sip;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.server.CmmSIPMediaFileItemBean;
import com.belrozo.videobox.sip.server.CmmSIPRecordingItemBean;
import com.belrozo.videobox.sip.server.SipCallItem;
import com.belrozo.videobox.sip.server.SipCallLogItem;

import us.zoom.androidlib.utils.StringUtils;

public class PBXCallHistory implements Parcelable {
    /**
     * True for entries built from a live SipCallItem, false for call-log entries.
     */
    public boolean external;
    public String callId;
    public String phoneNumber;

    public String displayName;
    public String number;
    public boolean incoming;
    public boolean connected;
    public long createTime;
    /**
     * These three flags default to true; only the call-log constructor overwrites them.
     */
    public boolean canCallBack = true;
    public boolean hasMedia;
    public boolean recordable = true;
    public boolean transferAllowed = true;
    /**
     * Live calls with no media file of their own take it from the recording item when there is
     * one.
     */
    @Nullable
    public CmmSIPMediaFileItemBean mediaFile;

    @Nullable
    public CmmSIPRecordingItemBean recordingItem;


    public int duration;
    public int status;
    public String sessionId;
    public boolean conference;
    /**
     * Starts empty; live calls replace it only when the call has a subject, and unparcelling
     * restores whatever was written.
     */
    public String subject = "";

    /**
     * -1 for live calls; copied from the log for call-log entries.
     */
    public int callType;

    /**
     * 是否允许用户转移当前电话
     *
     * @return 是否允许用户转移当前电话
     */
    public boolean isTransferAllowed() {
        return transferAllowed;
    }

    /**
     * @return list item is recordable, taken from the recording item when there is one
     */
    public boolean isRecordable() {
        // The recording item takes precedence, so for live calls the default true applies only
        // when there is no recording item.
        if (recordingItem != null) {
            return recordingItem.isRecordable();
        }
        return recordable;
    }

    /**
     * @return true if the call type is 2
     */
    public boolean isCallTypeTwo() {
        return callType == 2;
    }

    public PBXCallHistory(@NonNull SipCallItem sipCall) {
        callId = sipCall.getId();
        external = true;
        incoming = sipCall.isIncoming();
        connected = sipCall.isConnected();
        createTime = sipCall.getCreateTime();
        phoneNumber = sipCall.getPhoneNumber();
        mediaFile = sipCall.getMediaFile();
        number = sipCall.getNumber();
        displayName = sipCall.getDisplayName();
        hasMedia = sipCall.hasMedia();
        recordingItem = sipCall.getRecordingItem();
        // For example, a live call with no media file but with a recording item gets the
        // recording's media file.
        if (mediaFile == null && recordingItem != null) {
            mediaFile = recordingItem.getMediaFileItem();
        }
        duration = sipCall.getDuration();
        status = sipCall.getStatus();
        sessionId = sipCall.getSessionId();
        conference = sipCall.isConference();
        if (sipCall.hasSubject()) {
            // The subject is chosen by the call's connection state at construction time and is not
            // updated later.
            subject = sipCall.isConnected() ? sipCall.getConnectedSubject() : sipCall.getNotConnectedSubject();
        }

        callType = -1;

        // An empty or null display name is replaced with number, which may itself be empty.
        if (StringUtils.isEmptyOrNull(displayName)) {
            displayName = number;
        }
    }

    public PBXCallHistory(@NonNull SipCallLogItem callLog) {
        callId = callLog.getId();
        external = false;
        incoming = callLog.isIncoming();
        // Log entries are marked connected whatever their recorded status.
        connected = true;
        createTime = callLog.getCreateTime();
        // A null or empty list leaves mediaFile null; when there are several files, only the first
        // is kept.
        if (callLog.getMediaFiles() != null && callLog.getMediaFiles().size() >0) {
            mediaFile = callLog.getMediaFiles().get(0);
        }
        phoneNumber = callLog.getPhoneNumber();
        number = callLog.getNumber();
        displayName = callLog.getDisplayName();
        hasMedia = callLog.hasMedia();
        recordable = callLog.isRecordable();
        transferAllowed = callLog.isTransferAllowed();
        canCallBack = callLog.canCallBack();
        duration = callLog.getDuration();
        status = callLog.getStatus();
        sessionId = callLog.getSessionId();
        conference = callLog.isConference();
        callType = callLog.getCallType();

        if (StringUtils.isEmptyOrNull(displayName)) {
            displayName = number;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field needs the same
     * change in both methods. Booleans travel as bytes, and any nonzero byte means true.
     */
    protected PBXCallHistory(Parcel in) {
        callId = in.readString();
        createTime = in.readLong();
        incoming = in.readByte() != 0;
        connected = in.readByte() != 0;
        phoneNumber = in.readString();
        // The bean's own class loader is passed so the nested parcelable can be recreated.
        mediaFile = in.readParcelable(CmmSIPMediaFileItemBean.class.getClassLoader());
        external = in.readByte() != 0;
        displayName = in.readString();
        number = in.readString();
        hasMedia = in.readByte() != 0;
        recordingItem = in.readParcelable(CmmSIPRecordingItemBean.class.getClassLoader());
        recordable = in.readByte() != 0;
        transferAllowed = in.readByte() != 0;
        canCallBack = in.readByte() != 0;
        duration = in.readInt();
        status = in.readInt();
        sessionId = in.readString();
        conference = in.readByte() != 0;
        subject = in.readString();
        callType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callId);
        dest.writeLong(createTime);
        dest.writeByte((byte) (incoming ? 1 : 0));
        dest.writeByte((byte) (connected ? 1 : 0));
        dest.writeString(phoneNumber);
        // Nested parcelables are written with the same flags, and a null value is allowed.
        dest.writeParcelable(mediaFile, flags);
        dest.writeByte((byte) (external ? 1 : 0));
        dest.writeString(displayName);
        dest.writeString(number);
        dest.writeByte((byte) (hasMedia ? 1 : 0));
        dest.writeParcelable(recordingItem, flags);
        dest.writeByte((byte) (recordable ? 1 : 0));
        dest.writeByte((byte) (transferAllowed ? 1 : 0));
        dest.writeByte((byte) (canCallBack ? 1 : 0));
        dest.writeInt(duration);
        dest.writeInt(status);
        dest.writeString(sessionId);
        dest.writeByte((byte) (conference ? 1 : 0));
        dest.writeString(subject);
        dest.writeInt(callType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    /**
     * Used by the Parcelable framework to rebuild single entries and typed arrays.
     */
    public static final Creator<PBXCallHistory> CREATOR = new Creator<PBXCallHistory>() {
        @Override
        public PBXCallHistory createFromParcel(Parcel in) {
            return new PBXCallHistory(in);
        }

        @Override
        public PBXCallHistory[] newArray(int size) {
            return new PBXCallHistory[size];
        }
    };
}
