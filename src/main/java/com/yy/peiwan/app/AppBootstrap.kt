/*
 * Runs the app's one-time startup setup: BasicConfig directories, device and network info
 * providers gated on privacy acceptance, the logger, a preference entry, crash reporting and Hiido
 * statistics. init lets only its first call build this work, which runs on the IO scheduler and is
 * cached; every call then subscribes and gets its callback on the main thread. The work emits the
 * application from a finally block, so callers are notified even when a step throws.
 * LogCompressCallback hands the app and SDK log files to LogUploadManager.
 */
package com.yy.peiwan.app

import android.app.Application
import android.content.Context
import android.util.Log
import com.yy.common.util.BasicConfig
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.mobile.util.DeviceCapability
import com.yy.mobile.util.Logger
import com.yy.mobile.util.NetworkUtils
import com.yy.mobile.util.log.LogCompressListener
import com.yy.mobile.util.log.LogUploadManager
import com.yy.mobile.util.log.Logger2
import com.yy.mobile.util.pref.PrefManager
import com.yy.peiwan.splash.PrivacyPopupComponent
import com.garvato.core.host.crash.CrashReportManager
import com.garvato.core.host.statistic.hiido.HiidoManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * App 初始化：日志配置、路径配置。
 */
object AppBootstrap {

    private val tag = "PrimaryTask"

    /** [BasicConfig] 应用名 */
    const val APP_NAME = "peiwan"

    private val LOGS_DIR = APP_NAME + File.separator + "logs"
    private val CONFIG_DIR = APP_NAME + File.separator + "config"
    private val AUDIO_DIR = APP_NAME + File.separator + "audio"
    private val SVGA_DIR = APP_NAME + File.separator + "svga"
    private val IMAGE_DIR = APP_NAME + File.separator + "image"
    private val VIDEO_DIR = APP_NAME + File.separator + "video"


    /**
     * Set to true by the first init call and never reset here, so the init work is built at most
     * once per process.
     */
    private val initialized = AtomicBoolean(false)

    /**
     * Written inside synchronized(this) by the first caller and read there by every caller, so it
     * is non-null by the time the !! runs.
     */
    private var sharedInit: Observable<Application>? = null


    /**
     * 初始化 BasicConfig 路径与日志，通过 Rx 模板执行并在主线程回调。
     * 重复调用不会重复执行实际初始化。
     *
     * @param application Application 实例
     * @param onFinished 完成回调（主线程），可传 null
     */
    @JvmStatic
    fun init(
        application: Application,
        onFinished: Consumer<Application>?
    ) {
        Log.d(tag, "run ${initialized.get()}")

        // getAndSet lets only the first caller start initialisation. Later callers share its
        // result and get onFinished on the main thread once the first run has finished.
        val initObservable: Observable<Application> = synchronized(this) {
            if (!initialized.getAndSet(true)) {
                // cache() subscribes upstream only once and replays the emitted application to
                // later subscribers, so createInitObservable's body runs a single time.
                sharedInit = createInitObservable(application).subscribeOn(Schedulers.io()).cache()
            }
            sharedInit!!
        }

        // The callback is delivered on the main thread. When onFinished is null,
        // Functions.emptyConsumer() is subscribed in its place.
        initObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onFinished ?: Functions.emptyConsumer())
    }

    private fun createInitObservable(application: Application): Observable<Application> {
        // All steps share one try; an exception skips the remaining steps and is logged, and the
        // finally block still emits the application.
        return Observable.create { e ->
            try {
                Log.d(tag, "->subscribe start!")
                val appEnv = BasicConfig.getInstance()
                appEnv.setAppName(APP_NAME)
                appEnv.setLogsDir(LOGS_DIR)
                appEnv.setConfigDir(CONFIG_DIR)
                appEnv.setAudioDir(AUDIO_DIR)
                appEnv.setVideoDir(VIDEO_DIR)
                appEnv.setImageDir(IMAGE_DIR)
                appEnv.setSvgaDir(SVGA_DIR)

                // A null privacy answer counts as not accepted; the two providers below read this
                // flag on each call and return an empty string while it is false instead of
                // querying HiidoSDK.
                NetworkUtils.statisticsEnabled = PrivacyPopupComponent.isPrivacyAccepted()?:false
                DeviceCapability.register(object : DeviceCapability.Provider{
                    override fun getValue(context: Context): String {
                        return if(!NetworkUtils.statisticsEnabled) "" else HiidoSDK.nus().nwu(application)
                    }
                })
                NetworkUtils.registerInfoProvider(object : NetworkUtils.InfoProvider{
                    override fun getInfo(context: Context): String {
                        return if(!NetworkUtils.statisticsEnabled) "" else HiidoSDK.nus().nwv(application)
                    }
                })

                // setupLogger reads getLogDir() back from the same BasicConfig, so it must come
                // after setLogsDir.
                setupLogger()
                val config = BasicConfig.getInstance()
                if(config.isDebug()) {
                    Logger2.setLogLevel(2)
                }
                PrefManager.getInstance().put("imagefile","Dreamer/image")
                CrashReportManager.init(application)
                HiidoManager.init(application)
                Log.d(tag, "->subscribe end!")

            } catch (e: Exception) {
                Logger2.errorThrowable(tag, e)
                Log.d(tag, "->Exception $e")
            } finally {
                e.onNext(application)
                Log.d(tag, "->subscribe finally")
            }
        }
    }


    private fun setupLogger() {
        // 业务日志配置
        val logConfig = Logger.Config()
        val appEnv = BasicConfig.getInstance()

        // 设置日志目录
        if (appEnv.getLogDir() != null) {
            // When BasicConfig has no log directory, logDir is left as Logger.Config was created.
            logConfig.logDir = appEnv.getLogDir().getAbsolutePath()
        }
        Logger.setup(logConfig)

        // 设置日志压缩回调
        LogUploadManager.getInstance().setCompressCallback(LogCompressCallback())
    }

    /** 日志压缩回调 */
    private class LogCompressCallback : LogUploadManager.CompressCallback {
        /**
         * Returns false and reports ERROR_DIR_MISSING when the Logger2 directory does not exist,
         * or ERROR_LIST_FAILED when listFiles returns null; otherwise every entry, directories
         * included, is appended.
         */
        override fun addAppLogs(appLogs: List<File?>, listener: LogCompressListener?): Boolean {
            val logDir: String = Logger2.getLogDirectory()
            val dirFile = File(logDir)
            if (!dirFile.exists()) {
                listener?.onCompressError(ERROR_DIR_MISSING)
                return false
            }
            val files = dirFile.listFiles()
            if (files == null) {
                listener?.onCompressError(ERROR_LIST_FAILED)
                return false
            }
            (appLogs as? MutableList<File?>)?.addAll(files)
            return true
        }

        override fun addSdkLogs(
            sdkLogs: MutableList<File?>,
            listener: LogCompressListener
        ): Boolean {
            val sdkLogDirectory: String = LogUploadManager.getInstance().getSdkLogDirectory()
            val dirFile = File(sdkLogDirectory)

            // Unlike addAppLogs, a missing or unlistable SDK directory is no error: listFiles
            // yields null, nothing is added and true is returned; subdirectories are skipped.
            val files = dirFile.listFiles()
            if (files != null) {
                for (file in files) {
                    if (file.isDirectory) continue
                    sdkLogs.add(file)
                }
            }
            return true
        }

        override fun addExtraFiles(
            extraFiles: List<File?>,
            listener: LogCompressListener
        ): Boolean {
            // Adds no extra files and always reports success.
            return true
        }

    }


    /**
     * Codes handed to onCompressError by addAppLogs for a missing directory and a failed listing.
     */
    private val ERROR_DIR_MISSING = -8
    private val ERROR_LIST_FAILED = -9
}
