/*
 * Recycler adapter for top-level forum comments. Each row shows the author and the text and hosts
 * a BbsCommentSubView that lists the comment's sub-comments. Taps on the row header and taps
 * inside the sub-list both go to one OnCommentListener. It receives the row position, the top
 * comment's id and the id being replied to.
 */
package com.dx.carmany.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.module.bbs.adapter.BbsCommentSubAdapter;
import com.dx.carmany.module.bbs.appview.BbsCommentSubView;
import com.dx.carmany.module.bbs.model.BbsCommentModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class BbsCommentAdapter extends FSimpleRecyclerAdapter<BbsCommentModel> {
    /**
     * One callback serves both kinds of reply. reply holds the top comment's id when the header is
     * tapped and a sub-comment's id when a sub-comment is tapped.
     */
    public interface OnCommentListener
    {
        void comment(int position, String bbsCommentId, String reply);
    }

    @Override
    public void onBindData(final FRecyclerViewHolder<BbsCommentModel> holder, final int position, final BbsCommentModel model) {
        final ImageView iv_head_img = (ImageView) holder.findViewById(R.id.iv_head_img);
        final TextView tv_name = (TextView) holder.findViewById(R.id.tv_name);
        final TextView tv_content = (TextView) holder.findViewById(R.id.tv_content);
        final LinearLayout ll_top = (LinearLayout) holder.findViewById(R.id.ll_top);
        final BbsCommentSubView view_sub = (BbsCommentSubView) holder.findViewById(R.id.view_sub);

        GlideUtil.loadHeadImage(model.getPortrait()).into(iv_head_img);
        tv_name.setText(model.getUserName());
        tv_content.setText(model.getContent());

        ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("lycan","我是我是首评论");
                // A header tap passes the top comment's id twice, as both the comment id and the
                // reply target.
                if(mListener != null)mListener.comment(position,model.getId(),model.getId());
            }
        });
        view_sub.setData(model.getCommentSubset());
        // A new listener is attached on each bind, so the sub-list reports with this row's
        // position and comment id.
        view_sub.setListener(new BbsCommentSubAdapter.OnCommentSubListener() {
            @Override
            public void commentSub(String commentSubId) {
                if(mListener != null)mListener.comment(position,model.getId(), commentSubId);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_dialog_comment;
    }

    /**
     * Read at click time, not bind time, so a listener set after rows are bound still gets taps.
     * While it is null, taps are ignored.
     */
    private OnCommentListener mListener;

    public void setListener(OnCommentListener listener) {
        this.mListener = listener;
    }
}
