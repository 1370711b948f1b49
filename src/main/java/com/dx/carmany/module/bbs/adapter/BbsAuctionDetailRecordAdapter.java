/*
 * Recycler adapter for bid records. Each row shows the bidder's name through the id_format string
 * resource, the record's creation time, and the current price. Time and price are set as the model
 * returns them.
 */
package com.dx.carmany.module.bbs.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.model.BbsBidRecordModel;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.utils.context.FResUtil;

public class BbsAuctionDetailRecordAdapter extends FSimpleRecyclerAdapter<BbsBidRecordModel>
{
    @Override
    public int getLayoutId(ViewGroup parent, int viewType)
    {
        return R.layout.item_bbs_detail_record;
    }

    @Override
    public void onBindData(FRecyclerViewHolder<BbsBidRecordModel> holder, int position, BbsBidRecordModel model)
    {
        TextView tv_end_person = holder.findViewById(R.id.tv_end_person);
        TextView tv_end_time = holder.findViewById(R.id.tv_end_time);
        TextView tv_deal_price = holder.findViewById(R.id.tv_deal_price);

        // The user name is inserted into the id_format resource through String.format, so that
        // resource must contain a matching format specifier.
        tv_end_person.setText(String.format(FResUtil.getResources().getString(R.string.id_format),model.getUserName()));
        tv_end_time.setText(model.getCreateTime());
        tv_deal_price.setText(model.getCurrentPrice());
    }
}
