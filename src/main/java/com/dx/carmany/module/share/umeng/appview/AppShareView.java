/*
 * Shows the share platforms that are currently enabled as a three-column grid and reports which
 * one the user taps. Each time the view is attached, bindData rebuilds mListPlatform from
 * SharePlatformWechat, SharePlatformWechatCircle and SharePlatformQQ, keeping those whose isEnable
 * is true. The adapter then makes one cell per platform and forwards a tap on a cell to the
 * ClickListener.
 */
package com.dx.carmany.module.share.umeng.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.module.share.umeng.R;
import com.dx.carmany.module.share.umeng.platform.SharePlatform;
import com.dx.carmany.module.share.umeng.platform.SharePlatformQQ;
import com.dx.carmany.module.share.umeng.platform.SharePlatformWechat;
import com.dx.carmany.module.share.umeng.platform.SharePlatformWechatCircle;
import com.sd.lib.adapter.FSimpleAdapter;
import com.sd.lib.gridlayout.FGridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示应用可用的分享平台样式的视图
 */
public class AppShareView extends FrameLayout
{
    /**
     * Holds only platforms whose isEnable returned true, in the order bindData added them.
     */
    private final List<SharePlatform> mListPlatform = new ArrayList<>();

    /**
     * Every cell uses the same layout; onBindData fills the icon and label from the platform at
     * that position.
     */
    private final FSimpleAdapter<SharePlatform> mAdapter = new FSimpleAdapter<SharePlatform>()
    {
        @Override
        public int getLayoutId(int position, View convertView, ViewGroup parent)
        {
            return R.layout.share_item_share_view;
        }

        @Override
        public void onBindData(int position, View itemView, ViewGroup parent, final SharePlatform model)
        {
            final ImageView iv_image = get(R.id.iv_image, itemView);
            final TextView tv_name = get(R.id.tv_name, itemView);

            final View ll_share = get(R.id.ll_share, itemView);

            iv_image.setImageResource(model.imageResId);
            tv_name.setText(model.name);

            // mClickListener is read when the tap happens, so a listener set after binding still
            // gets taps; with none set, the tap is ignored.
            ll_share.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mClickListener != null)
                        mClickListener.onClickSharePlatform(model);
                }
            });
        }
    };

    private FGridLayout ll_platform;
    private ClickListener mClickListener;

    public AppShareView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Inflating with attachToRoot true puts ll_platform inside this view, which is why
        // findViewById can find it.
        LayoutInflater.from(getContext()).inflate(R.layout.share_view_app_share, this, true);

        ll_platform = (FGridLayout) findViewById(R.id.ll_platform);
        // With two enabled platforms, one row holds two cells; with all three, it is one full row.
        ll_platform.setSpanCount(3);
        ll_platform.setAdapter(mAdapter);
    }

    public interface ClickListener
    {
        void onClickSharePlatform(SharePlatform sharePlatform);
    }

    public void setClickListener(ClickListener clickListener)
    {
        mClickListener = clickListener;
    }

    public void bindData()
    {
        // bindData runs on every attach, so without this clear each re-attach would append the
        // platforms again.
        mListPlatform.clear();

        // The order here is the grid order. isEnable is read at this point, so a flag change shows
        // on the next attach.
        addSharePlatform(new SharePlatformWechat());
        addSharePlatform(new SharePlatformWechatCircle());
        addSharePlatform(new SharePlatformQQ());

        mAdapter.getDataHolder().setData(mListPlatform);
    }

    private void addSharePlatform(SharePlatform sharePlatform)
    {
        if (sharePlatform.isEnable())
            mListPlatform.add(sharePlatform);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        bindData();
    }
}
