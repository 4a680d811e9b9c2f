/*
 * Converts between timestamps, calendar fields and display strings, and measures elapsed time
 * against the system clock. Most formatters take a millisecond timestamp as a String. They return
 * the placeholder "无" for null, "0" or empty input, and otherwise build a fresh SimpleDateFormat
 * in the device's default time zone and locale. The Calendar-based helpers start from the current
 * instant, overwrite year, month and day, and keep the current time of day. Their month arguments
 * are 1-based and are shifted to Calendar's 0-based MONTH. Duration formatters split a count into
 * days, hours, minutes and seconds by repeated division.
 */
package com.privevo.baoyingapp.app.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimeUtils {
    /**
     * Pattern strings callers can hand to timeStampToData or getDateFormat as the format argument.
     */
    const val DATE_FORMAT_TIME = "HH:mm:ss"

    const val DATE_FORMAT_DISPLAY = "MM-dd"
    const val DATE_FORMAT_DISPLAY_1 = "MM-dd"
    const val DATE_FORMAT_REQUEST = "yyyy-MM-dd"


    /**
     * 获取当前时间（秒）
     */
    fun currentTime(): String {
        // Whole seconds since the epoch, truncated by integer division, as a decimal string.
        return "" + System.currentTimeMillis() / 1000
    }

    /**
     * 获取当前时间（秒）
     */
    fun currentTimeLong(): Long {
        // Same seconds value as currentTime, kept as a Long for arithmetic such as isPingTimeOut.
        return System.currentTimeMillis() / 1000
    }

    fun currentTimeMillisecond(): Long {
        return System.currentTimeMillis()
    }

    /**
     * 秒级时间戳转化为 yyyy-MM-dd HH:mm:ss
     */
    fun simpletTimeStampToData(timeStamp: String?): String {
        if (timeStamp == null || timeStamp == "0") {
            return "无"
        } else {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // The input is in seconds, so three zeros are appended as text to get milliseconds,
            // e.g. "12" becomes "12000"; a non-numeric string makes toLong throw
            // NumberFormatException.
            val longValue = (timeStamp + "000").toLong()
            return format.format(Date(longValue))
        }
    }

    /**
     * 时间戳转化为 yyyy-MM-dd HH:mm:ss
     */
    fun normalTimeStampToData(timeStamp: String?): String {
        // Unlike simpletTimeStampToData, the input is already in milliseconds and is passed
        // straight to Date.
        if (timeStamp == null || timeStamp == "0" || timeStamp.isEmpty()) {
            return "无"
        } else {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val longValue = timeStamp.toLong()
            return format.format(Date(longValue))
        }
    }

    /**
     * 时间戳按指定格式转化
     */
    fun timeStampToData(timeStamp: String?, format: String): String {
        // format is any SimpleDateFormat pattern, such as the constants above; an invalid pattern
        // makes the constructor throw IllegalArgumentException.
        if (timeStamp == null || timeStamp == "0" || timeStamp.isEmpty()) {
            return "无"
        } else {
            val format1 = SimpleDateFormat(format)
            val longValue = timeStamp.toLong()
            return format1.format(Date(longValue))
        }
    }

    /**
     * 时间戳转化为 yyyy-MM-dd HH:mm
     */
    fun normalTimeStampToMinute(timeStamp: String?): String {
        if (timeStamp == null || timeStamp == "0" || timeStamp.isEmpty()) {
            return "无"
        } else {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
            val longValue = timeStamp.toLong()
            return format.format(Date(longValue))
        }
    }

    /**
     * 时间戳转化为 HH:mm MM/dd
     */
    fun otherTimeStampToMinute(timeStamp: String?): String {
        if (timeStamp == null || timeStamp == "0" || timeStamp.isEmpty()) {
            return "无"
        } else {
            val format = SimpleDateFormat("HH:mm MM/dd")
            val longValue = timeStamp.toLong()
            return format.format(Date(longValue))
        }
    }

    /**
     * 时间戳转化为 MM/dd HH:mm
     */
    fun normalTimeStampMonthDay(timeStamp: String?): String {
        if (timeStamp == null || timeStamp == "0" || timeStamp.isEmpty()) {
            return "无"
        } else {
            val format = SimpleDateFormat("MM/dd HH:mm")
            val longValue = timeStamp.toLong()
            return format.format(Date(longValue))
        }
    }

    /**
     * 时间戳转化为 yyyy.MM.dd
     */
    fun TimeStampYearToData(timeStamp: String?): String {
        if (timeStamp == null || timeStamp == "0" || timeStamp.isEmpty()) {
            return "无"
        } else {
            val format = SimpleDateFormat("yyyy.MM.dd")
            val longValue = timeStamp.toLong()
            return format.format(Date(longValue))
        }
    }

    /**
     * 时间戳转化为 yyyy/MM/dd
     */
    fun getSpecialTime(timeStamp: String?): String {
        if (timeStamp == null || timeStamp == "0" || timeStamp.isEmpty()) {
            return "无"
        } else {
            val format = SimpleDateFormat("yyyy/MM/dd")
            val longValue = timeStamp.toLong()
            return format.format(Date(longValue))
        }
    }

    fun getHour() :String{
        // Hour of the current time on the 24-hour clock, always two digits, e.g. "07".
        var format=SimpleDateFormat("HH")
        return format.format(Date())
    }

    /**
     * 时间戳转化为 MM-dd
     */
    fun timeStampToYear(timeStamp: String?): String {
        if (timeStamp == null || timeStamp == "0" || timeStamp.isEmpty()) {
            return "无"
        } else {
            val format = SimpleDateFormat("MM-dd")
            val longValue = timeStamp.toLong()
            return format.format(Date(longValue))
        }
    }


    /**
     * 时间戳转化时间
     */
    fun timeStampToTime(timeStamp: String?): String {
        if (timeStamp == null || timeStamp == "0" || timeStamp.isEmpty()) {
            return "无"
        } else {
            val format = SimpleDateFormat("HH:mm:ss")
            val longValue = timeStamp.toLong()
            return format.format(Date(longValue))
        }
    }

    fun timeStampToTimeK(timeStamp: String?): String {
        if (timeStamp == null || timeStamp == "0" || timeStamp.isEmpty()) {
            return "无"
        } else {
            // Same as timeStampToTime but with two spaces after each colon in the output.
            val format = SimpleDateFormat("HH:  mm:  ss")
            val longValue = timeStamp.toLong()
            return format.format(Date(longValue))
        }
    }


    /**
     * ping是否超时
     */
    fun isPingTimeOut(pingTime: Long): Boolean {
        // pingTime is in epoch seconds; 0 means no ping yet and never counts as timed out.
        // Otherwise the timeout needs strictly more than 40 seconds since then, so exactly 40 is
        // still in time.
        if (pingTime == 0L) {
            return false
        } else {
            return currentTimeLong() - pingTime > 40
        }
    }

    fun currentDate(): String {
        // Today's date as yyyy-MM-dd in the default time zone, the same string getTodayDateFormat
        // builds.
        val date = Date()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        return simpleDateFormat.format(date)
    }

    fun currentDateTime(): String {
        val date = Date()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return simpleDateFormat.format(date)
    }

    fun timeParse(ms: Long): String {
        // Peels off whole days, then hours, minutes and seconds, subtracting each from the
        // remainder; milliseconds below a second are dropped. For example 90061000 ms gives 1 day,
        // 1 hour, 1 minute, 1 second.
        val day = ms / (24 * 60 * 60 * 1000)
        var ms = ms - day * (24 * 60 * 60 * 1000)
        val hour = ms / (60 * 60 * 1000)
        ms -= hour * (60 * 60 * 1000)
        val minute = ms / (60 * 1000)
        ms -= minute * (60 * 1000)
        val second = ms / 1000

        val sb1 = StringBuffer()
        // Units equal to zero are left out, so 3600000 ms yields just "1 小时 " and anything under
        // one second yields an empty string.
        if (day > 0) {
            sb1.append("$day 天 ")
        }
        if (hour > 0) {
            sb1.append("$hour 小时 ")
        }
        if (minute > 0) {
            sb1.append("$minute 分钟 ")
        }
        if (second > 0) {
            sb1.append("$second 秒")
        }
        return sb1.toString()
    }

    fun timeParse2(ms: Long): String {
        val day = ms / (24 * 60 * 60 * 1000)
        var ms = ms - day * (24 * 60 * 60 * 1000)
        val hour = ms / (60 * 60 * 1000)
        ms -= hour * (60 * 60 * 1000)
        val minute = ms / (60 * 1000)
        ms -= minute * (60 * 1000)
        val second = ms / 1000
        val sb1 = StringBuffer()
        // Same split as timeParse, but units are joined with " : " and zero units are skipped
        // rather than printed, so 3661000 ms gives "1 : 1 : 1" while 3600000 ms gives "1 : ".
        if (day > 0) {
            sb1.append("$day : ")
        }
        if (hour > 0) {
            sb1.append("$hour : ")
        }
        if (minute > 0) {
            sb1.append("$minute : ")
        }
        if (second > 0) {
            sb1.append(second)
        }
        return sb1.toString()
    }

    fun isOverMonth(startYear: Int, startMonth: Int, startDay: Int,
                    endYear: Int, endMonth: Int, endDay: Int): Boolean {
        // Any start and end in the same calendar month count. Otherwise months are compared as
        // year*12+month, so a start in month 12 and an end on day 1 of month 1 of the next year
        // also count.
        if (startYear == endYear && startMonth == endMonth) {
            return true
        }
        // The end is exclusive, so the 1st of the next month still ends a range within the month.
        return endDay == 1 && endYear * 12 + endMonth == startYear * 12 + startMonth + 1
    }

    fun isEarly(startYear: Int, startMonth: Int, startDay: Int,
                endYear: Int, endMonth: Int, endDay: Int): Boolean {
        // Months are 1-based and shifted to Calendar's 0-based MONTH; the result is true when the
        // end instant is strictly later than the start instant.
        val calendar1 = Calendar.getInstance()
        calendar1.set(Calendar.YEAR, startYear)
        calendar1.set(Calendar.MONTH, startMonth - 1)
        calendar1.set(Calendar.DAY_OF_MONTH, startDay)
        val beginDate = calendar1.time
        val calendar2 = Calendar.getInstance()
        calendar2.set(Calendar.YEAR, endYear)
        calendar2.set(Calendar.MONTH, endMonth - 1)
        calendar2.set(Calendar.DAY_OF_MONTH, endDay)
        val endDate = calendar2.time
        return !(endDate.time <= beginDate.time)
    }


    fun getDateFormat(year: Int, month: Int, day: Int, formatStr: String, isStart: Boolean): String {
        val instance = Calendar.getInstance()
        instance.set(Calendar.YEAR, year)
        instance.set(Calendar.MONTH, month - 1)
        // isStart selects day 1 of the given month, formatted with formatStr.
        if (isStart) {
            instance.set(Calendar.DAY_OF_MONTH, 1)
        } else {
            // 月末的下一天，即下月 1 日
            val maxDay = instance.getActualMaximum(Calendar.DAY_OF_MONTH)
            // Calendar is lenient by default, so day maxDay + 1 rolls over: for a 28-day month,
            // day 29 becomes day 1 of the next month, and month 12 rolls into month 1 of the next
            // year.
            instance.set(Calendar.DAY_OF_MONTH, maxDay + 1)
        }
        val date = instance.time
        val sdf = SimpleDateFormat(formatStr)
        return sdf.format(date)
    }

    fun getDateTime(year: Int, month: Int, day: Int): Long {
        // Returns epoch milliseconds for the given 1-based month and day, carrying the current
        // time of day and default time zone.
        val instance = Calendar.getInstance()
        instance.set(Calendar.YEAR, year)
        instance.set(Calendar.MONTH, month - 1)
        instance.set(Calendar.DAY_OF_MONTH, day)
        val date = instance.time
        return date.time
    }

    fun getDateFormat(year: Int, month: Int, day: Int, formatStr: String): String {
        val instance = Calendar.getInstance()
        instance.set(Calendar.YEAR, year)
        instance.set(Calendar.MONTH, month - 1)
        instance.set(Calendar.DAY_OF_MONTH, day)
        val date = instance.time
        val sdf = SimpleDateFormat(formatStr)
        return sdf.format(date)
    }

    fun getFormatTime(second: Int?): String {
        // null yields "--". Each bracket pads its fields to two digits via NumFormat, e.g. 3725
        // seconds gives 01:02:05 and 90000 seconds gives 01天01:00:00.
        if (second != null) {
            val zeroStr = NumFormat(0)
            if (second < 60) {
                val secondStr = NumFormat(second)
                return "$zeroStr:$zeroStr:$secondStr"
            } else if (second < 3600) {
                val minuteStr = NumFormat(second / 60)
                val secondStr = NumFormat(second % 60)
                return "$zeroStr:$minuteStr:$secondStr"
            } else if (second < 60 * 60 * 24) {
                val hourStr = NumFormat(second / 60 / 60)
                val minuteStr = NumFormat(second / 60 % 60)
                val secondStr = NumFormat(second % 60)
                return "$hourStr:$minuteStr:$secondStr"
            } else if (second >= 60 * 60 * 24) {
                val dayStr = NumFormat(second / 60 / 60 / 24)
                val hourStr = NumFormat(second / 60 / 60 % 24)
                val minuteStr = NumFormat(second / 60 % 60)
                val secondStr = NumFormat(second % 60)
                return "$dayStr" + "天" + "$hourStr:$minuteStr:$secondStr"
            }
        }
        return "--"
    }

    fun getWechatTime(mil: Int): String {
        // mil is milliseconds, truncated to whole seconds. Under a minute gives seconds with a
        // closing quote mark, e.g. 5000 gives "05“". Under an hour gives minutes and seconds, e.g.
        // 65000 gives "01‘05”". An hour or more gives an empty string.
        val second = mil / 1000
        if (second < 60) {
            val secondStr = NumFormat(second)
            return "$secondStr“"
        }
        if (second < 3600) {
            val minuteStr = NumFormat(second / 60)
            val secondStr = NumFormat(second % 60)
            return "$minuteStr‘$secondStr”"
        }
        return ""
    }

    private fun NumFormat(sec: Int): String {
        // Pads single-character numbers with a leading zero, so 7 becomes "07" while 12 and 100
        // stay as they are.
        if (sec.toString().length < 2) {
            return "0$sec"
        } else {
            return sec.toString()
        }
    }

    fun getDateDay(dayAdd: Int): Int {
        // Day of month after moving dayAdd days from today; negative values go back, and the
        // Calendar crosses month ends, e.g. adding 1 on the 31st gives 1.
        val newDate = Calendar.getInstance()
        newDate.add(Calendar.DAY_OF_MONTH, dayAdd)
        return newDate.get(Calendar.DATE)
    }

    fun getDateWeekName(dayAdd: Int): String {
        val weeks = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        val newDate = Calendar.getInstance()
        newDate.add(Calendar.DAY_OF_MONTH, dayAdd)
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 indexes weeks from
        // 周日; the check keeps the index from going below 0.
        var index = newDate.get(Calendar.DAY_OF_WEEK) - 1
        if (index < 0) {
            index = 0
        }
        return weeks[index]
    }

    fun getDate(dayAdd: Int): String {
        val newDate = Calendar.getInstance()
        newDate.add(Calendar.DAY_OF_MONTH, dayAdd)
        // Date dayAdd days from today as yyyy-MM-dd, with the month converted back to 1-based for
        // getDateFormat.
        return getDateFormat(
                newDate.get(Calendar.YEAR),
                newDate.get(Calendar.MONTH) + 1,
                newDate.get(Calendar.DAY_OF_MONTH),
                "yyyy-MM-dd")
    }

    fun isArriveTime(lastTime: Long, limit: Long): Boolean {
        // Both values are epoch milliseconds; true only once strictly more than limit has elapsed
        // since lastTime.
        return (currentTimeMillisecond() - lastTime) > limit
    }

    fun getTodayDateFormat(): String {
        val nowDate = Calendar.getInstance()
        return getDateFormat(
                nowDate.get(Calendar.YEAR),
                nowDate.get(Calendar.MONTH) + 1,
                nowDate.get(Calendar.DAY_OF_MONTH),
                "yyyy-MM-dd")
    }

    fun getIsToday(lastDate: String): Boolean {
        val nowDate = Calendar.getInstance()
        // Exact string comparison, so lastDate must be in yyyy-MM-dd form, as getTodayDateFormat
        // or currentDate produce, to match.
        return lastDate == getDateFormat(
                nowDate.get(Calendar.YEAR),
                nowDate.get(Calendar.MONTH) + 1,
                nowDate.get(Calendar.DAY_OF_MONTH),
                "yyyy-MM-dd")
    }
}
