/*
 * Launch task that opens a page for an id according to a numeric type. Types 1 and 2 open the two
 * bbs detail activities, type 3 opens the live viewer, and any other type does nothing.
 */
package com.dx.carmany.launch_task;

import android.app.Activity;

import com.dx.carmany.app.App;
import com.dx.carmany.common.AppRuntimeUtils;
import com.dx.carmany.live.activity.LiveViewerActivity;
import com.dx.carmany.module.bbs.activity.BbsAuctionDetailActivity;
import com.dx.carmany.module.bbs.activity.BbsDetailActivity;

/**
 * 根据类型打开对应页面
 */
public class LaunchPageTask extends MainActivityLaunchTask {

    private String mId;
    private int mType;

    public LaunchPageTask(String id, int type) {
        mId = id;
        mType = type;
    }

    @Override
    protected void execute() {
        final Activity activity = getActivity();
        // With no activity available nothing can be launched, so the task quietly ends.
        if (activity == null) {
            return;
        }

        if (mType == 1)//跳转到动态详情
        {
            BbsDetailActivity.launch(-1, null, mId, activity);
        } else if (mType == 2)//跳转到悬赏详情
        {
            BbsAuctionDetailActivity.launch(null, mId, 2, 1, activity);
        } else if (mType == 3)//直播
        {
            // When the user is not logged in, the viewer start is stored on the application
            // instead of running now; App decides whether and when it runs later.
            if (AppRuntimeUtils.isLogin()) {
                LiveViewerActivity.start(mId, null, activity);
            } else {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        LiveViewerActivity.start(mId, null, activity);
                    }
                };
                App.getInstance().setLiveRunnable(runnable);
            }
        }
    }
}
