/*
 * Decodes an image file in two passes: first its size, then its pixels at a power-of-two sample.
 * One matrix then scales the result down to maxSize and, when asked, rotates it by the angle
 * exifRotation reads. Each intermediate bitmap is recycled once replaced, so only the returned
 * bitmap stays alive.
 */
package com.belrozo.videobox.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Decodes pictures from files at a bounded size, for avatars and render units.
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * Decodes the picture at path so that neither side exceeds maxSize pixels (halving while it
     * is larger, then scaling down). mutable gives a bitmap that can be drawn on; applyExifRotation
     * turns a camera photo upright by its EXIF orientation. Null when there is no readable picture.
     */
    @Nullable
    public static Bitmap decodeBitmap(@Nullable String path, int maxSize, boolean mutable, boolean applyExifRotation) {
        if (path == null || path.isEmpty() || maxSize <= 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // For a longer side of 3000 and maxSize 1000: 3000/2 = 1500 passes and 3000/4 = 750 stops,
        // so the sample is 2 and the decode comes out 1500 pixels wide.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inMutable = mutable;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        // Sampling alone can leave the picture just under twice maxSize. This scale closes the
        // gap, for example 1500 down to 1000 with a scale of about 0.667.
        if (longest > maxSize) {
            float scale = (float) maxSize / longest;
            matrix.postScale(scale, scale);
        }
        if (applyExifRotation) {
            // Rotation is added after the scale, and a right-angle turn only swaps the sides, so
            // the size limit still holds.
            matrix.postRotate(exifRotation(path));
        }
        // An identity matrix skips the copy, so an image that needs no change is returned as
        // decoded.
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may hand back the same object, which must not be recycled.
            if (transformed != bitmap) {
                bitmap.recycle();
            }
            bitmap = transformed;
        }
        // A transformed bitmap is not always mutable, so a mutable copy is made when the caller
        // asked for one.
        if (mutable && !bitmap.isMutable()) {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = copy;
        }
        return bitmap;
    }

    private static int exifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // Unreadable EXIF counts as no rotation. Mirrored and other orientations also give 0.
            return 0;
        }
    }
}
