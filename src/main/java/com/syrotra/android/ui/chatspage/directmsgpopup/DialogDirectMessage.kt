/*
 * Bottom-sheet dialog that lets the user write a message to a discovered profile, or fill it with
 * a random suggestion, and submit it through the presenter. Submitting calls isLike; the view
 * callbacks then close the dialog and report the matching flag, show an upgrade alert, or write
 * the message to Firebase Realtime Database. Writing first reads the sender's
 * Users/<from>/Conversations/<to> node, whose "location" names the Conversations bucket to append
 * to; without it, a new bucket is pushed and both users' nodes are pointed at it. After a
 * successful write, the message is rebuilt as a Gson JsonObject and passed to the presenter's
 * sendNotify. Most UI work is done only when the synthetic et_msg view resolves to non-null.
 */
package com.syrotra.android.ui.chatspage.directmsgpopup

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.syrotra.android.R
import com.syrotra.android.model.chat.DirectMessageModel
import com.syrotra.android.model.chat.firebase.MessageModel
import com.syrotra.android.ui.base.BaseBottomSheetDialog
import com.syrotra.android.ui.chatspage.ChatsActivity
import com.syrotra.android.ui.chatspage.directmsgpopup.interactor.DirectMessageInteractor
import com.syrotra.android.ui.chatspage.directmsgpopup.presenter.DirectMessagePresenter
import com.syrotra.android.ui.chatspage.directmsgpopup.presenter.IDirectMessagePresenter
import com.syrotra.android.ui.chatspage.directmsgpopup.view.IDirectMessageView
import com.syrotra.android.ui.payment.paymentdialog.PaymentDialog
import com.syrotra.android.ui.splash.SplashActivity.User
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.FirebaseAnalyticsEvent
import com.syrotra.android.utils.extension.hide
import com.syrotra.android.utils.extension.show
import com.syrotra.android.utils.room.entity.DiscoverData
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Calendar
import java.util.Timer
import kotlin.concurrent.schedule
import kotlin.random.Random
import kotlinx.android.synthetic.main.dialog_direct_message.*
import org.json.JSONObject

/**
 * The callback receives the matching flag and is invoked only from closeDialog(true).
 */
class DialogDirectMessage(
    val activity: FragmentActivity,
    val disCoverItem: DiscoverData,
    val callback: (isMatching: Boolean) -> Unit
) : BaseBottomSheetDialog<IDirectMessagePresenter>(activity),
    IDirectMessageView {

    /**
     * Holds the three suggestion string arrays joined in order, so every entry has the same chance
     * of being picked.
     */
    private val suggestMessageList                 = ArrayList<String>()
    /**
     * Stays null until isLikeSuccess sets it, and closeDialog turns null into false.
     */
    private var isMatching: Boolean? = null

    /**
     * Under each user id, a Conversations child keyed by the other user's id holds "location" and
     * "isDisabled".
     */
    private var userRef =
        FirebaseDatabase.getInstance().reference.child("Users")

    /**
     * Each pushed child is one conversation bucket, and messages are pushed beneath it.
     */
    var  conversationRef =  FirebaseDatabase.getInstance().reference.child("Conversations")

    init {
        setCancelable(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_direct_message)

        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Fills the screen width and takes only the height the layout needs.
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Resizing lets the keyboard shrink the window so the input field stays visible.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        // The list is filled before the listeners are attached, so the random button has entries
        // to pick from.
        loadSuggestionMessage()
        initUi()
    }

    private fun loadSuggestionMessage() {
        // Clearing first keeps entries from doubling if this runs again.
        suggestMessageList.clear()
        suggestMessageList.addAll(context.resources.getStringArray(R.array.arr_a_message_1st).toList())
        suggestMessageList.addAll(context.resources.getStringArray(R.array.arr_a_message_2nd).toList())
        suggestMessageList.addAll(context.resources.getStringArray(R.array.arr_a_message_3rd).toList())
    }

    fun initUi() {
        tvSkip.setOnClickListener {
            closeDialog()
        }
        // The first tap on the suggestion label fills the field through the random button's
        // handler, then swaps the label for that button.
        tv_chat_suggestion.setOnClickListener {
            iv_random_msg.performClick()
            iv_random_msg.show()
            tv_chat_suggestion.hide()
        }

        iv_random_msg.setOnClickListener {
            // The upper bound is exclusive: with 12 suggestions the index is 0 to 11.
            et_msg.setText(suggestMessageList[Random.nextInt(0, suggestMessageList.size)])
            // Puts the cursor after the inserted text.
            et_msg.setSelection(et_msg.text.length)
        }

        // Progress is shown here and hidden by whichever view callback answers.
        btn_submit.setOnClickListener {
            showProgress(true)
            mPresenter?.run {
                this.isLike(disCoverItem.id, et_msg.text.toString())
            }
        }
    }

    /**
     * Defaults to false, so Skip closes without calling back; only callers passing true report
     * isMatching.
     */
    private fun closeDialog(isCallBack: Boolean? = false) {
        showProgress(false)
        if (isCallBack == true) {
            callback(isMatching ?: false)
        }
        close()
    }

    private fun sendMessage(message: MessageModel) {
        showProgress(true)
        // fromID and toID must be set, since !! throws on null; the node is read once rather than
        // watched.
        userRef.child(message.fromID!!).child("Conversations")
            .child(message.toID!!).addListenerForSingleValueEvent(object :
            ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                Log.d("sendMessage has error", "sendMessage has error")
                showProgress(false)
                Toast.makeText(context, "Whoops, ${error.message}", Toast.LENGTH_LONG).show()            }

            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    // The string template turns the stored location value into a key for
                    // Conversations.
                    val oldKey = "${snapshot.child("location").value}"
                    // push() gives the message a new, time-ordered unique key inside the existing
                    // bucket.
                    conversationRef.child(oldKey).push().setValue(message).addOnSuccessListener {
                        Log.d("add msg", "add msg success")
                        sendNotify(message)
                        Toast.makeText(context, context.getString(R.string.string_send_a_message_success), Toast.LENGTH_LONG).show()
                        closeDialog(true)
                    }.addOnFailureListener { showError(true, it.message) }
                } else {
                    // push() here only makes a key locally, and the bucket comes into existence
                    // when the first message is written under it.
                    val newLocationRef = conversationRef.push()
                    newLocationRef.push().setValue(message).addOnSuccessListener {
                        sendNotify(message)
                        // Points the sender's node at the new bucket; only this write's success
                        // closes the dialog with the callback.
                        userRef.child(message.fromID!!).child("Conversations").child(
                            message.toID!!
                        ).updateChildren(
                            mapOf(
                                "isDisabled" to false,
                                "location" to newLocationRef.key)
                        ).addOnSuccessListener {
                            Log.d("add msg", "add msg success")
                            Toast.makeText(context, context.getString(R.string.string_send_a_message_success), Toast.LENGTH_LONG).show()
                            closeDialog(true)
                        }.addOnFailureListener { showError(true, it.message) }
                        // The recipient's node is written in parallel and its result is not
                        // awaited.
                        userRef.child(message.toID!!).child("Conversations").child(
                            message.fromID!!
                        ).updateChildren(
                            mapOf(
                                "isDisabled" to false,
                                "location" to newLocationRef.key)
                        )
                    }.addOnFailureListener { showError(true, it.message) }

                }
            }
        })
    }

    /**
     * Delegates to AlertDialogUtils and does nothing when et_msg is null.
     */
    override fun showProgress(isShowing: Boolean) {
        if (et_msg != null)
        {
            Log.d(this.javaClass.simpleName, "showProgress: $isShowing")
            AlertDialogUtils().showLoadingDialog(context, isShowing)
        }
    }

    /**
     * Progress is hidden before the toast, and a generic string is shown when msg is null.
     */
    override fun showError(isShowing: Boolean, msg: String?) {
        Log.d("show Error", "Show error")
        showProgress(false)
        if (et_msg != null && isShowing)
            Toast.makeText(
                context,
                msg ?: context.getString(R.string.string_error_something_went_wrong),
                Toast.LENGTH_LONG
            ).show()
    }

    override fun moveNextScreen() {
        if (et_msg != null)
        {
            closeDialog()
            // The activity starts 150 ms after closing, from the Timer's background thread, which
            // ends once it has.
            val timer = Timer()
            timer.schedule(150) {
                this.let {
                    val intent =
                        Intent(context, ChatsActivity::class.java)
                    // The id is sent as a string, matching how toID is stored on messages.
                    intent.putExtra("toId", disCoverItem.id.toString())
                    intent.putExtra("receiverName", disCoverItem.name)
                    intent.putExtra("receiverImg", disCoverItem.image)
                    // The whole DiscoverData is serialised with Jackson so ChatsActivity can
                    // receive it as one string extra.
                    intent.putExtra(
                        "data",
                        jacksonObjectMapper().writeValueAsString(disCoverItem)
                    )
                    activity.startActivity(intent)
                }
                timer.cancel()
            }
        }

    }

    /**
     * Builds the message from the field text and the logged-in user and starts the database write.
     */
    private fun sendDirectMessage(){
            val message = et_msg.text
            val time = Calendar.getInstance().time
            val tempMss = MessageModel().apply {
                this.content = message.toString()
                this.fromID = User.id
                this.toID = disCoverItem.id.toString()
                this.seen = false
                // Stored in whole seconds: 12,345 ms becomes 12.
                this.timestamp = (time.time / 1000)
                this.type = "text"
            }
            sendMessage(tempMss)
        // The analytics event is sent right after the write starts, not after it succeeds.
        FirebaseAnalyticsEvent(activity).sendDirectMessageEventToFirebase()
    }

    /**
     * A direct_message_to_id means a counted send, a user_id alone means a send without counting,
     * and anything else shows the server message.
     */
    override fun isDirectMessageFinish(data: DirectMessageModel?) {
        showProgress(false)
        if (data?.direct_message_to_id != null && et_msg != null) {
            // Records the new remaining count and this profile's id before sending.
            User.remain_direct_message = data.remain_direct_message
            User.addDirectMessageId(disCoverItem.id)

            sendDirectMessage()

        } else if (data?.user_id != null && et_msg != null) {
            // Send without updating the remaining direct message count
            sendDirectMessage()
        } else {
            Log.d("direct msg Error", "direct msg error")
            if(et_msg != null)
                // When data is null the toast text is null.
                Toast.makeText(context, data?.message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Saves the remaining points and the matching flag, which closeDialog(true) then hands to the
     * callback.
     */
    override fun isLikeSuccess(discoverId: Int, isMatching: Boolean, remainPoint: Int) {
        showProgress(false)
        User.point = remainPoint
        this.isMatching = isMatching

        closeDialog(true)
    }

    /**
     * Shows the server message with an upgrade choice; only the positive answer opens payment.
     */
    override fun notEnoughPoint(msg: String?) {
        Log.d(this.javaClass.simpleName,  "notEnoughPoint error")
        showProgress(false)
        if (et_msg != null)
            AlertDialogUtils().showAlert(
              context,
              msg ?: "",
              null,
              context.getString(R.string.string_upgrade_to_vip_now),
              context.getString(R.string.string_no)
            ) {
              if (it) {
                  gotoPayment()
              }
            }
    }

    private fun gotoPayment() {
        val dialog = PaymentDialog()
        // Shown through the host activity's fragment manager.
        dialog.show(activity.supportFragmentManager.beginTransaction(), "PaymentDialog")
    }

    /**
     * Wires the presenter to this view and to an interactor built on the host activity.
     */
    override fun getPresenter(): IDirectMessagePresenter =
        DirectMessagePresenter(this, DirectMessageInteractor(activity))

    /**
     * Copies the message fields into an org.json object.
     */
    fun sendNotify(message: MessageModel){
        val json = JSONObject()
        json.put("content", message.content)
        json.put("fromID", message.fromID)
        json.put("seen", message.seen)
        json.put("timestamp", message.timestamp)
        json.put("toID", message.toID)
        json.put("type", message.type)

        // Round-trips through a JSON string to turn the org.json object into a Gson JsonObject for
        // the presenter.
        val jsonElement = JsonParser().parse(json.toString())
        mPresenter?.sendNotify(jsonElement as JsonObject)

    }
}
