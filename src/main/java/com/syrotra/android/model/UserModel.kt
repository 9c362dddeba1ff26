/*
 * A mutable user profile record, filled from JSON, that holds account fields, tokens, counters and
 * nested petition, update, gift and notification objects. The image field is a JSON string that is
 * parsed with Gson on demand to decide whether the user has a picture.
 */
package com.syrotra.android.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.google.gson.Gson

@JsonIgnoreProperties(ignoreUnknown = true)
data class UserModel(
        var id : Int,
        var name : String,
        var email : String?,
        var image : String?,
        var gender : Int?,
        var token : String?,
        var facebook_token : String?,
        var facebook_id : String?,
        var firebase_uid : String?,
        var country : String?,
        var address : String?,
        var city : String?,
        var _friend : String?,
        var language : String?,
        var height : String?,
        var education : String?,
        var occupation : String?,
        var employer : String?,
        var sumary : String?,
        var information : String?,
        var religion : String?,
        var ethnicity : String?,
        var birthday : String?,
        var school : String?,
        var degree : String?,
        var point : Int?,
        var remain_direct_message : Int?,
        var __dm : String?,
        var _interests : String?,
        var _questions : String?,
        var created_at : String?,
        var share_link: String?,
        var phone: String?,
        var petition: Petition?,
        var payment_remain_days: Int?,
        var buildNum: ForceUpdate?,
        var surprise: Gift5Days?,
        var notifications: List<NotificationEvent>?,
        var confirm_flag: Boolean = false
) {

    /**
     * The explicit JVM getter name keeps this property's generated getter from clashing with the
     * isImageEmpty() function's signature.
     */
    val isImageEmpty: Boolean @JvmName("imageEmpty") get() = isImageEmpty()

    // image holds a JSON array of image paths; empty when none of them is non-blank
    fun isImageEmpty(): Boolean {
        val parsedImage = ArrayList<String>()
        // The let block always returns, so the elvis branch runs only when image is null.
        image?.let {
            parsedImage.addAll(Gson().fromJson(it, Array<String>::class.java))
            // The inner return exits isImageEmpty at the first non-empty path, so ["", "a.jpg"]
            // gives false, while ["", ""] or [] gives true.
            return parsedImage.mapNotNull { if(it.isNotEmpty()) return false else null }.isEmpty()
        } ?: return true
    }

}
