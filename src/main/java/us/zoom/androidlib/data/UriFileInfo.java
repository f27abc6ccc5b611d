/*
 * Immutable holder of one nullable extension string, set in the constructor and returned
 * unchanged.
 */
package us.zoom.androidlib.data;

import androidx.annotation.Nullable;

/** What a content URI tells of its file: its extension (with the dot). */
public class UriFileInfo {
    @Nullable
    private final String extension;

    public UriFileInfo(@Nullable String extension) {
        this.extension = extension;
    }

    @Nullable
    public String getExtension() {
        return extension;
    }
}
