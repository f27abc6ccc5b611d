/*
 * An outer class with no members of its own that holds the anchor type. The anchor is immutable
 * and Serializable, so it can travel in a Bundle or Intent extras and be passed to
 * MMCommentsBaseFragment.buildArguments.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.Nullable;

import java.io.Serializable;

/** A message found by content (search, a file's shares): where it sits, to open the chat there. */
public class MMContentMessageItem {

    /** The session and message a chat opened from a search hit scrolls to. */
    public static class MMContentMessageAnchorInfo implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized anchors readable as long as the fields stay
         * compatible.
         */
        private static final long serialVersionUID = 1L;

        @Nullable
        private final String sessionId;
        @Nullable
        private final String msgGuid;

        public MMContentMessageAnchorInfo(@Nullable String sessionId, @Nullable String msgGuid) {
            this.sessionId = sessionId;
            this.msgGuid = msgGuid;
        }

        @Nullable
        public String getSessionId() {
            return sessionId;
        }

        @Nullable
        public String getMsgGuid() {
            return msgGuid;
        }
    }
}
