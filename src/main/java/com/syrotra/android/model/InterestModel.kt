/*
 * Marks interests from the metadata list as selected from a JSON array of keys, and turns a list
 * of interests back into a JSON array of their keys. A null or empty string leaves every entry as
 * it is.
 */
package com.syrotra.android.model

import com.syrotra.android.ui.splash.SplashActivity
import com.google.gson.Gson
import org.json.JSONArray

data class InterestModel(
    val key: String,
    val value: String,
    val icon: String,
    var selected: Boolean = false
) {
    companion object {
        fun getFullInterestList(questionArrString: String?): List<InterestModel> {
            val fullList = SplashActivity.Metadata.interests
            if (!questionArrString.isNullOrEmpty()) {
                val jArray = JSONArray(questionArrString)

                if (jArray.length() > 0) {
                    for (i in 0..jArray.length() -1) {
                        val key = jArray.get(i).toString()
                        // Keys with no matching entry are skipped, and only the first entry with a
                        // given key is marked.
                        fullList.firstOrNull { it.key == key }?.selected = true
                    }
                }
            }
            return fullList
        }
        fun convertInterestListToJson(list: List<InterestModel>): String {
            val convertArr = ArrayList<String>()
            list.forEach {
                convertArr.add(it.key)
            }

            // Only the keys are written, so values, icons and selected flags are dropped; an empty
            // list gives "[]".
            return Gson().toJson(convertArr)
        }
    }
}
