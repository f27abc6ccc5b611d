/*
 * Keeps one shared list of listeners and passes each finished meeting-list load to all of them. A
 * loader calls onMeetingListLoadDone with a SourceMeetingList, and every registered listener
 * receives that same object. Registration ignores a listener that is already present, so each
 * listener hears a load once. The list object copies its input into an unmodifiable list when it
 * is built, so listeners share a snapshot that later changes to the caller's list cannot reach.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The home screens' view of the meeting lists the main-app engine loads: listeners are told when a
 * list (of the given source) has finished loading.
 */
public class ZMPTIMeetingMgr {
    /**
     * The single process-wide instance: all screens register on the same listener list.
     */
    private static final ZMPTIMeetingMgr INSTANCE = new ZMPTIMeetingMgr();

    public interface IMeetingStatusListener {
        void onMeetingListLoadDone(SourceMeetingList meetings);
    }

    /** The meetings one source (the account's schedule, a calendar) delivered. */
    public static class SourceMeetingList {
        private final int source;
        @NonNull
        private final List<MeetingInfoProtos.MeetingInfoProto> meetings;

        public SourceMeetingList(int source, @NonNull List<MeetingInfoProtos.MeetingInfoProto> meetings) {
            this.source = source;
            // The copy is made before wrapping, so the caller may keep changing its own list.
            // getMeetings then throws on any attempt to add or remove.
            this.meetings = Collections.unmodifiableList(new ArrayList<>(meetings));
        }

        public int getSource() {
            return source;
        }

        @NonNull
        public List<MeetingInfoProtos.MeetingInfoProto> getMeetings() {
            return meetings;
        }
    }

    private final List<IMeetingStatusListener> mListeners = new ArrayList<>();

    @NonNull
    public static ZMPTIMeetingMgr getInstance() {
        return INSTANCE;
    }

    public void addIMeetingStatusListener(@NonNull IMeetingStatusListener listener) {
        // The duplicate check, which uses equals, keeps a listener added twice from being called
        // twice per load.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeIMeetingStatusListener(@NonNull IMeetingStatusListener listener) {
        mListeners.remove(listener);
    }

    /** A source finished loading its meetings: every listener hears it, in the order added. */
    public void onMeetingListLoadDone(@NonNull SourceMeetingList meetings) {
        // Iterating a copy lets a listener add or remove listeners inside its callback without a
        // ConcurrentModificationException; such changes take effect from the next load.
        for (IMeetingStatusListener listener : new ArrayList<>(mListeners)) {
            listener.onMeetingListLoadDone(meetings);
        }
    }
}
