/*
 * Shows a forum post's images in a swipeable pager, with the author's avatar, name, post text and
 * time, inside a BaseActivity. setBbsModel fills the header, passes the model to the comment view
 * and loads the image list into the pager adapter; each page change rewrites an "n/total" counter.
 * The title's more button opens MoreDialog for share, report or delete. A report sets isReport,
 * which pageFinish turns into an activity result carrying the post's list position. A phone number
 * in the post text becomes a tappable dial link, and a long press offers to copy the text.
 */
package com.dx.carmany.appview;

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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dx.carmany.R;
import com.dx.carmany.dialog.BbsCommentView;
import com.dx.carmany.module.bbs.activity.BbsDetailActivity;
import com.dx.carmany.module.bbs.adapter.ImageAdapter;
import com.dx.carmany.module.bbs.business.BbsItemBusiness;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.dialog.MoreDialog;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.dao.SystemConfigModelDao;
import com.dx.carmany.module.common.event.ERefreshUserInfo;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.dx.carmany.module.common.model.ShareBean;
import com.dx.carmany.module.common.model.ShareModel;
import com.dx.carmany.module.common.model.SystemConfigModel;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.common.utils.BbsDateFormatUtil;
import com.dx.carmany.module.common.utils.TextCopyUtil;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.share.umeng.action.FShareActionUrl;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.eventbus.FEventBus;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.viewpager.FViewPager;
import com.sd.libcore.utils.FActivityStack;
import com.sd.libcore.view.CircleImageView;
import com.sd.libcore.view.FViewGroup;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens to its own avatar clicks and to the pager's page changes; only onPageSelected does work.
 */
public class DetailImagesView extends FViewGroup implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context mContext;
    private BbsModel mModel;
    private FTitle view_title;
    private CircleImageView iv_head_img;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_time;
    private BbsCommentView bbs_view;
    private FViewPager view_images;
    private TextView tv_count;

    private ImageAdapter mImageAdapter;
    /**
     * Number of images in the model, used as the denominator of the counter; stays 0 when the
     * model has no image list.
     */
    private int totalCount = 0;

    private boolean isMove = false;

    /**
     * Written only by pageFinish from the activity's intent, just before it is sent back.
     */
    private int mPosition;

    /**
     * Set from MoreDialog's report callback and read by pageFinish to decide whether a result is
     * returned.
     */
    private boolean isReport;

    protected final BbsItemBusiness mBusiness = new BbsItemBusiness(toString());

    public DetailImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout has to be inflated before init, because init looks up every child view by id
        // in it.
        setContentView(R.layout.view_detail_images);
        // Kept as the raw context because moreListener and pageFinish cast it to BaseActivity, so
        // the view must be created in such an activity.
        mContext = context;
        init();
    }

    private void init() {
        view_title = (FTitle) findViewById(R.id.view_title);
        iv_head_img = (CircleImageView) findViewById(R.id.iv_head_img);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_time = (TextView) findViewById(R.id.tv_time);
        bbs_view = (BbsCommentView) findViewById(R.id.bbs_view);
        view_title.setBackgroundResource(R.color.transparent);

        tv_count = (TextView) findViewById(R.id.tv_count);

        view_images = (FViewPager) findViewById(R.id.view_images);
        // This view receives page changes so onPageSelected can keep the counter in step with the
        // visible image.
        view_images.setOnPageChangeListener(this);
        mImageAdapter = new ImageAdapter();
        view_images.setAdapter(mImageAdapter);

        // The title's right side is emptied and replaced by the inflated more view, whose clicks
        // go to moreListener.
        view_title.getContainerRight().removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_more, null);
        view_title.getContainerRight().addView(view);
        view.setOnClickListener(moreListener);

        iv_head_img.setOnClickListener(this);

        // The title's back item and the back key both go through pageFinish, so a pending report
        // result is set before the activity closes.
        view_title.getItemLeft().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pageFinish();
            }
        });

        tv_content.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu has a single copy entry, so the item callback ignores the position it
                // gets.
                FDialogMenuView menu = new FDialogMenuView(getActivity());
                menu.setItems("复制");

                menu.setCallback(new DialogMenuView.Callback() {
                    @Override
                    public void onClickItem(View v, int position, DialogMenuView dialogView) {
                        super.onClickItem(v, position, dialogView);
                        // Copies the text as displayed, which for a linked phone number is the
                        // same characters as the post content.
                        TextCopyUtil.copy(tv_content.getText().toString());
                    }
                });
                menu.getDialoger().show();
                // Returns false, so the long click is reported as not consumed.
                return false;
            }
        });
    }

    public void setBbsModel(BbsModel model) {
        // Only the first model is applied; later calls leave the shown post unchanged.
        if (mModel == null) {
            mModel = model;
            setData(mModel);

            bbs_view.setBbsModel(mModel);

            // With a null image list the counter keeps its layout text and the adapter stays
            // empty.
            if (model.getImages() != null){
                totalCount = model.getImages().size();
                // An empty list hides the counter, though its text is still set to "1/0".
                if (totalCount == 0) {
                    tv_count.setVisibility(View.GONE);
                } else {
                    tv_count.setVisibility(View.VISIBLE);
                }
                // The first page is shown first, so with 3 images the counter starts at "1/3".
                tv_count.setText("1" + "/" + totalCount);
                // The adapter's data holder takes the list and notifyDataSetChanged makes the
                // pager rebuild its pages.
                mImageAdapter.getDataHolder().setData(model.getImages());
                mImageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before a model is set are ignored, since the author id comes from the model.
        if (mModel == null)
            return;

        if (v == iv_head_img) {
            // The avatar opens the author's profile through BbsItemBusiness, keyed by the post's
            // user id.
            mBusiness.openUserInfo(getActivity(), mModel.getUserId());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to pageFinish instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pageFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setData(BbsModel model) {
        GlideUtil.loadHeadImage(model.getPortrait()).into(iv_head_img);
        tv_name.setText(model.getUserName());
        // The content goes through setSpannableString so a phone number in it turns into a dial
        // link.
        setSpannableString(model.getContent(), tv_content);

        tv_time.setText(BbsDateFormatUtil.timeFormatText(model.getCreateTimeStamp()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions are zero-based, so selecting position 2 of 3 shows "3/3".
        tv_count.setText((position + 1) + "/" + totalCount);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds a MoreDialog for the current post and handles its share, report and delete callbacks;
     * it reads mModel, so it expects setBbsModel to have run.
     */
    private View.OnClickListener moreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("lycan", "更多");
            UserModel userModel = UserModelDao.query();
            // The last argument is true only when a user is stored locally and their id equals the
            // post author's id.
            final MoreDialog dialog = new MoreDialog((BaseActivity) mContext, mModel.getId(),
                    userModel != null && userModel.getId().equals(mModel.getUserId()));
            dialog.setListener(new MoreDialog.OnMoreSuccessListener() {
                @Override
                public void share(String bbsId, boolean isAuction) {
                    // Sharing first asks the server for share content for this post id; the
                    // isAuction flag is not used here.
                    BbsInterface.requestShareBbs(bbsId, new AppRequestCallback<ShareModel>() {
                        @Override
                        public void onSuccess() {
                            ShareBean shareBean = getData().getShare();
                            // Without share data from the server nothing is opened.
                            if (shareBean == null) return;
                            String title = shareBean.getTitle();
                            String description = shareBean.getContent();
                            String imageUrl = shareBean.getIcon();
                            String url = shareBean.getLink();
                            SystemConfigModel configModel = SystemConfigModelDao.query();
                            // The share channel comes from the stored system config and is null
                            // when none is stored.
                            String channel = configModel != null ? configModel.getShare() : null;
                            // The share panel is opened on the top activity of FActivityStack
                            // rather than on this view's context.
                            new FShareActionUrl.Builder(FActivityStack.getInstance().getLastActivity())
                                    .setTitle(title)
                                    .setDescription(description)
                                    .setThumb(imageUrl)
                                    .setUrl(url)
                                    .build().openShare(channel, new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA shareMedia) {

                                }

                                @Override
                                public void onResult(SHARE_MEDIA shareMedia) {
                                    // Each toast prefixes the platform the share went to before
                                    // the localized message.
                                    FToast.show(shareMedia + FResUtil.getResources().getString(R.string.share_success));
                                    // After a successful share a VIP upgrade is requested; only an
                                    // ok response posts ERefreshUserInfo so listeners reload the
                                    // user.
                                    BbsInterface.requestVipUpgrade(new AppRequestCallback<String>() {
                                        @Override
                                        public void onSuccess() {
                                            if (getBaseResponse().isOk()) {
                                                FEventBus.getDefault().post(new ERefreshUserInfo());
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                                    FToast.show(shareMedia + FResUtil.getResources().getString(R.string.share_fail));
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA shareMedia) {
                                    FToast.show(shareMedia + FResUtil.getResources().getString(R.string.share_cancel));
                                }
                            });
                        }
                    });
                }

                @Override
                public void report() {
                    // Stores the dialog's report state so a later pageFinish can return it.
                    isReport = dialog.isReport();
                }

                @Override
                public void delete() {
                    // After a delete the page closes at once through pageFinish.
                    pageFinish();
                }
            });
            dialog.show();
        }
    };

    private void pageFinish() {
        // hand the reported post's position back to the caller
        if (isReport) {
            Intent intent = new Intent();
            // The position the opener put in the activity's intent, -1 when it put none.
            mPosition = ((BaseActivity) mContext).getIntent().getIntExtra(BbsDetailActivity.EXTRA_BBS_POSITION, -1);
            intent.putExtra(BbsDetailActivity.EXTRA_BBS_POSITION, mPosition);
            ((BaseActivity) mContext).setResult(BbsDetailActivity.RESULT_CODE_DETAIL, intent);
        }
        ((BaseActivity) mContext).finish();
    }

    /**
     * Turns the first phone-number match in contentStr into an underlined, main-colored link that
     * opens the dialer, and sets plain text when there is none.
     */
    public void setSpannableString(String contentStr, TextView tv_content) {
        // A match is 11 characters long, so shorter text cannot contain one and skips the regex.
        if (contentStr.length() < 11) {
            tv_content.setText(contentStr);
            return;
        }
        final String phoneNum = getPhoneNum(contentStr);
        if (TextUtils.isEmpty(phoneNum)) {
            tv_content.setText(contentStr);
            return;
        }
        SpannableString spannableString = new SpannableString(contentStr);
        // The span starts at the first occurrence of the number and covers 11 characters; for "abc
        // " followed by a match it runs from 4 to 15.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.res_color_main));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent dialIntent = new Intent( Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneNum);
                dialIntent.setData(data);
                getActivity().startActivity(dialIntent);
            }
        }, contentStr.indexOf(phoneNum), contentStr.indexOf(phoneNum) + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spannableString);
        // LinkMovementMethod is needed for taps on the ClickableSpan to reach its onClick.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns the first match of 1, then one of 3, 5, 7, 8 or 9, then nine digits, or "" when the
     * text has none.
     */
    public String getPhoneNum(String str) {
        Pattern p = Pattern.compile("1[35789]\\d{9}");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return m.group();
        }
        return "";
    }

}
