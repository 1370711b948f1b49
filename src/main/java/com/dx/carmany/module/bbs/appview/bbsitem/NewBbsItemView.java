/*
 * Shows one forum post: avatar, user name, text, creation time, a swipeable image pager with a
 * "current/total" counter, and a comment view bound to the same model. setData copies a BbsModel
 * into every child and swaps the pager adapter's data. The view listens to its own pager to update
 * the counter, and sends avatar taps to the BbsCallback given by setCallback. The first phone-like
 * number in the text becomes a link that opens the dialer, and a long press on the text offers a
 * copy menu.
 */
package com.dx.carmany.module.bbs.appview.bbsitem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.adapter.ImageAdapter;
import com.dx.carmany.module.bbs.appview.BbsCommentView;
import com.dx.carmany.module.bbs.bbscallback.BbsCallback;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.common.utils.BbsDateFormatUtil;
import com.dx.carmany.module.common.utils.TextCopyUtil;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.viewpager.FViewPager;
import com.sd.libcore.view.CircleImageView;
import com.sd.libcore.view.FViewGroup;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewBbsItemView extends FViewGroup implements ViewPager.OnPageChangeListener {
    private CircleImageView iv_head_image;
    private TextView tv_username;
    private TextView tv_content;
    private FViewPager view_images;
    private TextView tv_time;
    private TextView tv_count;
    private BbsCommentView bbs_view;

    private int totalCount = 0;

    private BbsModel mBbsModel;
    private BbsCallback mCallback;

    public NewBbsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setContentView(R.layout.view_bbs_item_new);

        iv_head_image = (CircleImageView) findViewById(R.id.iv_head_image);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_content = (TextView) findViewById(R.id.tv_content);
        view_images = (FViewPager) findViewById(R.id.view_images);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_count = (TextView) findViewById(R.id.tv_count);

        bbs_view = (BbsCommentView) findViewById(R.id.bbs_view);


        // A long press opens a one-item menu; picking it copies the whole text of tv_content as a
        // plain string. Returning false reports the long press as not consumed.
        tv_content.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FDialogMenuView dialogMenuView = new FDialogMenuView(getActivity());
                dialogMenuView.setItems("复制");
                dialogMenuView.setCallback(new DialogMenuView.Callback() {
                    @Override
                    public void onClickItem(View view, int position, DialogMenuView menuView)
                    {
                        super.onClickItem(view, position, menuView);
                        // Position is not checked because the menu has only one item.
                        TextCopyUtil.copy(tv_content.getText().toString());
                    }
                });
                dialogMenuView.getDialoger().show();
                return false;
            }
        });

        // Avatar taps come to this view's onClick, which passes the poster's user id to the
        // callback.
        iv_head_image.setOnClickListener(this);

        view_images.setOnPageChangeListener(this);
        // One adapter is made per view and kept; each setData call only replaces its data.
        mImageAdapter = new ImageAdapter();
        view_images.setAdapter(mImageAdapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // The counter is 1-based: selecting index 2 of 5 images shows "3/5". totalCount holds the
        // size from the last setData.
        tv_count.setText((position + 1) + "/" + totalCount);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    public void setCallback(final BbsCallback callback)
    {
        mCallback = callback;
    }

    private ImageAdapter mImageAdapter;

    /**
     * Every field is rewritten on each call, so a reused item view shows nothing from the model it
     * held before.
     */
    public void setData(final BbsModel data)
    {
        mBbsModel = data;

        bbs_view.setBbsModel(mBbsModel);

        GlideUtil.loadHeadImage(data.getPortrait()).into(iv_head_image);
        tv_username.setText(data.getUserName());

        // content must not be null, because setSpannableString reads its length first.
        setSpannableString(data.getContent(), tv_content);

        tv_time.setText(BbsDateFormatUtil.timeFormatText(data.getCreateTimeStamp()));


        // When the image list is null, the pager is emptied and the counter hidden, so a recycled
        // view does not keep the previously bound model's images.
        if (data.getImages() != null) {

            totalCount = data.getImages().size();

            if (totalCount == 0) {
                tv_count.setVisibility(View.GONE);
            } else {
                tv_count.setVisibility(View.VISIBLE);
            }

            // At bind time the counter reads "1/N", for example "1/3" for three images. With zero
            // images it reads "1/0" but is hidden by GONE.
            tv_count.setText("1/" + totalCount);


            mImageAdapter.getDataHolder().setData(data.getImages());

            // The pager must be notified so it asks the adapter for the new page count after the
            // data swap.
            mImageAdapter.notifyDataSetChanged();
        } else {
            totalCount = 0;
            tv_count.setVisibility(View.GONE);
            mImageAdapter.getDataHolder().setData(Collections.emptyList());
            mImageAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Taps before setData are ignored, since no model is bound yet to supply a user id.
        if (mBbsModel == null) return;

        if (v == iv_head_image) {
            mCallback.onClickHeadImage(mBbsModel.getUserId());
        }
    }

    public void setSpannableString(String content, TextView textView) {

        // Text shorter than 11 characters cannot hold an 11-digit number, so it is shown plain
        // without running the regex.
        if(content.length() < 11) {
            textView.setText(content);
            return;
        }

        String phone = getPhoneNum(content);

        if(TextUtils.isEmpty(phone)) {
            textView.setText(content);
            return;
        }


        final SpannableString ss = new SpannableString(content);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.res_color_main));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {

                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent phoneIntent = new Intent(
                        "android.intent.action.DIAL");

                phoneIntent.setData(Uri.parse("tel:" + phone));
                getActivity().startActivity(phoneIntent);
            }
        }, content.indexOf(phone), content.indexOf(phone) + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        textView.setText(ss);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns the first substring made of a 1, then one of 3, 5, 7, 8 or 9, then nine more digits,
     * or "" if there is none. There are no boundary checks, so the match can sit inside a longer
     * run of digits.
     */
    public String getPhoneNum(String content) {
        Pattern pattern = Pattern
                .compile("1[35789]\\d{9}");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }
}
