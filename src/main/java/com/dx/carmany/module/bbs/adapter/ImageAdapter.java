/*
 * Pager adapter that shows one image URL per page by loading it with GlideUtil into the iv_image
 * view of the view_image layout. A tap on an image is passed to an optional OnClickItem listener.
 */
package com.dx.carmany.module.bbs.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimplePagerAdapter;

import java.util.List;

/**
 * 帖子图片
 */
public class ImageAdapter extends FSimplePagerAdapter<String>
{
    private OnClickItem mOnClick;

    public ImageAdapter()
    {
    }

    public void setOnClick(OnClickItem onClick)
    {
        mOnClick = onClick;
    }

    @Override
    public int getLayoutId(int position, ViewGroup parent)
    {
        return R.layout.view_image;
    }

    @Override
    public void onBindData(final int position, View view, ViewGroup parent, String data)
    {
        ImageView imageView = view.findViewById(R.id.iv_image);
        GlideUtil.load(data).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOnClick is read when the tap happens, so a listener set after binding still
                // applies; while it is null, taps are ignored.
                if (mOnClick != null) {
                    // Passes the whole URL list from the data holder, not just the tapped URL,
                    // together with the tapped page index.
                    mOnClick.onClick(position, getDataHolder().getData());
                }
            }
        });
    }

    public interface OnClickItem
    {
        void onClick(int position, List<String> data);
    }
}
