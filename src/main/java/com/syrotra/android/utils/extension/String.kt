/*
 * String helpers: a Graph API picture URL, accent-insensitive matching, random digit strings,
 * email checking and converting a date string between formats.
 */
package com.syrotra.android.utils.extension

import com.syrotra.android.utils.HCM_TIME_ZONE_ID

import java.text.Normalizer
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import java.util.Calendar
import java.text.SimpleDateFormat
import java.util.regex.Pattern

fun String.convertImageFbLink(type: String = "small"): String {
    return "https://graph.facebook.com/$this/picture?type=$type"
}

fun String.like(string: String): Boolean {
    // The receiver is searched, and toLatinaChar ignores its own receiver. "Đà Nẵng".like("da
    // nang") compares "da-nang" with "da-nang" and gives true.
    val charLatina = this.toLatinaChar(this)
    val charQuery = this.toLatinaChar(string)
    return charLatina.contains(charQuery)
}

fun String.toLatinaChar(string: String): String {
    var result: String = ""
    try {
        // NFD splits accented letters into a base letter plus combining marks, which the pattern
        // then removes. đ does not decompose, so it is replaced separately.
        val temp = Normalizer.normalize(string, Normalizer.Form.NFD)
        val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
        result = pattern.matcher(temp).replaceAll("").lowercase(Locale.getDefault())
        result = result.replace(" ", "-")
        result = result.replace("đ", "d", true)
    } catch (e: Exception) {
        e.printStackTrace()
        result = ""
    }
    return result
}

fun String.randomString(length: Int): String {
    var stringRandom = ""
    // Only the digits 1–9 are used, and the receiver is ignored. A length of 0 or less returns "".
    val characterTable = "123456789"
    var i = 1
    while (i <= length) {
        stringRandom += characterTable[Random().nextInt(characterTable.length)]
        i++
    }
    return stringRandom
}

fun validateEmail(email: String): Boolean {
    val emailRegex =
        "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})\$"
    val pattern = Pattern.compile(emailRegex)
    val matcher = pattern.matcher(email)
    return matcher.matches()
}

@JvmName("validateEmailOf")
fun String.validateEmail(): Boolean = validateEmail(this)

fun String.toDate(inFormat: String, outFormat: String): String {
    if (this.isEmpty()) return ""
    val dateFormat = SimpleDateFormat(inFormat, Locale.US)
    // Throws ParseException when the text does not fit inFormat. The input is read in the device's
    // default zone.
    val parseDate = dateFormat.parse(this)

    val calendar = Calendar.getInstance(TimeZone.getTimeZone(HCM_TIME_ZONE_ID))
    // calendar.time returns the parsed instant unchanged, so the output is that instant formatted
    // in the device's default zone.
    calendar.time = parseDate
    val newFormatDate = SimpleDateFormat(outFormat, Locale.US)
    newFormatDate.timeZone = TimeZone.getDefault()
    return newFormatDate.format(calendar.time)
}

@JvmName("toDateOf")
fun toDate(date: String, inFormat: String, outFormat: String): String = date.toDate(inFormat, outFormat)
