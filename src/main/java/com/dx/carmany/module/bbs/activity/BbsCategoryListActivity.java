/*
 * Opens the post list for one category: it reads the category id, name and type from the intent,
 * closes if the id is empty, and otherwise shows the name in the title and gives the type and id
 * to the list view.
 */
package com.dx.carmany.module.bbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.appview.bbslist.BbsCategoryListViewNew;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.context.FToast;

/**
 * 车圈领域列表页面
 */
public class BbsCategoryListActivity extends BaseActivity {
    public static final String EXTRA_BBS_TYPE = "extra_bbs_type";
    public static final String EXTRA_BBS_CATEGORY_NAME = "extra_bbs_category_name";
    public static final String EXTRA_BBS_CATEGORY_ID = "extra_bbs_category_id";


    private FTitle view_title;
    private BbsCategoryListViewNew view_category;

    private String mCategoryId;
    private String mCategoryName;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_category_list);
        view_title = (FTitle) findViewById(R.id.view_title);
        view_category = (BbsCategoryListViewNew) findViewById(R.id.view_bbs_category);

        mCategoryId = getIntent().getStringExtra(EXTRA_BBS_CATEGORY_ID);
        mCategoryName = getIntent().getStringExtra(EXTRA_BBS_CATEGORY_NAME);
        type = getIntent().getStringExtra(EXTRA_BBS_TYPE);
        // Only the category id is required; a missing name or type is passed on as null.
        if (TextUtils.isEmpty(mCategoryId)) {
            FToast.show("Not found categoryId.");
            finish();
            return;
        }

        //middle显示领域
        view_title.getItemMiddle().textTop().setText(mCategoryName);

        // The list view is given the type together with the category id.
        view_category.setTypeCategoryId(type, mCategoryId);
    }

    /**
     * Parameter order is type, category name, category id; each one is stored under the key that
     * onCreate reads.
     */
    public static void launch(String type, String categoryName, String categoryId, Activity activity) {
        final Intent intent = new Intent(activity, BbsCategoryListActivity.class);
        intent.putExtra(EXTRA_BBS_CATEGORY_NAME, categoryName);
        intent.putExtra(EXTRA_BBS_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_BBS_TYPE, type);
        activity.startActivity(intent);
    }
}
