/*
 * Plays one video in a CacheVideoView: onCreate takes an optional title and videoUrl from the
 * intent extras, playback starts in onStart and pauses in onPause.
 */
package com.dx.fmdd.activity

import android.os.Bundle

import com.dx.fmdd.R
import com.dx.fmdd.base.BaseActivity
import com.dx.fmdd.custom.CacheVideoView

class VideoPlayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_play)
        super.showBackButton()

        val extras = intent.extras
        if (extras != null) {
            val title = extras.getString("title")
            if (title != null) {
                setTitle(title)
            }
            val videoUrl = extras.getString("videoUrl")
            // Without a videoUrl extra the player gets no source, though onStart still calls start
            // on it.
            if (videoUrl != null) {
                val player: CacheVideoView = findViewById(R.id.player)
                player.setVideoUrl(videoUrl)
            }
        }
    }

    /**
     * Starting here rather than in onCreate means playback resumes whenever the activity becomes
     * visible again after being paused.
     */
    override fun onStart() {
        super.onStart()
        findViewById<CacheVideoView>(R.id.player).start()
    }

    override fun onPause() {
        findViewById<CacheVideoView>(R.id.player).pause()
        super.onPause()
    }
}
