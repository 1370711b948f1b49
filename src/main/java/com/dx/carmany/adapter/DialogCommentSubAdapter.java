/*
 * Recycler adapter for the sub-comments inside a comment dialog. Each row shows the commenter's
 * avatar, name and text, and tapping the row passes that sub-comment's id to the
 * OnCommentSubListener.
 */
package com.dx.carmany.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.module.bbs.model.BbsCommentModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class DialogCommentSubAdapter extends FSimpleRecyclerAdapter<BbsCommentModel> {
    /**
     * Receives only the tapped sub-comment's id, so the caller must know which top comment the
     * list belongs to.
     */
    public interface OnCommentSubListener
    {
        void commentSub(String commentSubId);
    }
    @Override
    public void onBindData(FRecyclerViewHolder<BbsCommentModel> holder, int position, final BbsCommentModel model) {
        final ImageView iv_head_img = (ImageView) holder.findViewById(R.id.iv_head_img);
        final TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);
        final TextView tv_content = (TextView) holder.findViewById(R.id.tv_content);

        GlideUtil.loadHeadImage(model.getPortrait()).into(iv_head_img);
        tv_name.setText(model.getUserName());
        tv_content.setText(model.getContent());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) mListener.commentSub(model.getId());
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_dialog_comment_sub;
    }

    /**
     * Read at click time. While it is null, row taps do nothing.
     */
    private OnCommentSubListener mListener;

    public void setListener(OnCommentSubListener listener) {
        this.mListener = listener;
    }

}
