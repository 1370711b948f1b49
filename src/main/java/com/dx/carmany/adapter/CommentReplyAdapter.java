/*
 * Recycler adapter for replies to forum posts. Each row shows the replier's avatar, name and time
 * and the post text, plus one styled line built from spans in which names open a user profile.
 * Tapping the replier's name opens that profile. Tapping anywhere else on the row opens the post's
 * detail page through BbsDetailActivity.
 */
package com.dx.carmany.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.model.CommentReplyModel;
import com.dx.carmany.module.bbs.activity.BbsDetailActivity;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.common.utils.BbsDateFormatUtil;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.sd.lib.adapter.FSimpleRecyclerAdapter;
import com.sd.lib.adapter.viewholder.FRecyclerViewHolder;
import com.sd.lib.span.utils.FSpanUtil;
import com.sd.libcore.utils.FActivityStack;

public class CommentReplyAdapter extends FSimpleRecyclerAdapter<CommentReplyModel> {

    @Override
    public void onBindData(final FRecyclerViewHolder<CommentReplyModel> holder, final int position, final CommentReplyModel model) {
        final ImageView iv_head_image = (ImageView) holder.findViewById(R.id.iv_head_image);
        final TextView tv_username = (TextView) holder.findViewById(R.id.tv_username);
        final TextView tv_content = (TextView) holder.findViewById(R.id.tv_content);
        final TextView tv_comment = holder.findViewById(R.id.tv_comment);
        final TextView tv_time = (TextView) holder.findViewById(R.id.tv_time);
        tv_content.setText(model.getBbsContent());

        tv_username.setText(model.getUserName());
        tv_time.setText(BbsDateFormatUtil.timeFormatText(model.getCreateTimeStamp()));

        GlideUtil.loadHeadImage(model.getPortrait()).into(iv_head_image);

        // Taken once per bind and captured by the name spans. The name and row listeners below
        // instead look up the last activity at the moment they are tapped.
        final Activity activity = FActivityStack.getInstance().getLastActivity();
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // The empty updateDrawState stops the span from applying the default link styling. The
        // colour comes from the ForegroundColorSpan appended with it.
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
            }

            @Override
            public void onClick(View widget) {
                ComStreamPageLauncher.DEFAULT.openUserInfo(activity, model.getUserId());
            }
        };
        FSpanUtil.appendSpan(
                builder,
                model.getUserName(),
                new ForegroundColorSpan(getContext().getResources().getColor(R.color.res_color_main)),
                userSpan
        );

        // With no target user the line reads name：content. With a target it reads
        // name回复target：content; for example A, B and "hi" give "A回复B：hi".
        if (model.hasTargetUser()) {
            ClickableSpan targetUserSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                }

                @Override
                public void onClick(View widget) {
                    // Tapping the target name does nothing when the target is the logged-in user,
                    // found by comparing UserModelDao's user id with the target's id.
                    if (UserModelDao.query().getId().equals(model.getToUserId())) {
                        //是自己
                        return;
                    }
                    ComStreamPageLauncher.DEFAULT.openUserInfo(activity, model.getToUserId());
                }
            };
            builder.append("回复");
            FSpanUtil.appendSpan(
                    builder,
                    model.getToUserName(),
                    new ForegroundColorSpan(getContext().getResources().getColor(R.color.res_color_main)),
                    targetUserSpan
            );
        }
        builder.append("：");
        builder.append(model.getContent());

        // Without LinkMovementMethod the ClickableSpans in tv_comment would not receive taps.
        tv_comment.setMovementMethod(LinkMovementMethod.getInstance());
        tv_comment.setText(builder);
        tv_username.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ComStreamPageLauncher.DEFAULT.openUserInfo(FActivityStack.getInstance().getLastActivity(), model.getUserId());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this row's position together with the replier's user id and the post id.
                BbsDetailActivity.launch( position, model.getUserId(),model.getBbsId(),
                        FActivityStack.getInstance().getLastActivity());
            }
        });
    }

    @Override
    public int getLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_comment_reply;
    }
}
