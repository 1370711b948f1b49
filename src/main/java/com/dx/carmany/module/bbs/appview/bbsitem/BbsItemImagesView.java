/*
 * Lays out a post's image URLs in a three-column grid of thumbnails and reports taps through its
 * Callback. setData fills the adapter and hides the view when the list is null or empty.
 */
package com.dx.carmany.module.bbs.appview.bbsitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleAdapter;
import com.sd.lib.gridlayout.FGridLayout;
import com.sd.lib.utils.FViewHolder;
import com.sd.libcore.view.FViewGroup;

import java.util.List;

public class BbsItemImagesView extends FViewGroup
{
    private FGridLayout view_list;

    private Callback mCallback;
    private final FSimpleAdapter<String> mAdapter = new FSimpleAdapter<String>()
    {
        @Override
        public int getLayoutId(int position, View convertView, ViewGroup parent)
        {
            return R.layout.item_bbs_item_image;
        }

        @Override
        public void onBindData(final int position, View convertView, ViewGroup parent, final String model)
        {
            final ImageView iv_image = FViewHolder.get(R.id.iv_image, convertView);
            // Appends an object-storage image-processing query so the server returns a 200x200
            // filled thumbnail at quality 50. The callback still receives the unmodified URLs.
            final String picPath = model + "?x-oss-process=image/resize,limit_0,m_fill,w_200,h_200/quality,q_50";
            GlideUtil.load(picPath).into(iv_image);
            iv_image.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reports the tapped index together with the adapter's whole current list;
                    // tapping the third of five images gives position 2 and all five URLs.
                    // mCallback must be set first.
                    mCallback.onClickImage(position, getDataHolder().getData());
                }
            });
        }
    };

    public BbsItemImagesView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_bbs_item_images);

        view_list = findViewById(R.id.view_list);
        // Three columns: five images fill one row of three and a second row of two.
        view_list.setSpanCount(3);
        view_list.setAdapter(mAdapter);
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    public void setData(List<String> data)
    {
        mAdapter.getDataHolder().setData(data);
        if (null != data && !data.isEmpty())
        {
            setVisibility(VISIBLE);
        } else
        {
            setVisibility(GONE);
        }
    }

    public interface Callback
    {
        /**
         * 点击图片回调
         *
         * @param position  点击的位置
         * @param imageUrls 所有图片的路径
         */
        void onClickImage(int position, List<String> imageUrls);
    }
}
