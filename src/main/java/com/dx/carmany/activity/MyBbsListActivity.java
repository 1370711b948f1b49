/*
 * Lists the logged-in user's own posts through MyBbsListView and opens a tapped post in
 * DetailsActivity. With no stored user the screen finishes at once, before any layout is set.
 */
package com.dx.carmany.activity;

import android.os.Bundle;

import com.dx.carmany.R;
import com.dx.carmany.module.bbs.adapter.BbsCategoryListAdapter;
import com.dx.carmany.module.bbs.appview.bbslist.MyBbsListView;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.sd.lib.title.FTitle;

/**
 * 我的帖子: the logged-in user's posts; a tap opens them in the details pager from that post on.
 */
public class MyBbsListActivity extends BaseActivity
{
    private FTitle view_title;
    private MyBbsListView view_bbs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The stored user is read once here. The tap handler keeps this object and passes its id
        // and mobile to DetailsActivity.
        final UserModel user = UserModelDao.query();
        if (user == null)
        {
            finish();
            return;
        }

        setContentView(R.layout.activity_my_bbs_list);
        view_title = findViewById(R.id.view_title);
        view_bbs = findViewById(R.id.view_bbs);

        view_title.getItemMiddle().textTop().setText(getString(R.string.my_post));
        view_bbs.setVideoPlaybackListener(new BbsCategoryListAdapter.VideoPlaybackListener()
        {
            // The tapped item's list position is passed as a string as the first argument of
            // DetailsActivity.launch.
            @Override
            public void video(String bbsId, int position)
            {
                // Type "4" is a user's posts, as the other users' post grid opens them.
                DetailsActivity.launch(MyBbsListActivity.this, String.valueOf(position), "4", "", user.getId(), user.getMobile());
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads on every resume, so a post published or deleted meanwhile shows.
        view_bbs.requestData(false);
    }
}
