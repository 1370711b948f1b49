/*
 * Plays one video, from a network URL or a local path passed in the intent, with the standard
 * media controller for pause and seek; playback starts as soon as the screen is created.
 */
package com.dx.carmany.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dx.carmany.R;
import com.dx.carmany.module.common.activity.BaseActivity;

/**
 * 播放视频：网络地址或本地路径
 */
public class PlayVideoActivity extends BaseActivity
{
    private static final String EXTRA_PATH = "extra_path";

    /**
     * The path travels in the intent under EXTRA_PATH and is parsed into a Uri when the screen is
     * created.
     */
    public static void start(String path, Activity activity)
    {
        final Intent intent = new Intent(activity, PlayVideoActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        final VideoView video_view = findViewById(R.id.video_view);
        video_view.setMediaController(new MediaController(this));
        video_view.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_PATH)));
        // start may be called before the source is ready; VideoView begins playing once it is
        // prepared.
        video_view.start();
    }
}
