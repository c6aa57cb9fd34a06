/*
 * Loads one MediaStore image bucket on a new thread per call and posts the outcome to the main
 * thread through a PhotoPickCallback. Each call takes a fresh generation number. When a query
 * finishes, only the load whose number still matches the latest stores its photos in the shared
 * cache and reports success. Older loads report a cancel instead. getCachedPhotos hands out a copy
 * of that cache, which holds the last successful latest load.
 */
package com.yy.peiwan.baseui.widget.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.yy.common.mLog.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the photos of one album from MediaStore off the main thread and keeps the last result,
 * so a screen opened later shows it at once.
 */
public class AlbumLoader {
    private static final String TAG = "AlbumLoader";
    private static final AlbumLoader INSTANCE = new AlbumLoader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced as a whole under the lock and never edited in place; it stays empty until a latest
     * load succeeds.
     */
    private List<PhotoItem> cachedPhotos = new ArrayList<>();
    /** Counts loads; a result is delivered only while it is the latest. */
    private int generation;

    public static AlbumLoader getInstance() {
        return INSTANCE;
    }

    public synchronized List<PhotoItem> getCachedPhotos() {
        return new ArrayList<>(cachedPhotos);
    }

    public void loadAlbum(Context context, final String bucketId, final PhotoPickCallback callback) {
        // The application context keeps the background thread from holding on to a screen.
        final Context appContext = context.getApplicationContext();
        final int current;
        synchronized (this) {
            // Incrementing under the lock gives each call a distinct number. For example, two
            // quick calls take 1 and 2; when the first finishes, generation is 2, so it reports a
            // cancel.
            current = ++generation;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                AlbumInfo album = null;
                String error = null;
                try {
                    album = query(appContext, bucketId);
                } catch (Exception e) {
                    Logger.error(TAG, "loadAlbum " + bucketId + " failed: " + e);
                    // String.valueOf turns a null message into the text "null" rather than a null
                    // error.
                    error = String.valueOf(e.getMessage());
                }
                final AlbumInfo result = album;
                final String failure = error;
                final boolean latest;
                // The comparison and the cache write share one lock, so a newer call cannot change
                // generation between them.
                synchronized (AlbumLoader.this) {
                    latest = current == generation;
                    // A failed latest load keeps the previous cache.
                    if (latest && result != null) {
                        cachedPhotos = new ArrayList<>(result.photos);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a callback the load still refreshes the cache.
                        if (callback == null) {
                            return;
                        }
                        if (!latest) {
                            callback.onAlbumsError(true, "replaced by a newer load");
                        } else if (result == null) {
                            callback.onAlbumsError(false, failure);
                        } else {
                            callback.onAlbumsLoaded(Collections.singletonList(result));
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private AlbumInfo query(Context context, String bucketId) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Rows come sorted newest modified first, and the bucket id is passed as a bound argument.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{bucketId},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        AlbumInfo album = new AlbumInfo(bucketId, null);
        // A null cursor yields an empty album with a null name, which is still reported as
        // success.
        if (cursor == null) {
            return album;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // The name is taken from the first row, so an empty bucket leaves it null.
                if (album.name == null) {
                    album.name = cursor.getString(1);
                }
                // The file path serves as both the image and the thumbnail.
                album.photos.add(new PhotoItem(path, path));
            }
        } finally {
            cursor.close();
        }
        return album;
    }
}
