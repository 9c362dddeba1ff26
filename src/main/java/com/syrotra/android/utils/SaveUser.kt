/*
 * Persists per-user app settings and small records in one private SharedPreferences file named by
 * a string resource. Each save method writes one key through the shared editor and applies it at
 * once. The matching getter reads that key with a fixed default, so a value read before it was
 * ever saved comes back as that default. Pending purchases and shown notifications are stored as
 * JSON text written by Jackson and parsed back into lists, with missing or unreadable text giving
 * an empty list.
 */
package com.syrotra.android.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.syrotra.android.R
import com.syrotra.android.model.NotificationEvent
import com.syrotra.android.model.PurchasePending
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue

class SaveUser(context: Context) {
    val context: Context = context
    /**
     * Set in init and dereferenced with !! in every getter, so assigning null here makes each
     * later read throw.
     */
    var shared: SharedPreferences? = null
    /**
     * One editor is kept for the object's lifetime; each save puts a single value and calls
     * apply(), which writes asynchronously.
     */
    var editor: SharedPreferences.Editor? = null

    init {
        shared = context.getSharedPreferences(context.getString(R.string.save_user), Context.MODE_PRIVATE)
        // Both calls open the same preferences file, so values put through editor are read back
        // through shared.
        editor = context.getSharedPreferences(context.getString(R.string.save_user), Context.MODE_PRIVATE).edit()
    }

    fun saveLanguage(language: String) {
        editor!!.putString("language", language.toString())
        editor!!.apply()
    }

    fun savePopup(times: Int) {
        // The key is the text of a string resource that getPopup also uses, so changing that text
        // makes earlier saved counts unreadable.
        editor!!.putInt(context.getString(R.string.time_pop), times)
        editor!!.apply()
    }

    fun sticker(sticker: Int) {
        editor!!.putInt("sticker", sticker)
        editor!!.apply()
    }

    fun isLogin() {
        // Only ever stores 1; nothing here resets it, and getIsLogin returns 0 until this runs.
        editor!!.putInt("isLogin", 1)
        editor!!.apply()
    }

    fun saveDate(date: String) {
        editor!!.putString("datePoint", date.toString())
        editor!!.apply()
    }

    fun saveDateGift5Days(date: String) {
        editor!!.putString("dateGift5Days", date.toString())
        editor!!.apply()
    }

    fun saveDateWhoLikeMe(date: String) {
        editor!!.putString("dateWhoLikeMe", date.toString())
        editor!!.apply()
    }

    fun saveIsPoint(point: Int) {
        editor!!.putInt("timesPoint", point)
        editor!!.apply()
    }

    fun saveIsShowAppGuide(isShowAppGuide: Boolean) {
        editor!!.putBoolean("isShowAppGuide", isShowAppGuide)
        editor!!.apply()
    }

    fun saveIsNotification(isNotification: Boolean) {
        editor!!.putBoolean("isNotification", isNotification)
        editor!!.apply()
    }

    fun savePurchasesPending(purchases: List<PurchasePending>) {
        // The JSON array written here replaces any earlier list, so adding one entry means reading
        // the list, appending and saving it whole.
        val purchasesStr = jacksonObjectMapper().writeValueAsString(purchases)
        editor!!.putString("purchasesPending", purchasesStr)
        editor!!.apply()
    }

    fun saveNotificationShowed(notifications: MutableList<NotificationEvent>) {
        editor!!.putString("notificationShowed", jacksonObjectMapper().writeValueAsString(notifications))
        editor!!.apply()
    }

    fun countInAppReview(point: Int) {
        editor!!.putInt("countInAppReview", point)
        editor!!.apply()
    }

    // Property forms of the getters, for callers that read them as properties.
    val language: String @JvmName("language") get() = getLanguage()
    val datePoint: String @JvmName("datePoint") get() = getDatePoint()
    val isPoint: Int get() = getIsPoint()
    val sticker: Int @JvmName("sticker") get() = getSticker()
    val notificationShowed: MutableList<NotificationEvent> @JvmName("notificationShowed") get() = getNotificationShowed()
    val purchasesPending: MutableList<PurchasePending> @JvmName("purchasesPending") get() = getPurchasesPending()
    val countInAppReview: Int @JvmName("countInAppReview") get() = getCountInAppReview()

    fun getLanguage(): String {
        return shared!!.getString("language", "en") ?: "en"
    }

    fun getPopup(): Int {
        return shared!!.getInt(context.getString(R.string.time_pop), 0)
    }

    fun getSticker(): Int {
        return shared!!.getInt("sticker", 0)
    }

    fun getIsLogin(): Int {
        return shared!!.getInt("isLogin", 0)
    }

    fun getDatePoint(): String {
        // Returns an empty string when no date has been saved, as do the other two date getters.
        return shared!!.getString("datePoint", "") ?: ""
    }

    fun getDateGift5Days(): String {
        return shared!!.getString("dateGift5Days", "") ?: ""
    }

    fun getDateWhoLikeMe(): String {
        return shared!!.getString("dateWhoLikeMe", "") ?: ""
    }

    fun getIsPoint(): Int {
        return shared!!.getInt("timesPoint", 0)
    }

    fun getIsShowAppGuide(): Boolean {
        return shared!!.getBoolean("isShowAppGuide", false)
    }

    fun getIsNotification(): Boolean {
        // Push notifications stay on until the user turns them off.
        return shared!!.getBoolean("isNotification", true)
    }

    fun getPurchasesPending(): MutableList<PurchasePending> {
        val json = jacksonObjectMapper()

        val purchasesStr = shared!!.getString("purchasesPending", "")
        // A missing key or empty text returns a new empty list without calling Jackson.
        if (purchasesStr.isNullOrEmpty()) return mutableListOf()
        return try {
            json.readValue<MutableList<PurchasePending>>(purchasesStr)
        } catch (e: Exception) {
            Log.e("${javaClass.simpleName}:getPurchasesPending()", "can't read value: ${e.localizedMessage}")
            mutableListOf()
        }
    }

    fun getNotificationShowed(): MutableList<NotificationEvent> {
        val json = jacksonObjectMapper()

        val notificationsStr = shared!!.getString("notificationShowed", "")
        if (notificationsStr.isNullOrEmpty()) return mutableListOf()
        return try {
            json.readValue<MutableList<NotificationEvent>>(notificationsStr)
        } catch (e: Exception) {
            Log.e("${javaClass.simpleName}:getNotificationShowed", "can't read value: ${e.localizedMessage}")
            mutableListOf()
        }
    }

    fun getCountInAppReview(): Int {
        return shared!!.getInt("countInAppReview", 0)
    }
}
