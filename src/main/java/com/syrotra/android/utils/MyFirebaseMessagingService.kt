/*
 * Turns incoming Firebase pushes into system notifications or in-app local broadcasts.
 * onMessageReceived drops pushes that lack a notification title or body. If the data "type" is
 * missing or blank, it shows a notification that opens MainActivity. Otherwise
 * sendNotificationBasedOnType picks a chat-opening notification, a local "notify" broadcast, or
 * both. Every notification goes through createNotification, which checks the user's SaveUser
 * setting, ensures the "default" channel and posts under a random three-digit ID.
 */
package com.syrotra.android.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.syrotra.android.App
import com.syrotra.android.R
import com.syrotra.android.ui.MainActivity
import com.syrotra.android.ui.chatspage.ChatsActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Random

/**
 * Define a service that extends FirebaseMessagingService and override
 * onMessageReceived to receive our notification message.
 *
 */
@Suppress("DEPRECATION")
class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (remoteMessage.notification != null) {

            Log.d(TAG, NOTIFICATION_PAYLOAD + remoteMessage.notification)
            // A missing title or body drops the whole push, so it produces no notification and no
            // broadcast.
            val pushTitle = remoteMessage.notification!!.title ?: return
            val pushBody = remoteMessage.notification!!.body ?: return

            // With an empty data map or a blank "type", the push becomes a plain notification
            // whose tap opens MainActivity.
            if (remoteMessage.data.isEmpty() || remoteMessage.data[NOTIFICATION_TYPE].isNullOrBlank()) {
                createNotification(pushTitle, pushBody, actionDefaultIntent())
            } else {
                Log.d(TAG, DATA_PAYLOAD + remoteMessage.data)
                sendNotificationBasedOnType(pushTitle, pushBody, remoteMessage)
            }
        }
    }

    private fun sendNotificationBasedOnType(pushTitle: String, pushBody: String, remoteMessage: RemoteMessage) {
        // The "message" and "like" cases both use name and avatar, and either may be null, which
        // switches the tap target to MainActivity.
        val pushName = remoteMessage.data[CHAT_USER_NAME]
        val pushImg = remoteMessage.data[CHAT_USER_AVATAR]
        when (remoteMessage.data[NOTIFICATION_TYPE]) {
            "message" -> {
                val pushFromID = remoteMessage.data[CHAT_USER_ID]

                // A notification is posted only when App().isActivityVisible() is false, but the
                // "message" broadcast below is sent either way.
                if (!App().isActivityVisible()) {
                    sendNotificationWithAction(pushFromID, pushName, pushImg, pushTitle, pushBody)
                }
                broadcastMessageReceived()
            }
            "like" -> sendNotificationWithAction(remoteMessage.data[MATCHING_CHAT_USER_ID], pushName, pushImg, pushTitle, pushBody)
            "report" -> {
                // When not visible, a plain notification is shown; when visible, no notification
                // is posted, only a local broadcast carrying the "message" and "status" data
                // values.
                if (!App().isActivityVisible()) {
                    createNotification(pushTitle, pushBody, actionDefaultIntent())
                } else {
                    Intent("notify").apply {
                        putExtra("type", "report")
                        putExtra("report_msg", remoteMessage.data[REPORT_MSG])
                        putExtra("report_type", remoteMessage.data[REPORT_TYPE])
                    }.also {
                        LocalBroadcastManager.getInstance(this).sendBroadcast(it)
                    }
                }
            }
            else -> createNotification(pushTitle, pushBody, actionDefaultIntent())
        }
    }

    /**
     * The intent carries only type "message", and LocalBroadcastManager delivers it to receivers
     * in this process alone.
     */
    private fun broadcastMessageReceived() {
        Intent("notify").apply {
            putExtra("type", "message")
        }.also {
            LocalBroadcastManager.getInstance(this).sendBroadcast(it)
        }
    }

    private fun sendNotificationWithAction(toID: String?, toName: String?, toImg: String?, pushTitle: String, pushBody: String) {
        // If any of id, name or image is null, tapping opens MainActivity instead of
        // ChatsActivity.
        if (isChatDataProvided(toID, toName, toImg)) {
            createNotification(pushTitle, pushBody, actionChatIntent(toID, toName, toImg))
        } else {
            createNotification(pushTitle, pushBody, actionDefaultIntent())
        }
    }

    /**
     * Create a chat intent based on provided data
     */
    private fun actionChatIntent(id: String?, name: String?, img: String?): Intent {
        val pushIntent = Intent(this, ChatsActivity::class.java)
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // These !! do not throw here because sendNotificationWithAction, the only caller, checks
        // all three for null first.
        pushIntent.putExtra("toId", id!!)
        pushIntent.putExtra("receiverName", name!!)
        pushIntent.putExtra("receiverImg", img!!)
        return pushIntent
    }

    /**
     * This intent will lead you to home screen when press notify
     */
    private fun actionDefaultIntent(): Intent {
        val pushIntent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, CLEAR_TOP finishes the activities above it
        // rather than stacking a new copy.
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return pushIntent
    }


    /**
     * Create and show a simple notification, unless the user turned push notifications off
     */
    private fun createNotification(pushTitle: String, messageBody: String, intent: Intent) {
        // When getIsNotification() is false, nothing is built or posted; broadcasts sent by the
        // callers still go out.
        if (!SaveUser(this).getIsNotification()) return
        // FLAG_ONE_SHOT lets the PendingIntent fire only once. A request code of its own keeps each
        // notification's extras: a shared one would hand back the earlier PendingIntent.
        val pendingIntent = PendingIntent.getActivity(this, Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT)

        // The builder and the channel created below share this id; on Android 8 and later a
        // notification is not shown unless its channel exists.
        val channelId = "default"
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(pushTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Android Oreo notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }
        var uniqueID: String = ""
        // nextInt(9) picks an index from 0 to 8, so each pass appends a digit from 1 to 9. The ID
        // therefore runs from 111 to 999: for example, indices 0, 4, 8 give "159".
        for (i in 1..3) {
            uniqueID += "123456789"[Random().nextInt(9)]
        }
        notificationManager.notify(uniqueID.toInt() /* ID of notification */, notificationBuilder.build())
    }

    private fun isChatDataProvided(toID: String?, toName: String?, toImg: String?) = toID != null && toName != null && toImg != null


    /**
     * These are keys into the push data map, plus log text; "message" serves both as a "type"
     * value and, as REPORT_MSG, as a data key.
     */
    companion object {
        private const val TAG = "MyFirebaseMsgService"
        private const val NOTIFICATION_PAYLOAD = "Message notification payload: "
        private const val DATA_PAYLOAD = "Message data payload: "
        private const val CHAT_USER_ID = "fromID"
        private const val CHAT_USER_NAME = "user_name"
        private const val CHAT_USER_AVATAR = "user_img"
        private const val NOTIFICATION_TYPE = "type"
        private const val REPORT_TYPE = "status"
        private const val REPORT_MSG = "message"
        private const val MATCHING_CHAT_USER_ID = "user_id"
    }
}
