package com.dx.fmdd.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity
import com.dx.fmdd.util.HttpUtil

/**
 * 查看回答: the answers to the question "userQuestionId", newest as the server lists them.
 */
class ShowAnswerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_answer)
        showBackButton()
        title = "查看回答"
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        val listView = findViewById<ListView>(R.id.listView)
        listView.adapter = adapter
        listView.emptyView = findViewById(R.id.tv_empty)
        val questionId = intent.getStringExtra("userQuestionId") ?: ""
        HttpUtil.sendHttpRequest(
            "/api/vedio/question/answer/query/$questionId", null,
            object : HttpUtil.HttpCallBackListener<Map<String, Any>> {
                override fun onSuccess(response: Map<String, Any>) {
                    (response["list"] as? List<*>)?.forEach {
                        val answer = it as? Map<*, *> ?: return@forEach
                        adapter.add("${answer["userName"] ?: ""}  ${answer["createTime"] ?: ""}\n${answer["answerContent"] ?: ""}")
                    }
                }

                override fun onError(e: Exception) {
                }
            })
    }
}
