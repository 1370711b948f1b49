/*
 * Recycler adapter for replies nested under a comment. Each row shows the reply author's head
 * image, name and text. Tapping the row passes the reply's id to an optional OnCommentSubListener.
 * If no listener has been set, the tap does nothing.
 */
package com.dx.carmany.module.bbs.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.model.BbsCommentModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class BbsCommentSubAdapter extends FSimpleRecyclerAdapter<BbsCommentModel>
{
    @Override
    public int getLayoutId(ViewGroup parent, int viewType)
    {
        return R.layout.item_bbs_comment_sub;
    }

    private OnCommentSubListener mListener;

    public void setListener(OnCommentSubListener listener)
    {
        mListener = listener;
    }

    @Override
    public void onBindData(FRecyclerViewHolder<BbsCommentModel> holder, final int position, final BbsCommentModel model)
    {
        final ImageView iv_head_img = holder.findViewById(R.id.iv_head_img);
        final TextView tv_name = holder.findViewById(R.id.tv_name);
        final TextView tv_content = holder.findViewById(R.id.tv_content);

        GlideUtil.loadHeadImage(model.getPortrait()).into(iv_head_img);
        tv_name.setText(model.getUserName());
        tv_content.setText(model.getContent());

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    // Only the reply's id is passed; BbsCommentAdapter adds the parent comment's
                    // id when it forwards the tap.
                    mListener.commentSub(model.getId());
                }
            }
        });
    }

    public interface OnCommentSubListener
    {
        void commentSub(String commentId);
    }
}
