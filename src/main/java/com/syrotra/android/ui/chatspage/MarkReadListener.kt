/*
 * Marks every message addressed to the current user as seen. First it resolves the conversation's
 * location from the snapshot. Then it reads all messages there once and compares each message's
 * toID with activity.mUserId. Messages the current user sent are left untouched.
 */
package com.syrotra.android.ui.chatspage

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class MarkReadListener(private val activity: ChatsActivity) : ValueEventListener {


    override fun onDataChange(snapshot: DataSnapshot) {
        if (snapshot.exists()) {
            val location = snapshot.child("location").value.toString()
            activity.conversationRef.child(location)
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        if (snapshot.exists()) {
                            for (snap in snapshot.children) {
                                val toID = snap.child("toID").value as String
                                if (toID == activity.mUserId) {
                                    // Each matching message gets its own write, so messages that
                                    // are already seen are rewritten with the same value.
                                    activity.conversationRef.child(location).child(snap.key!!)
                                        .child("seen").setValue(true)
                                }
                            }
                        }
                    }

                    override fun onCancelled(error: DatabaseError) {}
                })
        }
    }

    override fun onCancelled(error: DatabaseError) {}

}
