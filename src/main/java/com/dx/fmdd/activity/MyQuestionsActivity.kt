/*
 * Shows a paged list of questions, either the user's own (questionType 0) or the general list,
 * loaded ten at a time into allData, which the inner adapter renders. Every load goes through
 * requestMyQuestionList, which builds the endpoint from type and pageNo and appends the results.
 * Pull-to-refresh, a RESULT_OK from a started activity and a "publicAnswer" EventBus event all
 * clear allData and restart at page 1, while load-more advances pageNo. Opening an item or adding
 * a question first checks the stored userLevel and sends users without one to LoginActivity2.
 */
package com.dx.fmdd.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.dx.fmdd.Constants
import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity
import com.dx.fmdd.bean.MyQuestionItemBean
import com.dx.fmdd.other.RoundBackGroundColorSpan
import com.dx.fmdd.util.GsonUtil
import com.dx.fmdd.util.HttpUtil
import com.dx.fmdd.util.MessageEvent
import com.github.nukc.stateview.StateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyQuestionsActivity : BaseActivity() {
    private lateinit var listView: ListView
    private lateinit var adapter: MyQuestionAdapter
    /**
     * 0 selects the user's own questions and endpoint; any other value selects the general list.
     */
    private var type = 0
    private lateinit var mStateView: StateView
    /**
     * The 1-based page of the next request. Load-more increments it before requesting, and onError
     * rolls it back.
     */
    private var pageNo = 1
    private val pageSize = 10
    /**
     * Shared by the adapter and the request callbacks. Each successful response is appended, so it
     * must be cleared before reloading from page 1, or rows would repeat.
     */
    private val allData: ArrayList<MyQuestionItemBean> = ArrayList<MyQuestionItemBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_questions)
        // Throws only when the intent has no extras at all. If extras exist without the key,
        // getInt returns 0 and the user's own list is shown.
        type = intent.extras?.getInt("questionType") ?: throw IllegalStateException("无法找到QuestionType")
        if (type == 0) {
            title = "我的求助"
        } else {
            title = "专利研发"
        }
        showBackButton()

        //region 下拉刷新
        val srl = findViewById<SmartRefreshLayout>(R.id.layout_refresh)
        // Clearing and notifying before the request keeps the adapter's count in step with allData
        // while page 1 reloads.
        srl.setOnRefreshListener { refreshLayout ->
            allData.clear()
            adapter.notifyDataSetChanged()
            this@MyQuestionsActivity.pageNo = 1
            requestMyQuestionList(refreshLayout)
        }
        // The refresh layout is passed on so the callback can stop the load-more animation.
        srl.setOnLoadMoreListener { refreshLayout ->
            pageNo++
            requestMyQuestionList(refreshLayout)
        }
        //endregion

        listView = findViewById<ListView>(R.id.listView)
        adapter = MyQuestionAdapter()
        listView.adapter = adapter
        listView.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    if (SPUtils.getInstance("config").getInt("userLevel", -1) == -1) {
                        startActivityForResult(
                            Intent(
                                this@MyQuestionsActivity,
                                LoginActivity2::class.java
                            ), Constants.REQUEST_LOGIN
                        )
                    } else {
                        val intent = Intent(this@MyQuestionsActivity, QuestionsDetailActivity::class.java)
                        val bean = allData[position]
                        // bean is the same object held in allData, so for the user's own list this
                        // status change also stays on the cached row.
                        if (type == 0) {
                            bean.whoQuestionStatus = 1
                        }
                        intent.putExtra("question", bean)
                        startActivity(intent)
                    }
                }
        // The first load passes no refresh layout. The state view shows loading until the callback
        // switches it to content or empty.
        requestMyQuestionList(null)
        mStateView = StateView.inject(this)
        mStateView.showLoading()
        EventBus.getDefault().register(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any RESULT_OK reloads from page 1 without checking requestCode, whether it comes from
        // login or from publishing (request 1000).
        if (resultCode == RESULT_OK) {
            allData.clear()
            adapter.notifyDataSetChanged()
            pageNo = 1
            requestMyQuestionList(null)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.nav_right, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_add) {
            // Adding needs a login. Logged-in users open PublicQuestionActivity with request code
            // 1000, and its OK result triggers a reload in onActivityResult.
            if (SPUtils.getInstance("config").getInt("userLevel", -1) == -1) {
                startActivityForResult(
                    Intent(
                        this@MyQuestionsActivity,
                        LoginActivity2::class.java
                    ), Constants.REQUEST_LOGIN
                )
            } else {
                startActivityForResult(
                    Intent(
                        this@MyQuestionsActivity,
                        PublicQuestionActivity::class.java
                    ), 1000
                )
            }
        }
        // super's result is returned even after action_add has been handled.
        return super.onOptionsItemSelected(item)
    }

    inner class MyQuestionAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return allData.size
        }

        override fun getItem(position: Int): Any {
            // Returns the position rather than the bean, so code that needs the data reads allData
            // directly, as the item click listener does.
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val bean = allData[position]
            val v = layoutInflater.inflate(R.layout.view_questions_item, null)
            val title = v.findViewById<TextView>(R.id.et_title)
            val spannable = SpannableString(" " + bean.giveIntegral + "积分 " + bean.questionTitle)
            val span = RoundBackGroundColorSpan(Color.parseColor("#FEE353"), Color.parseColor("#FFFFFF"))
            // The span covers the leading space, the points number, 积分 and the space after it. For
            // giveIntegral 20 the text is " 20积分 " plus the title, and the end index is 4 + 2 = 6,
            // so indices 0 to 5 are highlighted and the title starts at 6.
            spannable.setSpan(span, 0, 4 + ("" + bean.giveIntegral).length, Spanned.SPAN_COMPOSING)
            title.text = spannable
            val etContent = v.findViewById<TextView>(R.id.questionContent)
            etContent.text = bean.questionContent
            val etLimitNum = v.findViewById<TextView>(R.id.limitNum)
            etLimitNum.text = "可答" + bean.limitNum + "人/采纳" + bean.acceptNum + "人"
            (v.findViewById<View>(R.id.answerNum) as TextView).text = "已有" + bean.answerNum + "答疑"
            return v
        }
    }

    /**
     * Delivered on the main thread because it touches the adapter. Only the "publicAnswer" message
     * triggers a reload from page 1; other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        when (messageEvent.message) {
            "publicAnswer" -> {
                allData.clear()
                adapter.notifyDataSetChanged()
                pageNo = 1
                requestMyQuestionList(null)
            }
        }
    }

    private fun requestMyQuestionList(refreshLayout: RefreshLayout?) {
        // The path ends in /{pageNo}/{pageSize}. For example, the user's own list at page 2
        // requests /api/vedio/user/question/query/2/10.
        HttpUtil.sendHttpRequest(
            (if (type == 0) "/api/vedio/user/question/query/" else "/api/vedio/question/query/") + pageNo + "/" + pageSize,
            null,
            object : HttpUtil.HttpCallBackListener<Map<String, Any>> {
                override fun onSuccess(response: Map<String, Any>) {
                    // The response arrives as an untyped map, so its list field is serialized back
                    // to JSON and then parsed into MyQuestionItemBean objects.
                    val myQuestions = GsonUtil.jsonToList(
                        GsonUtil.gsonString(response["list"]),
                        MyQuestionItemBean::class.java
                    )
                    allData.addAll(myQuestions)
                    if (refreshLayout != null) {
                        // Both finish calls are made because the same callback serves refresh and
                        // load-more. refreshLayout is null for the first load and for reset loads.
                        refreshLayout.finishLoadMore(true)
                        refreshLayout.finishRefresh(true)
                    }
                    // The empty state depends on all loaded rows, not just this page, so an empty
                    // later page keeps the existing content shown.
                    if (allData.size > 0) {
                        mStateView.showContent()
                    } else {
                        mStateView.showEmpty()
                    }
                    adapter.notifyDataSetChanged()
                }

                override fun onError(e: Exception) {
                    // Undoes the load-more increment so the next load-more asks for the same page
                    // again. pageNo never drops below 1.
                    if (pageNo > 1) {
                        pageNo--
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore(true)
                        refreshLayout.finishRefresh(true)
                    }
                    mStateView.showEmpty()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check avoids unregistering an instance that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
