/*
 * Checks, deletes and copies files by path string; a null or empty path counts as failure rather
 * than throwing.
 */
package us.zoom.androidlib.utils;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plain file operations by path.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isFileExist(@Nullable String path) {
        // isFile is false for directories, so a folder path does not count as an existing file.
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    /** Deletes the file; true when it is gone afterwards. */
    public static boolean deleteFile(@Nullable String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        // A path that does not exist counts as deleted, so deleting twice returns true both times;
        // a non-empty directory cannot be deleted and gives false.
        return !file.exists() || file.delete();
    }

    /** Copies the file, creating the target's folder; false when the source is missing or the copy fails. */
    public static boolean copyFile(@Nullable String from, @Nullable String to) {
        if (!isFileExist(from) || to == null || to.isEmpty()) {
            return false;
        }
        File target = new File(to);
        File parent = target.getParentFile();
        // mkdirs creates every missing folder; if it fails, the copy stops before the target is
        // opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // FileOutputStream replaces an existing target; an IOException part way through returns
        // false and leaves the bytes written so far in place.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
