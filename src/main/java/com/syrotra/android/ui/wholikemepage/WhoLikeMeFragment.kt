/*
 * Shows the people who liked the user as a two-column grid, loaded page by page through the
 * presenter, and pull-to-refresh starts again from page one. initList sets up the adapter and a
 * scroll listener, then asks for the first page. The presenter answers through onListWhoLikeMe,
 * which works out the page count, appends items, advances currentPage and shows or hides the empty
 * view. The paging flags are shared between the scroll listener's callbacks and these result
 * handlers. While the view exists, a like event from the detail screen refreshes the home counters
 * and marks the matching item as connected.
 */
package com.syrotra.android.ui.wholikemepage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.syrotra.android.R
import com.syrotra.android.model.WhoLikeMeModel
import com.syrotra.android.ui.base.MessageEvent
import com.syrotra.android.ui.base.MessageEventType
import com.syrotra.android.ui.base.view.BaseFragment
import com.syrotra.android.ui.chatspage.ChatsActivity
import com.syrotra.android.ui.discover.detail.DetailItemActivity
import com.syrotra.android.ui.home.HomeActivity
import com.syrotra.android.ui.payment.paymentdialog.PaymentDialog
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.wholikemepage.interactor.WhoLikeMeInteractor
import com.syrotra.android.ui.wholikemepage.presenter.IWhoLikeMePresenter
import com.syrotra.android.ui.wholikemepage.presenter.WhoLikeMePresenter
import com.syrotra.android.ui.wholikemepage.view.IWhoLikeMeView
import com.syrotra.android.utils.PaginationScrollListener
import com.syrotra.android.utils.onItemClickOptionListenner
import com.syrotra.android.utils.room.entity.DiscoverData
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

import java.util.Timer

import kotlin.concurrent.schedule

import kotlinx.android.synthetic.main.fragment_who_like_me.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhoLikeMeFragment : BaseFragment<IWhoLikeMePresenter>(), IWhoLikeMeView, onItemClickOptionListenner{
    override fun getPresenter(): IWhoLikeMePresenter? {
        // Builds a new presenter and interactor on each call; requireContext and requireActivity
        // throw if the fragment is not attached.
        return WhoLikeMePresenter(this, WhoLikeMeInteractor(requireContext(), requireActivity()))
    }

    override fun showProgress(isShowing: Boolean) {
        viewRefresh.isRefreshing = isShowing
    }

    /**
     * Always stops the refresh spinner. A toast appears only when isShowing is true, using generic
     * text when msg is null, and isLoading is cleared so the scroll listener can ask for the page
     * again.
     */
    override fun showError(isShowing: Boolean, msg: String?) {
        showProgress(false)
        if (isShowing){
            Toast.makeText(context, msg ?: this.getString(R.string.string_error_something_went_wrong), Toast.LENGTH_SHORT).show()
            isLoading = false
        }
    }

    override fun moveNextScreen() {

    }

    /**
     * Page count is the total divided by page size, rounded up. For example, 25 items at 10 per
     * page gives 25/10 = 2, and the remainder of 5 adds one page for 3. For 20 items it stays 2,
     * and for 0 items it is 0.
     */
    override fun onListWhoLikeMe(totalItems: Int, list: List<WhoLikeMeModel>?) {
        showProgress(false)
        TOTAL_PAGES = (totalItems/ITEMS_ON_PAGE)
        if (totalItems % ITEMS_ON_PAGE.toDouble() > 0){
            TOTAL_PAGES++
        }
        // An empty or null list changes no paging state, so the same page is requested next time.
        if (list != null && !list.isEmpty()){
            if (currentPage == PAGE_START) {
                adapter?.addAll(list)
                // On the first page, a total of one page or fewer means there is nothing more to
                // load.
                if (currentPage >= TOTAL_PAGES) isLastPage = true
            }
            else {
                isLoading = false
                adapter?.addAll(list)
                if (currentPage == TOTAL_PAGES) isLastPage = true
            }
            // Moves to the next page only after items arrive, so currentPage always names the page
            // to request next.
            currentPage++
        }
        // Runs after every result, including empty ones, so the empty view matches the adapter.
        processEmpty()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent?) {
        if (event == null) return
        when(event.type){
            MessageEventType.DETAIL_DISCOVER_LIKE_ACTION -> {
                // Waits 500 ms before refreshing. Timer runs its task on a background thread, so
                // the UI work is posted back to the main thread. It is skipped if the fragment is
                // no longer attached. The timer ends its thread once its one task runs.
                val timer = Timer()
                timer.schedule(500) {
                    timer.cancel()
                    this@WhoLikeMeFragment.activity?.runOnUiThread {
                        //update user point
                        (this@WhoLikeMeFragment.activity as HomeActivity).changePoint()
                        //update number online message
                        (this@WhoLikeMeFragment.activity as HomeActivity).changeRemainMessage()
                        //update UI connected
                        if (event.content is DiscoverData)
                            setConnectedIfNeeded(event.content.id)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Scans the adapter's items in order and marks the first one whose id equals discoverId. It
     * returns that item, or null when there is no match or no adapter.
     */
    private fun setConnectedIfNeeded(discoverId: Int, isMatching: Boolean? = null): WhoLikeMeModel?{
        adapter?.getData()?.forEach {
            if (it is WhoLikeMeModel && it.id != null && it.id == discoverId.toInt()){
                it.isConnected = true
                return it
            }
        }
        return null
    }

    private fun processEmpty(){
        // A missing adapter counts as zero items and shows the empty view.
        if ((adapter?.itemCount?:0) > 0)
            ll_empty.visibility = View.GONE
        else
            ll_empty.visibility = View.VISIBLE

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_who_like_me, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as HomeActivity).setToolbarTitle(this.getString(R.string.string_who_like_me))
        // Hidden until the first result arrives, so the empty view does not flash while loading.
        ll_empty.visibility = View.GONE
        viewRefresh.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        viewRefresh.setOnRefreshListener {
            fetchData()
        }
        initList()
        // Registers only after the list exists, because an event handler touches the adapter.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated so events stop reaching a fragment whose
        // view is gone, and a view made again registers afresh.
        EventBus.getDefault().unregister(this)
    }

    private fun fetchData(){
        // Pull-to-refresh drops the loaded items and starts again from the first page, with paging
        // open again.
        adapter?.clear()
        currentPage = PAGE_START
        isLastPage = false
        isLoading = false
        loadFirstPage()
    }

    /* PAGINATION */
    var adapter: WhoLikeMeAdapter? = null

    /**
     * Set when the last page has loaded. The scroll listener reads it through isLastPage() to stop
     * asking for more.
     */
    private var isLastPage = false
    /**
     * Set true by the scroll listener before it asks for a page, and cleared when a later page
     * arrives or an error is shown.
     */
    private var isLoading = false
    private val PAGE_START = 1
    /**
     * The page number sent with the next request. It starts at PAGE_START.
     */
    private var currentPage = PAGE_START
    private var TOTAL_PAGES = 1
    /**
     * Page size sent to the presenter, and also used to derive TOTAL_PAGES.
     */
    private var ITEMS_ON_PAGE = 10

    private fun initList(){
        adapter?.clear()
        currentPage = PAGE_START
        val gridLayoutManager: GridLayoutManager = GridLayoutManager(this@WhoLikeMeFragment.activity, 2)
        sv_who_like_me.layoutManager = gridLayoutManager
        sv_who_like_me.setHasFixedSize(true)
        // Stays null when the fragment has no activity, and then every adapter call below does
        // nothing.
        adapter = this@WhoLikeMeFragment.activity?.let { WhoLikeMeAdapter(it) }
        sv_who_like_me.adapter = adapter
        adapter?.setListener(this@WhoLikeMeFragment)
        // The listener decides when to call loadMoreItems. It reads the fragment's paging fields
        // through these overrides, so it always sees their current values.
        sv_who_like_me.addOnScrollListener(object :
            PaginationScrollListener(gridLayoutManager) {
            override fun loadMoreItems() {
                isLoading = true
                loadNextPage()
            }

            override fun getTotalPageCount(): Int {
                return TOTAL_PAGES
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }
        })
        loadFirstPage()
    }

    /**
     * Shows the pull-to-refresh spinner as the loading sign for the first page. loadNextPage
     * requests the same way but without the spinner.
     */
    private fun loadFirstPage() {
        showProgress(true)
        mPresenter?.getListWhoLikeMe(SplashActivity.User.token, currentPage, ITEMS_ON_PAGE)
    }

    private fun loadNextPage() {
        mPresenter?.getListWhoLikeMe(SplashActivity.User.token, currentPage, ITEMS_ON_PAGE)
    }

    /**
     * Type 0 is a tap on the item itself, and any other type opens the payment dialog.
     */
    override fun onClick(position: Int, type: Int) {
        when(type){
            0 -> {
                var item: WhoLikeMeModel? = adapter?.getItem(position)
                // A connected item opens the chat screen. Any other item, including a missing one,
                // opens the detail screen. Both screens get the item as Jackson JSON under "data".
                if (item?.isConnected == true){
                    val intent = Intent(requireContext(), ChatsActivity::class.java)
                    // The id is sent as a string.
                    intent.putExtra("toId", "${item.id}")
                    intent.putExtra("receiverName", item.name)
                    intent.putExtra("receiverImg", item.image)
                    intent.putExtra("data", jacksonObjectMapper().writeValueAsString(item))
                    startActivity(intent)
                }else{
                    val intent = Intent(this@WhoLikeMeFragment.activity, DetailItemActivity::class.java)
                    intent.putExtra("data", jacksonObjectMapper().writeValueAsString(item))
                    requireActivity().startActivity(intent)
                }

            }
            else -> {
                val paymentDialog = PaymentDialog()
                val ft = childFragmentManager.beginTransaction()
                // Shown through the child fragment manager, so the dialog belongs to this
                // fragment.
                paymentDialog.show(ft, "PaymentDialog")
            }
        }

    }
}
