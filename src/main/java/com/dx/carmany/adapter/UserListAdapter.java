/*
 * Binds one user's posts as cards that reuse the recommendation card layout, all 350dp high.
 * Tapping a card opens DetailsActivity with the position, a fixed type of 4, and the user id and
 * mobile stored by setParameter. Until setParameter has been called, both of those values are
 * null.
 */
package com.dx.carmany.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.activity.DetailsActivity;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.utils.context.FResUtil;
import com.sd.libcore.view.CircleImageView;

public class UserListAdapter extends FSimpleRecyclerAdapter<BbsModel>
{
    /**
     * Held only to be forwarded when a card is tapped; they are read at tap time, so values set
     * after binding still apply.
     */
    private String mUserId;
    private String mUserMobile;

    public void setParameter(String id, String mobile)
    {
        mUserId = id;
        mUserMobile = mobile;
    }

    @Override
    public void onBindData(FRecyclerViewHolder<BbsModel> holder, final int position, final BbsModel model)
    {
        final ImageView iv_bg = (ImageView) holder.findViewById(R.id.iv_bg);
        final CircleImageView iv_head_img = (CircleImageView) holder.findViewById(R.id.iv_head_img);
        final TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);
        final TextView tv_content = (TextView) holder.findViewById(R.id.tv_content);
        final TextView tv_like_num = (TextView) holder.findViewById(R.id.tv_like_num);

        // Type 2 uses the cover image; any other type uses the first image in the list, and a null
        // or empty list loads nothing.
        if (model.getType() == 2)
        {
            GlideUtil.load(model.getCoverImg()).into(iv_bg);
        } else
        {
            if (model.getImages() != null && model.getImages().size() > 0)
            {
                GlideUtil.load(model.getImages().get(0)).into(iv_bg);
            }
        }

        GlideUtil.loadHeadImage(model.getPortrait()).into(iv_head_img);
        tv_name.setText(model.getUserName());
        tv_content.setText(model.getContent());

        if (TextUtils.isEmpty(model.getLikeNum()))
        {
            tv_like_num.setText("0");
        } else
        {
            tv_like_num.setText(model.getLikeNum());
        }

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

        // Every position gets the same height, unlike the recommendation list, where the first
        // card is 300dp.
        layoutParams.height = FResUtil.dp2px(350);

        holder.itemView.setLayoutParams(layoutParams);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position goes as text, so the third card passes "2", along with the stored
                // id and mobile.
                DetailsActivity.launch(getContext(), position + "", "4", "", mUserId, mUserMobile);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int position)
    {
        return R.layout.item_recommend_second;
    }
}
