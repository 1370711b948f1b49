/*
 * Inflates the auction layout and makes its MyAuctionView load with the argument "1".
 * MyAuctionRelease inflates the same layout and passes "2", so that argument alone tells the two
 * screens apart.
 */
package com.dx.carmany.activity.auctions;

import android.content.Context;
import android.util.AttributeSet;

import com.dx.carmany.R;
import com.dx.carmany.appview.MyAuctionView;
import com.sd.libcore.view.FControlView;

/**
 * 竞标中
 */
public class MyAuctionBidding extends FControlView
{
    private MyAuctionView myAuctionView;

    public MyAuctionBidding(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_auction_release);

        myAuctionView = findViewById(R.id.view_content);
        myAuctionView.update("1");
    }
}
