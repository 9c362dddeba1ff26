/*
 * Holds compile-time constants for the app: store and blog addresses, a date pattern, a count
 * limit for image lists, and a JSON rule table kept as a string.
 */
package com.syrotra.android.utils

object Constants {
    /**
     * Play Store listing address; the app's id goes in the id query parameter.
     */
    const val PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=YOUR_APP_ID"
    const val BLOG_URL = "https://www.appmaker.example/blog"
    /**
     * SimpleDateFormat pattern with a two-digit day, a two-digit month and a four-digit year,
     * joined by dashes. MM means month; mm would mean minutes.
     */
    const val FORMAT_DATE_APP = "dd-MM-yyyy"

    /**
     * Because it is const, call sites inline the value 6 when they are compiled.
     */
    const val MAX_IMAGE_LIST = 6
    /**
     * A JSON object stored as a string, so it must be parsed before use. Each key is a list of A
     * and B items written in Kotlin's List toString form, such as "[A, B]". Keys run from the
     * empty list "[]" up to six items. Each value is an integer from -3 to 3. A lookup key must
     * match this spacing exactly, so "[A,B]" would find nothing.
     */
    const val SuggestMessageRule = "{\"[]\":1,\"[B]\":-1,\"[A]\":1,\"[A, B]\":2,\"[B, A]\":2,\"[A, A]\":2,\"[B, B]\":-1,\"[A, B, B]\":-2,\"[B, A, B]\":-2,\"[B, B, A]\":2,\"[B, A, A]\":3,\"[A, B, A]\":3,\"[A, A, B]\":2,\"[A, A, A]\":3,\"[B, B, B]\":-1,\"[A, A, B, B]\":-2,\"[A, B, A, B]\":3,\"[A, B, B, A]\":3,\"[B, A, A, B]\":3,\"[B, A, B, A]\":3,\"[B, B, A, A]\":3,\"[B, A, A, A]\":0,\"[A, B, A, A]\":0,\"[A, A, B, A]\":3,\"[A, A, A, B]\":3,\"[B, B, B, A]\":-2,\"[B, B, A, B]\":-2,\"[B, A, B, B]\":-2,\"[A, B, B, B]\":-2,\"[A, A, A, A]\":0,\"[B, B, B, B]\":-1,\"[A, B, B, B, B]\":-2,\"[B, A, B, B, B]\":-2,\"[B, B, A, B, B]\":-2,\"[B, B, B, A, B]\":-2,\"[B, B, B, B, A]\":-2,\"[A, A, B, B, B]\":-3,\"[A, B, A, B, B]\":-3,\"[A, B, B, A, B]\":-3,\"[A, B, B, B, A]\":-3,\"[B, A, A, B, B]\":-3,\"[B, A, B, A, B]\":-3,\"[B, A, B, B, A]\":-3,\"[B, B, A, A, B]\":3,\"[B, B, A, B, A]\":3,\"[B, B, B, A, A]\":-3,\"[A, A, A, B, B]\":3,\"[A, A, B, A, B]\":3,\"[A, A, B, B, A]\":3,\"[A, B, A, A, B]\":0,\"[A, B, A, B, A]\":0,\"[A, B, B, A, A]\":0,\"[B, A, A, A, B]\":0,\"[B, A, A, B, A]\":0,\"[B, A, B, A, A]\":0,\"[B, B, A, A, A]\":0,\"[A, A, A, A, B]\":0,\"[A, A, A, B, A]\":0,\"[A, A, B, A, A]\":0,\"[A, B, A, A, A]\":0,\"[B, A, A, A, A]\":0,\"[A, A, A, A, A]\":0,\"[B, B, B, B, B]\":-1,\"[A, B, B, B, B, B]\":-2,\"[B, A, B, B, B, B]\":-2,\"[B, B, A, B, B, B]\":-2,\"[B, B, B, A, B, B]\":-2,\"[B, B, B, B, A, B]\":-2,\"[B, B, B, B, B, A]\":-2,\"[A, A, B, B, B, B]\":-2,\"[A, B, A, B, B, B]\":-3,\"[A, B, B, A, B, B]\":-3,\"[A, B, B, B, A, B]\":-2,\"[A, B, B, B, B, A]\":-2,\"[B, A, A, B, B, B]\":-3,\"[B, A, B, A, B, B]\":-3,\"[B, A, B, B, A, B]\":-3,\"[B, A, B, B, B, A]\":-3,\"[B, B, A, A, B, B]\":-3,\"[B, B, A, B, A, B]\":-3,\"[B, B, A, B, B, A]\":-3,\"[B, B, B, A, A, B]\":-3,\"[B, B, B, A, B, A]\":3,\"[B, B, B, B, A, A]\":-3,\"[A, A, A, B, B, B]\":-3,\"[A, A, B, A, B, B]\":-3,\"[A, A, B, B, A, B]\":-3,\"[A, A, B, B, B, A]\":-3,\"[A, B, A, A, B, B]\":0,\"[A, B, A, B, A, B]\":0,\"[A, B, A, B, B, A]\":0,\"[A, B, B, A, A, B]\":0,\"[A, B, B, A, B, A]\":0,\"[A, B, B, B, A, A]\":-3,\"[B, A, A, A, B, B]\":0,\"[B, A, A, B, A, B]\":0,\"[B, A, A, B, B, A]\":0,\"[B, A, B, A, A, B]\":0,\"[B, A, B, A, B, A]\":0,\"[B, A, B, B, A, A]\":0,\"[B, B, A, A, A, B]\":-0,\"[B, B, A, A, B, A]\":0,\"[B, B, A, B, A, A]\":0,\"[B, B, B, A, A, A]\":3,\"[A, A, A, A, B, B]\":0,\"[A, A, A, B, A, B]\":0,\"[A, A, A, B, B, A]\":0,\"[A, A, B, A, A, B]\":0,\"[A, A, B, A, B, A]\":0,\"[A, A, B, B, A, A]\":0,\"[A, B, A, A, A, B]\":0,\"[A, B, A, A, B, A]\":0,\"[A, B, A, B, A, A]\":0,\"[A, B, B, A, A, A]\":0,\"[B, A, A, A, A, B]\":0,\"[B, A, A, A, B, A]\":0,\"[B, A, A, B, A, A]\":0,\"[B, A, B, A, A, A]\":0,\"[B, B, A, A, A, A]\":0,\"[A, A, A, A, A, B]\":0,\"[A, A, A, A, B, A]\":0,\"[A, A, A, B, A, A]\":0,\"[A, A, B, A, A, A]\":0,\"[A, B, A, A, A, A]\":0,\"[B, A, A, A, A, A]\":0,\"[A, A, A, A, A, A]\":0,\"[B, B, B, B, B, B]\":-1}"
}
