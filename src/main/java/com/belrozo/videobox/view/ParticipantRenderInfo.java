/*
 * Flat holder of a participant row's display and sort values. Most fields are set one at a time,
 * but setUser and setAudioStatus derive several fields from their argument. That keeps those
 * values readable once serialization drops the live objects. Setting a null user resets the
 * derived fields to false, 0 and null.
 */
package com.belrozo.videobox.view;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;

/**
 * What a participant row shows and sorts by, read once from the meeting. It is also written out
 * as JSON, so the user and the audio status object are kept out of it (transient) and their
 * values are copied into plain fields when they are set.
 */
public class ParticipantRenderInfo {
    private long nodeId;
    private long parentNodeId;
    private boolean subItem;
    @Nullable
    private String name;
    @Nullable
    private String screenName;
    private boolean myself;
    private boolean host;
    private boolean allowTalk;
    private boolean sharingPureComputerAudio;
    private boolean raiseHand;
    private long raiseHandTime;
    private boolean interpreter;
    private long audioType;
    private boolean muted;
    /**
     * transient keeps the user out of Java serialization and out of JSON writers that honour
     * transient. isSharingPureComputerAudio, isRaiseHand and isInterpreter hold its values
     * instead.
     */
    @Nullable
    private transient CmmUser user;
    @Nullable
    private transient ConfAppProtos.CmmAudioStatus audioStatus;

    /**
     * Also copies the user's audio share, raised hand, interpreter role and audio status.
     */
    public void setUser(@Nullable CmmUser user) {
        // The reference is kept as well, so getUser returns it until it is replaced. The copied
        // values don't follow later changes made to the user.
        this.user = user;
        if (user == null) {
            sharingPureComputerAudio = false;
            raiseHand = false;
            interpreter = false;
            // Clearing through setAudioStatus also sets audioType to 0 and muted to false.
            setAudioStatus(null);
            return;
        }
        sharingPureComputerAudio = user.isSharingPureComputerAudio();
        // raiseHandTime is not taken from the user; only setRaiseHandTime sets it.
        raiseHand = user.getRaiseHandState();
        interpreter = user.isInterpreter();
        setAudioStatus(user.getAudioStatusObj());
    }

    public void setAudioStatus(@Nullable ConfAppProtos.CmmAudioStatus audioStatus) {
        this.audioStatus = audioStatus;
        // A null status gives type 0 and not muted; a muted status of type 2 gives 2 and true.
        audioType = audioStatus == null ? 0L : audioStatus.getAudiotype();
        muted = audioStatus != null && audioStatus.getIsMuted();
    }

    @Nullable
    public CmmUser getUser() {
        return user;
    }

    @Nullable
    public ConfAppProtos.CmmAudioStatus getAudioStatus() {
        return audioStatus;
    }

    public long getAudioType() {
        return audioType;
    }

    public boolean isMuted() {
        return muted;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getParentNodeId() {
        return parentNodeId;
    }

    public void setParentNodeId(long parentNodeId) {
        this.parentNodeId = parentNodeId;
    }

    public boolean isSubItem() {
        return subItem;
    }

    public void setSubItem(boolean subItem) {
        this.subItem = subItem;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(@Nullable String screenName) {
        this.screenName = screenName;
    }

    public boolean isMyself() {
        return myself;
    }

    public void setMyself(boolean myself) {
        this.myself = myself;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public boolean isAllowTalk() {
        return allowTalk;
    }

    public void setAllowTalk(boolean allowTalk) {
        this.allowTalk = allowTalk;
    }

    public boolean isSharingPureComputerAudio() {
        return sharingPureComputerAudio;
    }

    public boolean isRaiseHand() {
        return raiseHand;
    }

    public long getRaiseHandTime() {
        return raiseHandTime;
    }

    public void setRaiseHandTime(long raiseHandTime) {
        this.raiseHandTime = raiseHandTime;
    }

    public boolean isInterpreter() {
        return interpreter;
    }
}
