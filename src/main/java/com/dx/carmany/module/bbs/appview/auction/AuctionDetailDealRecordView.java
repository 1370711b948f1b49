/*
 * Shows the deal-record part of an auction detail page: an end card with the winning record and a
 * card listing bid records. bindData chooses which parts are visible from the model's status,
 * where 2 and 3 are the only values handled. Status 2 shows only the record list, and status 3
 * adds the end card and an optional win badge. After either branch, an auto status of 2 hides the
 * record list. The isShow flag must be set before bindData to affect the badge.
 */
package com.dx.carmany.module.bbs.appview.auction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.adapter.BbsAuctionDetailRecordAdapter;
import com.dx.carmany.module.bbs.model.BbsAuctionModel;
import com.dx.carmany.module.bbs.model.BbsBidRecordModel;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.FViewBinder;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FControlView;

import java.util.List;

public class AuctionDetailDealRecordView extends FControlView
{
    private CardView cv_end;
    private TextView tv_end_person;
    private TextView tv_end_time;
    private TextView tv_deal_price;
    private RelativeLayout rl_end_info;
    private TextView tv_end_no;
    private TextView tv_win_status;

    private CardView cv_record;
    private FRecyclerView rv_record;
    private BbsAuctionDetailRecordAdapter mAdapter;

    /**
     * The flag defaults to false and is read only inside bindData's status-3 branch.
     */
    private boolean isShow = false;


    public AuctionDetailDealRecordView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_auction_detail_deal_record);

        cv_end = (CardView) findViewById(R.id.cv_end);
        tv_end_person = (TextView) findViewById(R.id.tv_end_person);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_deal_price = (TextView) findViewById(R.id.tv_deal_price);
        rl_end_info = (RelativeLayout) findViewById(R.id.rl_end_info);
        tv_end_no = (TextView) findViewById(R.id.tv_end_no);
        tv_win_status = (TextView) findViewById(R.id.tv_win_status);

        cv_record = (CardView) findViewById(R.id.cv_record);
        rv_record = (FRecyclerView) findViewById(R.id.rv_record);

        mAdapter = new BbsAuctionDetailRecordAdapter();
        rv_record.setAdapter(mAdapter);
    }

    /**
     * This stores the flag only; nothing is redrawn until bindData runs again.
     */
    public void isShow(boolean b)
    {
        isShow = b;
    }

    public void bindData(BbsAuctionModel model)
    {
        List<BbsBidRecordModel> list = model.getList();

        int status = model.getStatus();
        // For status 2 the end card and win badge are hidden, and the record card is shown only
        // when records exist.
        if (status == 2)
        {
            cv_end.setVisibility(View.GONE);
            tv_win_status.setVisibility(View.GONE);
            if (FCollectionUtil.isEmpty(list))
                cv_record.setVisibility(View.GONE);
            else
            {
                cv_record.setVisibility(View.VISIBLE);
                mAdapter.getDataHolder().setData(list);
            }

        } else if (status == 3)
        {
            cv_end.setVisibility(View.VISIBLE);
            // The badge appears only when isShow was set before this call. Otherwise it is hidden
            // whatever the model holds.
            if (isShow)
            {
                tv_win_status.setVisibility(View.VISIBLE);
                FViewBinder.setTextViewVisibleOrGone(tv_win_status, model.getWinContent());
                // A win status of 1 gets red text and a red border. Every other value gets the
                // gray style.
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
                tv_win_status.setVisibility(View.GONE);

            // With no records, the end card shows the tv_end_no text instead of the person, time
            // and price row.
            if (FCollectionUtil.isEmpty(list))
            {
                cv_record.setVisibility(View.GONE);
                rl_end_info.setVisibility(View.GONE);
                tv_end_no.setVisibility(View.VISIBLE);
            } else
            {
                cv_record.setVisibility(View.VISIBLE);
                rl_end_info.setVisibility(View.VISIBLE);
                tv_end_no.setVisibility(View.GONE);
                mAdapter.getDataHolder().setData(list);

                // The first record in the list supplies the end card's person, time and price, and
                // the same list also fills the record card.
                BbsBidRecordModel data = list.get(0);
                tv_end_person.setText(data.getUserName());
                tv_end_time.setText(data.getCreateTime());
                tv_deal_price.setText(data.getCurrentPrice());
            }
        }

        // This check runs after the status branches, so an auto status of 2 hides the record card
        // even if a branch above just showed it. For any status other than 2 or 3, it is the only
        // visibility change.
        if (model.getAutoStatus() == 2)
        {
            cv_record.setVisibility(View.GONE);
        }
    }
}
