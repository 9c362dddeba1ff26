/*
 * Shows a swipeable stack of discover profiles, loaded page by page, and turns swipes and button
 * taps into like, dislike, gift and direct-message actions. The presenter from getPresenter
 * fetches pages, and the results arrive back through the IDiscoverView callbacks such as
 * onListDiscover, isLikeSuccess and notEnoughPoint. CardStackLayoutManager reports swipes to the
 * CardStackListener methods at the bottom, which send presenter requests and refresh the header
 * text for the top card. EventBus events from the detail screen replay a like or dislike here
 * after a short delay. The header views and the bottom buttons read shared state: the adapter
 * list, the manager's topPosition and the paging counters.
 */
package com.syrotra.android.ui.discover.list

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import com.syrotra.android.R
import com.syrotra.android.ui.base.MessageEvent
import com.syrotra.android.ui.base.MessageEventType
import com.syrotra.android.ui.base.view.BaseFragment
import com.syrotra.android.ui.base.view.lifecycleActivity
import com.syrotra.android.ui.chatspage.ChatsActivity
import com.syrotra.android.ui.chatspage.directmsgpopup.DialogDirectMessage
import com.syrotra.android.ui.discover.DiscoverRecyclerViewAdapter
import com.syrotra.android.ui.discover.SpotDiffCallback
import com.syrotra.android.ui.discover.detail.DetailItemActivity
import com.syrotra.android.ui.discover.list.interactor.DiscoverInteractor
import com.syrotra.android.ui.discover.list.presenter.DiscoverPresenter
import com.syrotra.android.ui.discover.list.presenter.IDiscoverPresenter
import com.syrotra.android.ui.discover.list.view.IDiscoverView
import com.syrotra.android.ui.home.HomeActivity
import com.syrotra.android.ui.payment.giftdialog.GiftDialog
import com.syrotra.android.ui.payment.paymentdialog.PaymentDialog
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.AlertDialogUtils
import com.syrotra.android.utils.SaveUser
import com.syrotra.android.utils.extension.getAge
import com.syrotra.android.utils.extension.getDateNow
import com.syrotra.android.utils.extension.plus
import com.syrotra.android.utils.extension.show
import com.syrotra.android.utils.room.entity.DiscoverData
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.Duration
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting
import com.yuyakaido.android.cardstackview.SwipeableMethod
import java.util.Timer
import kotlin.concurrent.schedule
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DiscoverListFragment() : BaseFragment<IDiscoverPresenter>(), IDiscoverView,
    CardStackListener {
    companion object {
        /**
         * Action codes compared with the first argument of the adapter's item-click callback; only
         * DETAIL_INFO is handled in this fragment.
         */
        const val DETAIL_INFO = 0
        const val LIKE_ACTION = 1
        const val CHAT_ACTION = 2
    }


    private var isLastPage = false
    private var isLoading = false
    /**
     * Lazy, so requireActivity is first called from initData, after the view exists; the list
     * starts empty and only grows through submitData.
     */
    private val adapter by lazy { DiscoverRecyclerViewAdapter(requireActivity(), mutableListOf()) }
    /**
     * The fragment passes itself as the listener, so every swipe, drag, rewind and appear event
     * reaches the card callbacks below.
     */
    private val manager by lazy { CardStackLayoutManager(context, this) }



    private fun floatBottomPanel(status: Boolean) {
        // The card stack sits at elevation 3, so the buttons draw above the cards only when status
        // is true (4 against 2).
        val elevationLine = if (status) 4F else 2F
        this.requireView().findViewById<CardStackView>(R.id.csvDiscover).elevation = 3F
        this.requireView().findViewById<FloatingActionButton>(R.id.btn_discover_like)
            .setCompatElevation(elevationLine)
        this.requireView().findViewById<FloatingActionButton>(R.id.btn_discover_gift)
            .setCompatElevation(elevationLine)
        this.requireView().findViewById<FloatingActionButton>(R.id.btn_discover_dislike)
            .setCompatElevation(elevationLine)
    }

    private fun showBottomPanel(status: Boolean) {
        show(
            status,
            this.requireView().findViewById<FloatingActionButton>(R.id.btn_discover_like)
                .plus(this.requireView().findViewById<FloatingActionButton>(R.id.btn_discover_dislike))
        )
    }

    /**
     * Paging state: currentPage is the next page to request, and onListDiscover advances it after
     * every response, even an empty one.
     */
    private val PAGE_START = 1
    private var currentPage = 1
    private var TOTAL_PAGES = 1
    private var ITEMS_ON_PAGE = 5
    private val giftDialog by lazy {
        GiftDialog(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_discover_new, container, false)
    }

    override fun getPresenter(): IDiscoverPresenter {
        // Builds a new presenter with this fragment as its view and an interactor bound to the
        // current context and activity.
        return DiscoverPresenter(
            this,
            DiscoverInteractor(requireContext(), requireActivity())
        )
    }

    override fun moveNextScreen() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before initData, because loadData, reached from the first page result,
        // reads the like button that initView wires.
        initView()
        initData()
        EventBus.getDefault().register(this)
    }

    /**
     * Pairs with the register call in onViewCreated, so a view made again registers afresh and no
     * event reaches a fragment without its view. Each handler looks up views through
     * lifecycleActivity and requireView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    // Adds a native ad view for every fifth item
    private fun injectAds(items: MutableList<Any>): MutableList<Any> {
        var index = 4
        while (index < items.size) {
            items.add(UnifiedNativeAdView(lifecycleActivity))
            index += 5
        }
        return items
    }

    private fun initData() {

        // Starts with the buttons hidden and lowered until the first page shows whether there are
        // any cards.
        floatBottomPanel(false)
        showBottomPanel(false)

        currentPage = PAGE_START
        manager.apply {
            // Three cards are visible at once, and a card counts as swiped once it is dragged 30%
            // of the way; only horizontal swipes are allowed.
            setStackFrom(StackFrom.None)
            setVisibleCount(3)
            setTranslationInterval(8.0f)
            setScaleInterval(0.95f)
            setSwipeThreshold(0.3f)
            setMaxDegree(20.0f)
            setDirections(Direction.HORIZONTAL)
            setCanScrollHorizontal(true)
            setCanScrollVertical(true)
            setSwipeableMethod(SwipeableMethod.AutomaticAndManual)
            setOverlayInterpolator(LinearInterpolator())
        }
        this.requireView().findViewById<CardStackView>(R.id.csvDiscover).layoutManager = manager
        this.requireView().findViewById<CardStackView>(R.id.csvDiscover).adapter = adapter
        (this.requireView().findViewById<CardStackView>(R.id.csvDiscover).itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations =
            false
        adapter.setItemClick { position, discoverModel ->
            if (position == DETAIL_INFO) {
                val i = Intent(lifecycleActivity, DetailItemActivity::class.java)
                // The whole profile is serialized to JSON with Jackson and passed as the "data"
                // extra for the detail screen to read back.
                val json = jacksonObjectMapper().writeValueAsString(discoverModel)
                i.putExtra("data", json)
                this.requireActivity().startActivity(i)
            }
        }

        loadFirstPage()
    }

    private fun loadFirstPage() {
        showProgress(true)
        // Only the first page shows the loading dialog; loadNextPage fetches quietly while the
        // user keeps swiping.
        mPresenter?.getListDiscover(SplashActivity.User.token, currentPage, ITEMS_ON_PAGE)
    }

    private fun loadNextPage() {
        mPresenter?.getListDiscover(SplashActivity.User.token, currentPage, ITEMS_ON_PAGE)
    }

    /**
     * Delivered on the main thread; a null event or any other event type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent?) {
        event?.let {
            when (it.type) {
                MessageEventType.DETAIL_DISCOVER_LIKE_ACTION -> {
                    // The Timer callback runs on a background thread, so the UI work is posted
                    // back with runOnUiThread. The casts require the host to be HomeActivity and
                    // throw otherwise. The timer ends its thread once its one task runs.
                    val timer = Timer()
                    timer.schedule(500) {
                        timer.cancel()
                        lifecycleActivity?.runOnUiThread {
                            (lifecycleActivity as HomeActivity).changePoint()
                            (lifecycleActivity as HomeActivity).changeRemainMessage()
                            if (it.content is DiscoverData) {
                                val discoverModel = it.content
                                if (discoverModel.isLiked) {
                                    setLikedAndMatchingIfNeeded(discoverModel.id)
                                }
                                if (discoverModel.isDirected) {
                                    setDirected(discoverModel.id)
                                }
                                // Disabling the stack before swiping makes onCardSwiped skip its
                                // own isLike request, since the like was already handled on the
                                // detail screen; onCardSwiped enables the stack again.
                                requireView().findViewById<CardStackView>(R.id.csvDiscover)?.isEnabled = false
                                swipeRight()
                            }
                        }
                    }
                }

                MessageEventType.DETAIL_DISCOVER_DISLIKE_ACTION -> {
                    val timer = Timer()
                    timer.schedule(500) {
                        timer.cancel()
                        lifecycleActivity?.runOnUiThread {
                            // Clicking the dislike button reuses its left-swipe path, so the
                            // dislike request goes out from onCardSwiped.
                            requireView().findViewById<FloatingActionButton>(R.id.btn_discover_dislike)
                                ?.performClick()
                        }
                    }
                }

                else -> {}
            }
        }
    }

    private fun initView() {
        this.requireView().findViewById<FloatingActionButton>(R.id.btn_discover_gift)
            .setOnClickListener {
                giftDialog.show()
            }
        this.requireView().findViewById<FloatingActionButton>(R.id.btn_discover_like)
            .setOnClickListener {
                // The like button acts on the card at topPosition and opens the send-like dialog
                // only for a profile that is not yet liked while the stack is enabled.
                val discoverModel = adapter.getDiscovers()[manager.topPosition]
                if (discoverModel is DiscoverData && this.requireView().findViewById<CardStackView>(R.id.csvDiscover).isEnabled) {
                    val isLiked = discoverModel.isLiked
                    if (!isLiked) {
                        showSendLikeDialog(discoverModel)
                    }
                }

            }
        this.requireView().findViewById<FloatingActionButton>(R.id.btn_discover_dislike)
            .setOnClickListener {
                // The manager's swipe setting must be set before swipe(), which animates with
                // whatever setting the manager holds.
                val setting =
                    SwipeAnimationSetting.Builder().setDirection(Direction.Left).setDuration(
                        Duration.Normal.duration
                    ).setInterpolator(AccelerateInterpolator()).build()
                manager.setSwipeAnimationSetting(setting)
                this.requireView().findViewById<CardStackView>(R.id.csvDiscover).swipe()

            }
    }

    private fun swipeRight() {
        val setting = SwipeAnimationSetting.Builder().setDirection(Direction.Right).setDuration(
            Duration.Normal.duration
        ).setInterpolator(AccelerateInterpolator()).build()
        manager.setSwipeAnimationSetting(setting)
        this.requireView().findViewById<CardStackView>(R.id.csvDiscover).swipe()
    }

    override fun isDislikeSuccess() {
    }

    /**
     * Searches the list linearly for the id, marks the item liked and directed, and returns it, or
     * null if the id is absent. A null isMatching leaves isConnected as it was, so a failed match
     * never clears an earlier one.
     */
    private fun setLikedAndMatchingIfNeeded(discoverId: Int, isMatching: Boolean? = null): DiscoverData? {
        for (index in 0 until adapter.getDiscovers().size) {
            val discover = adapter.getDiscovers()[index]
            if (discover is DiscoverData) {
                if (discover.id == discoverId) {
                    discover.isLiked = true
                    discover.isDirected = true
                    if (isMatching != null) {
                        discover.isConnected = isMatching
                    }
                    // runOnUiThread runs the notification at once when called on the UI thread and
                    // posts it otherwise.
                    lifecycleActivity?.runOnUiThread {
                        adapter.notifyItemChanged(index)
                    }
                    return discover
                }
            }
        }

        return null
    }

    /**
     * Same search as above, but only sets isDirected and notifies directly; an unknown id changes
     * nothing.
     */
    private fun setDirected(discoverId: Int) {
        for (index in 0 until adapter.getDiscovers().size) {
            val discover = adapter.getDiscovers()[index]
            if (discover is DiscoverData) {
                if (discover.id == discoverId) {
                    discover.isDirected = true
                    adapter.notifyItemChanged(index)
                    return
                }
            }
        }
    }

    override fun showProgress(isShowing: Boolean) {
        // Does nothing while the fragment has no activity.
        lifecycleActivity?.apply {
            AlertDialogUtils().showLoadingDialog(this, isShowing)
        }
    }

    override fun showError(isShowing: Boolean, msg: String?) {
        showProgress(false)

        lifecycleActivity?.runOnUiThread {
            // Clears the loading flag on the UI thread, so a later page request is not blocked by
            // a failed one.
            isLoading = false
        }

        if (isShowing) {
            Toast.makeText(context, msg ?: getString(R.string.string_error_something_went_wrong), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onListDiscover(totalItems: Int, list: List<DiscoverData>) {
        Log.d(this.javaClass.simpleName, "onListDiscover - get data succes")
        showProgress(false)
        // Integer division rounds down, and the next check adds one for a remainder: with 12 items
        // and 5 per page, 12 / 5 = 2 and 12 % 5 = 2 > 0, so TOTAL_PAGES becomes 3.
        TOTAL_PAGES = totalItems / ITEMS_ON_PAGE
        // Round up to cover a partial last page
        if (totalItems % ITEMS_ON_PAGE.toDouble() > 0) {
            TOTAL_PAGES++
        }
        if (list.isNotEmpty()) {
            if (currentPage == PAGE_START) {
                submitData(list)
                if (currentPage >= TOTAL_PAGES) {
                    isLastPage = true
                }
            } else {
                isLoading = false
                submitData(list)
                if (currentPage >= TOTAL_PAGES) {
                    isLastPage = true
                }
            }
            // Refreshes the header for the current top card once the new items are in the adapter.
            loadData()
        }
        // Checks the adapter rather than the response, so an empty later page keeps the stack
        // showing if earlier cards remain.
        if (adapter.itemCount > 0) {
            showEmptyDiscover(false)
        } else {
            showEmptyDiscover(true)
        }
        currentPage++
    }

    private fun showEmptyDiscover(status: Boolean) {
        // When empty, the header labels are cleared so no text from the last profile remains
        // beside the empty message.
        show(status, this.requireView().findViewById<TextView>(R.id.tvEmpty))
        if (status) {
            this.requireView().findViewById<TextView>(R.id.tvDiscoverName)?.text = ""
            this.requireView().findViewById<TextView>(R.id.tvDiscoverAge)?.text = ""
            this.requireView().findViewById<ImageView>(R.id.ivDiscoverVerified)?.visibility =
                View.INVISIBLE
        }
        showBottomPanel(!status)
        floatBottomPanel(!status)
    }

    private fun gotoPayment() {
        val dialog = PaymentDialog()
        // Shown through the child fragment manager, so the dialog is tied to this fragment's
        // lifecycle.
        val fm = childFragmentManager.beginTransaction()
        dialog.show(fm, "PaymentDialog")
    }

    override fun isAddPoint() {
        // Raises the local point count before updating the header; the cast requires HomeActivity
        // as host.
        SplashActivity.User.point = SplashActivity.User.point + 1
        (lifecycleActivity as HomeActivity).changePoint()
        AlertDialogUtils().showAlert(requireContext(), getString(R.string.string_can_point))
    }

    override fun isAddPointLimit() {
        Toast.makeText(context, getString(R.string.string_add_point_limit), Toast.LENGTH_SHORT).show()
    }

    override fun isLikeSuccess(discoverId: Int, isMatching: Boolean, remainPoint: Int) {
        showProgress(false)
        // A false match becomes null, so setLikedAndMatchingIfNeeded keeps any isConnected value
        // already stored.
        val isMatchingLocal = if (isMatching) true else null
        val discover = setLikedAndMatchingIfNeeded(discoverId, isMatchingLocal)

        if (isMatching && discover != null) {
            ChatsActivity.gotoChat(requireContext(), discover)
        }
    }

    override fun isLikeFailed(isShowing: Boolean, msg: String?) {
        showProgress(false)
        lifecycleActivity?.runOnUiThread {
            // Brings the swiped card back, because the like it stood for was not recorded.
            this.requireView().findViewById<CardStackView>(R.id.csvDiscover).rewind()
            isLoading = false
        }

        if (isShowing) {
            Toast.makeText(context, msg ?: getString(R.string.string_error_something_went_wrong), Toast.LENGTH_SHORT).show()
        }
    }

    override fun notEnoughPoint(msg: String?) {
        Log.d(this.javaClass.simpleName, "notEnoughPoint error")
        showProgress(false)
        lifecycleActivity?.runOnUiThread {
            // The card returns to the top; the alert then offers VIP, and a yes answer opens the
            // payment dialog.
            this.requireView().findViewById<CardStackView>(R.id.csvDiscover).rewind()
        }
        AlertDialogUtils().showAlert(
            requireContext(),
            msg ?: "",
            null,
            getString(R.string.string_upgrade_to_vip_now),
            getString(R.string.string_no)
        ) { yes ->
            if (yes) {
                gotoPayment()
            }
        }
    }

    fun doAddPoint() {
        // Keeps a per-day counter in SaveUser. On the stored day, calls 1 to 3 raise it and ask
        // the presenter; a fourth call finds 3 and only shows the limit toast. A new day stores
        // today's date, resets the count to 1 and asks the presenter. The count is saved before
        // the presenter replies.
        val dateNow = getDateNow()
        if (dateNow == SaveUser(requireContext()).getDatePoint()) {
            val isPoint = SaveUser(requireContext()).getIsPoint()
            if (isPoint < 3) {
                SaveUser(requireContext()).saveIsPoint(isPoint + 1)
                mPresenter?.doAddPoint()
            } else {
                Toast.makeText(context, getString(R.string.string_add_point_limit), Toast.LENGTH_SHORT)
                    .show()
            }
        } else {
            SaveUser(requireContext()).saveDate(dateNow)
            SaveUser(requireContext()).saveIsPoint(1)
            mPresenter?.doAddPoint()
        }
    }


    private fun submitData(list: List<DiscoverData>) {
        // Appends the page to the current list. The adapter takes the new list before the diff is
        // dispatched, so the notifications line up with what it holds.
        val oldData = adapter.getDiscovers()
        val newData = oldData + list
        val result = DiffUtil.calculateDiff(SpotDiffCallback(oldData, newData))
        adapter.setDiscovers(newData)
        result.dispatchUpdatesTo(adapter)
    }

    private fun loadData() {
        // Reads the card at topPosition to fill the name, age and verified badge and to set the
        // like button's look for that profile.
        val discoverModel = adapter.getDiscovers()[manager.topPosition]
        if (discoverModel is DiscoverData) {
            this.requireView().findViewById<TextView>(R.id.tvDiscoverName)?.text = discoverModel.name
            this.requireView().findViewById<TextView>(R.id.tvDiscoverAge)?.text =
                discoverModel.birthday?.getAge()?.toString()
            this.requireView().findViewById<ImageView>(R.id.ivDiscoverVerified)?.visibility =
                if (discoverModel.confirm_flag) View.VISIBLE else View.INVISIBLE
            if (discoverModel.isLiked) {
                setLikedButton()
            } else {
                setUnlikeButton()
            }
        }
    }

    private fun setLikedButton() {
        // A liked profile gets a filled, non-clickable heart so it cannot be liked again.
        this.requireView().findViewById<FloatingActionButton>(R.id.btn_discover_like)?.isClickable =
            false
        this.requireView().findViewById<FloatingActionButton>(R.id.btn_discover_like)
            ?.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorWhite))
        this.requireView().findViewById<FloatingActionButton>(R.id.btn_discover_like)
            ?.backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.colorHeartLike)
    }

    private fun setUnlikeButton() {
        this.requireView().findViewById<FloatingActionButton>(R.id.btn_discover_like)?.isClickable =
            true
        this.requireView().findViewById<FloatingActionButton>(R.id.btn_discover_like)
            ?.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorHeartLike))
        this.requireView().findViewById<FloatingActionButton>(R.id.btn_discover_like)
            ?.backgroundTintList =
            ContextCompat.getColorStateList(requireContext(), R.color.colorWhite)
    }

    private fun showSendLikeDialog(discoverModel: DiscoverData) {
        lifecycleActivity?.apply {
            DialogDirectMessage(this, discoverModel) { isDirectMsg ->
                lifecycleActivity?.runOnUiThread {
                    // A direct message counts as a match for isConnected; otherwise null keeps the
                    // stored value. The profile is then liked, so the swipe that follows sends no
                    // second like request.
                    val isMatching = if (isDirectMsg) true else null
                    val discover = setLikedAndMatchingIfNeeded(discoverModel.id, isMatching)
                    swipeRight()
                    if (isDirectMsg && discover != null) {
                        ChatsActivity.gotoChat(requireContext(), discover)
                    }
                }

            }.show()
        }

    }

    override fun onCardDragging(direction: Direction, ratio: Float) {
        // While a card is dragged, the buttons drop below the stack so the card passes over them.
        floatBottomPanel(false)
        Log.d("CardStackView", "onCardDragging: d = ${direction.name}, r = $ratio")
    }

    override fun onCardSwiped(direction: Direction) {
        Log.d("CardStackView", "onCardSwiped: p = ${manager.topPosition}, d = $direction")
        // topPosition has already advanced past the swiped card, so the next page is requested
        // when three cards remain: with 10 items, swiping to topPosition 7 triggers it.
        if (manager.topPosition == adapter.itemCount - 3) {
            loadNextPage()
        }
        when (direction) {
            Direction.Right -> {
                // topPosition - 1 is the card that was just swiped.
                val discoverModel = adapter.getDiscovers()[manager.topPosition - 1]
                if (discoverModel is DiscoverData && this.requireView().findViewById<CardStackView>(R.id.csvDiscover).isEnabled) {
                    val isLiked = discoverModel.isLiked
                    // Cards liked through the dialog or the detail screen are already marked, so
                    // only a plain right swipe sends a like here.
                    if (!isLiked) {
                        mPresenter?.isLike(discoverModel.id, "")
                    }
                }
            }

            Direction.Left -> {
                val discoverModel = adapter.getDiscovers()[manager.topPosition - 1]
                if (discoverModel is DiscoverData && this.requireView().findViewById<CardStackView>(R.id.csvDiscover).isEnabled) {
                    mPresenter?.isDislike(discoverModel.id)
                }
            }

            else -> {}
        }
        // Enables the stack again after a swipe that was done for an event from the detail screen.
        this.requireView().findViewById<CardStackView>(R.id.csvDiscover)?.isEnabled = true
        // Once topPosition reaches the item count, no card is left and the empty view shows.
        showEmptyDiscover(manager.topPosition >= adapter.itemCount)

        if (manager.topPosition == adapter.itemCount) {
            // At the end of the last page, the whole adapter is refreshed.
            if (currentPage >= TOTAL_PAGES) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCardRewound() {
        Log.d("CardStackView", "onCardRewound: ${manager.topPosition}")
        // A card that was put back or released returns to rest, so the buttons rise above the
        // stack again.
        floatBottomPanel(true)
    }

    override fun onCardCanceled() {
        Log.d("CardStackView", "onCardCanceled: ${manager.topPosition}")
        floatBottomPanel(true)
    }

    override fun onCardAppeared(view: View, position: Int) {
        Log.d("CardStackView", "onCardAppeared: ($position)")
        floatBottomPanel(true)
        // Each new top card refreshes the header and the like button.
        loadData()
    }

    override fun onCardDisappeared(view: View, position: Int) {
        Log.d("CardStackView", "onCardDisappeared: ($position)")
    }

}
