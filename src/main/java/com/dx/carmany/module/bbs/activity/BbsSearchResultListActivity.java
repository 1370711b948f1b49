/*
 * Shows search results for the keyword passed in by launch(), under a fixed title. The result list
 * view receives the keyword, and the activity does no loading itself.
 */
package com.dx.carmany.module.bbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.appview.bbslist.BbsSearchResultListView;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.context.FToast;

public class BbsSearchResultListActivity extends BaseActivity
{
    public static final String EXTRA_BBS_KEYWORD = "extra_bbs_keyword";

    private FTitle view_title;
    private BbsSearchResultListView view_result;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is inflated before the keyword is checked, so a missing keyword still builds
        // the views before the screen closes.
        setContentView(R.layout.activity_bbs_search_result_list);

        view_title = (FTitle) findViewById(R.id.view_title);
        view_result = (BbsSearchResultListView) findViewById(R.id.view_bbs_list);

        final String keyword = getIntent().getStringExtra(EXTRA_BBS_KEYWORD);
        // Null and empty keywords are both rejected with a toast and a close; the return keeps
        // setKeyword from running.
        if (TextUtils.isEmpty(keyword))
        {
            FToast.show("Not found keyword.");
            finish();
            return;
        }

        view_title.getItemMiddle().textTop().setText("搜索结果");

        view_result.setKeyword(keyword);
    }

    /**
     * Starts this screen with the keyword as a string extra; an empty keyword makes it close at
     * once.
     */
    public static void launch(String keyword, Activity activity)
    {
        Intent intent = new Intent(activity, BbsSearchResultListActivity.class);
        intent.putExtra(EXTRA_BBS_KEYWORD, keyword);
        activity.startActivity(intent);
    }
}
