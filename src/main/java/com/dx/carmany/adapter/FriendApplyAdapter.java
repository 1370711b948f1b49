/*
 * Binds friend-request rows in a RecyclerView, showing each applicant's avatar and name followed
 * by either accept and reject buttons or a status label, chosen by the model's status. Taps on
 * accept and reject go to the Callback given to setCallback. A tap anywhere else on the row goes
 * to the base adapter's item-click callback holder. The button listeners read mCallback when
 * tapped, not when bound, so the callback can be set after rows are bound.
 */
package com.dx.carmany.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.model.FriendApplyModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;

public class FriendApplyAdapter extends FSimpleRecyclerAdapter<FriendApplyModel>
{

    /**
     * Receives the accept and reject taps; whichever value is held at the moment of the tap is the
     * one called.
     */
    private Callback mCallback;

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    @Override
    public void onBindData(FRecyclerViewHolder<FriendApplyModel> holder, int position, final FriendApplyModel model)
    {
        // Views are looked up by id on every bind, so these ids must exist in the layout returned
        // by getLayoutId.
        final ImageView iv_avatar = (ImageView) holder.findViewById(R.id.iv_avatar);
        final TextView tv_username = (TextView) holder.findViewById(R.id.tv_username);
        final TextView tv_state = (TextView) holder.findViewById(R.id.tv_state);
        final View ll_action = holder.findViewById(R.id.ll_action);
        final TextView tv_reject = (TextView) holder.findViewById(R.id.tv_reject);
        final TextView tv_accept = (TextView) holder.findViewById(R.id.tv_accept);

        // The avatar load is started again on each bind so a recycled holder shows this row's
        // image.
        GlideUtil.load(model.getUserImg()).into(iv_avatar);
        tv_username.setText(model.getUserName());

        // Every handled status sets both the label and the action row, so a recycled holder never
        // keeps the previous row's state. Any status other than 0, 1 or 3 hides both the label and
        // the action row.
        switch (model.getStatus())
        {
            case 0:// 未处理
                tv_state.setText("");
                tv_state.setVisibility(View.GONE);
                ll_action.setVisibility(View.VISIBLE);
                break;
            case 1:// 已完成
                tv_state.setText("已通过");
                tv_state.setVisibility(View.VISIBLE);
                ll_action.setVisibility(View.GONE);
                break;
            // Status 2 has no case and goes to the default, which hides both views.
            case 3:// 拒绝
                tv_state.setText("已拒绝");
                tv_state.setVisibility(View.VISIBLE);
                ll_action.setVisibility(View.GONE);
                break;
            default:
                tv_state.setText("");
                tv_state.setVisibility(View.GONE);
                ll_action.setVisibility(View.GONE);
                break;
        }

        // Listeners are created on each bind and capture this row's model, so a recycled view
        // reports the item it now shows; they are attached even while the action row is hidden.
        tv_reject.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mCallback.onClickReject(model);
            }
        });

        tv_accept.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mCallback.onClickAccept(model);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Whole-row taps use the base adapter's callback holder, separate from Callback,
                // and pass the model and the tapped view.
                getCallbackHolder().notifyItemClickCallback(model, v);
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int position)
    {
        return R.layout.item_friend_apply;
    }

    /**
     * Implemented by the hosting screen; each method receives the model of the row whose button
     * was tapped.
     */
    public interface Callback
    {
        void onClickAccept(FriendApplyModel model);

        void onClickReject(FriendApplyModel model);
    }
}
