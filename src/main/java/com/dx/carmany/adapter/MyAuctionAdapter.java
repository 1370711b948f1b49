/*
 * Binds the user's auction rows: their price, title, portrait, an auction label whose background
 * follows the status, and an optional win-status badge. The badge is considered only while
 * showWinStatus(true) is in effect, and its text color and background follow getWinStatus. Row
 * taps go to the base adapter's item-click callback holder with the row's model.
 */
package com.dx.carmany.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.model.MyAuctionResponse;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.utils.FViewBinder;

public class MyAuctionAdapter extends FSimpleRecyclerAdapter<MyAuctionResponse.MyAuctionBean>
{
    /**
     * Read during each bind; the setter does not notify the adapter, so rows already on screen
     * change only when they are bound again.
     */
    private boolean mShowWinStatus = false;

    public void showWinStatus(boolean show)
    {
        this.mShowWinStatus = show;
    }

    @Override
    public void onBindData(FRecyclerViewHolder<MyAuctionResponse.MyAuctionBean> holder, int position, final MyAuctionResponse.MyAuctionBean model)
    {
        final ImageView iv_avatar = (ImageView) holder.findViewById(R.id.iv_avatar);
        final TextView tv_deposit_price = (TextView) holder.findViewById(R.id.tv_deposit_price);
        final TextView tv_auction = (TextView) holder.findViewById(R.id.tv_auction);
        final TextView tv_content = (TextView) holder.findViewById(R.id.tv_content);
        final TextView tv_win_status = (TextView) holder.findViewById(R.id.tv_win_status);

        tv_deposit_price.setText(model.getMyPrice());
        tv_content.setText(model.getTitle());
        GlideUtil.loadHeadImage(model.getPortrait()).into(iv_avatar);

        // The helper gets the auction text and decides the label's visibility; the background
        // below is set in either case.
        FViewBinder.setTextViewVisibleOrGone(tv_auction, model.getAuction());

        // Status 2 selects the main-color background; every other status, including unknown
        // values, gets the gray one.
        if (model.getStatus() == 2)
        {
            tv_auction.setBackgroundResource(R.drawable.res_layer_main_color_corner);
        } else
        {
            tv_auction.setBackgroundResource(R.drawable.res_layer_gray_corner_all);
        }

        if (mShowWinStatus)
        {
            // Made visible first, then the helper call that follows receives the win text, and its
            // outcome is what remains.
            tv_win_status.setVisibility(View.VISIBLE);
            FViewBinder.setTextViewVisibleOrGone(tv_win_status, model.getWinContent());

            // Win status 1 gets red text and a red background; any other value gets gray.
            if (model.getWinStatus() == 1)
            {
                tv_win_status.setTextColor(getContext().getResources().getColor(R.color.red));
                tv_win_status.setBackgroundResource(R.drawable.bg_corners_red);
            } else
            {
                tv_win_status.setTextColor(getContext().getResources().getColor(R.color.gray));
                tv_win_status.setBackgroundResource(R.drawable.bg_corners_gray2);
            }
        } else
        {
            // Hidden explicitly so a holder bound while the flag was on does not keep the badge.
            tv_win_status.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getCallbackHolder().notifyItemClickCallback(model, v);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int position)
    {
        return R.layout.item_my_auction;
    }


}
