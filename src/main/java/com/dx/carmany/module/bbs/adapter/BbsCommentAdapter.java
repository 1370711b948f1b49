/*
 * Recycler adapter for top-level comments. Each comment row binds its author, text and nested
 * replies; replies are handed to a BbsCommentSubView. Both a tap on the comment header and a tap
 * on a reply report through one OnCommentListener, together with the row position and the
 * top-level comment's id. If no listener has been set, taps do nothing.
 */
package com.dx.carmany.module.bbs.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.appview.BbsCommentSubView;
import com.dx.carmany.module.bbs.model.BbsCommentModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class BbsCommentAdapter extends FSimpleRecyclerAdapter<BbsCommentModel>
{
    @Override
    public int getLayoutId(ViewGroup parent, int viewType)
    {
        return R.layout.item_bbs_comment;
    }

    private OnCommentListener mListener;

    public void setListener(OnCommentListener listener)
    {
        mListener = listener;
    }

    @Override
    public void onBindData(FRecyclerViewHolder<BbsCommentModel> holder, final int position, final BbsCommentModel model)
    {
        final ImageView iv_head_img = holder.findViewById(R.id.iv_head_img);
        final TextView tv_name = holder.findViewById(R.id.tv_name);
        final TextView tv_content = holder.findViewById(R.id.tv_content);
        final LinearLayout ll_top = holder.findViewById(R.id.ll_top);

        final BbsCommentSubView view_sub = holder.findViewById(R.id.view_sub);

        GlideUtil.loadHeadImage(model.getPortrait()).into(iv_head_img);
        tv_name.setText(model.getUserName());
        tv_content.setText(model.getContent());

        ll_top.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("devuser", "我是我是首评论");
                if (mListener != null)
                {
                    // A tap on the header passes the top-level comment's id as both commentId and
                    // replyId.
                    mListener.comment(position, model.getId(), model.getId());
                }
            }
        });

        // The sub view gets this comment's reply list and a listener that forwards a tapped
        // reply's id as replyId, with this comment's id as commentId.
        view_sub.setData(model.getCommentSubset());
        view_sub.setListener(new BbsCommentSubAdapter.OnCommentSubListener()
        {
            @Override
            public void commentSub(String commentId)
            {
                if (mListener != null)
                {
                    mListener.comment(position, model.getId(), commentId);
                }
            }
        });

    }

    public interface OnCommentListener
    {
        /**
         * commentId is always the top-level comment's id. replyId is either that same id or the
         * tapped reply's id.
         */
        void comment(int position, String commentId, String replyId);
    }
}
