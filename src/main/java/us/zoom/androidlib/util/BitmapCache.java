/*
 * Keeps decoded bitmaps in one process-wide LRU cache whose budget is an eighth of the heap limit,
 * counted in kilobytes. Callers store and fetch through put and get, keyed by BitmapCacheKey,
 * which compares two ids and a size hint. getBitmap decodes an image resource on a miss and caches
 * it under a key built from the resource id. get drops entries whose bitmap was recycled, and
 * onTrimMemory empties or halves the cache depending on the reported level.
 */
package us.zoom.androidlib.util;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import us.zoom.androidlib.utils.StringUtils;

/**
 * a cache for bitmap
 */
public class BitmapCache implements ComponentCallbacks2{
    private static BitmapCache instance;
    private LruCache<BitmapCacheKey, Bitmap> cache;

    private BitmapCache(){
        // maxMemory is in bytes and sizeOf counts kilobytes, so both are in KB. For example, a 256
        // MB heap limit gives 262144 KB and a budget of 32768 KB.
        int totalMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int size = totalMemory/8;
        cache = new LruCache<BitmapCacheKey, Bitmap>(size) {
            @Override
            protected int sizeOf(@NonNull BitmapCacheKey key, @NonNull Bitmap value) {
                // Integer division by 1024 is used, so a 1000x1000 ARGB_8888 bitmap (4,000,000
                // bytes) counts as 3906 KB, and a bitmap under 1024 bytes counts as 0.
                return value.getByteCount() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, @NonNull BitmapCacheKey key, @NonNull Bitmap oldValue, Bitmap newValue) {
                // Only calls super, so an evicted or replaced bitmap is left untouched for anyone
                // still holding it.
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls share a single instance.
     */
    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }

        return instance;
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_MODERATE and the higher levels clear everything. Levels from
        // TRIM_MEMORY_BACKGROUND up to moderate halve the cache, and lower levels change nothing.
        if (level >= TRIM_MEMORY_MODERATE) {
            cache.evictAll();
        } else if (level >= TRIM_MEMORY_BACKGROUND) {
            // size() is the current total in KB, so this halves what is held rather than the
            // budget. For example, 20000 KB is trimmed to 10000 KB by evicting the least recently
            // used entries.
            cache.trimToSize(cache.size() / 2);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    public void put(BitmapCacheKey key, Bitmap bitmap){
        // LruCache rejects null keys and values, so these are ignored here instead.
        if (key == null || bitmap == null){
            return;
        }
        cache.put(key, bitmap);
    }

    @Nullable
    public Bitmap get(BitmapCacheKey key){
        if (key == null){
            return null;
        }

        Bitmap bitmap = cache.get(key);

        // A recycled bitmap can no longer be drawn, so its entry is removed; getBitmap then
        // decodes the resource again.
        if (bitmap != null && bitmap.isRecycled()) {
            cache.remove(key);
            return null;
        }

        return bitmap;
    }

    /**
     * The bitmap of an image resource, decoded once and then served from the cache; null when the
     * resource is not a bitmap image.
     */
    @Nullable
    public Bitmap getBitmap(@Nullable Context context, int resId) {
        // Resource id 0 never names a resource.
        if (context == null || resId == 0) {
            return null;
        }
        // The resource id doubles as sizeHint, so the hash of these keys varies with the id.
        BitmapCacheKey key = new BitmapCacheKey("res", String.valueOf(resId), resId);
        Bitmap bitmap = get(key);
        if (bitmap == null) {
            // decodeResource returns null for resources it cannot decode; put ignores null, so
            // nothing is cached and each later call tries again.
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            put(key, bitmap);
        }
        return bitmap;
    }

    public static class BitmapCacheKey {
        /**
         * obtain returns this same object every time and overwrites its fields, so a reference
         * from an earlier call sees the later values.
         */
        private static BitmapCacheKey sharedKey = new BitmapCacheKey(null, null, 0);

        String primaryId;
        String secondaryId;
        long sizeHint = 0;

        public BitmapCacheKey(String primaryId, String secondaryId, long sizeHint) {
            this.primaryId = primaryId;
            this.secondaryId = secondaryId;
            this.sizeHint = sizeHint;
        }

        public static BitmapCacheKey obtain(String primaryId, String secondaryId, long sizeHint) {
            sharedKey.primaryId = primaryId;
            sharedKey.secondaryId = secondaryId;
            sharedKey.sizeHint = sizeHint;
            return sharedKey;
        }

        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof BitmapCacheKey)) return false;

            BitmapCacheKey key = (BitmapCacheKey) o;

            return (StringUtils.isSameString(this.primaryId, key.primaryId)
                    && StringUtils.isSameString(this.secondaryId, key.secondaryId)
                    && this.sizeHint == key.sizeHint);
        }

        public int hashCode() {
            // Keys that are equal share a sizeHint and therefore a hash. Keys that differ only in
            // their ids land in the same bucket.
            return (int) this.sizeHint;
        }
    }
}
