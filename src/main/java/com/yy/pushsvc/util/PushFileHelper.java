/*
 * Lazily created singleton that prepares the push working directories under the app cache
 * directory, clears a temp directory in the main process, and sets up PushLog from a LogConfig.
 * setLogConfig does nothing until init has run, because both depend on mInit and the stored
 * Context. The directory paths are static fields that getPushDir and init fill in.
 */
package com.yy.pushsvc.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.yy.pushsvc.core.constant.YYPushConsts;
import com.yy.pushsvc.core.executor.PushThreadPool;
import com.yy.pushsvc.core.log.ILogHandler;
import com.yy.pushsvc.core.log.KLogHandler;
import com.yy.pushsvc.core.log.LogConfig;
import com.yy.pushsvc.core.log.PushLog;

import java.io.File;

public class PushFileHelper {

	private volatile static PushFileHelper mInstance;
	/**
	 * Set before the directories are created, so init runs its setup at most once per process,
	 * even if a mkdir fails. A null context returns early without setting it.
	 */
	private volatile static boolean mInit = false;
	private Context mContext = null;

	private static String pushDir;
	private static String pushDirLog;
	private static String pushDirConfig;
	private static String pushTmpFileDir;


	private PushFileHelper() {
	}

	public synchronized PushFileHelper init(Context context) {
		try {
			Log.i("PushFileHelper", "init start,context = " + context + ",mInit=" + mInit);
			if (null == context) {
				return this;
			}
			if (mInit) {
				return this;
			}
			mContext = context;
			mInit = true;

			try {
				pushDir = getPushDir(context);
			} catch (Throwable throwable) {
				Log.i("PushFileHelper", "Environment，Throwable=" + throwable);
			}

			// pushDirLog names the same directory as pushDir, with a trailing slash. The temp
			// directory is not created here, only cleared below, and a failed mkdir ends init
			// before that cleanup.
			pushDirLog = pushDir + "/";
			pushDirConfig = pushDir + "/config";
			pushTmpFileDir = pushDir + "/temp";

			if (!(mkdir(pushDir) && mkdir(pushDirLog) && mkdir(pushDirConfig))) {
				Log.i("PushFileHelper", "mkdir");
				return this;
			}

			// 清理临时文件目录
			if (AppRuntimeUtil.isMainProcess(context)) {
				try {
				// On the main thread, the recursive delete is handed to PushThreadPool so disk
				// work does not block that thread; on other threads it runs inline.
				if (AppRuntimeUtil.isMainThread()) {
					PushThreadPool.getPool().execute(new Runnable() {
						@Override
						public void run() {
							deleteAll(new File(pushTmpFileDir));
						}
					});
				} else {
					deleteAll(new File(pushTmpFileDir));
				}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			Log.i("PushFileHelper", "init finish!");

		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return this;
	}

	public static String getPushDir(Context context) {
		try {
			// Returns the cached path when one is set. Otherwise it builds cache dir + separator +
			// YYPushConsts.getPushIdentification() and caches the result. Any error gives an empty
			// string.
			if (!TextUtils.isEmpty(pushDir)) {
				return pushDir;
			}
			pushDir = context.getCacheDir() + File.separator
					+ YYPushConsts.getPushIdentification();
			return pushDir;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			return "";
		}
	}

	/**
	 * 设置log路径,需要init()之后调用
	 * 如果调用时logconfig==null ,默认获得当前的
	 */
	public void setLogConfig(LogConfig logConfig) {
		try {
			if (mInit) {
				// A null config is rebuilt from the log path, encryption and debug values stored
				// through PushSPHelper, with pushDir passed along for the path lookup.
				if (null==logConfig){
					String pushDir = getPushDir(mContext);
					logConfig= new LogConfig(
							PushSPHelper.getInstance().getConfPushLogPath(mContext, pushDir),
							PushSPHelper.getInstance()
									.getConfPushLogEncrypt(
											mContext),
							PushSPHelper.getInstance()
									.getConfPushLogDebug(
											mContext));
				}
				ILogHandler hdl = PushLog.inst().getLogHandler();
				// An existing log handler is kept, so logConfig shapes a new KLogHandler only when
				// no handler is set. The main process still stores the config either way.
				PushLog.inst().init(mContext,  hdl != null ? hdl : new KLogHandler(mContext,logConfig));
				if (AppRuntimeUtil.isMainProcess(mContext)){
					// Only the main process writes these settings back, and it does so
					// asynchronously. The final copy lets the Runnable capture the config, which
					// may have been reassigned above.
					final LogConfig logConfig1 = logConfig;
					PushThreadPool.getPool().execute(new Runnable() {
						@Override
						public void run() {
							PushSPHelper.getInstance().setConfPushLogDebug(
									mContext, logConfig1.isDebug);
							PushSPHelper.getInstance().setConfPushLogEncrypt(
									mContext, logConfig1.isNeedEncrypt);
							// 保存到SharedPreferences
							PushSPHelper.getInstance().setConfPushLogPath(
									mContext, logConfig1.logpath);
						}
					});
				}

			}else {
				Log.e("PushFileHelper","setLogPath must after init()");
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

	}

	public static PushFileHelper instance() {
		if (mInstance == null) {
			synchronized (PushFileHelper.class) {
				if (mInstance == null) {
					mInstance = new PushFileHelper();
				}
			}
		}
		return mInstance;
	}

	private void deleteAll(File dir) {
		try {
			if (null == dir) {
				return;
			}
			// Files and empty directories are deleted directly. A non-empty directory has its
			// children removed first. A path that does not exist matches no branch and is left
			// alone.
			if (dir.isFile() || (dir.list() != null && dir.list().length == 0) ) {
				dir.delete();
				return;
			}
			File[] fs = dir.listFiles();
			if (fs!=null) {
				for (File f : fs) {
					deleteAll(f);
				}
				dir.delete();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	private boolean mkdir(String path) {
		try {
			File file = new File(path);
			// Returns true when the path already exists, even as a file, or when mkdirs created
			// it.
			if (!file.exists()) {
				file.mkdirs();
				if (!file.exists()) {
					return false;
				}
			}
			return true;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			return false;
		}
	}

	public String getPushTmpFileDir() {
		return pushTmpFileDir;
	}

}
