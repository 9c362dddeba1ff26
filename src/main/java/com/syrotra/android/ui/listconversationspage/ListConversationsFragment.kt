/*
 * Shows the signed-in user's chat conversations from Firebase Realtime Database in a searchable
 * list with pull-to-refresh, and opens the chat screen for a tapped row. onViewCreated runs
 * listenOnHistoriesOnce, which reads Users/<id>/Conversations once, keeps the entries that are not
 * disabled in mHistories and asks the presenter to look up those users. The presenter answers
 * through showHistories, showError or notGetResults. After the first answer a child listener on
 * the same path is attached, so conversations added later are looked up and shown, and ones that
 * become disabled are removed. mHistories, the adapter and the isAt and isFirstLoad flags are
 * shared by the one-time read, the child listener and the presenter callbacks.
 */
package com.syrotra.android.ui.listconversationspage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syrotra.android.R
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.chat.HistoryChatModel
import com.syrotra.android.ui.base.view.BaseFragment
import com.syrotra.android.ui.base.view.lifecycleActivity
import com.syrotra.android.ui.chatspage.ChatsActivity
import com.syrotra.android.ui.home.HomeActivity
import com.syrotra.android.ui.listconversationspage.interactor.ListconversationsInteractor
import com.syrotra.android.ui.listconversationspage.presenter.IListConversationsPresenter
import com.syrotra.android.ui.listconversationspage.presenter.ListConversationsPresenter
import com.syrotra.android.ui.listconversationspage.view.IListConversationsView
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.extension.hide
import com.syrotra.android.utils.extension.hideKeyboard
import com.syrotra.android.utils.extension.plus
import com.syrotra.android.utils.extension.show
import com.syrotra.android.utils.extension.showSoftKeyboard
import com.syrotra.android.utils.onItemClickListenner
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class ListConversationsFragment : BaseFragment<IListConversationsPresenter>(), IListConversationsView, onItemClickListenner {
    private var adapter: ListConversationsAdapter? = null
    private var mHistories = ArrayList<HistoryChatModel>()
    /**
     * Read when the fragment object is constructed; the !! throws if SplashActivity.User is still
     * null at that point.
     */
    private var mUserId = SplashActivity.User!!.id
    private var userRef = FirebaseDatabase.getInstance().reference.child("Users")
    private var conversationRef = FirebaseDatabase.getInstance().reference.child("Conversations")
    /**
     * True from onStart or onResume until onPause or onStop. Histories from the one-time read are
     * stored only while it is true, and the child listener checks it before adding or removing
     * rows.
     */
    private var isAt = false
    /**
     * Set when the one-time read starts a user lookup. The next showHistories or showError clears
     * it and attaches the child listener, so the listener is attached once per load rather than on
     * every lookup result.
     */
    private var isFirstLoad = false
    /**
     * A single instance is kept so that removeEventListener detaches the same object that
     * addChildEventListener registered.
     */
    private var historiesChildEventListener = historiesChildEventListener()
    /**
     * Each call builds a new presenter and interactor. requireContext means it may only be called
     * while the fragment is attached.
     */
    override fun getPresenter(): IListConversationsPresenter
        = ListConversationsPresenter(this, ListconversationsInteractor(requireContext(), requireActivity()))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty state stays hidden until a result decides it through processEmpty.
        requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
        showProgress(true)
        // Detaches the child listener before the load starts, because the load path attaches it
        // again.
        removeHistoriesForever(historiesChildEventListener)
        initRecyclerView()
        (this.lifecycleActivity as HomeActivity).setToolbarTitle(	getString(R.string.string_messages))
        searchBoxListener()
        listenOnHistoriesOnce()
    }

    private fun initRecyclerView() {
        adapter = ListConversationsAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.listConversationsPage_recy).adapter = adapter
        adapter?.setListener(this)

        requireView().findViewById<RecyclerView>(R.id.listConversationsPage_recy).layoutManager = LinearLayoutManager(context)
        // Called by the adapter when filtering produces no rows, so the empty state follows the
        // search results.
        adapter?.setEmptySearchListener {
            processEmpty()
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.viewRefresh).setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        requireView().findViewById<SwipeRefreshLayout>(R.id.viewRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting the flag, clearing the adapter and detaching the listener lets the
                // reload rebuild everything from scratch, including attaching the child listener
                // again.
                isFirstLoad = false
                adapter?.clearHistories()
                removeHistoriesForever(historiesChildEventListener)
                listenOnHistoriesOnce()
            }
        })
    }


    private fun searchBoxListener() {
        // The same icon opens search mode and, while the search box is visible, acts as the back
        // button that closes it.
        requireView().findViewById<ImageView>(R.id.iv_active_search).setOnClickListener {
            if (requireView().findViewById<EditText>(R.id.listConversationsPage_edt_search).isVisible) {
                requireView().findViewById<EditText>(R.id.listConversationsPage_edt_search).hide()
                requireView().findViewById<TextView>(R.id.tvSearchTitle).show()
                // Clearing the text fires afterTextChanged, so the adapter is filtered again with
                // an empty query.
                requireView().findViewById<EditText>(R.id.listConversationsPage_edt_search).setText("")
                requireView().findViewById<ImageView>(R.id.iv_active_search).setImageResource(R.drawable.ic_search_gray)
                context?.let { it.hideKeyboard(requireView().findViewById<EditText>(R.id.listConversationsPage_edt_search)) }
                requireView().findViewById<SwipeRefreshLayout>(R.id.viewRefresh).isEnabled = true
            } else {
                // Pull-to-refresh is off while the search box is open and is turned back on when
                // the box closes.
                requireView().findViewById<SwipeRefreshLayout>(R.id.viewRefresh).isEnabled = false
                requireView().findViewById<EditText>(R.id.listConversationsPage_edt_search).show()
                requireView().findViewById<TextView>(R.id.tvSearchTitle).hide()
                requireView().findViewById<ImageView>(R.id.iv_active_search).setImageResource(R.drawable.ic_back_black_left)
                requireView().findViewById<EditText>(R.id.listConversationsPage_edt_search).requestFocus()
                context?.let { it.showSoftKeyboard(requireView().findViewById<EditText>(R.id.listConversationsPage_edt_search)) }
            }
        }
        requireView().findViewById<EditText>(R.id.listConversationsPage_edt_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every edit re-filters the adapter; the filtered rows end up in historiesFilter,
                // which onClick indexes.
                adapter?.filter?.filter(s)
            }
        })
    }

    override fun showProgress(isShowing: Boolean) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.viewRefresh).isRefreshing = isShowing
    }

    override fun showError(isShowing: Boolean, msg: String?) {
        showProgress(false)
        // A failed first lookup still attaches the child listener, as showHistories does.
        if (isFirstLoad) {
            isFirstLoad = false
            listenOnHistoriesForever(historiesChildEventListener)
        }
        // No toast is shown once the fragment has no activity; a null message falls back to the
        // generic error string.
        if (this.lifecycleActivity != null && isShowing) {
            Toast.makeText(context, msg ?: getString(R.string.string_error_something_went_wrong), Toast.LENGTH_SHORT).show()
        }
    }

    override fun showHistories(users: List<UserModel>) {
        showProgress(false)
        val historiesTemp = arrayListOf<HistoryChatModel>()
        // Joins histories to users by id and skips the user's own id. Example: if mHistories holds
        // a, b and c and users holds only b, historiesTemp ends up as [b] with b.user set. A user
        // listed twice would add the same history twice.
        mHistories.forEach { history ->
            users.forEach { user ->
                if (history.userId != mUserId && history.userId == user.id.toString()) {
                    history.user = user
                    historiesTemp.add(history)
                }
            }
        }
        adapter?.setHistories(historiesTemp)

        if (isFirstLoad) {
            isFirstLoad = false
            listenOnHistoriesForever(historiesChildEventListener)
        }
        processEmpty()
    }

    override fun onClick(position: Int) {
        // Positions refer to the filtered list, so the bounds check uses historiesFilter rather
        // than mHistories.
        if ((adapter?.historiesFilter?.size ?: 0) > 0 && position >= 0 && position < adapter?.historiesFilter!!.size) {
            val intent = Intent(context, ChatsActivity::class.java)
            // Passes the partner's id, name, image and the whole user as Jackson JSON. user!!
            // throws if the row was never joined to a user. Request code 0 is what
            // onActivityResult checks for.
            intent.putExtra("toId", adapter?.historiesFilter!![position].userId)
            intent.putExtra("receiverName", adapter?.historiesFilter!![position].user!!.name)
            intent.putExtra("receiverImg", adapter?.historiesFilter!![position].user!!.image)
            intent.putExtra("data", jacksonObjectMapper().writeValueAsString(adapter?.historiesFilter!![position].user))
            startActivityForResult(intent, 0)
        }
    }

    override fun notGetResults() {
        showProgress(false)
        processEmpty()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The chat screen can return unmatchedUserId. That conversation is then dropped from both
        // mHistories and the adapter, and the empty state is recomputed whenever an OK result
        // arrives.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            val unmatchedUserId = data.extras?.getString("unmatchedUserId", "")
            if (!unmatchedUserId.isNullOrBlank()) {
                // Only the first history with that id is removed.
                mHistories.firstOrNull { it.userId.toString() == unmatchedUserId }?.let {
                    mHistories.remove(it)
                    adapter?.removeHistory(it)
                }
            }
            processEmpty()
        }
    }

    override fun moveNextScreen() {

    }

    override fun onStart() {
        super.onStart()
        isAt = true
    }

    override fun onResume() {
        super.onResume()
        isAt = true
    }

    override fun onStop() {
        super.onStop()
        isAt = false
    }

    override fun onPause() {
        super.onPause()
        isAt = false
        // Also stops the refresh spinner, so it does not stay running while the fragment is not in
        // front.
        showProgress(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onViewCreated attaches it again for a new view.
        removeHistoriesForever(historiesChildEventListener)
    }

    private fun listenOnHistoriesOnce() {
        // Clearing first means a reload replaces the previous entries instead of appending to
        // them.
        mHistories.clear()
        userRef.child(mUserId).child("Conversations")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.hasChildren()) {
                        val temp = arrayListOf<HistoryChatModel>()
                        // comma-separated ids of the users with an enabled conversation
                        val userIds = StringBuilder()
                        snapshot.children.forEach {
                            if (it != null && it.exists()) {
                                val history = HistoryChatModel()
                                history.userId = it.key
                                if (it.hasChild("location")) {
                                    // The casts here and below throw if the stored value is not a
                                    // String or Boolean.
                                    history.location = it.child("location").getValue() as String
                                    // Runs asynchronously and fills lastMessageTimestamp on this
                                    // same object later; nothing here redraws the list when it
                                    // arrives.
                                    updateLastMessageTimestamp(history)
                                }
                                if (it.hasChild("isDisabled")) {
                                    history.isDisabled = it.child("isDisabled").getValue() as Boolean
                                }
                                // Only entries whose isDisabled is false after these steps are
                                // kept for display and lookup.
                                if (history.isDisabled == false) {
                                    temp.add(history)
                                    // Each key is followed by a comma; the last one is stripped
                                    // below. Example: keys u1 and u2 give "u1,u2,", which becomes
                                    // "u1,u2".
                                    userIds.append("${it.key as String},")
                                }
                            }
                        }
                        // Entries are stored only while the fragment is started, and only if there
                        // is at least one.
                        if (temp.size > 0 && isAt)
                            mHistories.addAll(temp)

                        val userIdsText = userIds.toString()
                        if (!userIdsText.isBlank()) {
                            val uids = userIdsText.substring(0, userIdsText.length - 1)
                            if (!uids.isBlank() && isAt) {
                                // Clears the rows, marks the first load, shows the spinner and
                                // starts the presenter lookup. The callback then fills the list
                                // and attaches the child listener.
                                adapter?.clearHistories()
                                isFirstLoad = true
                                showProgress(true)
                                mPresenter?.getListUser(uids)
                            }
                        }
                    } else {
                        processEmpty()
                    }
                    // With no user lookup to wait for, the list is shown as it is and the child
                    // listener is attached now, so conversations that begin later still appear.
                    if (!isFirstLoad) {
                        processEmpty()
                        listenOnHistoriesForever(historiesChildEventListener)
                    }
                }

                override fun onCancelled(p0: DatabaseError) {
                    // On cancellation only the empty state is updated; the child listener is not
                    // attached on this path.
                    processEmpty()
                }
            })
    }

    private fun updateLastMessageTimestamp(history: HistoryChatModel) {
        // Ordering by timestamp and keeping only the last child selects the newest message of the
        // conversation at location. Its timestamp is written into the history object in place, and
        // the cast throws if the value is not a Long.
        conversationRef.child(history.location!!).orderByChild("timestamp").limitToLast(1).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                snapshot.children.forEach {
                    if (it != null && it.exists() && it.hasChild("timestamp")) {
                        history.lastMessageTimestamp = it.child("timestamp").getValue() as Long
                    }
                }
            }

            // Errors are ignored, and lastMessageTimestamp keeps whatever value it already had.
            override fun onCancelled(p0: DatabaseError) {

            }
        })
    }

    private fun removeHistoriesForever(childEventListener: ChildEventListener) {
        // This is the same path that the one-time read uses, so both see the same conversation
        // entries.
        userRef.child(mUserId).child("Conversations").removeEventListener(childEventListener)
    }

    private fun listenOnHistoriesForever(childEventListener: ChildEventListener) {
        userRef.child(mUserId).child("Conversations").addChildEventListener(childEventListener)
    }

    private fun historiesChildEventListener(): ChildEventListener {
        return object : ChildEventListener {
            override fun onChildMoved(p0: DataSnapshot, p1: String?) {}

            /**
             * Rebuilds the entry from the changed child. A row that is shown and now disabled is
             * removed while the fragment is visible; an enabled entry that is not shown yet is
             * added and its user looked up. Unlike onChildAdded, this does not fetch the last
             * message timestamp.
             */
            override fun onChildChanged(snapshot: DataSnapshot, p1: String?) {
                if (snapshot.exists()) {
                    val history = HistoryChatModel()
                    history.userId = snapshot.key
                    if (snapshot.hasChild("location")) {
                        history.location = snapshot.child("location").getValue() as String
                    }
                    if (snapshot.hasChild("isDisabled")) {
                        history.isDisabled = snapshot.child("isDisabled").getValue() as Boolean
                    }
                    if (adapter != null && adapter!!.isExist(history) && isAt && history.isDisabled == true) {
                        mHistories.remove(history)
                        adapter?.removeHistory(history)
                        return
                    }
                    if (adapter != null && adapter!!.isExist(history) == false && history.isDisabled == false) {
                        mHistories.add(history)
                        showProgress(true)
                        // The lookup is for this single key; its result comes back through
                        // showHistories.
                        mPresenter?.getListUser(snapshot.key as String)
                    }
                }
            }

            override fun onChildAdded(snapshot: DataSnapshot, p1: String?) {
                // Firebase calls onChildAdded for every existing child when the listener is
                // attached. The isExist check skips rows the one-time load already shows.
                if (snapshot.exists()) {
                    val history = HistoryChatModel()
                    history.userId = snapshot.key
                    if (snapshot.hasChild("location")) {
                        history.location = snapshot.child("location").getValue() as String
                        updateLastMessageTimestamp(history)
                    }
                    if (snapshot.hasChild("isDisabled")) {
                        history.isDisabled = snapshot.child("isDisabled").getValue() as Boolean
                    }
                    if (adapter != null && adapter!!.isExist(history) == false && history.isDisabled == false && isAt) {
                        mHistories.add(history)
                        showProgress(true)
                        mPresenter?.getListUser(snapshot.key as String)

                    }
                }
            }

            override fun onChildRemoved(p0: DataSnapshot) {

            }

            override fun onCancelled(p0: DatabaseError) {

            }
        }
    }

    /**
     * Whether the empty state appears depends on the adapter's current item count, not on
     * mHistories. requireView throws once the view is gone, and that exception is caught and
     * ignored below.
     */
    private fun processEmpty() {
        showProgress(false)
        try {
            // The elvis operator binds tighter than the comparison, so a null adapter counts as
            // zero items.
            if (adapter?.itemCount ?: 0 > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                // Passes the search title's visibility to the show extension together with the two
                // empty-state text views.
                requireView().findViewById<TextView>(R.id.tvSearchTitle).isVisible.show(requireView().findViewById<TextView>(R.id.tv_empty) + requireView().findViewById<TextView>(R.id.tv_empty_sub))
            }
        } catch (ex: Exception) {

        }
    }

}
