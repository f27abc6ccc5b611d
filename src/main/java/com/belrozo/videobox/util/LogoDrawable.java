/*
 * Decodes the file once, when the object is built, into a BitmapDrawable that takes its density
 * from the application's resources. isValid then tells callers whether decoding produced a bitmap.
 */
package com.belrozo.videobox.util;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

/** An image file (a logo or an avatar picture) as a drawable; invalid when the file cannot be decoded. */
public class LogoDrawable extends BitmapDrawable {
    public LogoDrawable(@Nullable String path) {
        // A null path skips decoding, and BitmapFactory.decodeFile returns null for a missing or
        // unreadable file, so both cases leave the drawable with no bitmap.
        super(VideoBoxApplication.getNonNullInstance().getResources(),
                path == null ? null : BitmapFactory.decodeFile(path));
    }

    public boolean isValid() {
        return getBitmap() != null;
    }
}
