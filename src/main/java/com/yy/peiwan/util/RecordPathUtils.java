package com.yy.peiwan.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where voice recordings are written, and whether recording can go on.
 */
public class RecordPathUtils {
    private static final String RECORD_DIR = "record";

    /**
     * The reason recording cannot start, or "" when the record dir is usable.
     */
    public static String getRecordPath(Context context) {
        if (context == null) {
            return "无法录音";
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "存储空间不可用，无法录音";
        }
        File base = context.getExternalFilesDir(null);
        File dir = base == null ? null : new File(base, RECORD_DIR);
        if (dir == null || (!dir.exists() && !dir.mkdirs()) || !dir.canWrite()) {
            return "存储空间不可用，无法录音";
        }
        return "";
    }
}
