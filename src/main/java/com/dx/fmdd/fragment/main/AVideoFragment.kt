/*
 * Shows one video page with its title, author, upload time, like count and like button, and plays
 * the video through a CacheVideoView. A host drives visibility through toShow and toHide, which
 * set isShow and start or pause playback; onResume restarts playback only while isShow holds, and
 * onPause always pauses. Tapping the heart sends a like request on the IO dispatcher and flips the
 * local like state at once.
 */
package com.dx.fmdd.fragment.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.SPUtils
import com.dx.fmdd.R
import com.dx.fmdd.activity.LoginActivity2
import com.dx.fmdd.activity.MyQuestionsActivity
import com.dx.fmdd.base.BaseFragment
import com.dx.fmdd.bean.VideoBean
import com.dx.fmdd.custom.CacheVideoView
import com.dx.fmdd.custom.WebCircleImageView
import com.dx.fmdd.http.service
import com.dx.fmdd.http.toJSONRequestBody

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * When video is null, only the video view and question-list button are wired; tvHeart and btnHeart
 * stay uninitialized, and likeVideo is unreachable because no heart listener is set.
 */
class AVideoFragment(private val video: VideoBean? = null) : BaseFragment() {

    private lateinit var mVideoView: CacheVideoView
    private lateinit var btnHeart: ImageButton
    private lateinit var tvHeart: TextView
    /**
     * Starts true, so a page resumed without a prior toHide call plays.
     */
    private var isShow = true

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_a_video, container, false)
        mVideoView = root.findViewById<CacheVideoView>(R.id.video_view)
        val imgQList = root.findViewById<ImageView>(R.id.img_question_list)
        imgQList.setOnClickListener {
            val intent = Intent(activity, MyQuestionsActivity::class.java)
            intent.putExtra("questionType", 1)
            startActivity(intent)
        }

        if (video != null) {
            tvHeart = root.findViewById<TextView>(R.id.tv_like)
            btnHeart = root.findViewById<ImageButton>(R.id.btn_heart)
            val tvVideoName = root.findViewById<TextView>(R.id.video_name)
            val tvUserName = root.findViewById<TextView>(R.id.user_name)
            val userImg = root.findViewById<WebCircleImageView>(R.id.user_img)
            val tvTime = root.findViewById<TextView>(R.id.tv_time)
            tvVideoName.text = video.name
            tvUserName.text = "@" + video.userName
            tvTime.text = video.uploadTime
            tvHeart.text = video.likeNum.toString()
            userImg.setImageURL(video.userImgUrl)
            if (video.isLike == 1) {
                btnHeart.setBackgroundResource(R.drawable.like_after)
            } else {
                btnHeart.setBackgroundResource(R.drawable.like_before)
            }
            btnHeart.setOnClickListener {
                // Login is judged by the mere presence of the userLevel key in the config
                // preferences, not by its value.
                if (SPUtils.getInstance("config").contains("userLevel")) {
                    likeVideo()
                } else {
                    startActivity(Intent(requireContext(), LoginActivity2::class.java))
                }
            }
//             加载并播放视频
            mVideoView.setVideoUrl(video.videoUrl)
            Timber.d("Play Video: ${video.videoUrl}")
        }
        return root
    }

    fun toShow() {
        isShow = true
        // If called before onCreateView, the uninitialized mVideoView throws, and the empty catch
        // ignores it.
        try {
            mVideoView.start()
        } catch (e: Exception) {
        }
    }

    fun toHide() {
        isShow = false
        try {
            mVideoView.pause()
        } catch (e: Exception) {
        }
    }

    private fun likeVideo() {
        // 调用播放视频的逻辑
        mVideoView.start()
        if (video != null) {
            // lifecycleScope cancels this request if the fragment's lifecycle is destroyed first.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val params = mapOf("indexVedioId" to video.id)
                    val body = params.toJSONRequestBody()
                    service.like(body)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
            // The UI flips immediately without waiting for the request; a failed request is only
            // logged, so the local state stays flipped. Example: isLike 0 and likeNum 5 become
            // isLike 1 and likeNum 6.
            if (video.isLike == 1) {
                video.isLike = 0
                btnHeart.setBackgroundResource(R.drawable.like_before)
                video.likeNum -= 1
                tvHeart.text = video.likeNum.toString()
            } else {
                video.isLike = 1
                btnHeart.setBackgroundResource(R.drawable.like_after)
                video.likeNum += 1
                tvHeart.text = video.likeNum.toString()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A page hidden through toHide stays paused when the activity resumes.
        if (isShow) {
            mVideoView.start()
        }
    }

    override fun onPause() {
        // Pauses on every onPause, whatever isShow holds.
        mVideoView.pause()
        super.onPause()
    }
}
