/*
 * Supplies the field names and flag values used when reporting download statistics. ReportKey
 * extends BaseKey, so the base names such as RES and NET can also be reached as ReportKey.RES and
 * ReportKey.NET.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.base;

public class DownloadStatKeys {
	public static final String UID_KEY = "uid";
	/**
	 * Yes/no flags are strings here, so compare them with equals rather than ==.
	 */
	public static final String FLAG_YES = "1";
	public static final String FLAG_NO = "0";
	public static final int MAX_REPORT_LENGTH = 250;
	public static final String SOURCE_ONE = "1";
	public static final String SOURCE_TWO = "2";

	public static class BaseKey {
		public static final String RES = "res";
		public static final String NAME = "name";
		public static final String RETRY = "retry";
		public static final String NET = "net";
		/**
		 * Same text as DownloadConstants.TaskKey.DGROUP.
		 */
		public static final String DGROUP = "dgroup";
		public static final String TUST = "tust";
	}

	public static class ReportKey extends DownloadStatKeys.BaseKey {
		public static final String NET_CONFIG = "netc";
		public static final String WIFI_NET = "wnet";
		public static final String EXCEPTION = "exc";
		public static final String DOWNLOAD_SIZE = "dsize";
		public static final String GUID = "guid";
		/**
		 * Same text as DownloadConstants.TaskKey.URL.
		 */
		public static final String URL = "url";
		public static final String HTTP_CODE = "httpcode";
		public static final String CONTENT_LENGTH = "contentlength";
		public static final String ETAG = "etag";
		public static final String LOCATION = "location";
		public static final String CONTENT_LOCATION = "contentlocation";
		public static final String CONTENT_TYPE = "contenttype";
		public static final String NO_DIR = "nodir";
		public static final String FILE_SIZE = "filesize";
		public static final String FILE_HEAD = "fhead";
		public static final String FILE_TAIL = "ftail";
		public static final String RENAME_ERROR = "renameerror";
		public static final String TEMP_FILE_SIZE = "tempfilesize";
		public static final String NO_TEMP_FILE = "notempfile";
		public static final String USE_UP_TIME = "useuptime";
		public static final String CTHREAD_UP_TIME = "cthreaduptime";
		public static final String RELATIVE_INFO = "relativeinfo";
		public static final String P_NET = "pnet";
		public static final String SPACE_INFO = "spaceinfo";
		public static final String EXC_EX = "excex";
	}
}
