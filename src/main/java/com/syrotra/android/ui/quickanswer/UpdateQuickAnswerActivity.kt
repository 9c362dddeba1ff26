/*
 * Activity that loads the question list from the presenter, merges it with the user's saved
 * answers and shows it through QuickAnswerListAdapter. Tapping a row opens DialogInputQuickAnswer,
 * whose result replaces that item in listData, which is the same list the adapter reads, so each
 * change is followed by a notify call. The done button sends only the answered items with the user
 * token. On success those items are written back to SplashActivity.User.questions as JSON, and the
 * screen closes.
 */
package com.syrotra.android.ui.quickanswer

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.syrotra.android.R
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.ui.base.view.BaseActivity
import com.syrotra.android.ui.quickanswer.interactor.QuickAnswerInteractor
import com.syrotra.android.ui.quickanswer.presenter.IQuickAnswerPresenter
import com.syrotra.android.ui.quickanswer.presenter.QuickAnswerPresenter
import com.syrotra.android.ui.quickanswer.view.IQuickAnswerView
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.extension.hide
import com.syrotra.android.utils.extension.show

class UpdateQuickAnswerActivity : BaseActivity<IQuickAnswerPresenter>(), IQuickAnswerView {
    private val listData = mutableListOf<QuickAnswerModel>()
    /**
     * The adapter keeps a reference to listData, so later edits to the list only appear after a
     * notify call.
     */
    private val adapter = QuickAnswerListAdapter(this, listData)

    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_quick_answer)
        onClickContinueListener()
        initUI()
    }

    private fun onClickContinueListener() {
        findViewById<LinearLayout>(R.id.linear_back).show()
        findViewById<LinearLayout>(R.id.linear_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).hide()
        findViewById<Button>(R.id.btn_done).setOnClickListener {
            // Only items with a non-empty answer are sent.
            mPresenter?.updateQuickAnswers(SplashActivity.User.token, getListAnswers())
        }
    }

    override fun showProgress(show: Boolean) {
        super.showProgress(show)
        showLoading(show)
    }

    private fun initUI() {
        findViewById<RecyclerView>(R.id.rvData).adapter = adapter

        adapter.onItemListener = {
            val dialog = DialogInputQuickAnswer(this@UpdateQuickAnswerActivity, listData[it]) { data ->
                listData[it] = data
                // Redraws just the edited row, then rechecks whether the done button should show.
                adapter.notifyItemChanged(it)
                checkContinue()
            }
            dialog.show()
        }

        initData()
    }

    private fun initData() {
        // Checked before loading, while listData is still empty.
        checkContinue()
        showLoading(true)
        mPresenter?.getQuickAnswers()
    }

    private fun getListAnswers() = listData.filter { it.answer != "" }

    fun checkContinue() {
        // The done button is shown only when at least one item has a non-empty answer.
        show(listData.filter { it.answer!="" }.isNotEmpty(), findViewById<Button>(R.id.btn_done))
    }

    override fun onQuickAnswerList(list: List<QuickAnswerModel>) {
        showLoading(false)
        // Replaces the cached question metadata with the freshly loaded list before merging.
        SplashActivity.Metadata.questions.clear()
        SplashActivity.Metadata.questions.addAll(list)
        combineListQuestionAndAnswer()
    }

    private fun combineListQuestionAndAnswer() {
        val userAnswers = SplashActivity.User.questions
        this.listData.clear()
        this.listData.addAll(QuickAnswerModel.getFullQuestionAndAnswers(userAnswers))
        // The whole list was replaced, so the full data set is refreshed.
        adapter.notifyDataSetChanged()
    }

    override fun moveNextScreen() {

    }

    override fun showUpdateDone(data: UpdateLoginModel?) {
        // Saves only the answered items, the same filter used for the request.
        SplashActivity.User.questions = QuickAnswerModel.convertQuickAnswerListToJson(getListAnswers())
        finish()
        Toast.makeText(this@UpdateQuickAnswerActivity, getString(R.string.success), Toast.LENGTH_LONG).show()
    }

    override fun showError(show: Boolean, error: String?) {
        // Loading is hidden for every error call, but a toast appears only when show is true, with
        // a generic message if error is null.
        showLoading(false)
        if (show) {
            Toast.makeText(this@UpdateQuickAnswerActivity, error ?: getString(R.string.string_error_something_went_wrong), Toast.LENGTH_SHORT).show()
        }
    }

    override fun getPresenter(): IQuickAnswerPresenter = QuickAnswerPresenter(this, QuickAnswerInteractor(this, this))
}
