/*
 * Holds shared helpers for opening a link in a browser, converting date strings between UTC and
 * Vietnam time, parsing JSON image lists and message rules, and reporting a fixed app version. The
 * methods share no state, and each builds its own formatter or parser per call.
 */
package com.syrotra.android.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

const val TERM_OF_USE_URL = "https://www.app-site.example/term-condition"

const val PRIVACY_POLICY_URL = "https://www.app-site.example/privacy-policy"

const val HCM_TIME_ZONE_ID = "Asia/Ho_Chi_Minh"
const val FORMAT_FULL_DAY = "yyyy-MM-dd HH:mm:ss"
const val FORMAT_FULL_DAY_UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

class Utils {
    fun openBrowser(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // startActivity throws ActivityNotFoundException when no installed app handles the view
        // intent.
        context.startActivity(intent)
    }

    private fun getStartOfDay(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // This indexed assignment is Calendar.set(year, month, day, 0, 0, 0), keeping the date in
        // the device's zone and moving the time to midnight.
        calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 0, 0] = 0
        return calendar.time
    }

    private fun getEndOfDay(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 23, 59] = 59
        return calendar.time
    }
    // Vietnam Time Zone
    fun getEndOfToDayVNTimeZone(outFormat: String): String {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(HCM_TIME_ZONE_ID))
        // Sets 23:59:59 of today as counted in Ho Chi Minh time, then formats that instant in the
        // device's default zone, so on a device set to UTC the result reads 16:59:59.
        calendar.set(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 23, 59, 59)

        val sdf = SimpleDateFormat(outFormat, Locale.US)
        sdf.timeZone = TimeZone.getDefault()
        return sdf.format(calendar.time)
    }

    /**
     * Parses [dateStr] (UTC) with [inFormat] and formats it with [outFormat] in Vietnam time
     */
    fun convertDateToVNTimeZone(inFormat: String, dateStr: String, outFormat: String): String {
        // dateStr is read as UTC, as the server writes it (the 'Z' of its format).
        val sdf = SimpleDateFormat(inFormat, Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        // Throws ParseException when dateStr does not match inFormat; an input of 17:30 UTC comes
        // out as 00:30 the next day.
        val date = sdf.parse(dateStr)!!

        // The calendar's zone does not change the instant; the output is shown in Vietnam time.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(HCM_TIME_ZONE_ID))
        calendar.time = date

        val outSdf = SimpleDateFormat(outFormat, Locale.US)
        outSdf.timeZone = TimeZone.getTimeZone(HCM_TIME_ZONE_ID)
        return outSdf.format(calendar.time)
    }

    fun getListImage(images: String?): ArrayList<String> {
        val tempList = ArrayList<String>()
        if (!(images == null || images.isEmpty())) {
            tempList += Gson().fromJson(images, Array<String>::class.java)
        }
        val listRemoveNone = ArrayList<String>()
        // Drops empty strings, so ["a","","b"] yields a and b; null or empty input gives an empty
        // list.
        for (item in tempList) if (item != "") listRemoveNone.add(item)
        return listRemoveNone
    }

    fun getSuggestMessageRule(): MutableMap<String, Int> {
        val mapper = jacksonObjectMapper()

        return try {
            // Parses the JSON object text in Constants.SuggestMessageRule into string keys with
            // int values; any parse error is logged and yields an empty map.
            mapper.readValue<MutableMap<String, Int>>(Constants.SuggestMessageRule)
        } catch (e: Exception) {
            Log.e("${javaClass.simpleName}:JsonToMultipleMap", "can't read value: ${e.localizedMessage}")
            mutableMapOf()
        }
    }

    val appVersion: String @JvmName("appVersion") get() = getAppVersion()

    fun getAppVersion(): String {
        return "14.0.6"
    }
}
