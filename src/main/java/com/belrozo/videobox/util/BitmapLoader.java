/*
 * Decodes image files into Bitmaps, optionally through the shared BitmapCache keyed by path and
 * modification time. Each decodeFile overload fills in defaults and calls down to the six-argument
 * version. That version resolves the file and checks the cache, then either decodes fully with an
 * out-of-memory retry loop or hands a positive maximum size to BitmapFileWriter.loadThumbnail.
 * cacheBitmap and loadCached share the key shape, so an entry is found only with the same ids and
 * timestamp.
 */
package com.belrozo.videobox.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.solmetro.gd.file.FileInputStream;
import com.belrozo.videobox.VideoBoxApplication;

import java.io.File;

import us.zoom.androidlib.util.BitmapCache;
import us.zoom.androidlib.utils.StringUtils;

public class BitmapLoader {
    private static final String TAG = "ZMBitmapFactory";

    @Nullable
    public static Bitmap decodeFile(@Nullable String path) {
        return decodeFile(path, false);
    }

    @Nullable
    public static Bitmap decodeFile(@Nullable String path, int maxSize) {
        return decodeFile(path, maxSize, false);
    }

    @Nullable
    public static Bitmap decodeFile(@Nullable String path, boolean cacheOnly) {
        return decodeFile(path, -1, cacheOnly);
    }

    @Nullable
    public static Bitmap decodeFile(@Nullable String path, int maxSize, boolean cacheOnly) {
        // The path, size and cacheOnly overloads reach here and so read and fill the cache; the
        // Config overloads below pass useCache false.
        return decodeFile(path, maxSize, true, cacheOnly);
    }

    @Nullable
    public static Bitmap decodeFile(@Nullable String path, int maxSize, boolean useCache, boolean cacheOnly) {
        return decodeFile(path, maxSize, useCache, cacheOnly, Bitmap.Config.ARGB_8888);
    }

    @Nullable
    public static Bitmap decodeFile(@Nullable String path, int maxSize, boolean useCache, boolean cacheOnly, Bitmap.Config config) {
        return decodeFile(path, maxSize, useCache, cacheOnly, config, 1);
    }

    @Nullable
    public static Bitmap decodeFile(@Nullable String path, Bitmap.Config config) {
        return decodeFile(path, -1, false, false, config);
    }

    @Nullable
    public static Bitmap decodeFile(@Nullable String path, Bitmap.Config config, int sampleSize) {
        return decodeFile(path, -1, false, false, config, sampleSize);
    }

    /**
     * Returns null for an empty path, a missing file, a cache-only miss, a decode exception or
     * repeated out-of-memory errors. A maxSize of zero or below means a full decode at the given
     * sample size, and a positive one means a bounded thumbnail.
     */
    @Nullable
    public static Bitmap decodeFile(@Nullable String path, int maxSize, boolean useCache, boolean cacheOnly, @Nullable Bitmap.Config config, int sampleSize) {
        BitmapFactory.Options options;
        if (StringUtils.isEmptyOrNull(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists() || file.length() <= 0) {
            // fall back to the secure container file system
            com.solmetro.gd.file.File gdFile = new com.solmetro.gd.file.File(path);
            file = gdFile;
            if (!gdFile.exists()) {
                return null;
            }
        }
        // The timestamp is part of the cache key, so rewriting the file makes the old entry miss
        // instead of serving a stale bitmap.
        long lastModified = file.lastModified();
        Bitmap bitmap = !useCache ? null : loadCached(path, null, lastModified);
        // cacheOnly has effect only together with useCache; without the cache there is nothing to
        // serve, so the file is decoded.
        if (bitmap == null && (!useCache || !cacheOnly)) {
            if (maxSize <= 0) {
                options = new BitmapFactory.Options();
                if (sampleSize <= 0) {
                    options.inSampleSize = 1;
                } else {
                    options.inSampleSize = sampleSize;
                }
                if (config != null) {
                    options.inPreferredConfig = config;
                }
                // on out-of-memory retry with a larger sample size, giving up above 32
                while (true) {
                    try {
                        // Container files are read through their own input stream, since
                        // BitmapFactory.decodeFile opens the path on the regular file system.
                        if (!(file instanceof com.solmetro.gd.file.File)) {
                            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        } else {
                            try (FileInputStream in = new FileInputStream(file)) {
                                bitmap = BitmapFactory.decodeStream(in, null, options);
                            }
                        }
                        break;
                    } catch (OutOfMemoryError e) {
                        // Each failure raises the sample size by one; after a failure at 32 the
                        // size becomes 33 and the check below gives up. A null result without an
                        // error is not retried.
                        options.inSampleSize++;
                    } catch (Exception e) {
                        return null;
                    }
                    if (options.inSampleSize > 32) {
                        return null;
                    }
                }
            } else {
                bitmap = BitmapFileWriter.loadThumbnail(VideoBoxApplication.getInstance(), Uri.fromFile(file), maxSize, false);
            }
            // The result is stored under the same key the lookup used: the path with no secondary
            // id.
            if (bitmap != null && useCache) {
                cacheBitmap(path, null, bitmap, lastModified);
            }
        }
        return bitmap;
    }

    public static void cacheBitmap(@Nullable String primaryId, @Nullable String secondaryId, @Nullable Bitmap bitmap, long lastModified) {
        // Nothing is stored unless at least one id and the bitmap are non-null.
        if (!(primaryId == null && secondaryId == null) && bitmap != null) {
            BitmapCache.BitmapCacheKey bitmapCacheKey = new BitmapCache.BitmapCacheKey(primaryId, secondaryId, lastModified);
            BitmapCache cache = BitmapCache.getInstance();
            cache.put(bitmapCacheKey, bitmap);
        }
    }

    @Nullable
    public static Bitmap loadCached(@Nullable String primaryId, @Nullable String secondaryId, long lastModified) {
        if (primaryId == null && secondaryId == null) {
            return null;
        }
        BitmapCache cache = BitmapCache.getInstance();
        return cache.get(BitmapCache.BitmapCacheKey.obtain(primaryId, secondaryId, lastModified));
    }
}
