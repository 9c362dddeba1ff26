/*
 * Runs the chat screen between the signed-in user and one partner, backed by Firebase Realtime
 * Database and Storage plus a local Room store of stickers. onCreate reads the partner's id, name
 * and avatar from the intent extras, and every onStart rebuilds the message list from them after a
 * token check. Text, sticker and photo messages are each built as a MessageModel and passed to
 * sendMessage, which first reads the sender's Users/<me>/Conversations/<partner> entry. Live
 * updates come from one shared ChildEventListener, attached to Conversations/<location> and later
 * detached from it. Photos first appear as a local placeholder, which is replaced when the stored
 * message arrives.
 */
package com.syrotra.android.ui.chatspage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.asksira.bsimagepicker.BSImagePicker
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.syrotra.android.App
import com.syrotra.android.R
import com.syrotra.android.model.ItemStickerModel
import com.syrotra.android.model.StickersModel
import com.syrotra.android.model.chat.MessageChatModel
import com.syrotra.android.model.chat.firebase.MessageModel
import com.syrotra.android.ui.chatspage.interactor.ChatsInteractor
import com.syrotra.android.ui.chatspage.presenter.ChatsPresenter
import com.syrotra.android.ui.discover.detail.DetailItemActivity
import com.syrotra.android.ui.reportpopup.DialogReport
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.SaveUser
import com.syrotra.android.utils.SuggestMessageType
import com.syrotra.android.utils.Utils
import com.syrotra.android.utils.getFilePath
import com.syrotra.android.utils.extension.hideKeyboard
import com.syrotra.android.utils.extension.setLinearLayout
import com.syrotra.android.utils.extension.showSoftKeyboard
import com.syrotra.android.utils.extension.startActivity
import com.syrotra.android.utils.onItemClickListenner
import com.syrotra.android.utils.room.database.StickersDatabase
import com.syrotra.android.utils.room.entity.DiscoverData
import com.syrotra.android.utils.room.entity.StickersData
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import id.zelory.compressor.Compressor

import java.io.File
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.UUID

import kotlinx.android.synthetic.main.activity_chats_detail.*

import org.json.JSONObject

/**
 * The unchecked casts this suppresses are the Room DAO results cast to ArrayList<StickersData>
 * wherever the sticker grid is filled. The class is its own presenter view, its message adapter's
 * click listener, and the image picker's loader and single-selection callback.
 */
@Suppress("UNCHECKED_CAST")
class ChatsActivity : com.syrotra.android.ui.base.view.BaseActivity<com.syrotra.android.ui.chatspage.presenter.IChatsPresenter>(),
    com.syrotra.android.ui.chatspage.view.IChatsView,
    onItemClickListenner, BSImagePicker.ImageLoaderDelegate,
    BSImagePicker.OnSingleImageSelectedListener {
    /**
     * Set true in onStart and onResume and false in onPause and onStop, so it is true only while
     * the screen is started or resumed.
     */
    var isAt = false
    /**
     * Holds the stickers now shown in the grid; the sticker click handler indexes it by adapter
     * position, so every site that calls mAdapterSticker.setData also replaces this list with the
     * same data.
     */
    private var mDataSticker: ArrayList<StickersData> = ArrayList()
    /**
     * Recreated by initUi on every onStart, so it is null until the first onStart, and every
     * caller reaches it through a safe call.
     */
    var adapter: MessageChatsAdapter? = null
    private var mAdapterSticker: StickersAdapter? = null
    /**
     * Last measured keyboard height in pixels; 0 while the keyboard is hidden.
     */
    private var mHeight: Int = 0
    /**
     * Partner id kept as a string; the unmatch, report and notification paths turn it into an
     * integer, so they need a numeric value here.
     */
    var mUserIdFr: String? = null
    private var mUserNameFr: String? = null
    private var mUserImageFr: String? = null
    /**
     * Request code checked in onRequestPermissionsResult.
     */
    private val PICTURECODE = 1052
    /**
     * Request code given to the camera capture started after the camera permission is granted.
     */
    private val CAMERACODE = 1053

    /* Profile of the chat partner, passed as JSON in the "data" extra */
    private var userData: DiscoverData? = null

    /**
     * Builds a fresh ChatsPresenter on each call, and its ChatsInteractor receives this activity
     * as both constructor arguments.
     */
    override fun getPresenter(): com.syrotra.android.ui.chatspage.presenter.IChatsPresenter {
        return ChatsPresenter(
            this,
            ChatsInteractor(
                this,
                this
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initStickers and listener run, because both reach views
        // through the synthetic layout properties.
        setContentView(com.syrotra.android.R.layout.activity_chats_detail)
        // The toolbar becomes the action bar, so onCreateOptionsMenu inflates the unmatch and
        // report menu into it.
        setSupportActionBar(chatsPage_relative_toolbar)
        initStickers()
        listener()
        listenerChangeScreen()
        // The "type" extra picks which keys hold the partner; a missing type gives null or "",
        // falls to the else branch and reads the toId, receiverName and receiverImg keys that
        // gotoChat writes.
        when (intent.extras?.getString("type", "")) {
            "like" -> {
                // A "like" launch carries the partner under user_id.
                mUserIdFr = intent.extras?.getString("user_id", "")
                mUserImageFr = intent.extras?.getString("user_img", "")
                mUserNameFr = intent.extras?.getString("user_name", "")
            }
            "sticker", "init", "text", "photo" -> {
                // These four types carry the partner under fromID, while image and name still come
                // from user_img and user_name.
                mUserIdFr = intent.extras?.getString("fromID", "")
                mUserImageFr = intent.extras?.getString("user_img", "")
                mUserNameFr = intent.extras?.getString("user_name", "")
            }

            else -> {
                mUserIdFr = intent.extras?.getString("toId", "")
                mUserImageFr = intent.extras?.getString("receiverImg", "")
                mUserNameFr = intent.extras?.getString("receiverName", "")
            }
        }

        /* partner profile, if the caller passed one */
        val userString = intent.extras?.getString("data", "")
        // Jackson turns the JSON back into a DiscoverData; the title click later forwards it
        // unchanged to DetailItemActivity.
        if (!userString.isNullOrEmpty()) userData = jacksonObjectMapper().readValue<DiscoverData>(userString)
    }

    /**
     * Detects the soft keyboard by comparing the root view's height with the visible window frame
     * on every layout pass, and dims the send button while it is hidden.
     */
    private fun listenerChangeScreen() {
        chatsPage_relative.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                // Filled with the part of the window not covered by system UI or the keyboard.
                val r = Rect()
                chatsPage_relative.getWindowVisibleDisplayFrame(r)
                val heightDiff =
                    chatsPage_relative.rootView.height - (r.bottom - r.top) // heightDiff = keyboard height
                // Example: root 2000 px, visible frame 1200 px gives a difference of 800, which is
                // more than 2000 / 4 = 500, so the keyboard counts as shown; a difference of 100
                // counts as hidden.
                if (heightDiff > chatsPage_relative.rootView.height / 4) { // 4. vs screen height
                    // keyboard shown
                    if (mHeight != heightDiff) {
                        mHeight = heightDiff
                        // Only the alpha changes; the send click handler still runs and relies on
                        // checkMessage.
                        chatsPage_linear_send.alpha = 1f
                    }
                } else {
                    // keyboard hidden
                    mHeight = 0
                    // Half alpha while the keyboard is hidden; mHeight goes back to 0 so the next
                    // shown keyboard is taken as a change.
                    chatsPage_linear_send.alpha = 0.5f
                }

            }
        })
    }

    private fun listener() {
        // Sends the typed text only if checkMessage finds it non-empty.
        chatsPage_linear_send.setOnClickListener {
            if (checkMessage()) {
                val message = chatsPage_edt_message.text
                // One time value serves for this message's timestamp.
                val timeStamp = Calendar.getInstance().time
                val m = MessageModel().apply {
                    content = message.toString()
                    fromID = mUserId
                    toID = mUserIdFr
                    seen = false
                    // Milliseconds divided by 1000 give whole seconds, for example 1234567 ms
                    // becomes 1234.
                    timestamp = timeStamp.time.div(1000)
                    type = "text"
                }
                // The text was copied into m.content above, so clearing the field next does not
                // touch the message being sent.
                sendMessage(m)
                chatsPage_edt_message.setText("")
            }
        }
        chatsPage_img_picture.setOnClickListener {
            // The picker is given the app's FileProvider authority, and the chosen image arrives
            // in onSingleImageSelected.
            BSImagePicker.Builder("com.syrotra.android.fileprovider").build().show(
                supportFragmentManager,
                "picker"
            );

        }
        chatsPage_relative_back.setOnClickListener {
            finish()
        }
        // Toggles between the sticker panel and the keyboard, switching the icon to show which one
        // a tap will bring up next.
        chatsPage_img_emo.setOnClickListener {
            when (chatsPage_linear_stickers.visibility) {
                View.GONE -> {
                    // The icon now offers the keyboard, since the stickers are about to be shown.
                    chatsPage_img_emo.setImageResource(com.syrotra.android.R.drawable.ic_keyboard)
                    this@ChatsActivity.hideKeyboard()
                    // Clearing focus means a later tap on the field is a real focus change, so the
                    // focus listener below can close the panel.
                    chatsPage_edt_message.clearFocus()
                    // A sticker flag of 0 means Room has not yet been filled; loadStickers fills
                    // it, sets the flag and shows package "0".
                    if (SaveUser(this).sticker == 0) {
                        loadStickers()
                    } else {
                        // Once filled, package "0" is read straight from Room, whichever tab is
                        // selected.
                        val storageData =
                            StickersDatabase.getInstance(applicationContext)?.stickerDao()?.getPackage(
                                0.toString()
                            )
                        if (storageData != null) {
                            // Adapter and mDataSticker are given the same list so click positions
                            // match what is shown.
                            mAdapterSticker?.setData(storageData as ArrayList<StickersData>)
                            mDataSticker = storageData as ArrayList<StickersData>
                        }
                    }
                    chatsPage_linear_stickers.visibility = View.VISIBLE
                }
                else -> {
                    // The panel is open: the field gets focus and the keyboard back, and the panel
                    // closes.
                    chatsPage_edt_message.requestFocus()
                    this@ChatsActivity.showSoftKeyboard()
                    chatsPage_img_emo.setImageResource(com.syrotra.android.R.drawable.ic_emo)
                    chatsPage_linear_stickers.visibility = View.GONE
                }
            }
        }
        // Getting focus in the text field always closes the sticker panel and restores the emoji
        // icon.
        chatsPage_edt_message.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                chatsPage_linear_stickers.visibility = View.GONE
                chatsPage_img_emo.setImageResource(com.syrotra.android.R.drawable.ic_emo)
            }
        }
        // Opens the partner's detail screen with the full profile JSON when one was passed in,
        // otherwise with just the partner id.
        rl_title.setOnClickListener {
            val intent = Intent(this@ChatsActivity, DetailItemActivity::class.java)
            if (userData != null) intent.putExtra("data", jacksonObjectMapper().writeValueAsString(userData))
            else intent.putExtra("user_id", mUserIdFr)
            startActivity(
                intent
            )
        }
    }

    /**
     * Shows or hides the suggested-reply bar from the sequence of message types the adapter
     * reports, and fills it with a string-array resource chosen by a rule table.
     */
    fun showSuggestMessageIfNeeded() {
        // No type list, or an empty one, hides the bar at once.
        if (adapter?.getChatTypeList() == null || adapter?.getChatTypeList()!!.isEmpty()) {
            findViewById<LinearLayout>(R.id.llSuggestMessage).visibility = View.GONE
            return
        }
        // Rotating by size - 1 moves the first element to the end, for example [a, b, c] becomes
        // [b, c, a]; it changes the returned list in place.
        Collections.rotate(adapter?.getChatTypeList(), adapter?.getChatTypeList()!!.size - 1)

        println("after" + adapter?.getChatTypeList()!!.toTypedArray<String>().contentToString())

        // The rule map is keyed by the list's contentToString form, such as "[b, c, a]", so the
        // key must match that format exactly.
        val suggestMessageRule = Utils().getSuggestMessageRule()

        // A type sequence with no rule hides the bar and stops here.
        if (adapter?.getChatTypeList()!!.size > 0 && suggestMessageRule.containsKey(
                adapter?.getChatTypeList()!!.toTypedArray<String>().contentToString()
            )
        ) {
            findViewById<LinearLayout>(R.id.llSuggestMessage).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llSuggestMessage).visibility = View.GONE
            return
        }
        // getValue cannot fail here because containsKey was just checked for the same key.
        val suggestType: Int = suggestMessageRule.getValue(
            adapter?.getChatTypeList()!!.toTypedArray<String>().contentToString()
        )

        // A rule mapped to NONE also hides the bar.
        if (suggestType == SuggestMessageType.NONE.value) {
            findViewById<LinearLayout>(R.id.llSuggestMessage).visibility = View.GONE
            return
        }
        // Each of the six suggestion types maps to its own string-array resource of candidate
        // replies.
        val resource: Int = when (suggestType) {
            SuggestMessageType.A_1ST.value -> {
                R.array.arr_a_message_1st
            }
            SuggestMessageType.A_2ND.value -> {
                R.array.arr_a_message_2nd
            }
            SuggestMessageType.A_3RD.value -> {
                R.array.arr_a_message_3rd
            }
            SuggestMessageType.B_1ST.value -> {
                R.array.arr_b_message_1st
            }
            SuggestMessageType.B_2ND.value -> {
                R.array.arr_b_message_2nd
            }
            SuggestMessageType.B_3RD.value -> {
                R.array.arr_b_message_3rd
            }
            else -> {
                0
            }
        }

        val mData: ArrayList<String> = ArrayList()


        // The candidates are copied from the chosen resource into a fresh list for the adapter.
        mData.addAll(resources.getStringArray(resource).toList())
        // Tapping a suggestion only fills the field, focuses it and puts the cursor after the last
        // character; the user still sends it with the send button.
        val suggestAdapter = SuggestMessageAdapter(mData) { message ->
            chatsPage_edt_message.setText(message)
            chatsPage_edt_message.requestFocus()
            chatsPage_edt_message.setSelection(message.length)

        }

        // A new adapter is set on each call, so the bar always shows the latest rule's candidates.
        findViewById<RecyclerView>(R.id.rv_chat_suggestion).adapter = suggestAdapter
    }

    /**
     * Sets up the sticker grid and one tab per named package; both tab selection and grid clicks
     * depend on tab position matching the package name.
     */
    private fun initStickers() {
        mAdapterSticker = StickersAdapter()
        chatsPage_recy_stickers.adapter = mAdapterSticker
        // Four stickers per row.
        val mLayout = GridLayoutManager(this, 4)
        chatsPage_recy_stickers.layoutManager = mLayout
        mAdapterSticker?.apply {
            setListener(object : onItemClickListenner {
                // A sticker tap sends its link as a "sticker" message, built the same way as a
                // text message.
                override fun onClick(position: Int) {
                    // The position indexes mDataSticker, so it must hold the list last given to
                    // this adapter.
                    val urlImage = mDataSticker[position].link
                    val timeStamp = Calendar.getInstance().time
                    val m = MessageModel().apply {
                        // The content of a sticker message is the image link, not text.
                        content = urlImage
                        fromID = mUserId
                        toID = mUserIdFr
                        seen = false
                        timestamp = timeStamp.time.div(1000)
                        type = "sticker"
                    }
                    sendMessage(m)
                    chatsPage_edt_message.setText("")
                }
            })
        }
        // Tab indices match package names "0" to "7" because every static package has a non-empty
        // name, so no tab is skipped.
        for (item in getStaticStickerModels()) {
            if (item.name != "") {
                // The target keeps hold of the tab so that the asynchronous Glide callback can set
                // its icon after the tab has already been added below.
                val tab = chatsPage_tab.newTab()
                // Each tab's icon is the first sticker of its package, loaded at 42 by 42 pixels.
                Glide.with(this)
                    .asDrawable()
                    .load(item.items[0].link)
                    .into(object : CustomTarget<Drawable>(42, 42) {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            tab.icon = resource
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
                // The tab is added right away, without an icon; the icon appears when Glide
                // finishes.
                chatsPage_tab.addTab(tab)
            }
        }
        chatsPage_tab.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                // The selected position becomes the package key, so tab 2 reads package "2" from
                // Room.
                val storageData =
                    StickersDatabase.getInstance(applicationContext)?.stickerDao()?.getPackage(
                        chatsPage_tab.selectedTabPosition.toString()
                    )
                // A null result from the DAO or database leaves the grid as it was.
                if (storageData != null) {
                    mAdapterSticker?.setData(storageData as ArrayList<StickersData>)
                    mDataSticker = storageData as ArrayList<StickersData>
                }
            }

            override fun onTabUnselected(tab: Tab?) {}
            override fun onTabReselected(tab: Tab?) {}
        })
    }

    /**
     * Presenter callback that goes straight on to checkWarning.
     */
    override fun isCreateMessage() {
        checkWarning()
    }

    fun checkWarning() {
    }

    /**
     * true shows the warning bar with the given day text; false hides it.
     */
    fun showWarning(status: Boolean, day: String) {
        if (status) {
            chatsPage_linear_warning.visibility = View.VISIBLE
            chatsPage_txt_day_warning.text = day
        } else {
            chatsPage_linear_warning.visibility = View.GONE
        }
    }

    override fun moveNextScreen() {}
    /**
     * Any non-empty text passes, including text made only of spaces.
     */
    private fun checkMessage(): Boolean {
        val message = chatsPage_edt_message.text
        return message != null && message.isNotEmpty()
    }

    /**
     * Runs on every onStart: sets the toolbar name and avatar, builds a new message adapter, then
     * marks messages read and loads them for the partner.
     */
    private fun initUi() {
        // "No named" is shown when mUserNameFr is null; an empty name still replaces it.
        chatsPage_txt_name_toolbar.text = "No named"
        mUserNameFr?.let {
            chatsPage_txt_name_toolbar.text = it
        }
        val avatarImages = mUserImageFr
        // Detaches the shared child listener from this conversation before a new adapter is built,
        // in case an earlier start attached it; this needs mUserIdFr to have been set in onCreate.
        removeMessagesChangeListen(mUserIdFr!!)
        val avatars = ArrayList<String>()
        if (avatarImages != null && !avatarImages.isBlank()) {
            // The avatar extra is a JSON array of strings; for example ["a","b"] loads "a", while
            // an empty array or an empty first entry loads the placeholder.
            avatars.addAll(Gson().fromJson(avatarImages, Array<String>::class.java))
            // Both cases load with circleCropTransform, so a photo and the placeholder show the
            // same round shape.
            if (avatars.size > 0 && avatars[0] != "") Glide.with(this).load(avatars[0]).apply(
                RequestOptions.circleCropTransform()
            ).into(
                findViewById<ImageView>(R.id.iv_profile)
            )
            else Glide.with(this).load(R.drawable.ic_user_holder).apply(RequestOptions.circleCropTransform())
                .into(
                    findViewById<ImageView>(R.id.iv_profile)
                )
        } else Glide.with(this).load(R.drawable.ic_user_holder).apply(RequestOptions.circleCropTransform()).into(
            findViewById<ImageView>(R.id.iv_profile)
        )

        // A new adapter on each start drops whatever the old one held, and loadMessages fills it
        // again.
        adapter = MessageChatsAdapter(this)
        chatsPage_recy.adapter = adapter
        chatsPage_recy.setLinearLayout(adapter, RecyclerView.VERTICAL, true)
        // Message taps come back to this activity's onClick.
        adapter?.setListener(this)
        // Both calls do a single read of Users/<me>/Conversations/<partner>, each handled by its
        // own listener class.
        markMessagesRead(mUserIdFr!!)
        loadMessages(mUserIdFr!!)
    }

    /**
     * The progress indicator is always hidden; the toast appears only when isShowing is true.
     */
    override fun showError(isShowing: Boolean, msg: String?) {
        showProgress(false)
        if (isShowing) {
            Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // On this code the result is only logged when denied; nothing else follows.
        if (requestCode == PICTURECODE) {
            if (grantResults.isEmpty()
                || grantResults[0] != PackageManager.PERMISSION_GRANTED
                || grantResults[1] != PackageManager.PERMISSION_GRANTED
            ) {
                Log.d("per", "onRequestPermissionsResult: denied")
            }
        } else if (requestCode == 100) {
            // The request-code-100 branch starts image capture with CAMERACODE when the first
            // result is granted, and shows a toast either way.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show()
                startActivityForResult(
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                    CAMERACODE
                )
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The token check comes first, so a signed-out user never reaches initUi.
     */
    override fun onStart() {
        super.onStart()
        // With no token, the whole task is cleared and the splash screen is started, and nothing
        // of this chat is loaded.
        if (SplashActivity.User.token.isEmpty() || SplashActivity.User.token.isBlank()) {
            finishAffinity()
            startActivity(this@ChatsActivity, SplashActivity::class.java)
            return
        }
        // Marks the screen as started and reports it to App before the conversation is rebuilt.
        isAt = true
        App().activityResumed()
        initUi()
    }

    /**
     * Clears the started flag and reports to App, as onPause also does.
     */
    override fun onStop() {
        super.onStop()
        isAt = false
        App().activityPaused()
    }

    /**
     * Also hides the loading dialog, so it is not left open over other screens.
     */
    override fun onPause() {
        super.onPause()
        isAt = false
        App().activityPaused()
        if (supportFragmentManager != null) {
            AlertDialogUtils().showLoadingDialog(supportFragmentManager, false)
        }
    }

    override fun onResume() {
        super.onResume()
        isAt = true
        App().activityResumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The live listener on this conversation goes with the screen.
        mUserIdFr?.let { removeMessagesChangeListen(it) }
    }

    /**
     * Copies every static sticker into Room, tagged with its package name, then sets the flag so
     * later panel openings read Room directly, and shows package "0".
     */
    override fun loadStickers() {
        for (item in getStaticStickerModels()) {
            // Packages with an empty name are skipped, as they are in the tab bar.
            if (item.name != "") {
                val pID = item.name
                val iter = item.items.iterator()
                while (iter.hasNext()) {
                    val it = iter.next()
                    // The third field is the package name, which is the key that getPackage later
                    // searches by.
                    val sticker = StickersData(it.id, it.link, pID)
                    StickersDatabase.getInstance(applicationContext)?.stickerDao()?.addSticker(
                        sticker
                    )
                }
            }
        }

        // Set only after every insert has been issued, so the emoji toggle calls loadStickers
        // until this point is reached.
        SaveUser(this).sticker(1)
        val storageData =
            StickersDatabase.getInstance(applicationContext)?.stickerDao()?.getPackage(0.toString())
        if (storageData != null) {
            mAdapterSticker?.setData(storageData as ArrayList<StickersData>)
            mDataSticker = storageData as ArrayList<StickersData>
        }
    }

    /**
     * Back first closes an open sticker panel, and only leaves the screen when the panel is
     * already closed.
     */
    override fun onBackPressed() {
        if (chatsPage_linear_stickers.visibility == View.VISIBLE) {
            chatsPage_linear_stickers.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // MenuBuilder is the appcompat menu class; this call lets the item icons show in the
        // overflow list.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }
        menuInflater.inflate(R.menu.chats_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Handles the two chat menu items and returns true for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.mn_unmatch -> {
                val dialog = AlertDialogUtils()
                // Unmatch asks for confirmation first; only a "yes" reaches the presenter.
                dialog.showConfirmAlert(this,
                    getString(R.string.string_title_unmatch),
                    null,
                    btnOkStr = getString(R.string.string_yes),
                    btnNoStr = getString(R.string.string_no),
                    icon = R.drawable.ic_noun_heart,
                    callback = { select ->
                        if (select) {
                            // Sends the session token and the partner id as an Int, so the id must
                            // be numeric.
                            mPresenter?.unmatch(SplashActivity.User.token, mUserIdFr!!.toInt())
                        }
                    })
            }
            R.id.mn_report -> {
                // The report dialog gets the numeric partner id and the name, or "" when there is
                // no name.
                val dialog = DialogReport(this, mUserIdFr!!.toInt(), mUserNameFr ?: "", null)
                dialog.show()
            }
        }
        return true
    }

    /**
     * Presenter callback after an unmatch: returns RESULT_OK with the partner id added to this
     * activity's own intent, then closes.
     */
    override fun isUnmatch() {
        intent.putExtra("unmatchedUserId", mUserIdFr!!)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    companion object {
        /**
         * Starts this screen for a DiscoverData partner without a "type" extra, so onCreate reads
         * the toId, receiverName and receiverImg keys set here.
         */
        fun gotoChat(context: Context, model: DiscoverData) {
            val intent = Intent(context, ChatsActivity::class.java)
            intent.putExtra("toId", model.id.toString())
            intent.putExtra("receiverName", model.name)
            // model.image goes in as given; initUi parses receiverImg as a JSON array of strings.
            intent.putExtra("receiverImg", model.image)

            // The whole profile also goes along as JSON for userData and the title click.
            intent.putExtra("data", jacksonObjectMapper().writeValueAsString(model))
            context.startActivity(intent)
        }
    }

    /**
     * Turns the picked image into a local placeholder plus a Storage upload, both carrying the
     * same size and time.
     */
    override fun onSingleImageSelected(uri: Uri, tag: String?) {

        val fileUri = getFilePath(this, uri)
        val actualImage = File(fileUri.toString())
        // The full bitmap is decoded only to read its width and height; use closes the stream
        // afterward.
        val thumbnail: Bitmap = contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
        val imageWidth = thumbnail.width
        val imageHeight = thumbnail.height
        chatsPage_edt_message.setText("")

        // Compression limits are set to the image's own width and height.
        val compressedImageFile = Compressor(this@ChatsActivity)
            .setMaxWidth(imageWidth)
            .setMaxHeight(imageHeight).compressToFile(actualImage)

        // The same Date goes to both calls, so the placeholder and the uploaded message share one
        // timestamp in seconds.
        val time = Calendar.getInstance().time
        putImagePlaceHolder(imageWidth, imageHeight, time)
        sendMessageWithImage(compressedImageFile, imageWidth, imageHeight, time)
    }

    /**
     * Returns options whose outWidth and outHeight hold the file's size, with no pixel data
     * loaded.
     */
    private fun getImageOptions(imageFile: Uri): BitmapFactory.Options {
        val options = BitmapFactory.Options()
// Decode the file (doesn't return a Bitmap because of inJustDecodeBounds):
        options.inJustDecodeBounds = true

        BitmapFactory.decodeFile(File(imageFile.path).absolutePath, options)
        return options
    }

    /**
     * Root folder in Firebase Storage for chat photos.
     */
    var photoStorage: StorageReference = FirebaseStorage.getInstance().reference.child("photo")
    /**
     * Uploads the compressed file under a random name and hands the outcome to UploadListener
     * along with the name, size and date.
     */
    private fun sendMessageWithImage(imgFile: File, width: Int, height: Int, date: Date) {
        // A random UUID file name keeps uploads from different sends from overwriting each other.
        val imageFileName: String = UUID.randomUUID().toString()
        val chatPhotoStorageReference =
            this.photoStorage.child("$imageFileName.jpg")

// Create file metadata including the content type
        val metadata = StorageMetadata.Builder()
            .setContentType("image/jpeg")
            .build()
        // The whole file is read into memory and sent with an image/jpeg content type.
        chatPhotoStorageReference
            .putBytes(imgFile.readBytes(), metadata)
            .addOnCompleteListener(
                UploadListener(
                    this,
                    imageFileName,
                    width,
                    height,
                    date
                )
            )
    }

    override fun loadImage(uri: Uri?, ivImage: ImageView?) {
    }

    /* # init ref */
    var mUserId: String = SplashActivity.User.id
    /**
     * Users/<me>/Conversations/<partner> has a "location" child naming the node under
     * Conversations that stores the messages.
     */
    var userRef = FirebaseDatabase.getInstance().reference.child("Users")
    var conversationRef = FirebaseDatabase.getInstance().reference.child("Conversations")

    /**
     * This reads the same Users/<me>/Conversations/<partner> entry as loadMessages and hands it to
     * MarkReadListener.
     */
    private fun markMessagesRead(forUserId: String) {
        // Uses a single-value read, so MarkReadListener runs once for each initUi call.
        userRef.child(
            mUserId
        ).child("Conversations").child(forUserId)
            .addListenerForSingleValueEvent(MarkReadListener(this))

    }

    /**
     * One read of the conversation entry, handed to LoadMessagesListener together with the partner
     * id.
     */
    private fun loadMessages(forUserId: String) {
        userRef.child(
            mUserId
        ).child("Conversations").child(forUserId)
            .addListenerForSingleValueEvent(
                LoadMessagesListener(
                    this,
                    forUserId
                )
            )
    }

    /**
     * Two steps: one read resolves the conversation's "location", then the shared child listener
     * is attached to Conversations/<location>; if the entry is missing, nothing is attached.
     */
    fun listenOnMessagesChange(forUserId: String) {
        userRef.child(
            mUserId
        ).child("Conversations").child(forUserId)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.exists()) {
                        val conversationId = snapshot.child("location").value.toString()

                        // A Firebase child listener gets onChildAdded for each existing child
                        // first and then for each new one.
                        conversationRef.child(conversationId)
                            .addChildEventListener(messageChildEventListener)
                    }
                }

                override fun onCancelled(error: DatabaseError) {

                }

            })
    }

    /**
     * Mirrors listenOnMessagesChange, but the removal waits until the location has been read, so
     * it is not immediate.
     */
    private fun removeMessagesChangeListen(forUserId: String) {
        userRef.child(
            mUserId
        ).child("Conversations").child(forUserId)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.exists()) {
                        val conversationId = snapshot.child("location").value.toString()

                        // Firebase removes a listener by matching the instance, which is why the
                        // same field is passed here and when attaching.
                        conversationRef.child(conversationId)
                            .removeEventListener(messageChildEventListener)
                    }
                }

                override fun onCancelled(error: DatabaseError) {

                }

            })
    }

    /**
     * Created once per activity so that attaching and removing always refer to the same object.
     */
    private var messageChildEventListener: ChildEventListener = messageChildEventListener()

    private fun messageChildEventListener() = object : ChildEventListener {
        // Each message under the conversation node is read into a MessageChatModel keyed by its
        // database key and sent to the adapter.
        override fun onChildAdded(snapshot: DataSnapshot, p1: String?) {

            val m = snapshot.getValue(MessageChatModel::class.java)!!
            m.messageId = snapshot.key
            // Photo messages replace a local placeholder instead of being appended.
            if (m.type?.contentEquals("photo") == true) {
                adapter?.replacePlaceHolderSubmittedPhoto(
                    m
                )
            } else {
                // All other types are added as a new row.
                adapter?.setOneChat(m)
            }
            // Suggestions are recomputed after each message, since the type sequence has changed.
            showSuggestMessageIfNeeded()
        }

        // Edits, moves and removals are ignored, so the list only ever grows through this
        // listener.
        override fun onChildChanged(snapshot: DataSnapshot, p1: String?) {}
        override fun onChildMoved(snapshot: DataSnapshot, p1: String?) {}
        override fun onChildRemoved(snapshot: DataSnapshot) {}
        override fun onCancelled(error: DatabaseError) {

        }

    }

    /**
     * Both ids must be non-null; SendMessageListener gets the sender's conversation entry with the
     * partner and the message.
     */
    fun sendMessage(message: MessageModel) {
        userRef.child(message.fromID!!).child("Conversations").child(message.toID!!)
            .addListenerForSingleValueEvent(SendMessageListener(this, message))
    }

    fun sendNotify(message: MessageModel) {
        // Ids become integers in the payload, for example "42" becomes 42, so both must be decimal
        // strings for Integer.valueOf.
        val jsonObject = JSONObject()
        jsonObject.put("content", message.content)
        jsonObject.put("fromID", Integer.valueOf(message.fromID ?: ""))
        jsonObject.put("seen", message.seen)
        jsonObject.put("timestamp", message.timestamp)
        jsonObject.put("toID", Integer.valueOf(message.toID ?: ""))
        jsonObject.put("type", message.type)
        // The org.json text is parsed again into a Gson JsonObject, which is the type the
        // presenter takes.
        val gsonObject = JsonParser().parse(jsonObject.toString()) as JsonObject

        mPresenter?.sendNotify(gsonObject)
    }

    /**
     * Adds a "placeholder" row with the picked image's size and the send time, which the photo
     * branch of the child listener later replaces.
     */
    private fun putImagePlaceHolder(imageWidth: Int, imageHeight: Int, time: Date): MessageChatModel {
        val model = MessageChatModel().apply {
            this.width = imageWidth
            this.height = imageHeight
            this.type = "placeholder"
            this.fromID = mUserId
            this.toID = mUserIdFr
            // Seconds since the epoch, the same unit that text and sticker messages use.
            timestamp = time.time.div(1000)
            seen = false
            // Added inside apply, so the row appears before the model is returned.
            adapter?.setOneChat(this)
        }

        showSuggestMessageIfNeeded()
        return model
    }

    /**
     * Builds the eight built-in sticker packages, with ids 1 to 104 unique across all of them.
     */
    private fun getStaticStickerModels(): ArrayList<StickersModel> {
        val data = ArrayList<StickersModel>()
        // Package "0": ids 1 to 13.
        val package0 =
            arrayListOf(
                ItemStickerModel(
                    1,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fbun%2F1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    2,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fbun%2F10.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    3,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fbun%2F11.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    4,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fbun%2F12.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    5,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fbun%2F13.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    6,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fbun%2F14.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    7,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fbun%2F15.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    8,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fbun%2F16.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    9,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fbun%2F17.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    10,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fbun%2F18.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    11,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fbun%2F19.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    12,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fbun%2F2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    13,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fbun%2F20.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                )
            )
        // Package "1": ids 14 to 29, the largest set, with 16 stickers.
        val package1 =
            arrayListOf(
                ItemStickerModel(
                    14,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Ffinch%2F1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    15,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Ffinch%2F10.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    16,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Ffinch%2F11.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    17,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Ffinch%2F12.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    18,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Ffinch%2F13.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    19,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Ffinch%2F14.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    20,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Ffinch%2F15.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    21,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Ffinch%2F16.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    22,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Ffinch%2F2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    23,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Ffinch%2F3.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    24,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Ffinch%2F4.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    25,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Ffinch%2F5.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    26,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Ffinch%2F6.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    27,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Ffinch%2F7.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    28,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Ffinch%2F8.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    29,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Ffinch%2F9.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                )
            )
        // Package "2": ids 30 to 42.
        val package2 =
            arrayListOf(
                ItemStickerModel(
                    30,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fheromals%2F1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    31,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fheromals%2F10.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    32,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fheromals%2F11.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    33,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fheromals%2F12.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    34,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fheromals%2F13.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    35,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fheromals%2F14.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    36,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fheromals%2F15.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    37,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fheromals%2F16.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    38,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fheromals%2F17.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    39,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fheromals%2F18.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    40,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fheromals%2F19.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    41,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fheromals%2F2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    42,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fheromals%2F20.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                )
            )
        // Package "3": ids 43 to 54, 12 stickers.
        val package3 =
            arrayListOf(
                ItemStickerModel(
                    43,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmango%2F1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    44,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmango%2F10.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    45,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmango%2F11.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    46,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmango%2F13.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    47,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmango%2F14.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    48,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmango%2F15.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    49,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmango%2F16.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    50,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmango%2F17.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    51,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmango%2F18.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    52,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmango%2F19.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    53,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmango%2F2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    54,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmango%2F20.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                )
            )
        // Package "4": ids 55 to 67.
        val package4 =
            arrayListOf(
                ItemStickerModel(
                    55,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmeep%2F1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    56,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmeep%2F10.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    57,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmeep%2F11.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    58,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmeep%2F12.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    59,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmeep%2F13.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    60,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmeep%2F14.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    61,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmeep%2F15.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    62,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmeep%2F16.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    63,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmeep%2F17.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    64,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmeep%2F18.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    65,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmeep%2F19.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    66,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmeep%2F2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    67,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmeep%2F20.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                )
            )
        // Package "5": ids 68 to 80.
        val package5 =
            arrayListOf(
                ItemStickerModel(
                    68,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmim%2F1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    69,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmim%2F10.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    70,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmim%2F11.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    71,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmim%2F12.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    72,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmim%2F13.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    73,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmim%2F14.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    74,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmim%2F15.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    75,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmim%2F16.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    76,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmim%2F17.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    77,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmim%2F18.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    78,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmim%2F19.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    79,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmim%2F2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    80,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmim%2F20.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                )
            )
        // Package "6": ids 81 to 93.
        val package6 =
            arrayListOf(
                ItemStickerModel(
                    81,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fminion%2F1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    82,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fminion%2F10.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    83,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fminion%2F11.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    84,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fminion%2F12.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    85,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fminion%2F13.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    86,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fminion%2F14.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    87,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fminion%2F15.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    88,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fminion%2F16.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    89,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fminion%2F17.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    90,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fminion%2F18.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    91,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fminion%2F19.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    92,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fminion%2F2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    93,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fminion%2F20.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                )
            )
        // Package "7": ids 94 to 104, 11 stickers.
        val package7 =
            arrayListOf(
                ItemStickerModel(
                    94,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmood%2F1.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    95,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmood%2F10.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    96,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmood%2F11.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    97,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmood%2F12.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    98,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmood%2F13.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    99,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmood%2F14.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    100,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmood%2F15.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    101,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmood%2F16.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    102,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmood%2F17.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    103,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmood%2F18.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                ),
                ItemStickerModel(
                    104,
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/stickers%2Fmood%2F2.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
                )
            )
        // Names equal list indices, "0" to "7", which keeps tab positions and Room package keys in
        // step.
        data.add(StickersModel("0", package0))
        data.add(StickersModel("1", package1))
        data.add(StickersModel("2", package2))
        data.add(StickersModel("3", package3))
        data.add(StickersModel("4", package4))
        data.add(StickersModel("5", package5))
        data.add(StickersModel("6", package6))
        data.add(StickersModel("7", package7))
        return data
    }

    /**
     * Message-row clicks, registered in initUi, arrive here and do nothing.
     */
    override fun onClick(position: Int) {}


}
