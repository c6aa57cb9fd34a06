/*
 * Checks the app's image-reading permission, then scans MediaStore images on a new thread and
 * posts the result to the main thread. Folders come from one query sorted by date taken and
 * grouped by bucket id; a second query lists one folder's pictures. load reports a missing
 * permission at once on the calling thread, a failed scan through onHasPermission with true, and a
 * success through onAlbumInfos.
 */
package com.yy.peiwan.ui.widget.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the picture folders of the phone, once the app may read them, off the main thread; the
 * answer comes to the listener on the main thread.
 */
public class PermissionChecker {
    private static final String TAG = "PermissionChecker";
    private static final PermissionChecker INSTANCE = new PermissionChecker();

    /**
     * Carries results from the worker thread back to the main thread, where the listener runs.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    public void load(final Activity activity, final AlbumInfoListener listener) {
        // API level 33 reads pictures through READ_MEDIA_IMAGES, given here as a literal string;
        // earlier levels use READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Without the permission no thread starts, and the listener hears false right away on the
        // caller's thread.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            listener.onHasPermission(false, "请在设置中允许读取相册");
            return;
        }
        final ContentResolver resolver = activity.getContentResolver();
        // Each call starts its own thread, so two calls in a row scan twice and deliver two
        // answers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AlbumInfo> albums;
                try {
                    albums = queryAlbums(resolver);
                } catch (Exception e) {
                    Logger2.error(TAG, "read albums failed: " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Passing true here separates a failed read from a refused permission.
                            listener.onHasPermission(true, "读取相册失败");
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAlbumInfos(albums);
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * The folders, newest picture first; each folder's first picture is its cover.
     */
    static List<AlbumInfo> queryAlbums(ContentResolver resolver) {
        // Insertion order is kept, so albums appear in the order their newest picture arrives from
        // the cursor, which is sorted newest first.
        Map<String, AlbumInfo> albums = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // A null cursor yields an empty list, the same answer as a library with no images.
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucketId = cursor.getString(1);
                // Example: rows in bucket order A, B, A give album A with count 2 and its cover
                // from the first A row, then album B with count 1.
                AlbumInfo album = albums.get(bucketId);
                if (album == null) {
                    album = new AlbumInfo();
                    album.bucketId = bucketId;
                    album.folder = cursor.getString(2);
                    album.image = path;
                    album.thumb = path;
                    albums.put(bucketId, album);
                }
                album.count++;
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<>(albums.values());
    }

    /**
     * The pictures of one folder, newest first.
     */
    static List<PhotoInfo> queryPhotos(ContentResolver resolver, String bucketId) {
        List<PhotoInfo> photos = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{bucketId},
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor == null) {
            return photos;
        }
        try {
            while (cursor.moveToNext()) {
                photos.add(new PhotoInfo(cursor.getString(0), bucketId, cursor.getLong(1)));
            }
        } finally {
            cursor.close();
        }
        return photos;
    }
}
