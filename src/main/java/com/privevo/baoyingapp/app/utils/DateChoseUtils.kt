/*
 * Holds a start date, an end date and a separate report day, lets the user change start or end
 * through a DatePickerDialog, and formats the stored dates as strings. The constructor calls
 * initDate, which seeds all three from the current date. showDatePickerDialog updates fields in
 * its callback, moves the other bound when a TimeUtils check returns false, and then notifies
 * listener. Callers read the results afterwards through getDateFormatRequest or
 * getDateFormatDisplay, chosen by a type code.
 */
package com.privevo.baoyingapp.app.utils

import android.app.DatePickerDialog
import android.content.Context

import java.util.Calendar
import java.util.Date

/**
 * 时间选择工具类
 */
class DateChoseUtils {

    var context: Context?

    private var todayYear = 0
    private var todayMonth = 0
    private var todayDay = 0
    /**
     * Year, month and day are kept apart, and months are 0-based Calendar values (0 = January);
     * the getters add 1 before formatting.
     */
    private var startYear = 0
    private var startMonth = 0
    private var startDay = 0

    //百分比去显示的时间
    private var startPercentageYear = 0
    /**
     * Only initDate sets the report day, to today; picking a start or end never changes it.
     */
    private var startPercentageMonth = 0
    private var startPercentageDay = 0


    private var endYear = 0
    private var endMonth = 0
    private var endDay = 0
    /**
     * Called after each accepted pick, and can be set directly or through
     * setOnDatePickerDialogListener.
     */
    var listener: OnDatePickerDialogListener? = null

    constructor(context: Context?) {
        this.context = context
        initDate()
    }

    /**
     * Start becomes the 1st of the current month, the report day becomes today, and end becomes
     * tomorrow. Calendar.add rolls over, so on the last day of a month end becomes the 1st of the
     * next month. Calling it again resets any picked dates.
     */
    fun initDate() {
        val calendar = Calendar.getInstance()
        todayYear = calendar[Calendar.YEAR]
        todayMonth = calendar[Calendar.MONTH]
        todayDay = calendar[Calendar.DATE]
        startYear = todayYear
        startMonth = todayMonth
        startDay = 1

        //数据百分比要显示的时间
        startPercentageYear = startYear
        startPercentageMonth = startMonth
        startPercentageDay = todayDay

        val calendar1 = Calendar.getInstance()
        calendar1.add(Calendar.DATE, 1)
        endYear = calendar1[Calendar.YEAR]
        endMonth = calendar1[Calendar.MONTH]
        endDay = calendar1[Calendar.DATE] //当前日期加一天
    }

    fun showDatePickerDialog(type: Int) {
        // The dialog opens on today's date. With a null context no dialog is built, and every
        // later dialog step is skipped.
        val dialog: DatePickerDialog? = context?.let {
            DatePickerDialog(it, DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                if (type == 1) {
                    val calendar1 = Calendar.getInstance()
                    calendar1.set(year, monthOfYear, dayOfMonth)
                    // If either TimeUtils check on the picked start against the current end
                    // returns false, end moves to the 1st of the month after the pick; for
                    // example, day 20 of month index 4 gives day 1 of month index 5.
                    if (!TimeUtils.isOverMonth(year,monthOfYear, dayOfMonth, endYear, endMonth, endDay) || !TimeUtils.isEarly(
                            year,
                            monthOfYear, dayOfMonth, endYear, endMonth, endDay
                        ) ){//直接强制更改结束的时间
                        calendar1.add(Calendar.MONTH, 1)
                        calendar1[Calendar.DATE] = 1
                        endYear = calendar1.get(Calendar.YEAR)
                        endMonth = calendar1[Calendar.MONTH]
                        endDay = calendar1[Calendar.DATE]
                    }
                    startYear = year
                    startMonth = monthOfYear
                    startDay = dayOfMonth
                    listener?.onDatePickerClick(1)
                } else if (type == 2) {
                    val calendar1 = Calendar.getInstance()
                    calendar1.set(year, monthOfYear, dayOfMonth)
                    startYear = calendar1.get(Calendar.YEAR)
                    // By this point startYear already holds the picked year, while the checks use
                    // the old start month and day; if either check returns false, start moves to
                    // the 1st of the picked month.
                    if (!TimeUtils.isOverMonth(startYear, startMonth, startDay,year,monthOfYear, dayOfMonth) ||
                        !TimeUtils.isEarly(startYear, startMonth, startDay,year,monthOfYear, dayOfMonth)) {//直接强制更改开始时间
                        startMonth = calendar1[Calendar.MONTH]
                        startDay = 1
                    }
                    endYear = year
                    endMonth = monthOfYear
                    endDay = dayOfMonth
                    listener?.onDatePickerClick(1)
                }
            }, todayYear,todayMonth,todayDay)
        }
        val datePicker = dialog?.datePicker
        //设置时间范围
        datePicker?.minDate = (Date().time / 1000 - 365 * 86400) * 1000
        datePicker?.maxDate = Date().time + 86400 * 1000
        // Moves the picker from today to the stored bound being edited; any other type leaves it
        // on today.
        if (type == 1) datePicker?.updateDate(startYear, startMonth, startDay)
        else if (type == 2) datePicker?.updateDate(endYear, endMonth, endDay)
        dialog?.show()
    }

    /**
     * @param type 1开始时间   2结束时间   3报表百分比开始时间   4报表百分比结束时间   其他返回空字符串（年月日格式）
     */
    fun getDateFormatRequest(type: Int): String {
        // Types 3 and 4 format the same report day and differ only in the flag passed to
        // TimeUtils.getDateFormat; any other type gives an empty string.
        return if (type == 1) {
            TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd")
        } else if (type == 2) {
            TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "yyyy-MM-dd")
        } else if (type == 3) {
            TimeUtils.getDateFormat(
                startPercentageYear,
                startPercentageMonth + 1,
                startPercentageDay,
                "yyyy-MM-dd",true);
        } else if (type == 4) {
            TimeUtils.getDateFormat(
                startPercentageYear,
                startPercentageMonth + 1,
                startPercentageDay,
                "yyyy-MM-dd",false);
        } else ""
    }

    /**
     * For types 1 and 2 this matches getDateFormatRequest. Type 3 shows only month and day, and
     * type 4 is not handled, so it returns an empty string.
     */
    fun getDateFormatDisplay(type: Int): String {
        if (type == 1) {
            return TimeUtils.getDateFormat(startYear, startMonth + 1, startDay, "yyyy-MM-dd")
        } else if (type == 2) {
            return TimeUtils.getDateFormat(endYear, endMonth + 1, endDay, "yyyy-MM-dd")
        }  else if (type == 3) {
            return TimeUtils.getDateFormat(
                startPercentageYear,
                startPercentageMonth + 1,
                startPercentageDay,
                "MM-dd"
            )
        } else return ""
    }

    /**
     * Declared as a fun interface, so a Kotlin lambda can be passed to
     * setOnDatePickerDialogListener.
     */
    fun interface OnDatePickerDialogListener {
        fun onDatePickerClick(type: Int)
    }

    fun setOnDatePickerDialogListener(listener: OnDatePickerDialogListener) {
        this.listener = listener
    }
}
