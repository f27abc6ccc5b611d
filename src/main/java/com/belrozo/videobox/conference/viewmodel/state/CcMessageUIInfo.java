/*
 * Holds one message for display: its content, whether it is an announcement, the ZmConfUICmdType
 * it came with and whether the closed caption should be shown. Every field is final and set once
 * in the constructor.
 */
package com.belrozo.videobox.conference.viewmodel.state;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

public class CcMessageUIInfo {
    private final boolean announce;
    /**
     * Carries no nullness annotation, unlike type, so the constructor accepts null here and
     * toString would print it as 'null'.
     */
    private final String content;
    private final boolean needShowClosedCaption;
    @NonNull
    private final ZmConfUICmdType type;

    /**
     * Parameter order is content, announce, type, then the caption flag; the two booleans are
     * separated by type, which helps keep them apart.
     */
    public CcMessageUIInfo(String content, boolean announce, @NonNull ZmConfUICmdType type, boolean needShowClosedCaption) {
        this.content = content;
        this.announce = announce;
        this.type = type;
        this.needShowClosedCaption = needShowClosedCaption;
    }

    public String getContent() {
        return this.content;
    }

    @NonNull
    public ZmConfUICmdType getType() {
        return this.type;
    }

    public boolean isAnnounce() {
        return this.announce;
    }

    public boolean isNeedShowClosedCaption() {
        return this.needShowClosedCaption;
    }

    @Override
    @NonNull
    public String toString() {
        // The content is quoted, while the two flags and the type are printed bare.
        StringBuilder builder = new StringBuilder("ZmCcMessageUIInfo{content='");
        builder.append(this.content);
        builder.append('\'');
        builder.append(", announce=");
        builder.append(this.announce);
        builder.append(", isNeedShowClosedCaption=");
        builder.append(this.needShowClosedCaption);
        builder.append(", type=");
        builder.append(this.type);
        builder.append('}');
        return builder.toString();
    }
}
