/*
 * Reads single frames, scaled thumbnails, video-track presence and duration from media files
 * through MediaMetadataRetriever and ThumbnailUtils. Each lookup opens its own retriever and hands
 * it to release in a finally block, so no retriever outlives a call. Lookup failures are swallowed
 * and come back as null, false or 0. The two save methods write a fetched bitmap through
 * BitmapFileWriter, recycle it, and return only whether the write succeeded.
 */
package com.belrozo.videobox.mediaplayer;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.util.BitmapFileWriter;

import java.io.File;
import java.io.IOException;

import us.zoom.androidlib.utils.StringUtils;
import us.zoom.androidlib.utils.ZmOsUtils;

/**
 * Utility methods for reading frames, thumbnails and metadata of media files.
 */
public class VideoFrameUtils {
    private static final String TAG = "ZMMediaUtils";

    /**
     * Recycling right after the write frees the pixel memory. The result is false when no frame
     * could be read.
     */
    public static boolean saveVideoFrame(@NonNull String videoPath, @NonNull String savePath, int qualityScale) {
        boolean saved = false;
        Bitmap frame = getFrame(videoPath);
        if (frame != null) {
            saved = BitmapFileWriter.save(frame, savePath, qualityScale);

            if (!frame.isRecycled()) {
                frame.recycle();
            }
        }
        return saved;
    }

    /**
     * Same flow as saveVideoFrame, but the bitmap comes from createThumbnail at width by height.
     */
    public static boolean saveThumbnail(@NonNull String videoPath, @NonNull String savePath, int width, int height, int qualityScale) {
        boolean saved = false;
        Bitmap frame = createThumbnail(videoPath, width, height);
        if (frame != null) {
            saved = BitmapFileWriter.save(frame, savePath, qualityScale);

            if (!frame.isRecycled()) {
                frame.recycle();
            }
        }
        return saved;
    }

    /**
     * 判断文件内是否存在视频轨道
     */
    public static boolean hasVideoTrack(@Nullable String videoPath) {
        if (StringUtils.isEmptyOrNull(videoPath)) {
            return false;
        }

        boolean hasVideo = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // The retriever reports "yes" for this key when a video track exists; any other answer
            // leaves hasVideo false.
            String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            hasVideo = StringUtils.isSameString("yes", mime);
        } catch (Exception ignored) {

        } finally {
            // Runs on success and failure alike. An IOException from release leaves this method as
            // an unchecked throw instead of a return value.
            release(retriever);
        }
        return hasVideo;
    }

    @Nullable
    public static Bitmap getFrame(@NonNull String videoPath) {
        Bitmap frame = null;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(videoPath);
            // Without a time the platform picks a representative frame. Open or decode failures
            // fall into the catch, and null is returned.
            frame = retr.getFrameAtTime();
        } catch (Exception ignored) {

        } finally {
            release(retr);
        }
        return frame;
    }

    @Nullable
    public static Bitmap getFrameAtTime(@NonNull String videoPath, long timeUs) {
        Bitmap frame = null;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(videoPath);
            // timeUs is in microseconds, so 2 seconds is 2000000. The platform returns a nearby
            // sync frame, not necessarily the exact one.
            frame = retr.getFrameAtTime(timeUs);
        } catch (Exception ignored) {

        } finally {
            release(retr);
        }
        return frame;
    }

    @Nullable
    public static Bitmap createThumbnail(@NonNull String videoPath, int width, int height) {
        Bitmap bitmap = null;

        File file = new File(videoPath);
        if (!file.exists()) {
            return null;
        }

        try {
            // From Android Q the File and Size overload scales to the requested bounds itself and
            // throws IOException on failure. The null argument is its cancellation signal.
            if (ZmOsUtils.isAtLeastQ()) {
                bitmap = ThumbnailUtils.createVideoThumbnail(file, new Size(width, height), null);
            } else {
                // Older releases only offer the fixed MINI_KIND size, so the result is cropped and
                // scaled to width by height afterwards. OPTIONS_RECYCLE_INPUT recycles the
                // intermediate bitmap.
                bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap != null) {
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                }
            }
        } catch (IOException e) {
            // No thumbnail could be created; null is returned.
        }

        return bitmap;
    }

    public static long getDuration(@NonNull Uri uri) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        long duration = 0;
        try {
            retr.setDataSource(VideoBoxApplication.getNonNullInstance(), uri);
            String durationStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!StringUtils.isEmptyOrNull(durationStr)) {
                // The value is in milliseconds. Text that is not a number, or that exceeds int
                // range, throws NumberFormatException, and the catch turns that into 0.
                duration = Integer.parseInt(durationStr);
            }
        } catch (Exception ignored) {

        } finally {
            release(retr);
        }
        return duration;
    }

    // MediaMetadataRetriever.release() declares IOException; it is passed on unchecked.
    private static void release(@NonNull MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            // The explicit RuntimeException type argument lets the checked IOException leave a
            // method that declares no throws clause.
            VideoFrameUtils.<RuntimeException>throwUnchecked(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(@NonNull Throwable thrown) throws T {
        // Generic types are erased, so this cast is unchecked at run time and the original
        // Throwable is thrown unchanged.
        throw (T) thrown;
    }
}
