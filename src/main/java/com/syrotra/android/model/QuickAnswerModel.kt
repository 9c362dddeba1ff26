/*
 * Holds a question key, its question text (read from the JSON field "value") and an editable
 * answer, and converts sets of answers to and from JSON. The parsers read an array whose elements
 * each hold one key-to-answer pair and match keys against SplashActivity.Metadata.questions, so
 * that metadata must be loaded before they run. convertQuickAnswerListToJson writes the same
 * one-pair-per-element shape the parsers read.
 */
package com.syrotra.android.model

import com.syrotra.android.ui.splash.SplashActivity
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import org.json.JSONArray
import org.json.JSONObject

data class QuickAnswerModel(
    val key: String = "",
    @SerializedName("value") val question: String = "",
    var answer: String = "",
    var isEdit: Boolean = true
) {
    companion object {
        fun mocks(): List<QuickAnswerModel> {
            val list = arrayListOf<QuickAnswerModel>()
            for (i in 1..10) {
                list.add(QuickAnswerModel("$i", "Question $i", ""))
            }
            return list
        }

        /**
         * Builds new models and skips elements whose key is not in the metadata. A positive limit
         * stops the loop once that many matches are collected; the default -1 means no limit.
         */
        fun getListQuestion(questionString: String?, limit: Int = -1): List<QuickAnswerModel> {
            val questions = SplashActivity.Metadata.questions
            val list = arrayListOf<QuickAnswerModel>()
            if (!questionString.isNullOrEmpty()) {
                val jArray = JSONArray(questionString)
                if (jArray.length() > 0) {
                    for (i in 0 until jArray.length()) {
                        val jsonObject = JSONObject(jArray[i].toString())
                        // Only the first key of each element is read, and an element with no keys
                        // makes next() throw.
                        val keyRequest = jsonObject.keys().next()
                        val question = questions.find { it.key == keyRequest }
                        if (question != null) {
                            list.add(QuickAnswerModel(question.key, question.question, jsonObject.getString(question.key)))
                        }
                        if (limit > 0 && list.size >= limit) break
                    }
                }
            }
            return list
        }

        fun getFullQuestionAndAnswers(questionArrString: String?): List<QuickAnswerModel> {
            val questions = SplashActivity.Metadata.questions
            if (!questionArrString.isNullOrEmpty()) {
                val jArray = JSONArray(questionArrString)
                if (jArray.length() > 0) {
                    for (i in 0 until jArray.length()) {
                        val jsonObject = JSONObject(jArray[i].toString())
                        val keyRequest = jsonObject.keys().next()
                        val question = questions.find { it.key == keyRequest }
                        if (question != null) {
                            // Writes into the shared metadata objects, so the returned list is the
                            // metadata list itself. Answers set by earlier calls stay on keys that
                            // are absent from this input.
                            question.answer = jsonObject.getString(question.key)
                        }
                    }
                }
            }
            return questions
        }

        fun convertQuickAnswerListToJson(list: List<QuickAnswerModel>): String {
            val jArray = arrayListOf<String>()
            list.forEach {
                val jsonObject = JSONObject()
                jsonObject.put(it.key, it.answer)
                jArray.add(jsonObject.toString())
            }
            // Gson encodes a list of strings, so [("1","Q","yes")] becomes ["{\"1\":\"yes\"}"].
            // The parsers accept this because they reparse each element from toString().
            return Gson().toJson(jArray)
        }
    }
}
