/*
 * Provides the file, network and device helpers the download code calls: making file names safe
 * and short enough for a temp suffix, unpacking a one-entry archive into place, building a task's
 * target file from its TaskBundle, probing a URL or reading the start of a page, checking free
 * space and screen state, and dumping a file's first or last bytes as hex for reports. The methods
 * are static and keep no state between calls. Failures are mostly logged and turned into null,
 * empty or false results, while unzipFile reports them by throwing UnzipError.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.base;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;

import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.UnzipError;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadUtil {

	public static final String UNZIP_SUFFIX = "unzip";

	public static final int MAX_NAME_LENGTH = 255;

	public static final String TEMP_SUFFIX = ".temp";

	/**
	 * 255 minus the 5 characters of ".temp" is 250, so a sanitized name plus the temp suffix stays
	 * within 255 characters.
	 */
	public static final int MAX_BASE_NAME_LENGTH = MAX_NAME_LENGTH - TEMP_SUFFIX.length();

	private static final int MAX_HEAD_BYTES = 64;

	/**
	 * Two-character sequences come before their single forms, so a doubled quote or "||" becomes
	 * one space; if the single character ran first it would leave two spaces.
	 */
	private static final String ILLEGAL_CHARS[] = { "\'", "<", ">", "%", "\"\"", ",", ";", "||", "[", "]", "&", "*", "/", "|", "\"", ":", "\\", "?", "【", "】" };

	// Replaces illegal characters, avoids hidden names and keeps room for the temp suffix.
	public static String sanitizeFileName(String fileName) {
		// Null and empty names are returned unchanged.
		if (StringUtils.isEmpty(fileName)) {
			return fileName;
		}

		if (!FileUtils.isValidName(fileName)) {
			fileName = FileUtils.toValidName(fileName);
		}

		for (String illegalChar : ILLEGAL_CHARS) {
			fileName = fileName.replace(illegalChar, " ");
		}

		// Trimming after replacement drops spaces produced by illegal characters at either end, so
		// "?a?" becomes "a".
		fileName = fileName.trim();

		// For example ".cfg" becomes "ExampleDownload_temp.cfg".
		if (fileName.startsWith(".")) {
			fileName = "ExampleDownload_temp" + fileName;
		}

		// Names of 250 characters or more go through truncateFileName, which returns at most 250
		// characters.
		if (fileName.length() >= MAX_BASE_NAME_LENGTH) {
			fileName = truncateFileName(fileName, MAX_BASE_NAME_LENGTH);
		}

		return fileName;

	}

	// Cuts the name to maxLength while keeping the extension when possible.
	public static String truncateFileName(String fileName, int maxLength) {
		// Names already shorter than maxLength, and non-positive limits, come back unchanged.
		if ((fileName == null) || (fileName.length() < maxLength))
			return fileName;
		if (maxLength <= 0) {
			return fileName;
		}

		String ext = getFileExtension(fileName);
		if (ext == null) {
			return fileName.substring(0, maxLength);
		}

		// Room left for the body after the dot and extension: "abcdef.txt" with maxLength 8 gives
		// 8-3-1=4 and "abcd.txt"; if the extension alone doesn't fit, the name is cut plainly.
		int bodyLen = maxLength - ext.length() - 1;
		if (bodyLen < 0) {
			return fileName.substring(0, maxLength);
		}

		return fileName.substring(0, bodyLen) + "." + ext;
	}

	public static String getFileExtension(String fileName) {
		if (fileName == null) {
			return null;
		}

		int lastDot = fileName.lastIndexOf('.');
		// No dot, a dot only at index 0 (".profile") or a trailing dot ("name.") all mean no
		// extension; otherwise the text after the last dot is returned, so "a.tar.gz" gives "gz".
		if ((lastDot <= 0) || (lastDot == fileName.length() - 1)) {
			return null;
		}
		return fileName.substring(lastDot + 1);
	}

	// Unzips an archive holding exactly one file and moves that file to outPath.
	public static void unzipFile(String filePath, String outPath) throws UnzipError {
		if ((StringUtils.isEmpty(filePath)) || (StringUtils.isEmpty(outPath))) {
			throw new UnzipError("filePath empty");
		}

		File toUnzip = new File(filePath);
		if (!toUnzip.exists()) {
			throw new UnzipError(
					new StringBuilder().append("file to unzip ").append(toUnzip.getPath()).append("not existed").toString());
		}

		String parent = toUnzip.getParent();

		// The working folder sits beside the archive with "unzip" appended to its name, e.g.
		// "/d/x.zip" unpacks into "/d/x.zipunzip".
		File outFolder = new File(parent, toUnzip.getName() + UNZIP_SUFFIX);
		// A plain file in the way is replaced by a new directory; an existing directory is handed
		// to FileUtils.deleteDir before unpacking.
		if (outFolder.exists()) {
			if (outFolder.isFile()) {
				outFolder.delete();
				outFolder.mkdir();
			} else {
				if (outFolder.isDirectory()) {
					FileUtils.deleteDir(outFolder.getPath());
				}
			}
		} else {
			outFolder.mkdir();
		}

		File[] unzipFiles;
		try {
			unzipFiles = FileUtils.unzip(filePath, outFolder.getPath(), "");
		} catch (IOException e) {
			// On a failed unzip the partly filled folder is removed, and the IOException is kept
			// as the UnzipError cause.
			deleteFileOrDir(outFolder);

			String errorInfo = e.toString();
			LogHelper.errorTagged(DownloadUtil.class, "DynamicLoad, unzip so error: " + errorInfo);
		
			throw new UnzipError(null, e);
		}

		// Exactly one entry must come out; zero or several is an error, and a null result is
		// reported as count 0.
		if ((unzipFiles == null) || (unzipFiles.length != 1)) {
			throw new UnzipError(new StringBuilder().append("unziped files count ")
					.append(unzipFiles != null ? unzipFiles.length : 0).toString());
		}

		boolean unzipOneFileExist = unzipFiles[0].exists();
		boolean unzipOneFileIsDirectory = unzipFiles[0].isDirectory();
		if ((!unzipOneFileExist) || (unzipOneFileIsDirectory)) {
			if (!unzipOneFileExist) {
				throw new UnzipError(new StringBuilder()
						.append("unziped file not existed :").append(unzipFiles[0].getPath()).toString());
			}
			throw new UnzipError("unziped file is dir");
		}

		File resultFile = new File(outPath);
		// Whatever already sits at outPath, file or directory, is removed before the move.
		if (resultFile.exists()) {
			if (resultFile.isFile()) {
				resultFile.delete();
			} else if (resultFile.isDirectory()) {
				deleteFileOrDir(resultFile);
			}
		}

		boolean ok = unzipFiles[0].renameTo(resultFile);

		// The working folder is removed before the rename result is checked, so it is cleaned up
		// whether or not the move worked.
		deleteFileOrDir(outFolder);

		if (!ok) {
			throw new UnzipError(
					new StringBuilder().append("renameTo error:").append(resultFile.getPath()).append(" origin:").append(unzipFiles[0].getPath()).toString());
		}
	}

	public static void deleteFileOrDir(File fileOrDir) {
		if (fileOrDir == null) {
			return;
		}
		// For a directory FileUtils.deleteDir runs first; the final delete() then removes a plain
		// file, or the directory if it is still there.
		if (fileOrDir.isDirectory()) {
			FileUtils.deleteDir(fileOrDir.getPath());
		}
		fileOrDir.delete();
	}

	public static File getTaskFile(TaskBundle task) {
		if (task == null) {
			return null;
		}
		String path = task.getStringValue(DownloadConstants.TaskKey.PATH);
		String fileName = task.getStringValue(DownloadConstants.TaskKey.FILENAME);

		// getStringValue returns "" for a missing key, so this check covers both unset and empty
		// path or name.
		if ((StringUtils.isEmpty(path)) || (StringUtils.isEmpty(fileName))) {
			return null;
		}

		return new File(path, fileName);
	}

	public static String getHost(String url) {
		if (StringUtils.isEmpty(url)) {
			return "";
		}
		try {
			URL urlObj = new URL(url);
			return urlObj.getHost();
		} catch (Throwable ignored) {
		}
		return "";
	}

	// Free space of the data directory in KB.
	public static long getDataFreeSpace() {
		// Integer division rounds down, so 1536 bytes free reads as 1 KB.
		return Environment.getDataDirectory().getUsableSpace() / 1024L;
	}

	/**
	 * Same KB result for the partition holding file, which must not be null.
	 */
	public static long getFreeSpace(File file) {
		return file.getUsableSpace() / 1024L;
	}

	public static long getDataTotalSpace() {
		return Environment.getDataDirectory().getTotalSpace() / 1024L;
	}

	public static boolean isNetworkOkByUrl(String url) {
		if (StringUtils.isEmpty(url)) {
			return false;
		}
		boolean isResult = false;
		// A new client per call, with 10-second connect and socket timeouts; its connection
		// manager is shut down in finally so no connections outlive the call.
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setIntParameter("http.connection.timeout", 10000);
		httpClient.getParams().setIntParameter("http.socket.timeout", 10000);

		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			// Only status codes 200 through 206 count as reachable; other codes and any exception
			// give false.
			if ((response != null) && (response.getStatusLine().getStatusCode() >= 200)
					&& (response.getStatusLine().getStatusCode() <= 206)) {
				isResult = true;
			}
		} catch (Throwable th) {
			LogHelper.error("DownloadUtil", new StringBuilder().append("isNetWorkOkByConnectedUrl Throwable ").append(th).toString());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return isResult;
	}

	public static boolean isScreenOn(Context context) {
		boolean isOn = true;
		try {
			// "power" is the value of Context.POWER_SERVICE.
			PowerManager powerManager = (PowerManager) context.getSystemService("power");
			isOn = powerManager.isScreenOn();
		} catch (Exception e) {
			// Any failure, including a null context, reports the screen as on.
			isOn = true;
			LogHelper.error("DownloadUtil", new StringBuilder().append("isScreenOn Exception ").append(e).toString());
		}
		return isOn;
	}

	// Reads at most the first 2500 bytes of the response with a single read.
	public static String getHtmlContent(String urlString) {
		if (urlString == null) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		int length = 2500;
		String result = null;
		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			is = conn.getInputStream();
			byte[] buffer = new byte[length];
			// A single read can return fewer bytes than are available; the bytes read are decoded
			// with the platform default charset, and null comes back when nothing was read or the
			// request failed.
			int readLen = is.read(buffer, 0, length);
			if (readLen > 0) {
				result = new String(buffer, 0, readLen);
			}
		} catch (Exception e) {
			LogHelper.error("DownloadUtil", new StringBuilder().append("getHtmlContent Exception ").append(e).toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					LogHelper.error("DownloadUtil", new StringBuilder().append("getHtmlContent stream Exception ").append(ex).toString());
				}
			}

			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception ex) {
					LogHelper.error("DownloadUtil", new StringBuilder().append("getHtmlContent conn Exception ").append(ex).toString());
				}
			}
		}
		return result;
	}

	// Returns the first 64 bytes of the file as upper-case hex.
	public static String readFileHead(File file) {
		if (file == null) {
			return null;
		}

		FileInputStream fis = null;
		boolean ok = true;
		// At most 64 bytes; an existing empty file gives a zero-length buffer and so an empty hex
		// string.
		int headLen = file.length() > MAX_HEAD_BYTES ? MAX_HEAD_BYTES : (int) file.length();
		byte bytes[] = new byte[headLen];
		try {
			fis = new FileInputStream(file);
			if (fis != null)
				fis.read(bytes, 0, headLen);
		} catch (Exception e) {
			// A missing or unreadable file lands here, and the method returns null.
			ok = false;
			if (fis != null)
				try {
					fis.close();
					fis = null;
				} catch (IOException e1) {
					fis = null;
					LogHelper.error("DownloadUtil", new StringBuilder().append("readFileHead in Exception ").append(e1).toString());
				}
		} finally {
			if (fis != null) {
				try {
					fis.close();
					fis = null;
				} catch (IOException e) {
					fis = null;
					LogHelper.error("DownloadUtil", new StringBuilder().append("readFileHead in Exception ").append(e).toString());
				}
			}
		}
		if (ok) {
			return HexUtil.toHexString(bytes, false);
		}
		return null;
	}

	// Returns the last 64 bytes of the file as upper-case hex.
	public static String readFileTail(File file) {
		// Unlike readFileHead, an empty or missing file returns null at once, since File.length()
		// is 0 for both.
		if ((file == null) || (file.length() <= 0L)) {
			return null;
		}
		RandomAccessFile randomAccessFile = null;
		boolean ok = true;

		// Start of the last 64 bytes, floored at 0: a 100-byte file seeks to 36 and reads 64
		// bytes, a 10-byte file seeks to 0 and reads all 10.
		long temp = file.length() - MAX_HEAD_BYTES;
		long seekPos = temp > 0L ? temp : 0;

		int bytesRead = (int) (file.length() - seekPos);
		byte bytes[] = new byte[bytesRead];
		try {
			randomAccessFile = new RandomAccessFile(file, "r");
			randomAccessFile.seek(seekPos);
			randomAccessFile.read(bytes, 0, bytesRead);
		} catch (Exception e) {
			ok = false;

			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e1) {
					LogHelper.error("DownloadUtil", new StringBuilder().append("readFileTail randomAccessFile Exception ").append(e1).toString());
				}
				randomAccessFile = null;
			}
		} finally {
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					LogHelper.error("DownloadUtil", new StringBuilder().append("readFileTail randomAccessFile Exception ").append(e).toString());
				}
			}
		}
		if (ok) {
			return HexUtil.toHexString(bytes, false);
		}
		return null;
	}

	public static class HexUtil {
		private static final char LOWER_HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		private static final char UPPER_HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

		protected static char[] encodeHex(byte data[], char toDigits[]) {
			int l = data.length;
			// Two hex characters per byte.
			char out[] = new char[l << 1];
			int i = 0;
			for (int j = 0; i < l; i++) {
				// Masking with 0xF0 after widening to int drops the sign bits, so byte -1 (0xFF)
				// gives index 15 here and 15 below, i.e. "FF".
				out[(j++)] = toDigits[((0xF0 & data[i]) >>> 4)];
				out[(j++)] = toDigits[(0xF & data[i])];
			}

			return out;
		}

		public static String toHexString(byte[] data, boolean lower) {
			// The byte 0x1A becomes "1a" when lower is true and "1A" otherwise.
			return toHexStringWith(data, lower ? LOWER_HEX_DIGITS : UPPER_HEX_DIGITS);
		}

		protected static String toHexStringWith(byte[] data, char toDigits[]) {
			return new String(encodeHex(data, toDigits));
		}
	}
}
