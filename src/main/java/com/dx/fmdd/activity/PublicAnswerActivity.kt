package com.dx.fmdd.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity
import com.dx.fmdd.util.HttpUtil
import com.dx.fmdd.util.MessageEvent
import org.greenrobot.eventbus.EventBus

/**
 * 我来解答: answers the question "questionId"; the question lists reload on "publicAnswer".
 */
class PublicAnswerActivity : BaseActivity() {
    private var questionId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_answer)
        showBackButton()
        title = "我来解答"
        questionId = intent.getStringExtra("questionId") ?: ""
    }

    fun doPublicAnswer(v: View) {
        val content = findViewById<EditText>(R.id.answerContent).text.toString()
        if (content.isEmpty()) {
            showToast("请输入解答内容")
            return
        }
        v.isEnabled = false
        HttpUtil.sendHttpRequest(
            "/api/vedio/question/answer/publish",
            mapOf("questionId" to questionId, "answerContent" to content),
            object : HttpUtil.HttpCallBackListener<Map<String, Any>> {
                override fun onSuccess(response: Map<String, Any>) {
                    showToast("提交成功")
                    EventBus.getDefault().post(MessageEvent("publicAnswer"))
                    finish()
                }

                override fun onError(e: Exception) {
                    v.isEnabled = true
                }
            })
    }
}
