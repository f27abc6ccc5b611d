/*
 * Builds a TextDrawable holding the chosen text in bold white at 16sp, converted to pixels, and
 * passes it to AvatarDrawable with the key for the colour. shownText picks the text: a non-blank
 * label wins, otherwise the first character of the name, in upper case.
 */
package com.belrozo.videobox.util;

import android.graphics.Color;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.util.Locale;

/**
 * The avatar of someone without a picture: their label (or the first letter of the name) in white
 * on the background colour their name picks.
 */
public class NameAvatarDrawable extends AvatarDrawable {
    private static final float TEXT_SIZE_SP = 16f;

    public NameAvatarDrawable(@Nullable String name, @Nullable String label) {
        // The name also serves as the colour key.
        this(name, label, name);
    }

    /** As above, with the background colour picked by colorKey (a jid, say) instead of the name. */
    public NameAvatarDrawable(@Nullable String name, @Nullable String label, @Nullable String colorKey) {
        // 16sp is turned into pixels with scaledDensity, for example 16 * 2.0 = 32 px, so the text
        // follows the user's font size setting.
        super(new TextDrawable(VideoBoxApplication.getNonNullInstance(), shownText(name, label), Typeface.DEFAULT_BOLD,
                TEXT_SIZE_SP * VideoBoxApplication.getNonNullInstance().getResources().getDisplayMetrics().scaledDensity,
                Color.WHITE), colorKey);
    }

    @NonNull
    static String shownText(@Nullable String name, @Nullable String label) {
        if (label != null && !label.trim().isEmpty()) {
            return label.trim();
        }
        // A null or blank name with no label gives an empty string, not a letter.
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        // offsetByCodePoints keeps a surrogate pair whole, so a name that starts with a character
        // outside the BMP is not cut in half. Example: "  bob" trims to "bob" and gives "B".
        return name.trim().substring(0, name.trim().offsetByCodePoints(0, 1)).toUpperCase(Locale.getDefault());
    }
}
