/*
 * Shows the signed-in user's pinned discussion posts in a titled list. The list is reloaded every
 * time the screen returns to the foreground. Without a stored user the activity closes at once,
 * before any layout is set.
 */
package com.dx.carmany.module.bbs.activity;

import android.os.Bundle;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.appview.bbslist.MyTopBbsListView;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.user.UserModelDao;
import com.sd.lib.title.FTitle;

/**
 * 我的置顶
 */
public class MyTopBbsListActivity extends BaseActivity
{

    private FTitle view_title;
    private MyTopBbsListView view_bbs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A null user closes the activity. The return skips setContentView and the view lookups;
        // because finish is called inside onCreate, Android skips onResume, so view_bbs is never
        // read.
        if (UserModelDao.query() == null)
        {
            finish();
            return;
        }

        setContentView(R.layout.activity_my_top_bbs_list);
        view_title = findViewById(R.id.view_title);
        view_bbs = findViewById(R.id.view_bbs);

        view_title.getItemMiddle().textTop().setText(getString(R.string.my_top));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, not only the first, so the list reflects changes made on other
        // screens.
        view_bbs.requestData(false);
    }
}
