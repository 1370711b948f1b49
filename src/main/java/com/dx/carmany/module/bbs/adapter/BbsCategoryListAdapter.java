/*
 * Recycler adapter for discussion post cards. It picks a background image by post type, shows the
 * author's head image, name, text and like count, and sizes the first card shorter than the rest.
 * A tap passes the post id and the bind-time position to an optional VideoPlaybackListener. If no
 * listener has been set, the tap does nothing.
 */
package com.dx.carmany.module.bbs.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.utils.context.FResUtil;
import com.sd.libcore.view.CircleImageView;

public class BbsCategoryListAdapter extends FSimpleRecyclerAdapter<BbsModel>
{
    @Override
    public int getLayoutId(ViewGroup parent, int viewType)
    {
        return R.layout.item_bbs_list_new;
    }

    /**
     * Optional; a null listener makes item taps do nothing.
     */
    private VideoPlaybackListener mListener;

    public void setVideoPlaybackListener(VideoPlaybackListener listener)
    {
        mListener = listener;
    }

    @Override
    public void onBindData(FRecyclerViewHolder<BbsModel> holder, final int position, final BbsModel model)
    {
        final ImageView iv_bg = holder.findViewById(R.id.iv_bg);
        final CircleImageView iv_head_img = holder.findViewById(R.id.iv_head_img);
        final TextView tv_name = holder.findViewById(R.id.tv_name);
        final TextView tv_content = holder.findViewById(R.id.tv_content);
        final TextView tv_like_num = holder.findViewById(R.id.tv_like_num);

        // Type 1 posts show their first image as the background; all other types use the cover
        // image.
        if (model.getType() == 1)
        {
            // Checking the size avoids calling get(0) on an empty list; with no images, no
            // background load is started for this card.
            if (model.getImages().size() > 0)
                GlideUtil.load(model.getImages().get(0)).into(iv_bg);
        } else
        {
            GlideUtil.load(model.getCoverImg()).into(iv_bg);
        }

        GlideUtil.loadHeadImage(model.getPortrait()).into(iv_head_img);
        tv_name.setText(model.getUserName());
        tv_content.setText(model.getContent());
        // TextUtils.isEmpty covers both null and "", so a missing like count shows as "0".
        if (TextUtils.isEmpty(model.getLikeNum()))
        {
            tv_like_num.setText("0");
        } else
        {
            tv_like_num.setText(model.getLikeNum());
        }

        // The first item is 300dp tall and every later item is 350dp. Setting the height on every
        // bind matters because recycled views can move between position 0 and the others.
        final ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (position == 0)
        {
            params.height = FResUtil.dp2px(300.0F);
        } else
        {
            params.height = FResUtil.dp2px(350.0F);
        }
        holder.itemView.setLayoutParams(params);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    // position is the value captured when this row was bound, not a fresh adapter
                    // position.
                    mListener.video(model.getId(), position);
                }
            }
        });
    }

    public interface VideoPlaybackListener
    {
        void video(String bbsId, int position);
    }
}
