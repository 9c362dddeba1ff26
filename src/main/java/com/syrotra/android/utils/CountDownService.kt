package com.syrotra.android.utils

import android.os.CountDownTimer
import android.util.Log

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class CountDownService {
    private var countDownTimer: CountDownTimer? = null

    /**
     * Count down service until date time in a certain time zone
     * @param endDate Date time to count down to
     * @param inFormat Give the format of string date time
     * @param inTimeZone Timezone of date time
     * @param listener Receives finished flag, days, hours, minutes and seconds left
     */
    fun startTimer(
        endDate: String,
        inFormat: String,
        inTimeZone: TimeZone? = null,
        listener: (isFinished: Boolean, day: Long, hour: Long, minute: Long, sec: Long) -> Unit
    ) {
        val currentTime = Calendar.getInstance().time

        // Locale.US keeps parsing of the pattern independent of the device locale. Without a time
        // zone, the device default zone is used.
        val sdf = SimpleDateFormat(inFormat, Locale.US)
        if (inTimeZone != null) {
            sdf.timeZone = inTimeZone
        }

        try {
            // A parse failure is caught below and logged; no new timer is built and nothing starts.
            val endDateTime = sdf.parse(endDate)!!
            Log.d(javaClass.simpleName, "startTimer - endDateTime: $endDate")
            // An end time already past makes diff zero or negative. CountDownTimer then calls
            // onFinish at once, so the listener gets the finished call straight away.
            val diff: Long = endDateTime.time - currentTime.time
            // A countdown still running from an earlier call stops, so only the new one ticks.
            countDownTimer?.cancel()
            countDownTimer = object : CountDownTimer(diff, 1000) {
                override fun onTick(millisUntilFinished: Long) {

                    // Time Format
                    // 1000 = 1 second
                    // 1000 x 60 = 1 minute
                    // 1000 x 60 x 60 = 1 hour
                    // 1000 * 60 * 60 * 24 = 1 day
                    val oneMinute = 60 * 1000
                    val oneHour = oneMinute * 60
                    // 86,400,000 fits in an Int. Dividing the Long millis by it gives Long
                    // results.
                    val oneDate = oneHour * 24

                    // 90,061,000 ms splits into 1 day, 1 hour, 1 minute and 1 second. Each part is
                    // truncated, so 999 ms left shows as 0 seconds.
                    val day = millisUntilFinished / oneDate
                    val remainAfterDay = millisUntilFinished % oneDate
                    val hour = remainAfterDay / oneHour
                    val remainAfterHour = remainAfterDay % oneHour
                    val minutes = remainAfterHour / oneMinute
                    val remainAfterMinute = remainAfterHour % oneMinute
                    val seconds = remainAfterMinute / 1000

                    listener.invoke(false, day, hour, minutes, seconds)
                }

                override fun onFinish() {
                    listener.invoke(true, 0L, 0L, 0L, 0L)
                }
            }
        } catch (e: Exception) {
            Log.d(javaClass.simpleName, "startTimer - error: ${e.localizedMessage}")
            return
        }

        countDownTimer?.start()
    }

    /**
     * Count down service until date time in a certain time zone
     * @param endDate Date time to count down to
     * @param inFormat Give the format of string date time
     * @param inTimeZone Timezone of date time
     * @param listener Receives finished flag, hours, minutes and seconds left
     */
    fun startTimer(
        endDate: String,
        inFormat: String,
        inTimeZone: TimeZone? = null,
        listener: (isFinished: Boolean, hour: Long, minute: Long, sec: Long) -> Unit
    ) {
        val currentTime = Calendar.getInstance().time

        val sdf = SimpleDateFormat(inFormat, Locale.US)
        if (inTimeZone != null) {
            sdf.timeZone = inTimeZone
        }

        try {
            val endDateTime = sdf.parse(endDate)!!
            Log.d(javaClass.simpleName, "startTimer - endDateTime: $endDate")
            val diff: Long = endDateTime.time - currentTime.time
            // A countdown still running from an earlier call stops, so only the new one ticks.
            countDownTimer?.cancel()
            countDownTimer = object : CountDownTimer(diff, 1000) {
                override fun onTick(millisUntilFinished: Long) {

                    // Time Format
                    // 1000 = 1 second
                    // 1000 x 60 = 1 minute
                    // 1000 x 60 x 60 = 1 hour
                    val oneMinute = 60 * 1000
                    val oneHour = oneMinute * 60

                    // Without a day split, hours can go past 23. For example, 90,061,000 ms gives
                    // 25 h 1 m 1 s.
                    val hour = millisUntilFinished / oneHour
                    val remainAfterHour = millisUntilFinished % oneHour
                    val minutes = remainAfterHour / oneMinute
                    val remainAfterMinute = remainAfterHour % oneMinute
                    val seconds = remainAfterMinute / 1000

                    listener.invoke(false, hour, minutes, seconds)
                }

                override fun onFinish() {
                    listener.invoke(true, 0L, 0L, 0L)
                }
            }
        } catch (e: Exception) {
            Log.d(javaClass.simpleName, "startTimer - error: ${e.localizedMessage}")
            return
        }

        countDownTimer?.start()
    }

    /**
     * Does nothing if no timer was ever built.
     */
    fun cancel() {
        countDownTimer?.cancel()
    }
}
