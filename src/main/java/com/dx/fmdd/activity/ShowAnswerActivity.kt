/*
 * Loads a question's answers once into allData and shows them in a ListView. StateView covers the
 * list: loading first, then content, or empty on no answers or an error. The adapter reads allData
 * directly, so after the list is filled, a notifyDataSetChanged is all that is needed to redraw
 * it.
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
import com.dx.fmdd.bean.AnswerItemBean
import com.dx.fmdd.util.GsonUtil
import com.dx.fmdd.util.HttpUtil
import com.github.nukc.stateview.StateView

/**
 * 查看回答: the answers to the question of the extra "userQuestionId" (at most its limitNum, so one page).
 */
class ShowAnswerActivity : BaseActivity() {
    /**
     * Filled only in onSuccess; getCount and getView read it directly.
     */
    private val allData = ArrayList<AnswerItemBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_answer)
        showBackButton()
        title = "查看回答"
        val adapter = AnswerAdapter()
        findViewById<ListView>(R.id.listView).adapter = adapter
        // The injected StateView shows loading until one of the callbacks below replaces it.
        val stateView = StateView.inject(this)
        stateView.showLoading()
        HttpUtil.sendHttpRequest("/api/vedio/question/answer/query/" + intent.getStringExtra("userQuestionId"), null,
            object : HttpUtil.HttpCallBackListener<Map<String, Any>> {
                override fun onSuccess(response: Map<String, Any>) {
                    // The map value is written back to JSON and parsed again, because the generic
                    // map holds raw Gson values, not beans. A missing "list" becomes the JSON
                    // "null", which jsonToList turns into an empty list.
                    allData.addAll(GsonUtil.jsonToList(GsonUtil.gsonString(response["list"]), AnswerItemBean::class.java))
                    // An empty list shows the empty state; the adapter refresh below still runs
                    // either way.
                    if (allData.size > 0) {
                        stateView.showContent()
                    } else {
                        stateView.showEmpty()
                    }
                    adapter.notifyDataSetChanged()
                }

                // A failed request shows the same empty state as a question with no answers.
                override fun onError(e: Exception) {
                    stateView.showEmpty()
                }
            })
    }

    inner class AnswerAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return allData.size
        }

        /**
         * Returns the position, not the bean; rows read allData themselves.
         */
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val bean = allData[position]
            // Each row is inflated anew and filled from the bean at that position.
            val v = layoutInflater.inflate(R.layout.view_answer_item, parent, false)
            v.findViewById<TextView>(R.id.user_name).text = bean.userName
            v.findViewById<TextView>(R.id.answerContent).text = bean.answerContent
            v.findViewById<TextView>(R.id.createTime).text = bean.createTime
            return v
        }
    }
}
