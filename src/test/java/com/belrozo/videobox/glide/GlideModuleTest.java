/*
 * Checks the loaders that ZMGlideAppModule registers with Glide. A file is written through the
 * secure container's File type and looked up through a file Uri. The first loader Glide returns
 * must build a UriStreamFetcher whose stream gives back the written bytes. For ZmUrlModel the test
 * only counts the registered loaders.
 */
package com.belrozo.videobox.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.AppStartHelper;
import com.belrozo.videobox.OpenScreens;
import com.belrozo.videobox.ZMGlideAppModule;
import com.belrozo.videobox.util.zmurl.glide.ZmUrlModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's Glide module: file images are read from the secure container; app URLs load over HTTP. */
@RunWith(RobolectricTestRunner.class)
public class GlideModuleTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void fileImagesAreReadFromTheSecureContainer() throws Exception {
        Activity app = AppStartHelper.startAuthorized();
        com.solmetro.gd.file.File inContainer = new com.solmetro.gd.file.File("/photos/me.png");
        // mkdirs returns false when the folder already exists, so isDirectory is the fallback that
        // keeps the assertion passing on reruns.
        assertTrue(inContainer.getParentFile().mkdirs() || inContainer.getParentFile().isDirectory());
        try (FileOutputStream out = new FileOutputStream(inContainer)) {
            out.write(new byte[] {1, 2, 3});
        }

        Uri uri = Uri.parse("file:///photos/me.png");
        List<ModelLoader<Uri, ?>> loaders = Glide.get(app).getRegistry().getModelLoaders(uri);
        // Requests a 10 by 10 load with empty Options; a null result would mean the loader
        // declined the Uri.
        ModelLoader.LoadData<?> data = loaders.get(0).buildLoadData(uri, 10, 10, new Options());
        assertNotNull(data);
        assertTrue(data.fetcher instanceof ZMGlideAppModule.UriStreamFetcher);
        // A one-slot array lets the anonymous callback hand back its result. Storing a failure's
        // exception too puts the failure into the assertion message. The assertions right after
        // loadData rely on the fetcher calling back before it returns.
        final Object[] got = new Object[1];
        data.fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<Object>() {
            @Override
            public void onDataReady(@Nullable Object d) {
                got[0] = d;
            }

            @Override
            public void onLoadFailed(@NonNull Exception e) {
                got[0] = e;
            }
        });
        assertTrue(String.valueOf(got[0]), got[0] instanceof InputStream);
        // The first byte read must be the first byte written, 1.
        assertEquals(1, ((InputStream) got[0]).read());
        data.fetcher.cleanup();

        // Exactly one loader is expected for the app's URL model.
        List<ModelLoader<ZmUrlModel, ?>> urlLoaders =
                Glide.get(app).getRegistry().getModelLoaders(new ZmUrlModel("https://localhost/a.png"));
        assertEquals(1, urlLoaders.size());
    }
}
