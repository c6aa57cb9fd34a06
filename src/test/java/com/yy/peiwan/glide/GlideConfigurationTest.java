/*
 * Robolectric tests of the app's Glide setup. They check that the cache directory call returns a
 * usable directory whether it creates it or finds it already there. They check that a bitmap in
 * the image loader's cache is still intact after its view is cleared and the cache shrinks. They
 * also check that the raw resource fetcher gives a descriptor that starts on the resource's own
 * bytes.
 */
package com.yy.peiwan.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.model.extendglide.RawResourceFetcher;
import com.yy.peiwan.ProgramTestSupport;
import com.yy.peiwan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GlideConfigurationTest {

    @Test
    public void initCacheDirGivesTheDirectoryItMadeOrFound() {
        GlideConfiguration configuration = new GlideConfiguration();

        // The first call may have to create the "img" directory. The second call, with the same
        // name, finds it already there and must still return it rather than null.
        File made = configuration.initCacheDir(RuntimeEnvironment.getApplication(), "img");
        assertNotNull(made);
        assertTrue(made.isDirectory());
        File found = configuration.initCacheDir(RuntimeEnvironment.getApplication(), "img");
        assertNotNull(found);
        assertTrue(found.isDirectory());
    }

    @Test
    public void cachedPictureStaysWholeAfterItsViewIsClearedAndTheImageCacheShrinks() throws Exception {
        // A solid 40 by 40 red bitmap is saved as a PNG in the app's cache directory, so the
        // loader reads it from a real file path; the pixel checked later at (5, 5) lies inside it.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        final String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png").getPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance().loadImage(path, view, new ImageOptions(40, 40));
        // Loading is asynchronous, so waitFor polls until the cache holds a drawable under the
        // same path key the load used.
        assertTrue(ProgramTestSupport.waitFor(() -> ImageLoader.getInstance().getCachedDrawable(path) != null));
        // The view lets go of the image and the cache is shrunk. A bitmap recycled or drawn over
        // by either step would fail the two checks below.
        Glide.clear(view);
        ImageLoader.getInstance().shrinkCache(null, null);
        Bitmap cached = ImageLoader.getInstance().getCachedDrawable(path).getBitmap();
        assertFalse(cached.isRecycled());
        assertEquals(Color.RED, cached.getPixel(5, 5));
    }

    @Test
    public void rawResourceFetcherGivesTheSoundItselfAndNotThePackageItLiesIn() throws Exception {
        RawResourceFetcher fetcher = new RawResourceFetcher(RuntimeEnvironment.getApplication(), R.raw.gamevoice_open_mic);
        ParcelFileDescriptor descriptor = fetcher.loadData(Priority.NORMAL);
        byte[] head = new byte[4];
        // Only the first four bytes are read, and they are read before cleanup. They must be the
        // RIFF marker the sound file begins with; a descriptor opened at any other offset would
        // start with other bytes.
        new FileInputStream(descriptor.getFileDescriptor()).read(head);
        fetcher.cleanup();
        assertEquals("RIFF", new String(head, "US-ASCII"));
    }
}
