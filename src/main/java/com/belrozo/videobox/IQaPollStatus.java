/*
 * Implementers answer these queries from the running meeting's state. onConfCmd is the one entry
 * that reports a change, and it carries a command id and one integer option.
 */
package com.belrozo.videobox;

/**
 * Q&A and poll status the meeting's Q&A and polling screens read: the meeting's Q&A options, its
 * attendees and the conference commands that change them.
 */
public interface IQaPollStatus {
    void onConfCmd(int cmdId, int nOpt);

    boolean isOneQuestionOnceEnabled();

    boolean isAnswerToAllEnabled();

    boolean isRandomOrderEnabled();

    int getViewOnlyUserCount();

    boolean isAllowPanelistVote();

    boolean isPollingLegalNoticeAvailable();

    boolean isWebinar();

    int countAttendees();
}
