// Stands in for the native meeting engine: the live status of a conference instance.
package com.belrozo.videobox.conference.jni.confinst;

import com.belrozo.videobox.conf.confinst.ConfUserChecker;

public interface IConfStatus extends ConfUserChecker {
    boolean isAvatarAllowed();

    boolean isShareDisabledByInfoBarrier();
}
