/*
 * Date helpers for a day count between two dates, an age in years, today's date as text and a
 * day/month/year check. Date text goes through SimpleDateFormat, and Constants.FORMAT_DATE_APP
 * sets the pattern for both getAge and getDateNow, so getDateNow output can be passed back into
 * getAge. validateDate only rejects day values that do not exist in the given month and leaves all
 * other range checks to the caller.
 */
package com.syrotra.android.utils.extension

import android.util.Log

import com.syrotra.android.utils.Constants

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@Throws(ParseException::class)
fun betweenTwoDay(dateNow: Date, date: Date): Long {
    // Formatting both dates as dd/MM/yyyy and parsing them back drops the time of day, so the
    // result counts calendar days. It is positive when dateNow is later: 10/03 18:00 against 08/03
    // 09:00 gives 2.
    val dateFormat = SimpleDateFormat("dd/MM/yyyy")
    val toDay: String = dateFormat.format(dateNow)
    val day: String = dateFormat.format(date)

    var startDate = Date()
    var endDate = Date()
    startDate = dateFormat.parse(toDay) as Date
    endDate = dateFormat.parse(day) as Date
    val millionSeconds = startDate.time - endDate.time
    // Rounded, since a daylight-saving change makes a day 23 or 25 hours long.
    return Math.round(millionSeconds / (24.0 * 60 * 60 * 1000))
}

fun getAge(birth: String): Int {
    return try {
        //get time
        val timeCalendar = Calendar.getInstance()
        val yearNowTemp = SimpleDateFormat("yyyy")
        val yearBirthTemp = SimpleDateFormat(Constants.FORMAT_DATE_APP)

        // Year now
        val yearNow: String = yearNowTemp.format(timeCalendar.time)

        // Year birth
        val date: Date = yearBirthTemp.parse(birth)
        // Both values pass through the "yyyy" format, so only calendar years are compared: born in
        // 2000, in 2024 the result is 24 whatever the month and day. Any parse failure returns 0.
        val yearBirth: String = yearNowTemp.format(date)

        // Calculate
        Integer.parseInt(yearNow) - Integer.parseInt(yearBirth)
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}

@JvmName("getAgeOf")
fun String.getAge(): Int = getAge(this)

fun getDateNow(): String {
    val timeCalendar: Calendar = Calendar.getInstance()
    val simpleDate: SimpleDateFormat = SimpleDateFormat(Constants.FORMAT_DATE_APP)
    return simpleDate.format(timeCalendar.time)
}

/**
 * Returns false for day 31 in a 30-day month, or for a day past February's end. Day "29", month
 * "2", year "2023" goes to notLeapYearFebruary and gives false. Every other input returns true.
 */
fun validateDate(day: String, month: String, year: String): Boolean {
    return when {
        validateMonthWithMaxDate(day, month) -> {
            Log.e("my test", "my test: MonthWithMaxDate")
            false
        }
        isFebruaryMonth(month) -> {
            return if (isLeapYear(year)) {
                Log.e("my test", "my test: February 29")
                leapYearWith29Date(day)
            } else {
                Log.e("my test", "my test: February 29")
                notLeapYearFebruary(day)
            }
        }
        else -> true
    }
}

private fun validateMonthWithMaxDate(day: String, month: String): Boolean {
    // Months are compared as text in both padded and unpadded forms. "11" needs no padded twin.
    return day == "31" && (month == "4" || month == "6" || month == "9" || month == "11" || month == "04" || month == "06" || month == "09")
}

private fun isFebruaryMonth(month: String): Boolean {
    return month == "2" || month == "02"
}

private fun isLeapYear(year: String): Boolean {
    val yearCurrent = year.toIntOrNull() ?: return false
    // Only divisibility by 4 is checked. A non-numeric (or empty) year is not a leap year.
    return yearCurrent % 4 == 0
}

private fun leapYearWith29Date(day: String): Boolean {
    return day != "30" && day != "31"
}

private fun notLeapYearFebruary(day: String): Boolean {
    return day != "29" && day != "30" && day != "31"
}
