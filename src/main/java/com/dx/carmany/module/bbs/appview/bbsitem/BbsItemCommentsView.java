/*
 * Shows a post's comments as a list in which each row reads as the user name, then optionally "回复"
 * and the replied-to name, then "：" and the comment text. Each name is its own clickable span that
 * opens that user's profile. A tap elsewhere on the row goes through onClickComments, which
 * forwards to the Callback when a user is logged in and opens login otherwise. A long press on the
 * text offers a single copy action. setData hands the list to the adapter and hides the whole view
 * when the list is null or empty.
 */
package com.dx.carmany.module.bbs.appview.bbsitem;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.model.BbsCommentModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.common.utils.TextCopyUtil;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.sd.lib.adapter.FSimpleAdapter;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.gridlayout.FGridLayout;
import com.sd.lib.span.utils.FSpanUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.libcore.view.FViewGroup;

import java.util.List;

public class BbsItemCommentsView extends FViewGroup
{
    private FGridLayout view_list_comment;

    private Callback mCallback;
    /**
     * Binds each BbsCommentModel into item_bbs_item_comment. The text, spans and listeners are all
     * rebuilt on every bind, so nothing carries over from a reused row view.
     */
    private final FSimpleAdapter<BbsCommentModel> mAdapter = new FSimpleAdapter<BbsCommentModel>()
    {
        @Override
        public int getLayoutId(final int position, View convertView, ViewGroup parent)
        {
            return R.layout.item_bbs_item_comment;
        }

        @Override
        public void onBindData(final int position, View convertView, ViewGroup parent, final BbsCommentModel model)
        {
            final TextView tv_item = convertView.findViewById(R.id.tv_item);
            // Needed for the name spans to receive taps at all.
            tv_item.setMovementMethod(LinkMovementMethod.getInstance());

            final SpannableStringBuilder builder = new SpannableStringBuilder();
            final ClickableSpan spannableUserName = new ClickableSpan()
            {
                @Override
                public void onClick(View widget)
                {
                    ComStreamPageLauncher.DEFAULT.openUserInfo(getActivity(), model.getUserId());
                }

                // Left empty so the name keeps only the size and colour spans applied below,
                // without the default link colour and underline.
                @Override
                public void updateDrawState(TextPaint ds)
                {

                }
            };
            // Each name is drawn at 13sp in color_username and carries its click span. Example:
            // user A replying to B with "hello" renders as "A回复B：hello", with only A and B
            // clickable.
            FSpanUtil.appendSpan(builder, model.getUserName(),
                    new AbsoluteSizeSpan(FResUtil.sp2px(13)),
                    new ForegroundColorSpan(getResources().getColor(R.color.color_username)),
                    spannableUserName);

            if (model.hasTargetUser()) // 有回复用户
            {
                builder.append("回复");
                final ClickableSpan spannableTargetUserName = new ClickableSpan()
                {
                    @Override
                    public void onClick(View widget)
                    {
                        ComStreamPageLauncher.DEFAULT.openUserInfo(getActivity(), model.getToUserId());
                    }

                    // Empty for the same reason as the first name's span: no default link styling.
                    @Override
                    public void updateDrawState(TextPaint ds)
                    {

                    }
                };
                FSpanUtil.appendSpan(builder, model.getToUserName(),
                        new AbsoluteSizeSpan(FResUtil.sp2px(13)),
                        new ForegroundColorSpan(getResources().getColor(R.color.color_username)),
                        spannableTargetUserName);
            }

            // The separator and the content are plain text, so taps on them fall through to the
            // click listeners below.
            builder.append("：");
            builder.append(model.getContent());
            tv_item.setText(builder);

            // The row and the text view both forward to onClickComments, so a tap on either
            // reaches the same login check.
            convertView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onClickComments(position, model);
                }
            });

            tv_item.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onClickComments(position, model);
                }
            });

            tv_item.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    final FDialogMenuView dialogMenuView = new FDialogMenuView(getActivity());
                    dialogMenuView.setItems("复制");
                    dialogMenuView.setCallback(new DialogMenuView.Callback()
                    {
                        @Override
                        public void onClickItem(View v, int position, DialogMenuView dialog)
                        {
                            super.onClickItem(v, position, dialog);
                            // Copies the whole rendered line, including the names and the reply
                            // marker, not only the comment content.
                            TextCopyUtil.copy(tv_item.getText().toString());
                        }
                    });

                    dialogMenuView.getDialoger().show();
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    };

    public BbsItemCommentsView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_bbs_item_comments);

        view_list_comment = findViewById(R.id.view_list_comment);
        // The grid takes the adapter once here; later setData calls only replace the adapter's
        // data.
        view_list_comment.setAdapter(mAdapter);
    }

    public void setCallback(final Callback callback)
    {
        mCallback = callback;
    }

    public void setData(List<BbsCommentModel> data)
    {
        // The data holder is updated even for a null or empty list. Visibility then follows: one
        // or more items shows the view, anything else hides it.
        mAdapter.getDataHolder().setData(data);
        if (null != data && !data.isEmpty())
        {
            setVisibility(VISIBLE);
        } else
        {
            setVisibility(GONE);
        }
    }

    private void onClickComments(final int position, BbsCommentModel bbsCommentModel)
    {
        // A null result from UserModelDao.query() means no one is logged in, and the login page
        // opens instead. mCallback must be set before a logged-in user taps, since it is not
        // null-checked.
        if (null != UserModelDao.query())
        {
            mCallback.onClickComment(position, bbsCommentModel);
        } else
        {
            ComStreamPageLauncher.DEFAULT.openLogin(getActivity());
        }
    }

    public interface Callback
    {
        /**
         * 点击评论回调
         */
        void onClickComment(int position, BbsCommentModel commentModel);
    }
}
