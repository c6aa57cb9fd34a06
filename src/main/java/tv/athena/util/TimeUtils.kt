/*
 * Turns epoch-millisecond timestamps into calendar fields and text, parses fixed-pattern date
 * strings back into milliseconds, and converts between time units of fixed length. Each calendar
 * read builds a fresh Calendar in the default time zone, so the helpers share no state apart from
 * formatCache, which getDateFormat fills only on the main thread and toMilliSeconds reads through
 * it. The nested unit objects multiply towards finer units through saturatedMultiply, so overflow
 * clamps to the Long bounds, and divide towards coarser units one step at a time, truncating at
 * each step. Most parse and format failures are logged and returned as null or 0 rather than
 * thrown; formatDate is the exception.
 */
package tv.athena.util

import android.content.Context
import android.os.Looper
import android.util.Log
import tv.athena.util.log.AthenaLog
import tv.athena.util.valid.ValidUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.IllegalFormatException
import kotlin.jvm.JvmStatic

@Deprecated(message = "使用新的TimeUtils -- tv.athena.util.common.TimeUtils")
object TimeUtils {


    @Deprecated(message = "use -- tv.athena.util.common.TimeUtils.getNowMills()")
    @JvmStatic
    fun nowSeconds(): Int {
        // Divides the millisecond clock by 1000, truncating the sub-second part, then narrows the
        // result to Int.
        return (System.currentTimeMillis() / 1000).toInt()
    }

    /**
     *  通过时间戳获取年
     * @param time   时间戳 长度13位或13位以下的
     * @return
     */
    @JvmStatic
    fun getYear(time: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // Reads the field in the device's default time zone, so the same timestamp can give a
        // different year on devices set to different zones.
        return calendar.get(Calendar.YEAR)
    }

    /**
     *  通过时间戳获取月,第一个月返回1
     * @param time   时间戳 长度13位或13位以下的
     * @return
     */
    @JvmStatic
    fun getMonth(time: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // Calendar.MONTH is zero-based (January is 0), so adding 1 makes January 1 and December
        // 12.
        return calendar.get(Calendar.MONTH) + 1
    }

    /**
     *  通过时间戳获取天(一月中的某一天),第一天返回1
     * @param time   时间戳 长度13位或13位以下的
     * @return
     */
    @JvmStatic
    fun getDayOfMonth(time: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        return calendar.get(Calendar.DAY_OF_MONTH)
    }

    /**
     *  通过时间戳获取周几，周一返回2
     * @param time   时间戳 长度13位或13位以下的
     * @return
     */
    @JvmStatic
    fun getDayOfWeek(time: Long): Int{
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // Calendar numbers the week from Sunday as 1 to Saturday as 7, which is why Monday comes
        // back as 2.
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    /**
     *  通过时间戳获取小时(12小时制)
     * @param time   时间戳 长度13位或13位以下的
     * @return
     */
    @JvmStatic
    fun getHour12(time: Long): Int{
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        // Calendar.HOUR runs from 0 to 11, so both noon and midnight return 0 and 15:30 returns 3.
        return calendar.get(Calendar.HOUR)
    }

    /**
     *  通过时间戳获取小时(24小时制)
     * @param time   时间戳 长度13位或13位以下的
     * @return
     */
    @JvmStatic
    fun getHourOfDay(time: Long): Int{
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        return calendar.get(Calendar.HOUR_OF_DAY)
    }


    /**
     *  通过时间戳获取分
     * @param time   时间戳 长度13位或13位以下的
     * @return
     */
    @JvmStatic
    fun getMinute(time: Long): Int{
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        return calendar.get(Calendar.MINUTE)
    }
    /**
     *  通过时间戳获取秒
     * @param time   时间戳 长度13位或13位以下的
     * @return
     */
    @JvmStatic
    fun getSecond(time: Long): Int{
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        return calendar.get(Calendar.SECOND)
    }


    @JvmStatic
    fun currentTimeMillisPlus(time: Long): Long {
        // Offsets the current clock by a signed delta in milliseconds; a negative time gives a
        // moment in the past.
        return System.currentTimeMillis() + time
    }


    /**
     *  通过时间戳获取指定格式的时间 2021-09-11 15:51:00
     * @param time   时间戳 长度13位或13位以下的
     * @return
     */
    @JvmStatic
    fun formatDateTime(time: Long): String? {
        // Zero-padded widths give a fixed-length result, for example 2021-09-11 15:51:00 for a
        // timestamp at that moment.
        return formatDateTimeWithPattern(time, "%04d-%02d-%02d %02d:%02d:%02d")
    }


    /**
     *  通过时间戳获取指定格式的时间
     * @param time   时间戳 长度13位或13位以下的
     * @param pattern   格式 例如 2021年03月03日 %04d-%02d-%02d %02d:%02d:%02d
     * @return
     */
    @JvmStatic
    fun formatDateTimeWithPattern(time: Long, pattern: String?): String? {
        // Null or empty patterns give null straight away, before any Calendar work.
        if (pattern.isNullOrEmpty()) {
            return null
        }
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        val year: Int = calendar.get(Calendar.YEAR)
        val month: Int = calendar.get(Calendar.MONTH) + 1
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
        val hour: Int = calendar.get(Calendar.HOUR_OF_DAY)
        val min: Int = calendar.get(Calendar.MINUTE)
        val second: Int = calendar.get(Calendar.SECOND)
        var templateDate: String? = null
        try {
            // The six values are always passed in the order year, month, day, hour (24-hour),
            // minute, second, so the pattern's specifiers match them by position; a pattern with
            // fewer specifiers ignores the trailing values.
            templateDate = String.format(
                pattern,
                year,
                month,
                day,
                hour,
                min,
                second
            )
        } catch (e: IllegalFormatException) {
            // A pattern whose specifiers do not fit the Int arguments throws
            // IllegalFormatException, which is logged here, leaving templateDate null as the
            // return value.
            Log.e("TimeUtils", "printStackTrace", e)
        }
        return templateDate
    }

    /**
     *  通过时间戳及将要返回的格式,返回对应的格式时间。示例：getFormatTimeString(System.currentTimeMillis(),"2002年hour点min分sec秒");
     *  其中将 year,mon 等替换成对应的数字，比如2002年,07月29日13点51分51秒：其中月如果不满两位则在前面加"0"
     * @param time   时间戳 长度13位或13位以下的
     * @return
     */
    @JvmStatic
    fun formatTimeString(time: Long, format: String?): String? {
        // Null or empty format strings give null without reading the clock.
        if (format.isNullOrEmpty()) {
            return null
        }
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        val year: Int = calendar.get(Calendar.YEAR)
        val month: Int = calendar.get(Calendar.MONTH) + 1
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
        val hour: Int = calendar.get(Calendar.HOUR_OF_DAY)
        val min: Int = calendar.get(Calendar.MINUTE)
        val second: Int = calendar.get(Calendar.SECOND)
        var templateDate: String? = null
        try {
            // Tokens are replaced in the order year, mon, day, hour, min, sec; every replacement
            // is made of digits only, so a later token cannot match text inserted by an earlier
            // one. For 2002-07-29 13:51:05, "year-mon-day hour:min:sec" becomes "2002-07-29
            // 13:51:05".
            templateDate =
                format.replace(
                    Regex("year"),
                    year.toString()
                )
                    .replace(
                        Regex("mon"),
                        (if (month < 10) {
                            // Values under 10 get a leading zero, so July becomes "07"; the year
                            // is never padded.
                            StringBuilder().append('0').append(month)
                        } else {
                            StringBuilder().append("").append(month)
                        }).toString()
                    )
                    .replace(
                        Regex("day"),
                        (if (day < 10) {
                            StringBuilder().append('0').append(day)
                        } else {
                            StringBuilder().append("").append(day)
                        }).toString()
                    )
                    .replace(
                        Regex("hour"),
                        (if (hour < 10) {
                            StringBuilder().append('0').append(hour)
                        } else {
                            StringBuilder().append("").append(hour)
                        }).toString()
                    )
                    .replace(
                        Regex("min"),
                        (if (min < 10) {
                            StringBuilder().append('0').append(min)
                        } else {
                            StringBuilder().append("").append(min)
                        }).toString()
                    )
                    .replace(
                        Regex("sec"),
                        (if (second < 10) {
                            StringBuilder().append('0').append(second)
                        } else {
                            StringBuilder().append("").append(second)
                        }).toString()
                    )
        } catch (e: java.lang.Exception) {
            // Any exception during replacement is logged and the method returns null.
            AthenaLog.error("TimeUtils", "getFormatTimeString error! ", e)
        }
        return templateDate
    }

    /**
     * formatRelativeDate 格式化相对时间 如 "今天 10:49" , "昨天 10:49"
     *
     * @param date    传入时间, 使用 `System.currentTimeMillis()`
     * @param inclDom 是否日期星期也用文字标识
     * @param inclSec 是否包含秒
     * @return
     */
    @JvmStatic
    fun formatRelativeDate(context:Context, date: Long, inclDom: Boolean, inclSec: Boolean): String? {
        // The labels and format strings come from string resources, so the wording and field
        // layout follow the app's locale resources.
        val strToday = context.getString(R.string.str_today)
        val strYesterday = context.getString(R.string.str_yesterday)
        val strDayBeforeYesterday = context.getString(R.string.str_day_before_yesterday)
        val strMonthDay = context.getString(R.string.str_short_date_format)
        val strWholeDate = context.getString(R.string.str_date_format)

        val now = Calendar.getInstance()
        val time = Calendar.getInstance()
        now.timeInMillis = System.currentTimeMillis()
        time.timeInMillis = date
        // The day difference is taken within the year only; the sameYear checks below keep values
        // from different years out of the today and yesterday branches. For example, now on day
        // 100 and the time on day 98 of the same year gives 2, the day-before-yesterday label.
        val dayDiff = now[Calendar.DAY_OF_YEAR] - time[Calendar.DAY_OF_YEAR]
        val sameYear = time[Calendar.YEAR] == now[Calendar.YEAR]
        val builder = StringBuilder()
        // A zero or negative difference in the same year, which includes later times today and any
        // later day in the same year, counts as today; the today label is written only when
        // inclDom is set.
        if (dayDiff <= 0 && sameYear) {
            if (inclDom) {
                builder.append(strToday).append(" ")
            }
        } else if (dayDiff > 0 && dayDiff <= 2 && sameYear) {
            // A difference of exactly 1 picks the yesterday label and 2 picks the
            // day-before-yesterday label, each followed by a space.
            builder.append(if (dayDiff == 1) strYesterday else strDayBeforeYesterday).append(" ")
        } else {
            if (sameYear) {
                // Same year but three or more days back: the short date resource is filled with
                // the 1-based month and then the day of the month.
                val monthDay = String.format(
                    strMonthDay,
                    time[Calendar.MONTH] + 1,
                    time[Calendar.DAY_OF_MONTH]
                )
                builder.append(monthDay).append(" ")
            } else {
                // A different year uses the full date resource, filled with year, 1-based month
                // and day in that order.
                val wholeDate = String.format(
                    strWholeDate,
                    time[Calendar.YEAR], time[Calendar.MONTH] + 1, time[Calendar.DAY_OF_MONTH]
                )
                builder.append(wholeDate).append(" ")
            }
        }
        // The time part is always appended after the day part: hour (24-hour), minute and second
        // when inclSec is set, otherwise hour and minute only.
        if (inclSec) {
            val formatTimeSec = context.getString(R.string.str_time_format)
            val timeSecFormat = String.format(
                formatTimeSec,
                time[Calendar.HOUR_OF_DAY], time[Calendar.MINUTE], time[Calendar.SECOND]
            )
            builder.append(timeSecFormat)
        } else {
            val formatTimeMin = context.getString(R.string.str_short_time_format)
            val timeMinFormat = String.format(
                formatTimeMin,
                time[Calendar.HOUR_OF_DAY], time[Calendar.MINUTE]
            )
            builder.append(timeMinFormat)
        }
        return builder.toString()
    }

    /**
     * Converts years on the fixed basis of 365 days and 12 months; saturatedMultiply clamps, so
     * yearsToMillis(292,471,209) already returns Long.MAX_VALUE.
     */
    object YearUnits {
        fun yearsToMillis(years: Long): Long {
            // The factor is 31,536,000,000 milliseconds per year, so yearsToMillis(1) is
            // 31,536,000,000.
            return saturatedMultiply(years, millisPerSecond * secondsPerMinute * minutesPerHour * hoursPerDay * daysPerYear)
        }

        fun yearsToSeconds(years: Long): Long {
            return saturatedMultiply(years, secondsPerMinute * minutesPerHour * hoursPerDay * daysPerYear)
        }

        fun yearsToMinutes(years: Long): Long {
            return saturatedMultiply(years, minutesPerHour * hoursPerDay * daysPerYear)
        }

        fun yearsToHours(years: Long): Long {
            return saturatedMultiply(years, hoursPerDay * daysPerYear)
        }

        fun yearsToDays(years: Long): Long {
            return saturatedMultiply(years, daysPerYear)
        }

        fun yearsToMonths(years: Long): Long {
            return saturatedMultiply(years, monthsPerYear)
        }
    }

    /**
     * A month counts as exactly 30 days here, so monthsToDays(2) is 60 and monthsToMillis(1) is
     * 2,592,000,000.
     */
    object MonthUnits {
        fun monthsToMillis(months: Long): Long {
            return saturatedMultiply(months, millisPerSecond * secondsPerMinute * minutesPerHour * hoursPerDay * daysPerMonth)
        }

        fun monthsToSeconds(months: Long): Long {
            return saturatedMultiply(months, secondsPerMinute * minutesPerHour * hoursPerDay * daysPerMonth)
        }

        fun monthsToMinutes(months: Long): Long {
            return saturatedMultiply(months, minutesPerHour * hoursPerDay * daysPerMonth)
        }

        fun monthsToHours(months: Long): Long {
            return saturatedMultiply(months, hoursPerDay * daysPerMonth)
        }

        fun monthsToDays(months: Long): Long {
            return saturatedMultiply(months, daysPerMonth)
        }

        fun monthsToYears(months: Long): Long {
            // Integer division truncates towards zero: 23 months give 1 year and -23 give -1.
            return months / monthsPerYear
        }
    }

    /**
     * Each multiply factor is a product of positive constants, so saturatedMultiply never sees a
     * zero divisor; daysToMillis(1) is 86,400,000.
     */
    object DayUnits {
        fun daysToMillis(days: Long): Long {
            return saturatedMultiply(days, millisPerSecond * secondsPerMinute * minutesPerHour * hoursPerDay)
        }

        fun daysToSeconds(days: Long): Long {
            return saturatedMultiply(days, secondsPerMinute * minutesPerHour * hoursPerDay)
        }

        fun daysToMinutes(days: Long): Long {
            return saturatedMultiply(days, minutesPerHour * hoursPerDay)
        }

        fun daysToHours(days: Long): Long {
            return saturatedMultiply(days, hoursPerDay)
        }

        fun daysToMonths(days: Long): Long {
            // Truncating division by the 30-day month, so 59 days give 1.
            return days / daysPerMonth
        }

        fun daysToYears(days: Long): Long {
            return days / daysPerYear
        }
    }

    object HourUnits {
        fun hoursToMillis(hours: Long): Long {
            return saturatedMultiply(hours, millisPerSecond * secondsPerMinute * minutesPerHour)
        }

        fun hoursToSeconds(hours: Long): Long {
            return saturatedMultiply(hours, secondsPerMinute * minutesPerHour)
        }

        fun hoursToMinutes(hours: Long): Long {
            return saturatedMultiply(hours, minutesPerHour)
        }

        fun hoursToDays(hours: Long): Long {
            // Coarser conversions go through days first, for example 1,000 hours give 41 days,
            // then 1 month of 30 days and 0 years.
            return hours / hoursPerDay
        }

        fun hoursToMonths(hours: Long): Long {
            return hoursToDays(hours) / daysPerMonth
        }

        fun hoursToYears(hours: Long): Long {
            return hoursToDays(hours) / daysPerYear
        }
    }

    /**
     * minutesToMillis(2) is 120,000; the divisions chain minutes to hours to days, truncating at
     * each step, so 1,439 minutes give 23 hours and 0 days.
     */
    object MinuteUnits {
        fun minutesToMillis(minutes: Long): Long {
            return saturatedMultiply(minutes, millisPerSecond * secondsPerMinute)
        }

        fun minutesToSeconds(minutes: Long): Long {
            return saturatedMultiply(minutes, secondsPerMinute)
        }

        fun minutesToHours(minutes: Long): Long {
            return minutes / minutesPerHour
        }

        fun minutesToDays(minutes: Long): Long {
            return minutesToHours(minutes) / hoursPerDay
        }

        fun minutesToMonths(minutes: Long): Long {
            return minutesToDays(minutes) / daysPerMonth
        }

        fun minutesToYears(minutes: Long): Long {
            return minutesToDays(minutes) / daysPerYear
        }
    }

    /**
     * Every coarser result divides step by step through minutes, hours and days; 90,000 seconds
     * give 1,500 minutes, 25 hours and 1 day.
     */
    object SecondUnits {

        fun secondsToMillis(seconds: Long): Long {
            return saturatedMultiply(seconds, millisPerSecond)
        }

        fun secondsToMinutes(seconds: Long): Long {
            return seconds / secondsPerMinute
        }

        fun secondsToHours(seconds: Long): Long {
            return secondsToMinutes(seconds) / minutesPerHour
        }

        fun secondsToDays(seconds: Long): Long {
            return secondsToHours(seconds) / hoursPerDay
        }

        fun secondsToMonths(seconds: Long): Long {
            return secondsToDays(seconds) / daysPerMonth
        }

        fun secondsToYears(seconds: Long): Long {
            return secondsToDays(seconds) / daysPerYear
        }

    }


    /**
     * Only downward conversions live here, all by chained truncating division; 90,000,000 ms give
     * 90,000 s, 1,500 min, 25 h and 1 day.
     */
    object MillisUnits {
        fun millisToSeconds(millis: Long): Long {
            return millis / millisPerSecond
        }

        fun millisToMinutes(millis: Long): Long {
            return millisToSeconds(millis) / secondsPerMinute
        }

        fun millisToHours(millis: Long): Long {
            return millisToMinutes(millis) / minutesPerHour
        }

        fun millisToDays(millis: Long): Long {
            return millisToHours(millis) / hoursPerDay

        }

        fun millisToMonths(millis: Long): Long {
            return millisToDays(millis) / daysPerMonth
        }

        fun millisToYears(millis: Long): Long {
            return millisToDays(millis) / daysPerYear
        }
    }

    /**
     * Fixed lengths shared by every unit object: a year is 365 days and a month 30 days,
     * independent of the calendar.
     */
    const val monthsPerYear = 12L
    const val daysPerYear = 365L
    const val daysPerMonth = 30L
    const val hoursPerDay = 24L
    const val minutesPerHour = 60L
    const val secondsPerMinute = 60L
    const val millisPerSecond = 1000L


    /**
     * Pattern-to-formatter cache keyed by the pattern string; getDateFormat reads and writes it
     * only from the main thread, because SimpleDateFormat and HashMap are not safe for concurrent
     * use.
     */
    private val formatCache = HashMap<String, SimpleDateFormat>()

    /**
     * 乘法溢出时返回 Long 的最大值或最小值
     */
    @JvmStatic
    private fun saturatedMultiply(a: Long, b: Long): Long {
        // Comparing against the quotient of the bound avoids computing a*b that would overflow;
        // this holds only for positive b, which is what every caller in this object passes. With b
        // = 1000, any a above 9,223,372,036,854,775 returns Long.MAX_VALUE.
        return if (a > Long.MAX_VALUE / b) {
            Long.MAX_VALUE
        } else if (a < Long.MIN_VALUE / b) {
            Long.MIN_VALUE
        } else a * b
    }

    @JvmStatic
    fun parseDateMillis(time: String): Long {
        return try {
            // A new formatter is built on each call; text that does not match the pattern throws
            // ParseException, and a null parse result is turned into an exception, so both end in
            // the catch.
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time)?.time ?: throw NullPointerException()
        } catch (e: java.lang.Exception) {
            AthenaLog.lazyError("TimeUtils", { }, e)
            // Failures give 0, so a caller cannot tell a parse failure apart from the epoch
            // instant itself.
            0
        }
    }

    @JvmStatic
    fun formatDate(time: Long?, pattern: String): String {
        val date = Date()
        // A null timestamp throws NullPointerException to the caller; nothing here catches it.
        date.time = time ?: throw NullPointerException()
        return SimpleDateFormat(pattern).format(date)
    }

    @JvmStatic
    fun parseDateHourMillis(dateStr: String): Long {
        // Empty input, as judged by ValidUtils, gives 0 before any splitting.
        if (ValidUtils.isEmpty(dateStr)) return 0

        // Splits on single spaces and drops trailing empty pieces, so "2021-09-11 15:51:00" gives
        // the date piece and the time piece; a double space leaves an empty second piece and the
        // method returns 0.
        val temList = dateStr.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
        val dateArrayTemp = temList.toTypedArray()
        var date = ""
        var timeArray = ""
        var hour = ""
        if (!ValidUtils.isArrayEmpty(dateArrayTemp)) {
            date = dateArrayTemp[0]
            timeArray = dateArrayTemp.getOrElse(1) { "" }
        }

        if (!ValidUtils.isEmpty(timeArray)) {
            // Only the text before the first colon is kept as the hour; a time piece without a
            // colon leaves hour empty.
            if (timeArray.indexOf(":") != -1) {
                val listTimeTemp = timeArray.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                val timeTemp = listTimeTemp.toTypedArray()
                hour = timeTemp[0]
            }
        }
        if (!(ValidUtils.isEmpty(date) || ValidUtils.isEmpty(hour))) {
            // Minutes and seconds are replaced by zeros, so "2021-09-11 15:51:00" is parsed as
            // "2021-09-11 15:00:00", the start of that hour.
            return toMilliSeconds("$date $hour:00:00")
        }
        return 0
    }

    @JvmStatic
    fun toMilliSeconds(dateStr: String): Long {
        val simpleDateFormat = getDateFormat("yyyy-MM-dd HH:mm:ss")
        var millis: Long = 0
        try {
            // SimpleDateFormat.parse(String) throws rather than returning null, so failures land
            // in the ParseException branch and leave millis at 0.
            val parse = simpleDateFormat.parse(dateStr)
            millis = parse!!.time
        } catch (e: ParseException) {
            AthenaLog.error("ShenquUtils", "toMilliSecondTime ParseException e =", e)
        }
        return millis
    }

    /**
     * 主线程复用缓存的格式化对象，其他线程每次新建
     */
    @JvmStatic
    fun getDateFormat(format: String): SimpleDateFormat {
        // Only main-thread callers share cached instances; any other thread gets a new formatter
        // it owns alone.
        return if (Looper.myLooper() == Looper.getMainLooper()) {
            var dateFormat = formatCache[format]
            if (dateFormat == null) {
                dateFormat = SimpleDateFormat(format)
                formatCache[format] = dateFormat
            }
            dateFormat
        } else {
            SimpleDateFormat(format)
        }
    }


    @JvmStatic
    fun currentTimeStamp(): String {
        val date = Date()
        // Produces a compact stamp such as 20210911_155100 in the default time zone.
        val sdf = SimpleDateFormat("yyyyMMdd_HHmmss")
        return sdf.format(date)
    }

    /**
     * 显式初始化，空实现
     */
    @JvmStatic
    fun initialize() {

    }

    /**
     * 是否相同天
     * @param time1
     * @param time2
     * @return
     */
    @JvmStatic
    fun isSameDay(time1: Long, time2: Long): Boolean {
        val calendar1 = Calendar.getInstance()
        calendar1.timeInMillis = time1
        val calendar2 = Calendar.getInstance()
        calendar2.timeInMillis = time2
        // Compares year, month and day of month in the default time zone, so two times on either
        // side of local midnight are different days even when minutes apart.
        return ((calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR] && calendar1[Calendar.MONTH] == calendar2[Calendar.MONTH]
                && calendar1[Calendar.DATE] == calendar2[Calendar.DATE]))
    }

    /**
     * 是否相同周
     * @param time1
     * @param time2
     * @return
     */
    @JvmStatic
    fun isSameWeek(time1: Long, time2: Long): Boolean {
        val calendar1 = Calendar.getInstance()
        calendar1.timeInMillis = time1
        val calendar2 = Calendar.getInstance()
        calendar2.timeInMillis = time2
        // Week boundaries follow the default locale's first day of the week and Calendar's
        // week-of-year numbering, and both the year and week number must match.
        return ((calendar1[Calendar.YEAR] == calendar2[Calendar.YEAR]) && calendar1[Calendar.WEEK_OF_YEAR] == calendar2[Calendar.WEEK_OF_YEAR])
    }
}
