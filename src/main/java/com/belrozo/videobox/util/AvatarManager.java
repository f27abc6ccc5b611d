/*
 * Maps a phone contact id to a JPEG file named after that id, in an avatars folder under the app's
 * private files directory. The path is returned only when such a file exists.
 */
package com.belrozo.videobox.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.io.File;

/** Where the pictures of the phone's contacts are kept once saved by the app. */
public class AvatarManager {
    private static final AvatarManager instance = new AvatarManager();

    private AvatarManager() {
    }

    @NonNull
    public static AvatarManager getInstance() {
        return instance;
    }

    @NonNull
    private static File avatarDir(@NonNull Context context) {
        // Built fresh on each call and never created here, so a missing folder just means no file
        // is found.
        return new File(context.getFilesDir(), "avatars");
    }

    /** The saved picture of a phone contact, null when the app has none. */
    @Nullable
    public String getAvatarPath(long contactId) {
        Context context = VideoBoxApplication.getInstance();
        if (context == null) {
            return null;
        }
        // Contact 42 maps to avatars/42.jpg. A directory with that name does not count, because
        // isFile is required.
        File file = new File(avatarDir(context), contactId + ".jpg");
        return file.isFile() ? file.getAbsolutePath() : null;
    }
}
