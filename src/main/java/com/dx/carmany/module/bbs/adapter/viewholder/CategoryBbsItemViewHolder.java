/*
 * View holder for item_bbs_list that binds a post to a BbsItemView and shows the top flag only
 * when isTop is 1 and the top type is 2. A tap on the card always opens the detail screen through
 * launchByCategory, whatever the post type.
 */
package com.dx.carmany.module.bbs.adapter.viewholder;

import android.view.View;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.activity.BbsDetailActivity;
import com.dx.carmany.module.bbs.appview.bbsitem.BbsItemView;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.sd.lib.adapter.annotation.ASuperViewHolder;
import com.sd.lib.adapter.viewholder.FSuperRecyclerViewHolder;
import com.sd.libcore.utils.FActivityStack;

@ASuperViewHolder(layoutName = "item_bbs_list")
public class CategoryBbsItemViewHolder extends FSuperRecyclerViewHolder<BbsModel>
{
    private BbsItemView view_bbs_item;

    public CategoryBbsItemViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    protected void onCreate()
    {
        view_bbs_item = (BbsItemView) findViewById(R.id.view_bbs_item);
    }

    public BbsItemView getBbsItemView()
    {
        return view_bbs_item;
    }

    @Override
    protected void onBindData(final int position, final BbsModel model)
    {
        view_bbs_item.setData(model);
        //当是版块置顶的时候需要显示置顶标识
        view_bbs_item.displayTopFlag(model.getIsTop() == 1 && model.getIsTopType() == 2);
        // Every post type takes the same route here: no type check and no video listener. The call
        // uses the bind-time position and the last activity on the stack.
        view_bbs_item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BbsDetailActivity.launchByCategory(position, model.getUserId(), model.getId(), FActivityStack.getInstance().getLastActivity());
            }
        });
    }
}
