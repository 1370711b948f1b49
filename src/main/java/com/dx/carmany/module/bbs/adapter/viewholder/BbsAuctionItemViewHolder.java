/*
 * View holder for the item_bbs_auction_list layout named in its annotation. onCreate finds the
 * BbsAuctionItemView once, each bind hands the auction model to that view, and getBbsItemView
 * exposes the same view to callers.
 */
package com.dx.carmany.module.bbs.adapter.viewholder;

import android.view.View;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.appview.bbsitem.BbsAuctionItemView;
import com.dx.carmany.module.bbs.model.BbsAuctionModel;
import com.sd.lib.adapter.annotation.ASuperViewHolder;
import com.sd.lib.adapter.viewholder.FSuperRecyclerViewHolder;

@ASuperViewHolder(layoutName = "item_bbs_auction_list")
public class BbsAuctionItemViewHolder extends FSuperRecyclerViewHolder<BbsAuctionModel>
{
    private BbsAuctionItemView view_bbs_auction_item;

    public BbsAuctionItemViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    protected void onCreate()
    {
        // Must be set before onBindData runs, because binding dereferences this field.
        view_bbs_auction_item = (BbsAuctionItemView) findViewById(R.id.view_bbs_auction_item);
    }

    public BbsAuctionItemView getBbsItemView()
    {
        return view_bbs_auction_item;
    }

    @Override
    protected void onBindData(int position, BbsAuctionModel model)
    {
        view_bbs_auction_item.setData(model);
    }

}
