/*
 * Plays looping videos for a list with one shared player, keyed by item position. addCache stores
 * each position's video view and post, and play points the player at that view with the post's
 * getImgs value as URL; position 0 starts at once. resume, pause and stopPlay forward to the
 * player, and destroy stops it, releases it and empties the cache.
 */
package com.dx.carmany.utils;

import android.content.Context;

import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module_livesdk.common.RenderMode;
import com.dx.carmany.module_livesdk.play.IPlaySDK;
import com.dx.carmany.module_livesdk_tencent.play.TCVodPlaySDK;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayUtil {

    private IPlaySDK mPlaySDK;
    private Context mContext;
    private Map<Integer, DataCache> cacheMap = new HashMap<>();

    public VideoPlayUtil(Context context) {
        mContext = context;
        mPlaySDK = new TCVodPlaySDK(context.toString());
        mPlaySDK.init(mContext);
        mPlaySDK.setLoop(true);
        mPlaySDK.setRenderMode(RenderMode.Fit);
    }

    public void play(int position) {
        // A position with no cached entry is ignored, leaving the current video untouched.
        DataCache cache = cacheMap.get(position);
        if (cache != null) {
            mPlaySDK.setVideoView(cache.videoView);
            mPlaySDK.setUrl(cache.model.getImgs());
            mPlaySDK.startPlay();
        }
    }

    public void resume()
    {
        if (mPlaySDK!=null){
            mPlaySDK.resume();
        }
    }
    public void pause()
    {
        if (mPlaySDK!=null){
            mPlaySDK.pause();
        }
    }
    public void stopPlay(){
        if (mPlaySDK!=null){
            mPlaySDK.stopPlay();
        }
    }
    public void destroy(){
        stopPlay();
        mPlaySDK.destroy();
        cacheMap.clear();
    }
    public void addCache(int position, TXCloudVideoView videoView, BbsModel model){
        DataCache cache = new DataCache();
        cache.videoView = videoView;
        cache.model = model;
        // Adding the same position again replaces the earlier view and post.
        cacheMap.put(position, cache);
        if (position == 0) {
            play(position);
        }
    }
    public class DataCache {
        TXCloudVideoView videoView;
        BbsModel model;
    }

}
