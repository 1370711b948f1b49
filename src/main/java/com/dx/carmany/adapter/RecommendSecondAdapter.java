/*
 * Binds post cards that show a background image, the author's portrait and name, the content and a
 * like count, with the first card shorter than the rest. Tapping a card opens DetailsActivity with
 * the card's position as a string and the type given to the constructor; the other arguments are
 * fixed values.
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

public class RecommendSecondAdapter extends FSimpleRecyclerAdapter<BbsModel>
{
    /**
     * The constructor always replaces this default, and the value is passed unchanged to
     * DetailsActivity on each tap.
     */
    private String mType = "1";

    public RecommendSecondAdapter(String type)
    {
        mType = type;
    }

    @Override
    public void onBindData(FRecyclerViewHolder<BbsModel> holder, final int position, final BbsModel model)
    {
        final ImageView iv_bg = (ImageView) holder.findViewById(R.id.iv_bg);
        final CircleImageView iv_head_img = (CircleImageView) holder.findViewById(R.id.iv_head_img);
        final TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);
        final TextView tv_content = (TextView) holder.findViewById(R.id.tv_content);
        final TextView tv_like_num = (TextView) holder.findViewById(R.id.tv_like_num);

        // Type 1 shows its first image; every other type shows the cover image.
        if (model.getType() == 1)
        {
            // Guards the get(0) call, so an empty list loads nothing into iv_bg.
            if (model.getImages().size() > 0)
                GlideUtil.load(model.getImages().get(0)).into(iv_bg);
        } else
        {
            GlideUtil.load(model.getCoverImg()).into(iv_bg);
        }

        GlideUtil.loadHeadImage(model.getPortrait()).into(iv_head_img);
        tv_name.setText(model.getUserName());
        tv_content.setText(model.getContent());

        // A null or empty like count shows as 0 instead of a blank.
        if (TextUtils.isEmpty(model.getLikeNum()))
        {
            tv_like_num.setText("0");
        } else
        {
            tv_like_num.setText(model.getLikeNum());
        }

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

        // Height is set on every bind, so a holder reused from position 0 at another position
        // grows from 300dp to 350dp; dp2px converts each size to pixels.
        if (position == 0)
        {
            layoutParams.height = FResUtil.dp2px(300);
        } else
        {
            layoutParams.height = FResUtil.dp2px(350);
        }

        holder.itemView.setLayoutParams(layoutParams);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The bind-time position is sent as text, so tapping the fourth card passes "3".
                DetailsActivity.launch(getContext(), position + "", mType, "0", "", "");
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int position)
    {
        return R.layout.item_recommend_second;
    }
}
