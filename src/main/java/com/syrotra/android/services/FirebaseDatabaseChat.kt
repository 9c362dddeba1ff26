/*
 * Fetches the newest message between two users from Firebase Realtime Database using two one-shot
 * reads. getLatestMessage first reads Users/fromUserId/Conversations/toUserId to get a location
 * key and an isDisabled flag. Only when location is non-empty and isDisabled is exactly false does
 * listenLatestMessage query Conversations/location for the last message by timestamp. Any missing
 * data, filtered case or cancellation hands null to the caller's listener.
 */
package com.syrotra.android.services

import android.content.Context
import com.syrotra.android.model.chat.firebase.MessageModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class FirebaseDatabaseChat(val context: Context) {
    /**
     * Both references start at the default database root. userRef holds each user's conversation
     * entries, and conversationRef holds message lists keyed by location.
     */
    private var userRef: DatabaseReference = FirebaseDatabase.getInstance().reference.child("Users")
    private var conversationRef: DatabaseReference =
        FirebaseDatabase.getInstance().reference.child("Conversations")

    private var listener: ((MessageModel?) -> Unit)? = null

    fun getLatestMessage(
        fromUserId: String,
        toUserId: String,
        listener: (MessageModel?) -> Unit,
    ) {
        // The field keeps the newest caller's listener; each read reports to the listener it was
        // started with, so calls for several conversations each get their own result.
        this.listener = listener

        this.userRef
            .child(fromUserId).child("Conversations").child(toUserId)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // A missing or childless entry means there is no conversation to read, so null
                    // is reported.
                    if (snapshot.exists() && snapshot.hasChildren()) {
                        var location: String? = null
                        var isDisabled: Boolean? = null

                        if (snapshot.hasChild("location")) {
                            // The casts expect a String and a Boolean. Any other stored type
                            // throws ClassCastException inside the callback.
                            location = snapshot.child("location").value as String
                        }

                        if (snapshot.hasChild("isDisabled")) {
                            isDisabled = snapshot.child("isDisabled").value as Boolean
                        }

                        // For example, location "abc" with isDisabled false goes on to the message
                        // query. A missing isDisabled stays null and, like true, yields null.
                        if (!location.isNullOrEmpty() && isDisabled != null && !isDisabled) {
                            listenLatestMessage(location, fromUserId, listener)
                        } else {
                            listener.invoke(null)
                        }
                    } else {
                        listener.invoke(null)
                    }

                }

                override fun onCancelled(error: DatabaseError) {
                    listener.invoke(null)
                }

            })
    }

    private fun listenLatestMessage(location: String, fromUserId: String, listener: (MessageModel?) -> Unit) {
        // Ordering by timestamp with limitToLast(1) returns at most one child, the one with the
        // largest timestamp.
        conversationRef
            .child(location).orderByChild("timestamp").limitToLast(1)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(error: DatabaseError) {
                    listener.invoke(null)
                }

                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.exists() && snapshot.hasChildren()) {
                        val lastMessage =
                            snapshot.children.last().getValue(MessageModel::class.java)
                        if (lastMessage != null) {
                            // Only a message sent by fromUserId is reported. If the other user
                            // wrote last, null is returned.
                            if (lastMessage.fromID == fromUserId) {
                                listener.invoke(lastMessage)
                            } else {
                                listener.invoke(null)
                            }
                        } else {
                            listener.invoke(null)
                        }
                    } else {
                        listener.invoke(null)
                    }
                }
            })
    }
}
