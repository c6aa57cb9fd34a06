/*
 * Groups the constants for download tasks: status and state numbers, message codes in both
 * directions between clients and the service, task type and group numbers, and the string keys
 * under which task fields, extras, headers and hash types are stored. The message codes are taken
 * from DownloadCodes rather than written out, so they keep whatever values that class computes at
 * initialization.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.base;

public class DownloadConstants {

	public static final int STATUS_UNKNOWN = -1;

	public static final int STATUS_IDLE = 0;

	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_PAUSED = 3;

	/**
	 * What the download service sends its clients; the codes DownloadProcessor sends.
	 */
	public static class TaskMessages {
		/** arg1 is the error code; 0 for a task that ended */
		public static final int MSG_TASK_ERROR = DownloadCodes.IdCode.ID_FIRST;
		public static final int MSG_STATE_CHANGED = DownloadCodes.IdCode.ID_SECOND;
		public static final int MSG_PROGRESS = DownloadCodes.IdCode.ID_THIRD;
		/** after the service's codes */
		public static final int MSG_TASK_START = DownloadCodes.IdCode.ID_FOURTH + 1;
	}

	/**
	 * What clients send the download service; the codes DownloadService reads.
	 */
	public static class CenterMessages {
		public static final int MSG_CREATE_TASK = DownloadCodes.CodeSeq.MSG_CREATE_TASK;
		/**
		 * Shares code 11 with DownloadCodes.CodeSeq.MSG_START_TASK, and MSG_REMOVE_TASK below
		 * shares 12 with MSG_CANCEL_TASK, so receivers see the start and cancel codes under these
		 * names.
		 */
		public static final int MSG_UPDATE_TASK = DownloadCodes.CodeSeq.MSG_START_TASK;
		public static final int MSG_PAUSE_TASK = DownloadCodes.CodeSeq.MSG_PAUSE_TASK;
		public static final int MSG_REMOVE_TASK = DownloadCodes.CodeSeq.MSG_CANCEL_TASK;
	}

	/**
	 * Task lifecycle states; TaskBundle.createWithLabel puts STATE_WAITING on every task it
	 * builds.
	 */
	public static class StateCode {
		public static final int STATE_WAITING = 1;
		public static final int STATE_RUNNING = 2;
		public static final int STATE_PAUSED = 3;
		public static final int STATE_FAILED = 4;
		public static final int STATE_SUCCESS = 5;
	}

	/**
	 * TaskBundle.create uses TYPE_MULTI together with GroupCode.GROUP_DEFAULT when the caller
	 * gives no type or group.
	 */
	public static class TypeCode {
		public static final int TYPE_SINGLE = 1;
		public static final int TYPE_MULTI = 2;
	}

	public static class GroupCode {
		public static final int GROUP_DEFAULT = 1;
		public static final int GROUP_BACKGROUND = 2;
	}

	public static class ExtraKey {
		public static final String LAST_PROGRESS_TIME = "lastProgressUpdateTime";

		public static final String IPS = "ips";

		public static final String LAST_IP_INDEX = "lastipindex";

		public static final String DATA_COLLECTED = "datacollected";

		/**
		 * Same string as TaskKey.ERROR_INFO_KEY, so both names address one entry when used in the
		 * same Bundle.
		 */
		public static final String ERROR_INFO = "errorinfo";

		public static final String STAT_REQUEST = "statrequest";
	}

	public static class HashType {
		public static final String SHA1 = "sha1";
		public static final String MD5 = "md5";
	}

	public static class HeaderKey {
		public static final String REFERER = "referer";
		public static final String COOKIE = "cookie";
		public static final String USER_AGENT = "useragent";
		public static final String ETAG_CONTENT = "etagcontent";
	}

	public static class TaskKey {
		public static final String TYPE = "type";
		public static final String DGROUP = "dgroup";
		public static final String ID = "id";
		public static final String STATE = "state";
		public static final String MR_TIMES = "mrtimes";
		public static final String CR_TIMES = "crtimes";
		public static final String CTRANS = "ctrans";
		public static final String UNZIP = "unzip";
		public static final String TG_ABOVE = "tgabove";

		public static final String SIZE = "size";
		public static final String CUR_SIZE = "cursize";

		public static final String CTIME = "ctime";
		public static final String LABEL = "label";
		public static final String FILENAME = "filename";

		public static final String PATH = "path";
		public static final String URL = "url";

		public static final String ETAG_KEY = "etagkey";

		public static final String ERROR_INFO_KEY = "errorinfo";

		/**
		 * Key under which TaskBundle stores its nested extras Bundle inside the task Bundle.
		 */
		public static final String EXTMAP = "extmap";
	}
}
