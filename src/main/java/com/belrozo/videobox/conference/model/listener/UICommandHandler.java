/*
 * Extends ConfUserEventListener with a generic handleUICommand, so one object gets both the
 * user-event callbacks and UI command messages.
 */
package com.belrozo.videobox.conference.model.listener;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.ConfUserEventListener;
import com.belrozo.videobox.conference.model.message.UICommandMessage;

public interface UICommandHandler 
    extends ConfUserEventListener {
  public <T> boolean handleUICommand(@NonNull UICommandMessage<T> message);
}
