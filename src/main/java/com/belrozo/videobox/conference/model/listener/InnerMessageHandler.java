/*
 * One generic callback that takes a non-null InnerMessage of any payload type and returns a
 * boolean.
 */
package com.belrozo.videobox.conference.model.listener;

import com.belrozo.videobox.conference.model.message.InnerMessage;

public interface InnerMessageHandler {
    public <T> boolean handleInnerMsg(@androidx.annotation.NonNull InnerMessage<T> message);
}
