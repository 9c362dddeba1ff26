/*
 * Sends one message and creates the conversation first when none exists. If the snapshot has a
 * location, the message is pushed there and a notification is sent on success. Otherwise a new
 * location is created with the message inside it. Both users' Conversations entries then get that
 * location and isDisabled=false, so each side resolves the same node.
 */
package com.syrotra.android.ui.chatspage

import com.syrotra.android.model.chat.firebase.MessageModel
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class SendMessageListener(
    private val activity: ChatsActivity,
    private val message: MessageModel
) : ValueEventListener {


    override fun onDataChange(snapshot: DataSnapshot) {
        if (snapshot.exists()) {
            val location = snapshot.child("location").value.toString()
            activity.conversationRef.child(location)
                .push().setValue(message).addOnSuccessListener(object :OnSuccessListener<Void>{
                    override fun onSuccess(p0: Void?) {
                        activity.sendNotify(message)
                    }
                })
        } else {
            // push() makes a fresh unique key. Writing the message beneath it is what creates the
            // location node.
            val newLocationRef = activity.conversationRef.push()
            newLocationRef.push().setValue(message).addOnSuccessListener {
                activity.sendNotify(message)
                // This is the sender's entry, keyed by the recipient. Listening on the
                // conversation starts only once this write succeeds.
                activity.userRef.child(message.fromID!!).child("Conversations")
                    .child(message.toID!!).updateChildren(
                        mapOf(
                            "isDisabled" to false,
                            "location" to newLocationRef.key
                        )
                    ).addOnSuccessListener{
                        activity.listenOnMessagesChange(message.toID!!)
                    }

                // This is the mirror entry, keyed by the sender. Its write completion is not
                // awaited.
                activity.userRef.child(message.toID!!).child("Conversations")
                    .child(message.fromID!!).updateChildren(
                        mapOf(
                            "isDisabled" to false,
                            "location" to newLocationRef.key
                        )
                    )
            }
        }
    }

    override fun onCancelled(error: DatabaseError) {}
}
