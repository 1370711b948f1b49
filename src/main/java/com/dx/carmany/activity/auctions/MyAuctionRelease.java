/*
 * Works like MyAuctionBidding but passes "2" to MyAuctionView.update. The view can only be found
 * after setContentView, because view_content comes from that layout.
 */
package com.dx.carmany.activity.auctions;

import android.content.Context;
import android.util.AttributeSet;

import com.dx.carmany.R;
import com.dx.carmany.appview.MyAuctionView;
import com.sd.libcore.view.FControlView;

/**
 * 已发布
 */
public class MyAuctionRelease extends FControlView {

    private MyAuctionView myAuctionView;

    public MyAuctionRelease(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.view_auction_release);

        myAuctionView = findViewById(R.id.view_content);
        myAuctionView.update("2");
    }
}
