/*
 * Shows one post's detail page and handles actions on it and its comments. onCreate reads the
 * extras, closes at once if the post id is empty, builds the title with a "more" menu, binds three
 * result callbacks and loads the post. The loaded BbsModel is kept in mBbsModel and drawn by
 * view_bbs_item, which reports taps back through the BbsCallback methods. Comment, reply and
 * delete requests go through mBusiness. Their results come back on the bound callbacks, which edit
 * the post's comment list in place and redraw it. The back key goes through pageFinish, which
 * returns the list position to the caller only after a report.
 */
package com.dx.carmany.module.bbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.appview.InputCommentView;
import com.dx.carmany.module.bbs.appview.bbsitem.NewBbsItemView;
import com.dx.carmany.module.bbs.bbscallback.BbsCallback;
import com.dx.carmany.module.bbs.business.BbsItemBusiness;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.dialog.InputCommentDialog;
import com.dx.carmany.module.bbs.dialog.MoreDialog;
import com.dx.carmany.module.bbs.model.BbsAuctionModel;
import com.dx.carmany.module.bbs.model.BbsCommentModel;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.http.model.BaseResponse;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.stream.FStream;
import com.sd.lib.stream.FStreamManager;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.context.FToast;

import java.util.ArrayList;
import java.util.List;

public class BbsDetailActivity extends BaseActivity implements BbsCallback
{
    /**
     * Draws the post and sends head, image, share and comment taps back to this activity as its
     * BbsCallback.
     */
    NewBbsItemView view_bbs_item;

    private FTitle view_title;
    private InputCommentDialog mInputCommentDialog;

    /**
     * mId is required, since an empty value ends the page in onCreate. mPosition defaults to -1
     * when the caller gave none, and it is only echoed back in the result.
     */
    private String mId;
    private boolean isCategory;
    private int mPosition;

    /**
     * Built with the same getStreamTag() that the three callbacks below return from
     * getTagForStream, which pairs this business's results with this activity's callbacks.
     */
    protected final BbsItemBusiness mBusiness = new BbsItemBusiness(getStreamTag());

    /**
     * Set only by the report action in the "more" menu. pageFinish reads it to decide whether to
     * set a result.
     */
    private boolean isReport;
    private BbsModel mBbsModel;

    public static final String EXTRA_BBS_ID = "extra_bbs_id";
    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_IS_CATEGORY = "extra_is_category";
    public static final String EXTRA_BBS_POSITION = "extra_bbs_position";
    /**
     * The caller starts this page with REQUEST_CODE_DETAIL, and pageFinish answers with
     * RESULT_CODE_DETAIL.
     */
    public static final int REQUEST_CODE_DETAIL = 10086;
    public static final int RESULT_CODE_DETAIL = 10087;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_detail);
        view_title = findViewById(R.id.view_title);
        view_bbs_item=findViewById(R.id.view_bbs_item);
        mId=getIntent().getStringExtra(EXTRA_BBS_ID);
        isCategory = getIntent().getBooleanExtra(EXTRA_IS_CATEGORY, false);
        mPosition = getIntent().getIntExtra(EXTRA_BBS_POSITION, -1);
        final String userId = getIntent().getStringExtra(EXTRA_USER_ID);

        // Returns before the title, the callbacks or the request are set up, so nothing is bound
        // for an empty id.
        if (TextUtils.isEmpty(mId))
        {
            FToast.show("Not found bbs id.");
            finish();
            return;
        }
        initTitle(userId);
        view_bbs_item.setCallback(this);
        // Registers the comment, reply and delete result callbacks, passing this activity along
        // with each one.
        FStreamManager.getInstance().bindStream(mRequestCommentBbsCallback, this);
        FStreamManager.getInstance().bindStream(mRequestReplyBbsCommentCallback, this);
        FStreamManager.getInstance().bindStream(mRequestCommentBbsDeleteCallback, this);
        requestData();
    }

    private void initTitle(final String userId)
    {
        view_title.getItemMiddle().textTop().setText(getString(R.string.bbs_detail));

        view_title.getContainerRight().removeAllViews();
        final View view = getLayoutInflater().inflate(R.layout.view_more, null);
        view_title.getContainerRight().addView(view);

        // The user is read once when the title is built, and the click listener uses that captured
        // value.
        final UserModel user = UserModelDao.query();
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("devlog","更多");
                // The owner flag is true only when a user is logged in and their id equals the
                // EXTRA_USER_ID passed in. A null user gives false.
                boolean isOwner=user!=null&&user.getId().equals(userId);
                MoreDialog moreDialog = new MoreDialog(BbsDetailActivity.this,mId , isOwner);
                moreDialog.setListener(new MoreDialog.OnMoreSuccessListener()
                {
                    @Override
                    public void share(String bbsId, boolean isAuction)
                    {
                       mBusiness.shareBbs(bbsId,isAuction);
                    }

                    @Override
                    public void report()
                    {
                        // Marks the page as reported, so the back key later returns a result, and
                        // reloads the post.
                        isReport = true;
                        requestData();
                    }

                    @Override
                    public void delete()
                    {
                        // Calls finish directly rather than pageFinish, so no result is set on
                        // this path.
                        finish();
                    }
                });
                moreDialog.show();
            }
        });
    }

    /**
     * 请求帖子详情数据
     */
    private void requestData()
    {
        // The dialog is closed in onFinish, which runs whatever the outcome of the request.
        showProgressDialog("");
        BbsInterface.requestBbsDetail(mId, new AppRequestCallback<BbsModel>()
        {
            @Override
            public void onSuccess()
            {
                // A response that is not OK leaves mBbsModel and the view as they were.
                if (getBaseResponse().isOk())
                {
                    mBbsModel = getData();
                    view_bbs_item.setData(mBbsModel);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Same as launchByCategory except that EXTRA_IS_CATEGORY is not set, so onCreate reads it as
     * false.
     */
    public static void launch(int position,String userId, String bbsId, Activity activity)
    {
        Intent intent = new Intent(activity, BbsDetailActivity.class);
        intent.putExtra(EXTRA_BBS_ID, bbsId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_BBS_POSITION, position);
        activity.startActivityForResult(intent, REQUEST_CODE_DETAIL);
    }

    public static void launchByCategory(int position,String userId, String bbsId, Activity activity)
    {
        Intent intent = new Intent(activity, BbsDetailActivity.class);
        intent.putExtra(EXTRA_BBS_ID, bbsId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_IS_CATEGORY, true);
        intent.putExtra(EXTRA_BBS_POSITION, position);
        activity.startActivityForResult(intent, REQUEST_CODE_DETAIL);
    }

    /**
     * A single dialog is created lazily and shared by comment and reply. Each open sets a new hint
     * and send callback, so a send always acts for the last action that opened it.
     */
    private InputCommentDialog getInputCommentDialog()
    {
        if (mInputCommentDialog == null)
        {
            mInputCommentDialog = new InputCommentDialog(getActivity());
        }
        return mInputCommentDialog;
    }
    @Override
    public void onClickHeadImage(String userId)
    {
        mBusiness.openUserInfo(getActivity(), userId);
    }

    @Override
    public void onClickImage(int index, List<String> listImage)
    {
        // Copies the list into an ArrayList, the type that openImagePreview takes.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.addAll(listImage);
        mBusiness.openImagePreview(
                getActivity(),
                index,
                arrayList
        );
    }

    @Override
    public void onClickActionShare(String bbsId, boolean isAuction)
    {
        mBusiness.shareBbs(bbsId, isAuction);
    }

    @Override
    public void onClickActionComment(final Object bbs)
    {
        getInputCommentDialog().getInputCommentView().setTextHint("评论");
        getInputCommentDialog().getInputCommentView().setCallback(new InputCommentView.Callback()
        {
            @Override
            public void onClickSend(String content)
            {
                mBusiness.requestCommentBbs(bbs, content);
            }
        });
        getInputCommentDialog().show();
    }

    @Override
    public void onClickComment(final int position, final Object bbs, final BbsCommentModel commentModel)
    {
        UserModel userModel = UserModelDao.query();
        // Tapping your own comment offers a one-item "delete" menu. Tapping anyone else's comment
        // opens the input as a reply to that commenter.
        if (userModel.getId().equals(commentModel.getUserId()))
        {
            //删除自己的评论
            final FDialogMenuView view = new FDialogMenuView(getActivity());
            view.setItems("删除");
            view.setCallback(new DialogMenuView.Callback()
            {
                @Override
                public void onClickItem(View view, int index, DialogMenuView dialog)
                {
                    super.onClickItem(view, index, dialog);
                    // The menu has one item, so the index is not checked. The comment's list
                    // position goes with the request so that the delete callback can remove that
                    // entry.
                    mBusiness.requestBbsCommentDelete(position, bbs, commentModel.getId());
                }
            });

            view.getDialoger().show();
        } else
        {
            getInputCommentDialog().getInputCommentView().setTextHint("回复" + commentModel.getUserName() + ":");
            getInputCommentDialog().getInputCommentView().setCallback(new InputCommentView.Callback()
            {
                @Override
                public void onClickSend(String content)
                {
                    // Sends the reply with the tapped comment's id. The result arrives in
                    // mRequestReplyBbsCommentCallback.
                    mBusiness.requestReplyBbsComment(bbs, commentModel.getId(), content);
                }
            });
            getInputCommentDialog().show();
        }

    }

    private final BbsItemBusiness.RequestCommentBbsCallback mRequestCommentBbsCallback = new BbsItemBusiness.RequestCommentBbsCallback()
    {
        @Override
        public void bsRequestCommentBbsFinish(Object bbs, BaseResponse response, BbsCommentModel data)
        {
            // Success needs both an OK response and a non-null comment. Anything else shows the
            // server message and leaves the dialog open with its text.
            if (data != null && response.isOk())
            {
                notifyBbsComment(bbs, data);
            } else
            {
                FToast.show(response.getMsg());
            }
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> stream)
        {
            return getStreamTag();
        }
    };

    private final BbsItemBusiness.RequestReplyBbsCommentCallback mRequestReplyBbsCommentCallback = new BbsItemBusiness.RequestReplyBbsCommentCallback()
    {
        @Override
        public void bsRequestReplyBbsCommentFinish(Object bbs, String commentId, BaseResponse response, BbsCommentModel data)
        {
            // Handled the same way as a new comment, since a reply also comes back as one
            // BbsCommentModel appended to the list.
            if (data != null && response.isOk())
            {
                notifyBbsComment(bbs, data);
            } else
            {
                FToast.show(response.getMsg());
            }
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> stream)
        {
            return getStreamTag();
        }
    };

    private final BbsItemBusiness.RequestCommentBbsDeleteCallback mRequestCommentBbsDeleteCallback = new BbsItemBusiness.RequestCommentBbsDeleteCallback()
    {
        @Override
        public void bsRequestCommentBbsDelete(int position, Object bbs, BaseResponse response, String data)
        {
            // On success the comment at the position sent with the request is removed from the
            // matching model's list.
            if (response.isOk())
            {
                if (bbs instanceof BbsModel)
                {
                    //说说评论删除
                    BbsModel bbsModel = (BbsModel) bbs;
                    List<BbsCommentModel> listCommentModel = bbsModel.getCommentList();
                    // A null or empty list is replaced by a new ArrayList before the removal.
                    if (FCollectionUtil.isEmpty(listCommentModel))
                    {
                        listCommentModel = new ArrayList<>();
                    }
                    listCommentModel.remove(position);
                    bbsModel.setCommentList(listCommentModel);
                    // Only the BbsModel branch redraws view_bbs_item.
                    view_bbs_item.setData(bbsModel);

                } else if (bbs instanceof BbsAuctionModel)
                {
                    //竞拍评论删除
                    BbsAuctionModel model = (BbsAuctionModel) bbs;
                    List<BbsCommentModel> listCommentModel = model.getListTCarAuctionCommentVO();
                    if (FCollectionUtil.isEmpty(listCommentModel))
                    {
                        listCommentModel = new ArrayList<>();
                    }
                    listCommentModel.remove(position);
                    model.setListTCarAuctionCommentVO(listCommentModel);
                }
            } else
            {
                FToast.show(response.getMsg());
            }
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> stream)
        {
            return getStreamTag();
        }
    };

    /**
     * 通知帖子评论
     */
    private void notifyBbsComment(Object bbs, BbsCommentModel data)
    {
        // Clears and closes the input first, so the next comment or reply starts empty.
        getInputCommentDialog().getInputCommentView().clearText();
        getInputCommentDialog().dismiss();
        if (bbs instanceof BbsModel)
        {
            //说说评论
            BbsModel bbsModel = (BbsModel) bbs;
            List<BbsCommentModel> listCommentModel = bbsModel.getCommentList();
            if (FCollectionUtil.isEmpty(listCommentModel))
            {
                listCommentModel = new ArrayList<>();
            }
            // The new comment goes at the end. For example, a post with 3 comments gets the new
            // one at index 3, and it is drawn last after setData.
            listCommentModel.add(data);
            bbsModel.setCommentList(listCommentModel);
            view_bbs_item.setData(bbsModel);
        } else if (bbs instanceof BbsAuctionModel)
        {
            //竞拍评论
            BbsAuctionModel auctionModel = (BbsAuctionModel) bbs;
            // An auction model keeps its comments in its own list, and that list is updated in the
            // same way.
            List<BbsCommentModel> listCommentModel = auctionModel.getListTCarAuctionCommentVO();
            if (FCollectionUtil.isEmpty(listCommentModel))
            {
                listCommentModel = new ArrayList<>();
            }
            listCommentModel.add(data);
            auctionModel.setListTCarAuctionCommentVO(listCommentModel);
        }
    }

    private void pageFinish()
    {
        // Example: opened with position 5, then reported, then back pressed: the caller gets
        // RESULT_CODE_DETAIL with EXTRA_BBS_POSITION 5. Without a report no result is set before
        // finish.
        if (isReport)
        {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_BBS_POSITION, mPosition);
            setResult(RESULT_CODE_DETAIL, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consumes the back key so that pageFinish can set the result before the page closes.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            pageFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
