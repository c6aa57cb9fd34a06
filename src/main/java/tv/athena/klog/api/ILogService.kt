package tv.athena.klog.api

import java.io.File

interface ILogService {

    fun catalog(): String?

    fun config(): ILogConfig

    fun flush()

    fun flush(flushCallback: IKLogFlush)

    fun flushBlocking(milliseconds: Long)

    /**
     * Array<out File> lets callers read the files but never store into it.
     */
    fun fileLogList(): Array<out File>

    //get file logs with specified process id
    fun fileLogList(processId: String): Array<out File>

}
