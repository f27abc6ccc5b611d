/*
 * Static image-file helpers: path checks, MIME lookup, the public album and camera folders, JPEG
 * saving, copying into the gallery, bounded-size thumbnail decoding and a size-limited temporary
 * copy. compressToTempFile uses save to re-encode large copies, and saveImageToGallery finds its
 * target through getGalleryDirectory. I/O failures become false or null instead of exceptions.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/** Image files: saving bitmaps, thumbnails, the album / gallery folders and image copies into them. */
public final class BitmapFileWriter {
    private static final String ALBUM_NAME = "VideoBox";

    private BitmapFileWriter() {
    }

    public static boolean isValidPath(@Nullable String path) {
        // A blank path, such as spaces only, is rejected like null, so later File calls never get
        // an empty name.
        return path != null && !path.trim().isEmpty();
    }

    /** Whether path names an existing, non-empty file. */
    public static boolean isFileExists(@Nullable String path) {
        if (!isValidPath(path)) {
            return false;
        }
        File f = new File(path);
        // A zero-length file counts as absent.
        return f.isFile() && f.length() > 0;
    }

    /** The MIME type of the file's extension, or "image/*" when unknown. */
    @NonNull
    public static String getMimeType(@Nullable String path) {
        // Spaces become underscores before the extension is taken, and the extension is lowercased
        // before lookup, so "photo 1.PNG" looks up png and gives image/png.
        String ext = MimeTypeMap.getFileExtensionFromUrl(path == null ? "" : path.replace(' ', '_'));
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        return type == null ? "image/*" : type;
    }

    /** The app's album inside the pictures folder, made if missing; null when it cannot be made. */
    @Nullable
    public static File getAlbumDirectory() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_NAME);
        // mkdirs runs only when the folder is missing. A missing folder that cannot be made gives
        // null.
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /** The camera gallery folder, made if missing; null when it cannot be made. */
    @Nullable
    public static File getGalleryDirectory() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /** Writes bitmap as JPEG (quality 0..100) to path; false on any failure. */
    public static boolean save(@Nullable Bitmap bitmap, @Nullable String path, int quality) {
        if (bitmap == null || !isValidPath(path)) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            // Quality is clamped to 0..100, so 150 is written as 100 and -5 as 0. The result is
            // compress's own success flag, and the stream is closed either way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the image into the gallery folder under its own name (kept if already there). */
    public static boolean saveImageToGallery(@Nullable File image) {
        File dir = getGalleryDirectory();
        if (image == null || dir == null || !image.exists()) {
            return false;
        }
        File target = new File(dir, image.getName());
        // A non-empty file of the same name is taken as already saved and reported as success
        // without comparing contents. An empty one is overwritten.
        if (target.exists() && target.length() > 0) {
            return true;
        }
        try (InputStream in = new FileInputStream(image); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            long total = 0;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                total += n;
            }
            // Success needs at least one byte copied, so an empty source gives false.
            return total > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A bitmap of the image at uri whose longer side is at most maxSize (sampled down by powers of
     * two); null when it cannot be read. exact scales the result to exactly maxSize.
     */
    @Nullable
    public static Bitmap loadThumbnail(@Nullable Context context, @Nullable Uri uri, int maxSize, boolean exact) {
        if (context == null || uri == null || maxSize <= 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is taken before the sample
        // size is known.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (IOException | SecurityException e) {
            return null;
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // Unreadable data leaves the bounds at zero or below, which ends here with null.
        if (longer <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // Doubles the sample while one more halving would still stay at or above maxSize. With a
        // longer side of 4000 and maxSize 500: 2000, 1000 and 500 all pass, so the sample reaches
        // 8; 4000/16 = 250 stops the loop, and the decode is about 500.
        while (longer / (opts.inSampleSize * 2) >= maxSize) {
            opts.inSampleSize *= 2;
        }
        Bitmap bm;
        // The stream is opened a second time because the first decode consumed it.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bm = BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bm == null || !exact) {
            return bm;
        }
        // The scale fits the longer side to exactly maxSize, up or down. Each side is rounded and
        // kept at least 1 pixel.
        float scale = (float) maxSize / Math.max(bm.getWidth(), bm.getHeight());
        return Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
                Math.max(1, Math.round(bm.getHeight() * scale)), true);
    }

    /**
     * A temporary copy of the image at source, a content or file address or a path, read through
     * the ContentResolver (the caller deletes it when done): the bytes as they are when they are at
     * most thresholdBytes, else re-encoded with at most maxPixels pixels. The copy's path, or null
     * when it cannot be made.
     */
    @Nullable
    public static String compressToTempFile(@Nullable String source, @NonNull String prefix, int thresholdBytes, int maxPixels) {
        if (!isValidPath(source)) {
            return null;
        }
        // A leading slash marks a plain path, which is turned into a file address. Anything else
        // is parsed as a content or file address as given.
        Uri uri = source.startsWith("/") ? Uri.fromFile(new File(source)) : Uri.parse(source);
        File tmp = null;
        try {
            // The temporary file goes in the default temp directory. Every failure below deletes
            // it before returning null.
            tmp = File.createTempFile(prefix, ".jpg");
            try (InputStream in = VideoBoxApplication.getNonNullInstance().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(tmp)) {
                if (in == null) {
                    throw new IOException("no stream for " + uri);
                }
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            String path = tmp.getAbsolutePath();
            if (tmp.length() == 0) {
                throw new IOException("empty image " + uri);
            }
            // Images at or under the threshold are kept byte for byte, so their format and
            // metadata are untouched. Only larger ones are decoded and rewritten as JPEG.
            if (tmp.length() <= thresholdBytes) {
                return path;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            // The long cast keeps width times height from overflowing int. For 4000x3000 with
            // maxPixels 3,000,000: 12,000,000 is too many, and sample 2 gives 2000x1500 =
            // 3,000,000, which is not above the limit, so the loop stops.
            while ((long) (bounds.outWidth / opts.inSampleSize) * (bounds.outHeight / opts.inSampleSize) > maxPixels) {
                opts.inSampleSize *= 2;
            }
            Bitmap bm = BitmapFactory.decodeFile(path, opts);
            // The JPEG at quality 90 overwrites the copy in place, so the returned path is
            // unchanged.
            boolean ok = bm != null && save(bm, path, 90);
            if (bm != null) {
                // Recycled right after saving, because only the file is returned.
                bm.recycle();
            }
            if (!ok) {
                throw new IOException("cannot re-encode " + uri);
            }
            return path;
        } catch (IOException | SecurityException e) {
            if (tmp != null) {
                tmp.delete();
            }
            return null;
        }
    }
}
