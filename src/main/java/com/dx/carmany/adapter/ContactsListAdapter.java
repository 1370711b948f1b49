/*
 * Recycler adapter for the contact list. Each row shows a contact's name and avatar and hides its
 * bottom divider on the last row. Four kinds of tap go to one ContactsCallback: the avatar, the
 * whole row, the follow icon and the message icon.
 */
package com.dx.carmany.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.model.ContactsListModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class ContactsListAdapter extends FSimpleRecyclerAdapter<ContactsListModel> {

    /**
     * Each method receives the tapped row's model. onClickDeleteFriend is fired by the iv_follow
     * icon.
     */
    public interface ContactsCallback {
        void onClickAvatar(ContactsListModel model);

        void onClickItem(ContactsListModel model);

        void onClickDeleteFriend(ContactsListModel model);

        void onClickMsg(ContactsListModel model);
    }

    /**
     * Checked at click time, so every tap is ignored while it is null.
     */
    private ContactsCallback mCallback;

    @Override
    public void onBindData(FRecyclerViewHolder<ContactsListModel> holder, int position, final ContactsListModel model) {
        final TextView tv_username = holder.findViewById(R.id.tv_username);
        ImageView iv_avatar = holder.findViewById(R.id.iv_avatar);
        ImageView iv_follow = holder.findViewById(R.id.iv_follow);
        ImageView iv_msg = holder.findViewById(R.id.iv_msg);
        View view_stroke = holder.findViewById(R.id.view_stroke);

        tv_username.setText(model.getName());
        GlideUtil.loadHeadImage(model.getFriendUserImg()).into(iv_avatar);

        // The divider is hidden only on the final row: with 5 items, position 4 hides view_stroke
        // and positions 0–3 show it. The check uses getItemCount at bind time. Both branches set
        // visibility because rows are recycled.
        if (position == getItemCount() - 1) {
            view_stroke.setVisibility(View.GONE);
        } else {
            view_stroke.setVisibility(View.VISIBLE);
        }

        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) mCallback.onClickAvatar(model);
            }
        });

        // Taps on the avatar and the icons are taken by their own listeners, so onClickItem covers
        // the rest of the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) mCallback.onClickItem(model);
            }
        });

        iv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) mCallback.onClickDeleteFriend(model);
            }
        });

        iv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) mCallback.onClickMsg(model);
            }
        });
    }

    public void setCallback(ContactsCallback callback) {
        mCallback = callback;
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_contact_list;
    }
}
