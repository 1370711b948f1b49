/*
 * Hosts one category list view and passes it a type and a category id, with an optional video
 * playback listener. Both constructors inflate the same layout. If the id is null or empty, they
 * show a toast and return before the list is configured.
 */
package com.dx.carmany.module.bbs.appview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.adapter.BbsCategoryListAdapter;
import com.dx.carmany.module.bbs.appview.bbslist.BbsCategoryListViewNew;
import com.sd.lib.utils.context.FToast;
import com.sd.libcore.view.FControlView;

public class TabBbsCategoryList extends FControlView
{
    private BbsCategoryListViewNew view_category;
    private String mCategoryId;

    public TabBbsCategoryList(Context context, AttributeSet attrs, String type, String bbsCategoryId)
    {
        super(context, attrs);

        setContentView(R.layout.activity_bbs_category_list);

        view_category = (BbsCategoryListViewNew) findViewById(R.id.view_bbs_category);

        mCategoryId = bbsCategoryId;
        // With no id the list is never told its type and category, and the second constructor also
        // leaves the listener unset.
        if(TextUtils.isEmpty(mCategoryId))
        {
            FToast.show("Not found categoryId.");
            return;
        }
        view_category.setTypeCategoryId(type, mCategoryId);
    }

    public TabBbsCategoryList(Context context, AttributeSet attrs, String type, String bbsCategoryId,
                              BbsCategoryListAdapter.VideoPlaybackListener listener) {
        super(context, attrs);

        setContentView(R.layout.activity_bbs_category_list);

        view_category = (BbsCategoryListViewNew) findViewById(R.id.view_bbs_category);

        mCategoryId = bbsCategoryId;
        if(TextUtils.isEmpty(mCategoryId))
        {
            FToast.show("Not found categoryId.");
            return;
        }
        // The listener is attached before setTypeCategoryId, so it is already in place when the
        // list is given its category.
        view_category.setVideoPlaybackListener(listener);
        view_category.setTypeCategoryId(type, mCategoryId);
    }
}
