/*
 * Binds an ordinary post to a card: avatar, name, content with a tappable phone number, time, an
 * image grid or a video cover, and its comments. setData stores the model in mBbsModel. onClick
 * and the video listener read that field and do nothing while it is null. Head, share and comment
 * taps go to the BbsCallback, and commenting also requires a logged-in user. The video cover
 * responds only after setVideoEnable, the pin badge is driven from outside through displayTopFlag,
 * and unlike the auction card the constructor registers no click on the card itself.
 */
package com.dx.carmany.module.bbs.appview.bbsitem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.bbscallback.BbsCallback;
import com.dx.carmany.module.bbs.model.BbsCommentModel;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.common.appview.VideoThumbView;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.common.utils.BbsDateFormatUtil;
import com.dx.carmany.module.common.utils.TextCopyUtil;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.dx.carmany.module_common_stream.ComStreamVideoPreview;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.libcore.view.FViewGroup;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BbsItemView extends FViewGroup
{
    private ImageView iv_head_image;
    private TextView tv_username;
    private TextView tv_content;
    private BbsItemImagesView view_images;
    private BbsItemCommentsView view_comments;
    private View iv_share;
    private View iv_comment;
    private LinearLayout ll_top;
    private VideoThumbView view_thumb;
    private TextView tv_time;

    private BbsModel mBbsModel;
    private BbsCallback mCallback;

    public BbsItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_bbs_item);

        iv_head_image = findViewById(R.id.iv_head_image);
        tv_username = findViewById(R.id.tv_username);
        tv_content = findViewById(R.id.tv_content);
        view_images = findViewById(R.id.view_images);
        view_comments = findViewById(R.id.view_comments);
        iv_share = findViewById(R.id.iv_share);
        iv_comment = findViewById(R.id.iv_comment);
        ll_top = findViewById(R.id.ll_top);
        view_thumb = findViewById(R.id.view_thumb);
        tv_time = findViewById(R.id.tv_time);



        // Long-pressing the content opens a one-item menu that copies the whole displayed content.
        tv_content.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                FDialogMenuView dialogMenuView = new FDialogMenuView(getActivity());
                dialogMenuView.setItems("复制");
                dialogMenuView.setCallback(new DialogMenuView.Callback()
                {
                    @Override
                    public void onClickItem(View v, int position, DialogMenuView dialog)
                    {
                        super.onClickItem(v, position, dialog);
                        TextCopyUtil.copy(tv_content.getText().toString());
                    }
                });

                dialogMenuView.getDialoger().show();
                // Returning false leaves the long press unconsumed, whereas the comment rows
                // return true.
                return false;
            }
        });
        iv_head_image.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_comment.setOnClickListener(this);

        view_images.setCallback(new BbsItemImagesView.Callback()
        {
            @Override
            public void onClickImage(int position, List<String> imageUrls)
            {
                mCallback.onClickImage(position, imageUrls);
            }
        });

        view_comments.setCallback(new BbsItemCommentsView.Callback()
        {
            @Override
            public void onClickComment(int position, BbsCommentModel model)
            {
                // Pairs the tapped comment with the current post. mCallback must already be set.
                mCallback.onClickComment(position, mBbsModel, model);
            }
        });
    }

    /**
     * The host must call this to make the video cover tappable. The listener reads
     * mBbsModel.getImgs() at tap time, so binding a new model needs no second call.
     */
    public void setVideoEnable()
    {
        view_thumb.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mBbsModel != null)
                    ComStreamVideoPreview.DEFAULT.previewVideo(mBbsModel.getImgs(), getActivity());
            }
        });
    }

    public void setCallback(BbsCallback callback)
    {
        mCallback = callback;
    }

    public void setData(BbsModel model)
    {
        // model and its content must be non-null, because the content goes through
        // setSpannableString, which calls length().
        mBbsModel = model;

        GlideUtil.loadHeadImage(model.getPortrait()).into(iv_head_image);
        tv_username.setText(model.getUserName());

        setSpannableString(model.getContent(), tv_content);
        tv_time.setText(BbsDateFormatUtil.timeFormatText(model.getCreateTimeStamp()));

        // An empty cover image means an image post. Otherwise the grid is hidden and the cover
        // thumbnail shown, and taps on it are handled only if setVideoEnable was called.
        if (TextUtils.isEmpty(model.getCoverImg())) {
            // 显示图片
            view_thumb.setVisibility(GONE);
            view_images.setVisibility(VISIBLE);
            view_images.setData(model.getImages());
        } else {
            // 显示视频
            view_images.setVisibility(GONE);
            view_thumb.setVisibility(VISIBLE);
            view_thumb.setThumbPath(model.getCoverImg());
        }

        // Comments are bound for every post; the comments view hides itself when the list is null
        // or empty.
        view_comments.setData(model.getCommentList());
    }

    /**
     * 显示置顶标签
     */
    public void displayTopFlag(boolean isTop)
    {
        if (isTop)
        {
            ll_top.setVisibility(VISIBLE);
        } else
        {
            ll_top.setVisibility(GONE);
        }
    }


    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        final BbsModel bbsModel = mBbsModel;
        // Clicks that arrive before the first setData are ignored.
        if (null == bbsModel) return;

        if (v == iv_head_image)
        {
            mCallback.onClickHeadImage(bbsModel.getUserId());
        } else if (v == iv_share)
        {
            // false is passed here, whereas the auction card passes true.
            mCallback.onClickActionShare(bbsModel.getId(), false);
        } else if (v == iv_comment)
        {
            // Commenting needs a logged-in user; otherwise the login page opens and the callback
            // is not called.
            if (null == UserModelDao.query())
            {
                ComStreamPageLauncher.DEFAULT.openLogin(getActivity());
                return;
            }

            mCallback.onClickActionComment(mBbsModel);
        }
    }


    /**
     * Same span logic as the auction card: text under 11 characters, or text with no match, stays
     * plain, and otherwise the match becomes a dial link. Example: in "call 13912345678" the match
     * starts at index 5, so the span covers [5, 16).
     */
    public void setSpannableString(String str, TextView textView)
    {
        if (str.length() < 11) {
            textView.setText(str);
            return;
        }
        String phoneNum = getPhoneNum(str);


        if (TextUtils.isEmpty(phoneNum)) {
            textView.setText(str);
            return;
        }


        SpannableString spannableString = new SpannableString(str);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.res_color_main));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent dialIntent =  new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + phoneNum));
                // Starts the dialer from the hosting activity with the number filled in; no call
                // is placed.
                getActivity().startActivity(dialIntent);
            }
        },  str.indexOf(phoneNum), str.indexOf(phoneNum) + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        // Without this movement method the span would be styled but taps would not reach it.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public String getPhoneNum(String content) {
            // Unanchored, so find() returns the first run anywhere in the text of "1", then one of
            // 3, 5, 7, 8 or 9, then nine more digits.
            String regex = "1[35789]\\d{9}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }
}
