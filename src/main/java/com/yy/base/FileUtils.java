/*
 * Static helpers that test, create, recreate and delete files named by a parent directory and a
 * file name joined with File.separator, logging through android.util.Log. getOrCreateFile keeps an
 * existing file's contents, while recreateFile deletes the target first so the caller gets an
 * empty file. createZip uses recreateFile to prepare the archive path and then hands the single
 * source file to FileZipper. Creation failures are logged and reported as a null result rather
 * than thrown.
 */
package com.yy.base;

import android.util.Log;

import java.io.File;

public class FileUtils {
	private static final String TAG = "FileUtils";
	
	public static boolean exists(String path) {
        // A null or empty path is treated as missing before any File is built.
        if (path == null || path.length() <= 0)
        {
            return false;
        }
        try
        {
            File file = new File(path);
            return file.exists();
        } catch (Exception ex)
        {
            return false;
        }
    }
	
	public static File getExistingFile(String path) {
		return exists(path) ? new File(path) : null;
    }
	
	public static File getExistingFile(String parentPath, String fileName) {
		return exists(parentPath + File.separator + fileName) ? 
				new File(parentPath + File.separator + fileName) : null;
	}
	
	public static File getOrCreateFile(String parentPath, String fileName) {
		File file = null;
		// Both parts are checked before any File is built, because concatenating a null would
		// produce a path containing the text "null".
		if (parentPath == null || fileName == null) {
			Log.e(TAG, "getOrCreateFile dirPath=" + 
					(parentPath == null ? "null" : parentPath) +
					", fileName=" + (fileName == null ? "null" : fileName));
			return file;
		}
		
		File parentFile = new File(parentPath);
		if (!parentFile.exists()) {
			try {
				Log.i(TAG, "dir " + parentPath + " not exist");
				// A false result from mkdirs is only logged; if the directory is still missing,
				// createNewFile below throws IOException and the method returns null.
				if (!parentFile.mkdirs()) {
					Log.e(TAG, "unalble to create dir " + parentPath);
				}
			} catch (Exception e) {
				Log.e(TAG, "error while create dir " + parentPath + ": " + e.getMessage());
				return file;
			}
		}
		File destFile = new File(parentPath + File.separator + fileName);
		if (!destFile.exists()) {
			try {
				Log.i(TAG, "file " + parentPath + File.separator + fileName + " not exist");
				// createNewFile returns false when the file already exists, so this case is only
				// logged and destFile is still returned.
				if (!destFile.createNewFile()) {
					Log.e(TAG, "unalble to create file " + parentPath + File.separator + fileName);
				}
			} catch (Exception e) {
				Log.e(TAG, "error while create file " + parentPath + File.separator + fileName + ": " + e.getMessage());
				return file;
			}
		}
		file = destFile;
		
		return file;
	}
	
	/**
	 * Unlike getOrCreateFile, null inputs return null without logging, and any existing file is
	 * removed so the result starts empty.
	 */
	public static File recreateFile(String parentPath, String fileName) {
		File file = null;
		if (parentPath == null || fileName == null) {
			return file;
		}
		
		File parentFile = new File(parentPath);
		if (!parentFile.exists()) {
			try {
				Log.i(TAG, "dir " + parentPath + " not exist");
				if (!parentFile.mkdirs()) {
					Log.e(TAG, "unalble to create dir " + parentPath);
				}
			} catch (Exception e) {
				Log.e(TAG, "error while create dir " + parentPath + ": " + e.getMessage());
				return file;
			}
		}
		File destFile = new File(parentPath + File.separator + fileName);
		if (destFile.exists()) {
			Log.i(TAG, "delete file " + parentPath + File.separator + fileName);
			// The delete result is not checked; if the delete fails, createNewFile returns false
			// and the old file is returned with its contents.
			destFile.delete();
		}
		try {
			if (!destFile.createNewFile()) {
				Log.e(TAG, "unalble to create file " + parentPath + File.separator + fileName);
			}
			file = destFile;
		} catch (Exception e) {
			Log.e(TAG, "error while create file " + parentPath + File.separator + fileName + ": " + e.getMessage());
			return file;
		}
		return file;
	}
	
	public static void deleteFile(String path) {
		// A null path makes the File constructor throw NullPointerException; a missing file just
		// makes delete return false.
		File file = new File(path);
		if (file != null) {
			file.delete();
		}
	}
	
	public static void deleteFile(String parentPath, String fileName) {
		File file = new File(parentPath + File.separator + fileName);
		if (file != null) {
			file.delete();
		}
	}
	
	public static void createZip(String srcParentPath, String srcFileName,
			String zipParentPath, String zipFileName) {
		// The archive path is emptied first; if that fails nothing is compressed. The source is
		// not checked here, and FileZipper deletes its output if reading it fails.
		File file = recreateFile(zipParentPath, zipFileName);
		if (file == null) {
			Log.e(TAG, "unable to create zip file " + zipParentPath + File.separator + zipFileName);
		} else {
			new FileZipper(srcParentPath + File.separator + srcFileName,
					zipParentPath + File.separator + zipFileName).compress();
		}
	}
}
