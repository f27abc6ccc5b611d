/*
 * Identity checks on users given by conference-instance type and user id.
 */
package com.belrozo.videobox.conf.confinst;

public interface ConfUserChecker {
    boolean isSameUser(int confinstType1, long userId1, int confinstType2, long userId2);

    boolean isMasterConfHost(long userId);

    boolean isMyself(long userId);
}
