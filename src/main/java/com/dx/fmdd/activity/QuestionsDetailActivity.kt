/*
 * Shows one question passed in through the Intent under "question": a title tagged with its
 * points, the answer limits, the body text, an optional video, a list of images and one action
 * button. onCreate reads the bean once, binds every view and picks the button label from the asker
 * status. questionActionClick later branches on that same label text, so the two must stay in
 * step. onStart starts playback only when onCreate set a video path, and tapping an image opens
 * PictureActivity with a shared-element transition.
 */
package com.dx.fmdd.activity

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.Button
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPUtils
import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity
import com.dx.fmdd.bean.MyQuestionItemBean
import com.dx.fmdd.custom.ImageAdapter
import com.dx.fmdd.other.RoundBackGroundColorSpan
import com.dx.fmdd.util.HttpUtil

import timber.log.Timber

class QuestionsDetailActivity : BaseActivity() {
    private lateinit var question: MyQuestionItemBean
    private var questionId: String? = null
    private lateinit var videoView: VideoView
    private lateinit var questionTitle: TextView
    private lateinit var limitNum: TextView
    private lateinit var answerNum: TextView
    private lateinit var questionContent: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions_detail)

        showBackButton()
        setTitle("查看问题")

        // The extra must be present and be a MyQuestionItemBean, or the cast throws and the screen
        // fails to open.
        question = intent.getSerializableExtra("question") as MyQuestionItemBean
        Timber.d("Question Bean: $question")
        questionId = question.getUserQuestionId()

        questionTitle = findViewById(com.dx.carmany.R.id.et_title)
        limitNum = findViewById(com.dx.carmany.R.id.limitNum)
        answerNum = findViewById(R.id.answerNum)
        questionContent = findViewById(com.dx.carmany.R.id.questionContent)

        videoView = findViewById(com.dx.carmany.R.id.player)
        // An empty video URL hides the player; otherwise the relative path is appended to
        // HttpUtil.baseUrl and media controls are attached.
        if(question.getVedioUrl().length > 0) {
            videoView.setVideoPath(HttpUtil.baseUrl + question.getVedioUrl())
            videoView.setMediaController(MediaController(this))
        }
        else {
            videoView.visibility = View.GONE
        }

        // The label is a space, the points, 积分 and another space, so its length is the digit count
        // plus 4; for 50 points, " 50积分 " is 6 characters, which is exactly the range the span
        // covers.
        val title = " " + question.getGiveIntegral().toString() + "积分 " + question.getQuestionTitle()
        val spannableString = SpannableString(title)
        val bgColor = Color.parseColor("#FEE353")
        val textColor = Color.parseColor("#FFFFFF")
        val backgroundColorSpan = RoundBackGroundColorSpan(bgColor, textColor)
        // Rounded background over the leading " <points>积分 " label
        spannableString.setSpan(backgroundColorSpan, 0, question.getGiveIntegral().toString().length + 4, Spanned.SPAN_COMPOSING)
        questionTitle.text = spannableString

        limitNum.text = "可答" + question.getLimitNum().toString() + "人/采纳" + question.getAcceptNum().toString() + "人"
        answerNum.text = "已有" + question.getAnswerNum().toString() + "答疑"

        questionContent.text = question.getQuestionContent()

        // The same transition name "Image" is set on the tapped view and passed to
        // makeSceneTransitionAnimation, so the view is paired across the transition; the tapped
        // URL travels in the "imageUrl" extra.
        val imageAdapter = ImageAdapter { it, imgUrl ->
            it.transitionName = "Image"
            val intent = Intent(this, PictureActivity::class.java)
            intent.putExtra("imageUrl", imgUrl)
            val options = ActivityOptions.makeSceneTransitionAnimation(this, it, "Image")
            startActivity(intent, options.toBundle())
        }
        // Image URLs arrive as one string joined by "::". Entries starting with "http" are kept as
        // they are and the others get the base URL prefixed, so "a.jpg::b.jpg" becomes two full
        // URLs; an empty string leaves the adapter without data.
        if(question.getImgsUrl().length > 0) {
            val urlList = question.getImgsUrl().split("::")
                .map { url -> if(url.startsWith("http")) url else HttpUtil.baseUrl + url }
                .toMutableList()
            imageAdapter.setData(urlList)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.rv_image)
        recyclerView.setAdapter(imageAdapter)

        val action = findViewById<Button>(R.id.questionAction)
        // Status 1 shows "查看回答" (view answers); any other value shows "我来解答" (answer it).
        if(question.getWhoQuestionStatus() == 1) {
            action.text = "查看回答"
        }
        else {
            action.text = "我来解答"
        }
    }

    /**
     * 按钮添加点击动作
     */
    fun questionActionClick(v: View) {
        val button = v as Button
        val sharedPreferences = SPUtils.getInstance("config")
        val userLevel = sharedPreferences.getInt("userLevel", -1)
        // -1 is the default when no "userLevel" is stored in the "config" preferences, and in that
        // case the tap does nothing.
        if(userLevel == -1) {
            return
        }

        // Branches on the label set in onCreate rather than re-reading the question status.
        if(button.text.toString() == "查看回答") {
            val intent = Intent(this, ShowAnswerActivity::class.java)
            intent.putExtra("userQuestionId", questionId)
            startActivity(intent)
        } else {
            // Level 2 may not answer, so a dialog offers to open AboutUsActivity or cancel; other
            // levels go to PublicAnswerActivity with the question id.
            if(userLevel == 2) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("权限不足")
                builder.setMessage("您暂无权限解答，请与平台联系")
                builder.setPositiveButton("联系平台") { _, _ ->
                    val intent = Intent(this, AboutUsActivity::class.java)
                    startActivity(intent)
                }
                builder.setNeutralButton("取消") { _, _ -> }
                builder.show()
            }
            else {
                val intent = Intent(this, PublicAnswerActivity::class.java)
                intent.putExtra("questionId", questionId)
                startActivity(intent)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the screen becomes visible, so playback is started again on every return,
        // but only when a path was set.
        if(question.getVedioUrl().length > 0) {
            videoView.start()
        }
    }
}
