/*
 * Holds a photo's id and URL, with a profile-picture flag that defaults to false.
 */
package com.syrotra.android.model

data class PhotoInfo(
    val id: Int,
    var url: String,
    var isProfilePic: Boolean = false
)
