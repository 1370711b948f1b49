/*
 * View holder for item_bbs_list that binds a post model to a BbsItemView, shows the top flag when
 * isTop is 1, and routes card taps by post type. Type 1 opens the detail screen from the last
 * activity on the stack. Any other type goes to an optional VideoPlaybackListener with the post id
 * and position, and the tap does nothing when no listener is set.
 */
package com.dx.carmany.module.bbs.adapter.viewholder;

import android.view.View;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.activity.BbsDetailActivity;
import com.dx.carmany.module.bbs.appview.bbsitem.BbsItemView;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.sd.lib.adapter.annotation.ASuperViewHolder;
import com.sd.lib.adapter.viewholder.FSuperRecyclerViewHolder;
import com.sd.libcore.utils.FActivityStack;

@ASuperViewHolder(layoutName = "item_bbs_list")
public class BbsItemViewHolder extends FSuperRecyclerViewHolder<BbsModel>
{
    private BbsItemView view_bbs_item;
    /**
     * Read when the tap happens, so it can be set after binding; if it is null, taps on posts that
     * are not type 1 are ignored.
     */
    private VideoPlaybackListener mListener;

    public void setVideoPlaybackListener(VideoPlaybackListener listener) {
        this.mListener = listener;
    }

    public BbsItemViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    protected void onCreate()
    {
        view_bbs_item = (BbsItemView) findViewById(R.id.view_bbs_item);
    }

    public BbsItemView getBbsItemView()
    {
        return view_bbs_item;
    }

    @Override
    protected void onBindData(final int position, final BbsModel model)
    {
        view_bbs_item.setData(model);
        // The flag shows only for exactly 1; any other value, such as 0 or 2, hides it.
        view_bbs_item.displayTopFlag(model.getIsTop() == 1);
        view_bbs_item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (model.getType() == 1) {
                    // The position is the one captured when this row was bound.
                    BbsDetailActivity.launch(position, model.getUserId(), model.getId(), FActivityStack.getInstance().getLastActivity());
                } else if (mListener != null) {
                    mListener.video(model.getId(), position);
                }
            }
        });

    }
    public interface VideoPlaybackListener {
        void video(String id, int position);
    }
}
