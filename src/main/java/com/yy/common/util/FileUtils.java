package com.yy.common.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.yy.common.mLog.Logger;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Files, pictures and the lenient text checks and number parsing the pages use on server data.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";
    private static final Pattern LINK = Pattern.compile("(https?://|www\\.)\\S+", Pattern.CASE_INSENSITIVE);

    /**
     * Returns the StorageUtils singleton, not a FileUtils.
     */
    public static StorageUtils getInstance() {
        return StorageUtils.getInstance();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean containsLink(String text) {
        return text != null && LINK.matcher(text).find();
    }

    /**
     * The number in the text; 0 when there is none.
     */
    public static int parseInt(String text) {
        if (isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            // Text such as "12.7" or "1e3" is not an int, so it is read as a double and cast:
            // "12.7" gives 12, unreadable text gives 0, and values past the int range clamp to its
            // bounds.
            return (int) toDouble(text);
        }
    }

    public static long parseLong(String text) {
        if (isEmpty(text)) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return (long) toDouble(text);
        }
    }

    /**
     * Numbers from JSON maps come as String, Long or Double.
     */
    public static int toInt(Object value) {
        // A Long or Double from a JSON map is narrowed directly, so Double 3.9 gives 3.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? 0 : parseInt(value.toString());
    }

    public static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? 0 : parseLong(value.toString());
    }

    public static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value == null) {
            return 0;
        }
        try {
            // Text Double.parseDouble accepts, such as "3.5" or "-2e2", is read; anything else
            // gives 0.
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A picture from its bytes; null when they are no picture.
     */
    public static Bitmap decodeBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        // decodeByteArray returns null when the bytes are no picture format Android can decode.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * A picture sent as base64 text.
     */
    public static Bitmap decodeBitmap(String base64) {
        if (isEmpty(base64)) {
            return null;
        }
        try {
            return decodeBitmap(Base64.decode(base64, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "decodeBitmap: not base64: %s", e);
            return null;
        }
    }

    /**
     * The file at path, its directory made if missing.
     */
    public static File getFile(Context context, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Only the parent directory is made; the file itself is left to the caller.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /**
     * The file path behind a picked uri: the path of a file uri, the data column of a content one.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // A content uri, such as from the gallery, is asked for its DATA column; a provider
            // without that column throws from getColumnIndexOrThrow, which is logged and ends in
            // null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            Logger.error(TAG, "getPathFromUri %s: %s", uri, e);
        } finally {
            // The cursor is closed on every path, the early return of a found path included.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
