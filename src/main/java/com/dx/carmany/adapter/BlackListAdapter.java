/*
 * Recycler adapter for the blocked-user list. Each row shows a friend's name and avatar. Taps on
 * the avatar and on the cancel text go to one Callback, which decides what to do with the model.
 */
package com.dx.carmany.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.model.BlackListModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class BlackListAdapter extends FSimpleRecyclerAdapter<BlackListModel> {

    /**
     * Each method receives the tapped row's model: onClickAvatar for the avatar and onClickRelieve
     * for tv_cancel.
     */
    public interface Callback
    {
        void onClickAvatar(BlackListModel model);
        void onClickRelieve(BlackListModel model);
    }

    /**
     * Checked at click time, so setCallback works before or after binding. While it is null, both
     * taps do nothing.
     */
    private Callback mCallback;

    @Override
    public void onBindData(FRecyclerViewHolder<BlackListModel> holder, int position, final BlackListModel model) {
        final TextView tv_username = holder.findViewById(R.id.tv_username);
        final TextView tv_cancel = holder.findViewById(R.id.tv_cancel);
        ImageView iv_avatar = holder.findViewById(R.id.iv_avatar);

        tv_username.setText(model.getFriendUserName());
        GlideUtil.loadHeadImage(model.getFriendUserImg()).into(iv_avatar);

        iv_avatar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCallback != null) mCallback.onClickAvatar(model);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCallback != null) mCallback.onClickRelieve(model);
            }
        });
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_black_list;
    }
}
