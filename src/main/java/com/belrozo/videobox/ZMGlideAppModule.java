/*
 * Configures the app's Glide image loader. It sets a memory cache sized from the heap limit, a
 * disk cache except on one manufacturer's devices, error-only logging, a loader for ZmUrlModel and
 * a replacement loader for Uri inputs. The Uri loader is prepended so Glide tries it before its
 * built-in ones. Its fetcher opens file URIs through the GD file classes when the file exists
 * there, and otherwise defers to Glide's content-resolver reading. Manifest module parsing is
 * turned off.
 */
package com.belrozo.videobox;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.UriLoader;
import com.bumptech.glide.module.AppGlideModule;
import com.solmetro.gd.file.File;
import com.solmetro.gd.file.FileInputStream;
import com.belrozo.videobox.util.zmurl.glide.ZmUrlModel;
import com.belrozo.videobox.util.zmurl.glide.ZmUrlStreamLoader;

import java.io.FileNotFoundException;
import java.io.InputStream;

import us.zoom.androidlib.utils.AppDirUtils;

@GlideModule
public class ZMGlideAppModule extends AppGlideModule {
    private static final String TAG = "com.belrozo.videobox.ZMGlideAppModule";

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        // Thirty percent of the maximum heap, computed in float and truncated to int; e.g. a 512
        // MiB limit gives about 161 million bytes.
        int memCacheSize = (int) (Runtime.getRuntime().maxMemory() * 0.3F);
        builder.setMemoryCache(new LruResourceCache(memCacheSize));

        // No disk cache on ViewSonic devices. Elsewhere the disk cache has Glide's default size.
        if (!Build.MANUFACTURER.equals("ViewSonic")) {
            // Stored in an imgcache folder under the app's disk cache directory.
            builder.setDiskCache(new DiskLruCacheFactory(
                    AppDirUtils.getDiskCacheDir(VideoBoxApplication.getInstance()), "imgcache",
                    DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE));
        }

        // Only error-level messages from Glide are logged.
        builder.setLogLevel(Log.ERROR);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        // append places this loader after any loaders already registered for ZmUrlModel.
        registry.append(ZmUrlModel.class, InputStream.class, new ZmUrlStreamLoader.ZmUrlStreamLoaderFactory());

        // prepend places this factory ahead of Glide's own Uri-to-stream loaders, so it is tried
        // first.
        registry.prepend(Uri.class, InputStream.class, new UriLoaderFactory(context.getContentResolver()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for module declarations.
        return false;
    }

    public static class UriLoaderFactory extends UriLoader.StreamFactory {
        /**
         * Kept so build can pass the resolver to each fetcher.
         */
        ContentResolver resolver;

        public UriLoaderFactory(ContentResolver contentResolver) {
            super(contentResolver);
            this.resolver = contentResolver;
        }

        @Override
        public DataFetcher<InputStream> build(Uri model) {
            // A new fetcher is created per Uri, so each load gets its own stream.
            return new UriStreamFetcher(resolver, model);
        }
    }

    public static class UriStreamFetcher extends StreamLocalUriFetcher {
        public UriStreamFetcher(ContentResolver contentResolver, Uri model) {
            super(contentResolver, model);
        }

        @Override
        protected InputStream loadResource(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
            // Local files are read through the GD secure file system when present there
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                File file = new File(uri.getPath());
                // A file missing from the GD file system falls through to standard loading.
                if (file.exists()) {
                    return new FileInputStream(file);
                }
            }
            // Content and other schemes, file URIs without a path, and missing files all use
            // Glide's own opening through the resolver.
            return super.loadResource(uri, contentResolver);
        }
    }
}
