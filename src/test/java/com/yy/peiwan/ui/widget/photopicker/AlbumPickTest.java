/*
 * Runs album picking end to end under Robolectric, with Gallery registered as the MediaStore
 * provider and fed rows that point at real PNG files. The picture taker starts the album list, and
 * a click on an album starts the photo grid for that bucket. Each activity's result is then handed
 * back by hand with receiveResult, from the photos to the albums and on to the taker. The check is
 * that the taker's result carries the picked file's path.
 */
package com.yy.peiwan.ui.widget.photopicker;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.yy.peiwan.R;
import com.yy.peiwan.ui.profile.takephoto.PictureTakerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.find;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * The picture taker in album mode opens the app's album picker on the phone's gallery, which the
 * test fills (MediaStore's image table); a picture picked in one album comes back to the taker.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickTest {

    /** The phone's gallery: MediaStore's image rows, as the test puts them in. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because the provider instance is created by Robolectric, not by the test. The
         * test clears and fills it before registering Gallery, and every query reads it.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor's columns are exactly the ones the caller asked for, in its order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                // the one selection the picker makes: the pictures of a bucket
                if (selection != null && !row[1].equals(selectionArgs[0])) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // The values follow the projection's order, so each column lines up with the
                    // caller's request.
                    values[i] = value(row, projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * A row is laid out as {file path, bucket id, bucket name, fourth value}. Any column other
         * than the first three gets the fourth value, for example 2000L for the beach row.
         */
        private static Object value(Object[] row, String column) {
            switch (column) {
                case MediaStore.Images.Media.DATA:
                    return row[0];
                case MediaStore.Images.Media.BUCKET_ID:
                    return row[1];
                case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                    return row[2];
                default:
                    return row[3];
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts are ignored; the only rows are the ones the test puts in the static list.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a real 8×6 PNG so the picker can read an actual image file. The absolute path it
     * returns is also what the row's DATA column holds, and what the taker's result is compared
     * with.
     */
    private String picture(String name) throws Exception {
        File f = folder.newFile(name);
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    @Test
    public void picturePickedInAnAlbumComesBack() throws Exception {
        String beach = picture("beach.png");
        String cat = picture("cat.png");
        // Clearing first keeps rows left over from another test out of the static list.
        Gallery.rows.clear();
        Gallery.rows.add(new Object[]{beach, "b1", "Camera", 2000L});
        Gallery.rows.add(new Object[]{cat, "b2", "Pets", 1000L});
        // Registering under MediaStore.AUTHORITY makes MediaStore image queries land on Gallery.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // Granted so that the picker is allowed to read the gallery.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");

        // what PhotoPicker.pickPhoto(activity, code, 3 = the album, style 1) starts
        Intent takerIntent = new Intent(app, PictureTakerActivity.class);
        takerIntent.putExtra(PictureTakerActivity.ARG_KEY_TAKEN_METHOD, 3);
        takerIntent.putExtra(PictureTakerActivity.ARG_KEY_STYLE, PictureTakerActivity.ACT_STYLE_1);
        ActivityController<PictureTakerActivity> taker = Robolectric.buildActivity(PictureTakerActivity.class, takerIntent).setup();
        // The taker in album mode starts the album picker for a result as soon as it is set up.
        ShadowActivity.IntentForResult toAlbums = shadowOf(taker.get()).getNextStartedActivityForResult();
        assertEquals(AlbumPickActivity.class.getName(), toAlbums.intent.getComponent().getClassName());

        // the albums of the gallery
        final ActivityController<AlbumPickActivity> albums = Robolectric.buildActivity(AlbumPickActivity.class, toAlbums.intent).setup();
        final ListView albumList = (ListView) albums.get().findViewById(R.id.listview);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The album list is loaded asynchronously, so the test waits for both albums, one
                // for each bucket.
                return albumList.getAdapter() != null && albumList.getAdapter().getCount() == 2;
            }
        }, 5000));
        AlbumInfo pets = (AlbumInfo) albumList.getAdapter().getItem(1);
        assertEquals("Pets", pets.folder);
        // Clicking the Pets album at position 1 makes the album page start the photo grid for that
        // bucket.
        albumList.performItemClick(albumList.getAdapter().getView(1, null, albumList), 1, 0);
        ShadowActivity.IntentForResult toPhotos = shadowOf(albums.get()).getNextStartedActivityForResult();
        assertEquals(PhotoPickActivity.class.getName(), toPhotos.intent.getComponent().getClassName());

        // the pictures of that album: pick the one and confirm
        ActivityController<PhotoPickActivity> photos = Robolectric.buildActivity(PhotoPickActivity.class, toPhotos.intent).setup();
        View root = photos.get().getWindow().getDecorView();
        final GridView grid = find(root, GridView.class);
        assertNotNull(grid);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The bucket filter leaves only the cat picture in the Pets grid.
                return grid.getAdapter().getCount() == 1;
            }
        }, 5000));
        // Clicking the fresh cell view built by the adapter selects the picture.
        grid.getAdapter().getView(0, null, grid).performClick();
        // the confirm button sits under the grid
        Button confirm = (Button) ((ViewGroup) grid.getParent()).getChildAt(1);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(photos.get().isFinishing());
        Intent picked = shadowOf(photos.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(photos.get()).getResultCode());

        // the answer goes back through the album page to the taker
        shadowOf(albums.get()).receiveResult(toPhotos.intent, Activity.RESULT_OK, picked);
        assertTrue(albums.get().isFinishing());
        // The album page's result is relayed on to the taker.
        shadowOf(taker.get()).receiveResult(toAlbums.intent, Activity.RESULT_OK, shadowOf(albums.get()).getResultIntent());
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(taker.get()).getResultCode());
        // The taker returns the picked paths under "portrait_clip_key", here only the path of
        // cat.png.
        String[] paths = shadowOf(taker.get()).getResultIntent().getStringArrayExtra("portrait_clip_key");
        assertEquals(1, paths.length);
        assertEquals(cat, paths[0]);
    }
}
