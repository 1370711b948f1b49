/*
 * Shows the user's integral flow history as a paged list with pull-to-refresh and load-more. Each
 * page request appends the parsed "list" entries to allData, which the inner adapter reads
 * directly, so the list grows across pages until a refresh clears it. pageNo is the shared cursor:
 * refresh resets it to 1, load-more advances it before the request, and a failed request rolls it
 * back so the same page is asked for again. After each request the StateView shows the content
 * when allData has rows and the empty state otherwise.
 */
package com.dx.fmdd.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity
import com.dx.fmdd.bean.IntegralDetailItemBean
import com.dx.fmdd.util.GsonUtil
import com.dx.fmdd.util.HttpUtil
import com.github.nukc.stateview.StateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.ArrayList

class IntegralDetailActivity : BaseActivity() {
    private lateinit var listView: ListView
    private lateinit var adapter: IntegralDetailAdapter
    /**
     * 1-based page number put into the request path; with pageSize 10, page 3 asks for the third
     * block of ten rows.
     */
    private var pageNo = 1
    private val pageSize = 10
    /**
     * Every loaded row in order; the adapter's count and rows come straight from here.
     */
    private val allData = ArrayList<IntegralDetailItemBean>()
    private lateinit var mStateView : StateView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_detail)
        showBackButton()
        setTitle("积分明细")
        val listFresh = findViewById<SmartRefreshLayout>(com.dx.carmany.R.id.layout_refresh)
        listFresh.setOnRefreshListener(object: OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNo = 1
                // Clearing and notifying before the request empties the list at once, so rows of
                // old pages never show next to the new page 1.
                allData.clear()
                adapter.notifyDataSetChanged()
                requestIntegralList(refreshLayout)
            }
        })
        listFresh.setOnLoadMoreListener(object: OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advanced before the request; onError undoes this on failure.
                pageNo ++
                requestIntegralList(refreshLayout)
            }
        })

        // The first load passes no RefreshLayout, since no refresh or load-more gesture is running
        // that would need finishing.
        requestIntegralList(null)

        listView = findViewById<ListView>(R.id.listView)
        adapter = IntegralDetailAdapter()
        listView.adapter = adapter
        mStateView = StateView.inject(this)
        mStateView.showLoading()
    }

    private fun requestIntegralList(refreshLayout: RefreshLayout?){
        // Page and size are path segments, so the second page requests ".../detail/query/2/10"; no
        // parameters are sent.
        HttpUtil.sendHttpRequest("/api/vedio/user/integral/detail/query/$pageNo/$pageSize", null, object: HttpUtil.HttpCallBackListener<Map<String, Any>> {
            override fun onSuccess(response: Map<String, Any>) {
                // Rows are appended, never replaced; the "list" value is turned back into JSON and
                // parsed as IntegralDetailItemBean items.
                allData.addAll(
                    GsonUtil.jsonToList(
                        GsonUtil.gsonString(response["list"]),
                        IntegralDetailItemBean::class.java
                    )
                )

                if (refreshLayout != null) {
                    // Both finish calls are made because the caller may be either a refresh or a
                    // load-more.
                    refreshLayout.finishLoadMore(true)
                    refreshLayout.finishRefresh(true)
                }
                if (allData.size > 0){
                    mStateView.showContent()
                } else{
                    mStateView.showEmpty()
                }
                adapter.notifyDataSetChanged()
            }

            override fun onError(e: Exception) {
                // Rolling back keeps pageNo on the last page that loaded, so the next load-more
                // asks for the failed page again; page 1 is never decremented.
                if (pageNo > 1){
                    pageNo --
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore(true)
                    refreshLayout.finishRefresh(true)
                }
                if (allData.size > 0){
                    mStateView.showContent()
                } else{
                    mStateView.showEmpty()
                }
            }
        })
    }

    inner class IntegralDetailAdapter: BaseAdapter(){
        override fun getCount(): Int {
            return allData.size
        }

        /**
         * Returns the position itself rather than the bean.
         */
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val bean = allData[position]
            // A new row view is inflated on each call; convertView is not reused.
            val v = layoutInflater.inflate(R.layout.view_integral_detail,parent,false)
            val flowType = v.findViewById<TextView>(R.id.flowType)
            val createTime = v.findViewById<TextView>(R.id.createTime)
            val status = v.findViewById<TextView>(R.id.status)
            val flowAmtAndIntegral = v.findViewById<TextView>(R.id.flowAmtAndIntegral)
            val scaleType = v.findViewById<TextView>(R.id.scale)

            createTime.text = bean.createTime
            createTime.text = bean.createTime
            // Flow types 1 and 2 show a money amount with a status text, while 3 and 4 show a
            // signed integral count with the "积分" unit; any other type keeps the layout's default
            // texts for type, amount, status and unit.
            when(bean.flowType){
                1 -> {
                    flowType.text = "充值"
                    // flowAmt is divided by 1000.0, so a flowAmt of 2500 shows as "+ ¥2.5".
                    flowAmtAndIntegral.text = "+ ¥" + bean.flowAmt/1000.0
                    // A status other than 0, 1 or 2 leaves the status view unchanged, whereas type
                    // 2 shows "Unknown" in that case.
                    if (bean.status == 0){
                        status.text = "充值中"
                    } else if (bean.status == 1){
                        status.text = "充值成功"
                    } else if ( bean.status == 2){
                        status.text = "充值失败"
                    }
                    scaleType.text=""
                }
                2 -> {
                    flowType.text = "提现"
                    flowAmtAndIntegral.text = "- ¥" + bean.flowAmt/1000.0
                    status.text = when(bean.status){
                        0 -> "提现中"
                        1 -> "提现成功"
                        2 -> "提现失败"
                        else -> "Unknown"
                    }
                    scaleType.text=""
                }
                3 -> {
                    flowType.text = "求助支出"
                    flowAmtAndIntegral.text = "-${bean.flowIntegral}"
                    status.text = ""
                    scaleType.text="积分"
                }
                4 -> {
                    flowType.text = "答题收益"
                    flowAmtAndIntegral.text = "+${bean.flowIntegral}"
                    status.text = ""
                    scaleType.text="积分"
                }
            }

            return v
        }

    }
}
