/*
 * Binds one group member's avatar and name and decides whether a delete mark shows. The mark needs
 * setOwner(true) and a member whose user id differs from the stored logged-in user, so an owner
 * never gets a mark on themself. Tapping the mark hands the member to the Callback set through
 * setCallback. onBindData reads both setters, so they should be called before binding.
 */
package com.dx.carmany.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.model.GroupMemberModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.sd.lib.adapter.annotation.ASuperViewHolder;
import com.sd.lib.adapter.viewholder.FSuperRecyclerViewHolder;

/**
 * One member in the group detail grid; the owner sees a delete mark on every other member.
 */
@ASuperViewHolder(layoutName = "item_group_detail_member")
public class GroupDetailMemberViewHolder extends FSuperRecyclerViewHolder<GroupMemberModel>
{
    private ImageView iv_avatar;
    private TextView tv_name;
    private View iv_del;

    /**
     * False by default, so no delete mark shows until setOwner(true).
     */
    private boolean mIsOwner;
    private Callback mCallback;

    public GroupDetailMemberViewHolder(View itemView)
    {
        super(itemView);
    }

    public void setOwner(boolean owner)
    {
        mIsOwner = owner;
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    @Override
    protected void onCreate()
    {
        iv_avatar = findViewById(R.id.iv_avatar);
        tv_name = findViewById(R.id.tv_name);
        iv_del = findViewById(R.id.iv_del);
    }

    @Override
    protected void onBindData(int position, final GroupMemberModel model)
    {
        GlideUtil.loadHeadImage(model.getImgUrl()).into(iv_avatar);
        tv_name.setText(model.getUserName());

        // The stored user is read on every bind. With no stored user, self is false, and an owner
        // sees marks on all members.
        final UserModel user = UserModelDao.query();
        final boolean self = user != null && user.getId().equals(model.getUserId());
        iv_del.setVisibility(mIsOwner && !self ? View.VISIBLE : View.GONE);
        // The listener is set again on each bind, so a recycled holder reports its current model
        // and not an earlier one. It is set even when the mark is gone and can't be tapped.
        iv_del.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no callback set, the tap does nothing.
                if (mCallback != null)
                    mCallback.onClickDel(model);
            }
        });
    }

    public interface Callback
    {
        void onClickDel(GroupMemberModel model);
    }
}
