/*
 * Loads a conversation's stored messages into the chat screen. Two reads are involved. The
 * incoming snapshot holds a "location" child, and that child names a node under conversationRef.
 * That node is then read once, and each child is turned into a MessageChatModel. The list is
 * handed to the adapter, and only after that does live listening start for forUserId. When there
 * is no location, or no messages, the suggestion prompt is shown instead.
 */
package com.syrotra.android.ui.chatspage

import com.syrotra.android.model.chat.MessageChatModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class LoadMessagesListener(private val activity: ChatsActivity, private val forUserId: String) :
    ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        if (snapshot.exists()) {
            // The location value names the child of conversationRef that holds this conversation's
            // messages.
            val location = snapshot.child("location").value.toString()
            activity.conversationRef.child(location)
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        if (snapshot.exists() && snapshot.hasChildren()) {
                            val messages: MutableList<MessageChatModel> = ArrayList()
                            for (snap in snapshot.children) {
                                val chat = snap.getValue(MessageChatModel::class.java)!!
                                // The stored value does not carry its own ID, so the database key
                                // becomes messageId.
                                chat.messageId = snap.key
                                messages.add(chat)
                            }

                            if (messages.size > 0) {
                                // No UI update or live listener happens unless activity.isAt is
                                // true at the moment the read completes.
                                if (activity.isAt) {
                                    activity.adapter?.setChats(messages as ArrayList<MessageChatModel>)
                                    activity.showSuggestMessageIfNeeded()
                                    // Live listening begins only after the initial list is set, so
                                    // it starts from a loaded state.
                                    activity.listenOnMessagesChange(forUserId)
                                }
                            }
                        } else {
                            activity.showSuggestMessageIfNeeded()
                        }
                    }

                    override fun onCancelled(error: DatabaseError) {}
                })
        } else
            activity.showSuggestMessageIfNeeded()

    }

    override fun onCancelled(error: DatabaseError) {}

}
