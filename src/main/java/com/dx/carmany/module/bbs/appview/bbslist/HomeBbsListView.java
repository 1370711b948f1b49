/*
 * Non-paged list of posts with no pull-to-refresh; rows are filled only through the base setData,
 * and item clicks go to the handlers in BbsListView.
 */
package com.dx.carmany.module.bbs.appview.bbslist;

import android.content.Context;
import android.util.AttributeSet;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.adapter.viewholder.BbsItemViewHolder;
import com.sd.lib.adapter.FSuperRecyclerAdapter;
import com.sd.lib.utils.extend.FDrawable;
import com.sd.lib.views.FRecyclerView;

public class HomeBbsListView extends BbsListView
{
    private FRecyclerView view_list_bbs;

    public HomeBbsListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Each new item view reports clicks to this view; unlike the search list, video is not
        // turned on here.
        mAdapter.registerViewHolder(BbsItemViewHolder.class, new FSuperRecyclerAdapter.ViewHolderCallback<BbsItemViewHolder>()
        {
            @Override
            public void onCreated(BbsItemViewHolder holder)
            {
                holder.getBbsItemView().setCallback(HomeBbsListView.this);
            }
        });

        setContentView(R.layout.view_home_bbs_list);

        view_list_bbs = findViewById(R.id.view_list_bbs);
        // mAdapter is set straight on the list with no footer wrapper, because this view has no
        // end-of-list footer.
        view_list_bbs.setAdapter(mAdapter);

        view_list_bbs.addDividerHorizontal(new FDrawable()
                .size(1)
                .color(getResources().getColor(R.color.res_color_stroke)));
    }
}
