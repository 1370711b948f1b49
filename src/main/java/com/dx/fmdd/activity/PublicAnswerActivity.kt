/*
 * Posts one answer. doPublicAnswer checks the text, then sends the question id and content to the
 * publish endpoint. A successful reply shows a toast, posts MessageEvent("publicAnswer") and
 * closes the screen.
 */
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
 * 我来解答: answers the question of the extra "questionId"; the question lists reload on "publicAnswer".
 */
class PublicAnswerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_public_answer)
        showBackButton()
        title = "我来解答"
    }

    fun doPublicAnswer(v: View) {
        val answerContent = findViewById<EditText>(R.id.answerContent)
        // Empty text stops here, before any request is sent.
        if (answerContent.text.isEmpty()) {
            showToast("请输入解答内容")
            return
        }
        // The id is read from the extras at send time; if the extra is missing, the map holds null
        // for "questionId".
        HttpUtil.sendHttpRequest("/api/vedio/question/answer/publish",
            mapOf("questionId" to intent.getStringExtra("questionId"), "answerContent" to answerContent.text.toString()),
            object : HttpUtil.HttpCallBackListener<Map<String, Any>> {
                override fun onSuccess(response: Map<String, Any>) {
                    showToast("提交成功")
                    EventBus.getDefault().post(MessageEvent("publicAnswer"))
                    finish()
                }

                // A failed request shows nothing and leaves the screen open with the typed text
                // still there.
                override fun onError(e: Exception) {
                }
            })
    }
}
