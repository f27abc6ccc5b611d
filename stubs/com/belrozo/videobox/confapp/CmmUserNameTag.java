// Stands in for the native meeting engine: a user's name tag (name, pronouns, colours).
package com.belrozo.videobox.confapp;

import androidx.annotation.Nullable;

public class CmmUserNameTag {
    @Nullable
    private final String mName;

    public CmmUserNameTag(@Nullable String name) {
        mName = name;
    }

    public boolean isValid() {
        return mName != null && !mName.isEmpty();
    }

    @Nullable
    public String getName() {
        return mName;
    }

    @Nullable
    public String getPronouns() {
        return null;
    }

    @Nullable
    public String getDesc() {
        return null;
    }

    public int getBGColor() {
        return 0xFF2D2D2D;
    }

    public int getAccentColor() {
        return 0xFF0E72ED;
    }

    public int getTextColor() {
        return 0xFFFFFFFF;
    }
}
