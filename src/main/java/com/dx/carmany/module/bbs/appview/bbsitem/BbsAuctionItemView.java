/*
 * Binds one auction post to a card: avatar, name, content with a tappable phone number, time,
 * either an image grid or a video cover, and an auction info block. setData stores the model in
 * mBbsModel and fills each child view. The click handlers, setupTop and the info block's refresh
 * callback all read that field, so setData must run before any of them. Taps on the card itself or
 * on the info block open the bid detail screen, while head, share and comment taps go to the
 * BbsCallback given by setCallback. Content links use the same span logic as the plain post card,
 * but with a number pattern anchored at the start of the text.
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
import com.dx.carmany.module.bbs.activity.BbsAuctionBidDetailActivity;
import com.dx.carmany.module.bbs.bbscallback.BbsCallback;
import com.dx.carmany.module.bbs.model.BbsAuctionModel;
import com.dx.carmany.module.bbs.model.BbsCommentModel;
import com.dx.carmany.module.common.appview.VideoThumbView;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.common.utils.BbsDateFormatUtil;
import com.dx.carmany.module_common_stream.ComStreamVideoPreview;
import com.sd.lib.utils.FDateUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.libcore.view.FControlView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BbsAuctionItemView extends FControlView
{
    private ImageView iv_head_image;
    private TextView tv_username;
    private TextView tv_content;
    private BbsItemImagesView view_images;
    private BbsItemCommentsView view_comments;
    private View iv_share;
    private View iv_comment;
    private LinearLayout ll_top;
    private BbsAuctionItemInfoView view_info;
    private VideoThumbView view_thumb;
    private TextView tv_time;

    /**
     * Last model passed to setData. onClick, clickItem and the comment callback read it without a
     * null check; setupTop checks it first.
     */
    private BbsAuctionModel mBbsModel;
    /**
     * Dereferenced without a null check on every forwarding path, so it must be set before the
     * user can tap the head, share, comment or an image.
     */
    private BbsCallback mCallback;

    public BbsAuctionItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_bbs_auction_item);

        iv_head_image = findViewById(R.id.iv_head_image);
        tv_username = findViewById(R.id.tv_username);
        tv_content = findViewById(R.id.tv_content);
        view_images = findViewById(R.id.view_images);
        view_comments = findViewById(R.id.view_comments);
        iv_share = findViewById(R.id.iv_share);
        iv_comment = findViewById(R.id.iv_comment);
        ll_top = findViewById(R.id.ll_top);
        view_info = findViewById(R.id.view_info);
        view_thumb = findViewById(R.id.view_thumb);
        tv_time = findViewById(R.id.tv_time);

        iv_head_image.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        view_info.setOnClickListener(this);
        // Share and comment are hidden on auction cards, though onClick still routes them if they
        // are made visible again.
        iv_share.setVisibility(GONE);
        iv_comment.setVisibility(GONE);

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
                mCallback.onClickComment(position, mBbsModel, model);
            }
        });

        // When the info block reports fresh auction data, the whole card is bound again, which
        // replaces mBbsModel and the content of each child view.
        view_info.setCallback(new BbsAuctionItemInfoView.Callback()
        {
            @Override
            public void onRefreshData(BbsAuctionModel model)
            {
                setData(model);
            }
        });

        // The root itself is a click target, and onClick treats it the same as a tap on view_info.
        setOnClickListener(this);
    }

    public void setCallback(BbsCallback callback)
    {
        mCallback = callback;
    }

    public void setData(BbsAuctionModel model)
    {
        mBbsModel = model;

        // model must be non-null, and so must its content, because setSpannableString calls
        // length() on it.
        GlideUtil.loadHeadImage(model.getPortrait()).into(iv_head_image);
        tv_username.setText(model.getUserName());

        setSpannableString(model.getContent(), tv_content);
        tv_time.setText(BbsDateFormatUtil.timeFormatText(model.getCreateTimeStamp()));

        // A non-empty cover image means a video post: the image grid is hidden and the cover
        // thumbnail is shown instead; an empty one does the reverse.
        if (TextUtils.isEmpty(model.getCoverImg()))
        {
            // 显示图片
            view_thumb.setVisibility(GONE);
            view_images.setVisibility(VISIBLE);
            view_images.setData(model.getImages());
        } else
        {
            // 显示视频
            view_images.setVisibility(GONE);
            view_thumb.setVisibility(VISIBLE);
            view_thumb.setThumbPath(model.getCoverImg());
            // The listener is set again on each bind and reads the path from view_thumb at tap
            // time, rather than capturing it from the model.
            view_thumb.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String path = view_thumb.getData().getPath();
                    ComStreamVideoPreview.DEFAULT.previewVideoLocal(path, getActivity());
                }
            });
        }

        // The info block is bound last with the same model; its refresh callback can re-enter
        // setData.
        view_info.setData(model);
    }

    public void setupTop()
    {
        final BbsAuctionModel model = mBbsModel;
        // Without a bound model, the badge's visibility is left as it was.
        if (null == model) return;

        final String topEndTime = model.getTopEndTime();
        if (TextUtils.isEmpty(topEndTime))
        {
            ll_top.setVisibility(GONE);
            return;
        }

        // topEndTime is parsed as a yyyyMMddHHmmss string into epoch milliseconds, and the pin
        // badge shows only while that instant is still ahead. An end time one hour from now shows
        // it; one a second ago hides it.
        final long topTime = FDateUtil.yyyyMMddHHmmss2Mil(topEndTime);
        if (topTime > System.currentTimeMillis())
        {
            // 有效
            ll_top.setVisibility(VISIBLE);
        } else
        {
            // 无效
            ll_top.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == iv_head_image)
        {
            mCallback.onClickHeadImage(mBbsModel.getUserId());
        } else if (v == iv_share)
        {
            // The second argument is true here and false in the plain post card.
            mCallback.onClickActionShare(mBbsModel.getId(), true);
        } else if (v == iv_comment)
        {
            mCallback.onClickActionComment(mBbsModel);
        } else if (v == this)
        {
            clickItem();
        } else if (v == view_info)
        {
            clickItem();
        }
    }

    private void clickItem()
    {
        // Opens the detail screen from the hosting activity with the post id and both status
        // values as last bound.
        BbsAuctionBidDetailActivity.launch(mBbsModel.getId(), mBbsModel.getStatus(), mBbsModel.getAutoStatus(), getActivity());
    }

    private boolean isEnableClick()
    {
        final BbsAuctionModel bbsAuctionModel = mBbsModel;
        if (null == bbsAuctionModel) return false;

        final int status = bbsAuctionModel.getStatus();
        final int isPay = bbsAuctionModel.getIsPay();
        if (status == 0 || status == 1)
        {
            return false;
        } else if (status == 2)
        {
            final boolean enable = isPay == 1;
            if (!enable)
            {
                FToast.show("请先提交保证金");
            }
            return enable;
        } else if (status == 3)
        {
            return true;
        } else
        {
            return isPay == 1;
        }
    }

    /**
     * Text shorter than 11 characters cannot hold an 11-digit number, so it is set as plain text;
     * otherwise the match from getPhoneNum becomes a clickable span. Example: "13912345678 call"
     * has length 16, the match starts at index 0, so the span covers [0, 11).
     */
    public void setSpannableString(String str, TextView textView)
    {
        if (str.length() < 11)
        {
            textView.setText(str);
            return;
        }

        String phoneNum = getPhoneNum(str);
        if (TextUtils.isEmpty(phoneNum))
        {
            textView.setText(str);
            return;
        }
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ClickableSpan()
        {
            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                // Paints the number in the main colour with an underline so it reads as a link.
                ds.setColor(getResources().getColor(R.color.res_color_main));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget)
            {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                dialIntent.setData(Uri.parse("tel:" + phoneNum));
                getActivity().startActivity(dialIntent);
            }
        }, str.indexOf(phoneNum), str.indexOf(phoneNum) + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // LinkMovementMethod routes taps to the ClickableSpan; without it the span would only be
        // styled.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public String getPhoneNum(String content)
    {
        // The ^ anchor means only a number at the very start of the content is found. Text such as
        // "call 13912345678" yields an empty string and is shown as plain text.
        String regex = "^[1][3|4|5|6|7|8|9][0-9]{9}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find())
        {
            return matcher.group();
        }
        return "";
    }
}
