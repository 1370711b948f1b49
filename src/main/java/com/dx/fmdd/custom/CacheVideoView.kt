/*
 * Plays a video from a URL by first downloading it on the IO dispatcher through BaseUtil.download,
 * then handing the local file path to VideoView on the main thread. Playback errors are logged and
 * reported as handled. Download exceptions are logged rather than thrown.
 */
package com.dx.fmdd.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView
import com.dx.fmdd.util.BaseUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * for 视屏缓存
 */
class CacheVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : VideoView(
    context, attrs, defStyleAttr
) {
    private var videoFile: File? = null

    init {
        // Returning true marks the error as handled, so VideoView does not show its own error
        // dialog.
        setOnErrorListener { _, _, _ ->
            Timber.d("视频播放出错")
            return@setOnErrorListener true
        }
    }

    fun setVideoUrl(url: String) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // If download returns null, the launch ends without playing or logging anything.
                BaseUtil.download(context, url)?.let {
                    // setVideoPath touches the view, so the call switches back to the main
                    // dispatcher.
                    withContext(Dispatchers.Main) {
                        setVideoPath(it.path)
                    }
                }
            } catch (e: Exception) {
                Timber.d("视频播放方案二出错")
                Timber.e(e)
            }
        }
    }

    override fun onDetachedFromWindow() {
        GlobalScope.launch(Dispatchers.IO) {
            videoFile?.deleteRecursively()
        }
        super.onDetachedFromWindow()
    }
}
