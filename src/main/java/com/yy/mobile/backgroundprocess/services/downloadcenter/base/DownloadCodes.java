/*
 * Holds the integer codes shared by the download service and its clients: error results, message
 * ids numbered from 1000 and command codes numbered from 1. The id and command groups are filled
 * at class initialization from a private counter, so each field gets the next value in declaration
 * order.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.base;

public class DownloadCodes {

	public static class ErrorCode {
		public static final int ERROR_NONE = 0;

		public static final int ERROR_UNKNOWN = -1;
		public static final int ERROR_NETWORK = -2;
		public static final int ERROR_IO = -3;
		public static final int ERROR_TIMEOUT = -4;
		public static final int ERROR_UNZIP = -5;
		public static final int ERROR_CANCELLED = -6;
	}

	public static class IdCode {
		/**
		 * Static initializers run in textual order, so ID_FIRST to ID_FOURTH get 1000 to 1003;
		 * inserting or reordering a field shifts every later value.
		 */
		private static int nextId = 1000;

		public static final int ID_FIRST = nextId++;
		public static final int ID_SECOND = nextId++;
		public static final int ID_THIRD = nextId++;
		public static final int ID_FOURTH = nextId++;
	}

	public static class CodeSeq {
		/**
		 * CODE_1 to CODE_7 take 1 to 7, so REGISTER_CLIENT is 8 and MSG_PAUSE_TASK is 13; values
		 * computed from nextCode++ are not constant expressions, so they cannot serve as switch
		 * case labels.
		 */
		private static int nextCode = 1;

		public static final int CODE_1 = nextCode++;
		public static final int CODE_2 = nextCode++;
		public static final int CODE_3 = nextCode++;
		public static final int CODE_4 = nextCode++;
		public static final int CODE_5 = nextCode++;
		public static final int CODE_6 = nextCode++;
		public static final int CODE_7 = nextCode++;

		// client registration with a background service, and the download commands
		public static final int REGISTER_CLIENT = nextCode++;
		public static final int UNREGISTER_CLIENT = nextCode++;
		public static final int MSG_CREATE_TASK = nextCode++;
		public static final int MSG_START_TASK = nextCode++;
		public static final int MSG_CANCEL_TASK = nextCode++;
		public static final int MSG_PAUSE_TASK = nextCode++;
		// DownloadService hands these to the base class, which checks REGISTER_CLIENT and
		// UNREGISTER_CLIENT, so they must be the same codes
		public static final int MSG_REGISTER_CLIENT = REGISTER_CLIENT;
		public static final int MSG_UNREGISTER_CLIENT = UNREGISTER_CLIENT;
	}

	public static class ParamKey {
		public static final String UID = "uid";
		public static final String DEV_VER = "devver";
		public static final String CD_SWITCH = "cdswitch";
	}
}
