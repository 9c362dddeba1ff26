/*
 * Completes a photo send after the image upload finishes. On success it asks photoStorage for the
 * download URL of "<uuid>.jpg". It then builds a PHOTO message from the URL, the dimensions and
 * the timestamp, and passes it to activity.sendMessage. If either step fails, the placeholder
 * matching the same timestamp is removed and the suggestion prompt is re-evaluated.
 */
package com.syrotra.android.ui.chatspage

import android.net.Uri
import com.syrotra.android.model.chat.firebase.MessageModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.storage.UploadTask
import java.util.Date

class UploadListener(
    private val activity: ChatsActivity,
    private val imageNameAsUuid: String,
    private val width: Int,
    private val height: Int,
    private val date: Date
) : OnCompleteListener<UploadTask.TaskSnapshot> {
    override fun onComplete(task: Task<UploadTask.TaskSnapshot>) {
        if (task.isSuccessful) {
            // The name must match the file name the upload wrote, or the URL lookup fails.
            activity.photoStorage.child("$imageNameAsUuid.jpg").downloadUrl.addOnCompleteListener(
                object : OnCompleteListener<Uri> {
                    override fun onComplete(task: Task<Uri>) {
                        if (task.isSuccessful) {
                            val message = MessageModel()
                            message.content = task.result!!.toString()
                            message.fromID = activity.mUserId
                            message.toID = activity.mUserIdFr
                            message.width = width
                            message.height = height
                            message.seen = false
                            // Milliseconds become whole seconds by integer division: 5,250 ms
                            // gives 5.
                            message.timestamp = date.time / 1000
                            message.type = MessageType.PHOTO.value
                            activity.sendMessage(message)
                        } else{
                            // The placeholder is matched by the same seconds value the message
                            // timestamp would have had, so both failure paths use date.time/1000.
                            activity.adapter?.removePlaceHolder(date.time/1000)
                            activity.showSuggestMessageIfNeeded()
                        }
                    }
                }
            )
        } else
        {
            activity.adapter?.removePlaceHolder(date.time/1000)
            activity.showSuggestMessageIfNeeded()
        }
    }
}
