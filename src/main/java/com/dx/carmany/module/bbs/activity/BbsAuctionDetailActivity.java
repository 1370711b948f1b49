/*
 * Shows the detail of one auction post, loading it by the id and status passed in the launching
 * intent and binding the result to a single BbsAuctionItemView. The activity is that view's
 * callback. Avatar, image and share clicks go to the shared BbsItemBusiness helper. Comment and
 * reply clicks open a reused input dialog whose send button starts a business request. The results
 * come back through three stream callbacks bound in onCreate under this activity's stream tag;
 * they change the post's comment list in place and re-bind the view. When the logged-in user's id
 * equals the user id passed in, the title bar also offers deleting the post.
 */
package com.dx.carmany.module.bbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.appview.InputCommentView;
import com.dx.carmany.module.bbs.appview.bbsitem.BbsAuctionItemView;
import com.dx.carmany.module.bbs.bbscallback.BbsCallback;
import com.dx.carmany.module.bbs.business.BbsItemBusiness;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.dialog.InputCommentDialog;
import com.dx.carmany.module.bbs.model.BbsAuctionModel;
import com.dx.carmany.module.bbs.model.BbsCommentModel;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.common.activity.BaseActivity;
import com.dx.carmany.module.common.dialog.AppTextDialog;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.http.model.BaseResponse;
import com.sd.lib.dialogview.DialogConfirmView;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.stream.FStream;
import com.sd.lib.stream.FStreamManager;
import com.sd.lib.title.FTitle;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.FViewUtil;
import com.sd.lib.utils.context.FResUtil;
import com.sd.lib.utils.context.FToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 车圈正常竞价/暗价详情页面
 */
public class BbsAuctionDetailActivity extends BaseActivity implements BbsCallback {
    /**
     * Keys for the post id and owner id; status and type use inline string keys, which launch and
     * onCreate must spell the same way.
     */
    public static final String EXTRA_BBS_ID = "extra_bbs_id";
    public static final String EXTRA_USER_ID = "extra_user_id";

    private FTitle view_title;
    BbsAuctionItemView view_bbs_item;

    /**
     * bbs详情id
     */
    private String mId;
    /**
     * bbs状态
     */
    private int mStatus;
    /**
     * bbs类型
     */
    private int mType;

    /**
     * Set only when the detail response is OK, so it stays null until then; the comment callbacks
     * work on the model object they are handed.
     */
    private BbsAuctionModel mBbsModel;

    /**
     * Built with this activity's stream tag. Each stream callback below returns the same tag from
     * getTagForStream, which routes the helper's request results to this screen.
     */
    protected final BbsItemBusiness mBusiness = new BbsItemBusiness(getStreamTag());

    /**
     * Created on first use and shared by new comments and replies; each use resets its hint and
     * send callback before showing it.
     */
    private InputCommentDialog mInputCommentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_aution_detail);
        view_title = (FTitle) findViewById(R.id.view_title);
        view_bbs_item = (BbsAuctionItemView) findViewById(R.id.view_bbs_item);

        mId = getIntent().getStringExtra(EXTRA_BBS_ID);
        final String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        // Status falls back to 0 and type to 1 when the extras are missing; only the status is
        // sent with the detail request.
        mStatus = getIntent().getIntExtra("extra_auction_status",0);
        mType = getIntent().getIntExtra("extra_auction_type",1);
        // Without a post id nothing can be loaded, so the screen closes before the title, the
        // streams or the request are set up.
        if (TextUtils.isEmpty(mId)) {
            FToast.show("Not found bbs id.");
            finish();
            return;
        }

        initTitle(userId);

        view_bbs_item.setEnabled(false);

        view_bbs_item.setCallback(this);

        // The three result callbacks are bound before any request can be sent, so comment, reply
        // and delete results from mBusiness reach this activity.
        FStreamManager.getInstance().bindStream(mRequestCommentBbsCallback, this);
        FStreamManager.getInstance().bindStream(mRequestReplyBbsCommentCallback, this);
        FStreamManager.getInstance().bindStream(mRequestCommentBbsDeleteCallback, this);

        requestData();
    }

    /**
     * The delete action is added only if a stored user exists and its id equals userId; a null
     * userId makes equals false, so no action is shown.
     */
    private void initTitle(final String userId) {
        view_title.getItemMiddle().textTop().setText(getString(R.string.bbs_auction_detail));

        final UserModel userModel = UserModelDao.query();
        if (userModel != null && userModel.getId().equals(userId)) {
            // 8dp right margin and 12sp text for the title's delete action.
            FViewUtil.setMarginRight(view_title.getItemRight(), FResUtil.dp2px(8));
            view_title.getItemRight().textTop()
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, 12)
                    .setText(getString(R.string.delete_bbs))
                    .item()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final AppTextDialog dialog = new AppTextDialog(BbsAuctionDetailActivity.this);
                            dialog.setTextContent(getString(R.string.delete_bbs_tip));
                            dialog.setCallback(new DialogConfirmView.Callback() {
                                @Override
                                public void onClickConfirm(View v, DialogConfirmView dialog) {
                                    super.onClickConfirm(v, dialog);
                                    // The progress dialog stays up until onFinish dismisses it,
                                    // whether or not the delete worked.
                                    showProgressDialog("");

                                    BbsInterface.requestBbsReleaseDelete(mId, new AppRequestCallback<String>() {
                                        @Override
                                        public void onSuccess() {
                                            // The screen closes only on an OK response; any other
                                            // response leaves it open, and this code shows no
                                            // message.
                                            if (getBaseResponse().isOk()) {
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            dismissProgressDialog();
                                        }
                                    });
                                }
                            });
                            dialog.getDialoger().show();
                        }
                    });
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        showProgressDialog("");
        // On OK the model is stored and bound to the item view; a non-OK response leaves the view
        // unbound. Either way onFinish dismisses the progress dialog.
        BbsInterface.requestBbsAuctionBidDetail(mId,mStatus,new AppRequestCallback<BbsAuctionModel>() {
            @Override
            public void onSuccess() {
                if (getBaseResponse().isOk()) {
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
     * Parameter order is userId, bbsId, status, type; each value goes under the key that onCreate
     * reads back.
     */
    public static void launch(String userId, String bbsId, int status,int type ,Activity activity) {
        Intent intent = new Intent(activity, BbsAuctionDetailActivity.class);
        intent.putExtra(EXTRA_BBS_ID, bbsId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra("extra_auction_status",status);
        intent.putExtra("extra_auction_type",type);
        activity.startActivity(intent);
    }

    private InputCommentDialog getInputCommentDialog() {
        if (mInputCommentDialog == null) {
            mInputCommentDialog = new InputCommentDialog(getActivity());
        }
        return mInputCommentDialog;
    }

    //----------------------------------------callback start----------------------------------------
    @Override
    public void onClickHeadImage(String userId) {
        mBusiness.openUserInfo(getActivity(), userId);
    }

    @Override
    public void onClickImage(int index, List<String> urls) {
        final ArrayList<String> list = new ArrayList<>();
        list.addAll(urls);
        mBusiness.openImagePreview(getActivity(), index, list);
    }

    @Override
    public void onClickActionShare(String bbsId, boolean isAuction) {
        mBusiness.shareBbs(bbsId, isAuction);
    }

    @Override
    public void onClickActionComment(final Object bbs) {
        // The hint and callback are set on every click because the same dialog may last have been
        // set up for a reply.
        getInputCommentDialog().getInputCommentView().setTextHint("评论");
        getInputCommentDialog().getInputCommentView().setCallback(new InputCommentView.Callback() {
            @Override
            public void onClickSend(String content) {
                // Send posts a new top-level comment on the given post; the result arrives in
                // mRequestCommentBbsCallback.
                mBusiness.requestCommentBbs(bbs, content);
            }
        });
        getInputCommentDialog().show();
    }

    @Override
    public void onClickComment(final int position, final Object bbs, final BbsCommentModel commentModel) {
        // Tapping your own comment offers deletion; tapping anyone else's opens a reply box whose
        // hint names that comment's author.
        if (UserModelDao.query().getId().equals(commentModel.getUserId())) {
            //删除评论
            final FDialogMenuView dialogView = new FDialogMenuView(getActivity());
            // The menu holds a single item, so onClickItem does not check the index.
            dialogView.setItems("删除");
            dialogView.setCallback(new DialogMenuView.Callback() {
                @Override
                public void onClickItem(View v, int index, DialogMenuView dialog) {
                    super.onClickItem(v, index, dialog);
                    // The position travels with the request so that the delete callback removes
                    // the same index from the list.
                    mBusiness.requestBbsCommentDelete(position, bbs, commentModel.getId());
                }
            });
            dialogView.getDialoger().show();

        } else {
            //回复评论
            getInputCommentDialog().getInputCommentView().setTextHint("回复" + commentModel.getUserName() + ":");
            getInputCommentDialog().getInputCommentView().setCallback(new InputCommentView.Callback() {
                @Override
                public void onClickSend(String content) {
                    // The reply carries the target comment's id; its result arrives in
                    // mRequestReplyBbsCommentCallback.
                    mBusiness.requestReplyBbsComment(bbs, commentModel.getId(), content);
                }
            });
            getInputCommentDialog().show();
        }
    }
    //----------------------------------------callback end----------------------------------------


    private void notifyBbsComment(final Object bbs, BbsCommentModel model) {
        // The input is cleared and the dialog closed first, so the next comment or reply starts
        // blank.
        getInputCommentDialog().getInputCommentView().clearText();
        getInputCommentDialog().dismiss();

        // Both post model types are handled, but only the auction branch re-binds view_bbs_item.
        if (bbs instanceof BbsModel) {
            BbsModel bbsModel = ((BbsModel) bbs);
            List<BbsCommentModel> commentList = bbsModel.getCommentList();
            // A null or empty list is replaced by a fresh one before appending; with a null list,
            // the post ends up with a one-item list holding the new comment.
            if (FCollectionUtil.isEmpty(commentList)) commentList = new ArrayList<>();
            commentList.add(model);
            bbsModel.setCommentList(commentList);
        } else if (bbs instanceof BbsAuctionModel){
            BbsAuctionModel bbsModel = ((BbsAuctionModel) bbs);
            List<BbsCommentModel> list = bbsModel.getListTCarAuctionCommentVO();
            if (FCollectionUtil.isEmpty(list)) list = new ArrayList<>();
            list.add(model);
            bbsModel.setListTCarAuctionCommentVO(list);
            view_bbs_item.setData(bbsModel);
        }
    }

    //----------------------------------------request callback start----------------------------------------
    private final BbsItemBusiness.RequestCommentBbsCallback mRequestCommentBbsCallback = new BbsItemBusiness.RequestCommentBbsCallback() {
        @Override
        public void bsRequestCommentBbsFinish(Object bbs, BaseResponse baseResponse, BbsCommentModel commentModel) {
            // Success needs both an OK response and a returned comment; in every other case the
            // server message is shown as a toast.
            if (commentModel != null && baseResponse.isOk()) {
                notifyBbsComment(bbs, commentModel);
            } else {
                FToast.show(baseResponse.getMsg());
            }
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> callbackClazz) {
            // Returns the same tag that mBusiness was built with, which directs its results to
            // this callback.
            return getStreamTag();
        }
    };

    private final BbsItemBusiness.RequestReplyBbsCommentCallback mRequestReplyBbsCommentCallback = new BbsItemBusiness.RequestReplyBbsCommentCallback() {
        @Override
        public void bsRequestReplyBbsCommentFinish(Object bbs, String commentName, BaseResponse baseResponse, BbsCommentModel commentModel) {
            // Replies are appended to the same list as top-level comments, through
            // notifyBbsComment.
            if (commentModel != null && baseResponse.isOk()) {
                notifyBbsComment(bbs, commentModel);
            } else {
                FToast.show(baseResponse.getMsg());
            }
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> callbackClazz) {
            return getStreamTag();
        }
    };

    private final BbsItemBusiness.RequestCommentBbsDeleteCallback mRequestCommentBbsDeleteCallback = new BbsItemBusiness.RequestCommentBbsDeleteCallback() {
        @Override
        public void bsRequestCommentBbsDelete(int position, Object bbs, BaseResponse baseResponse, String commentId) {
            // On OK, the comment at the position recorded when the menu opened is removed and the
            // auction view is re-bound; otherwise the server message is shown.
            if (baseResponse.isOk()) {
                if (bbs instanceof BbsModel) {
                    BbsModel bbsModel = ((BbsModel) bbs);
                    List<BbsCommentModel> commentList = bbsModel.getCommentList();
                    if (FCollectionUtil.isEmpty(commentList)) commentList = new ArrayList<>();
                    commentList.remove(position);
                    bbsModel.setCommentList(commentList);

                } else if (bbs instanceof BbsAuctionModel){
                    BbsAuctionModel bbsModel = ((BbsAuctionModel) bbs);
                    List<BbsCommentModel> commentList = bbsModel.getListTCarAuctionCommentVO();
                    if (FCollectionUtil.isEmpty(commentList)) commentList = new ArrayList<>();
                    commentList.remove(position);
                    bbsModel.setListTCarAuctionCommentVO(commentList);
                    view_bbs_item.setData(bbsModel);
                }
            } else {
                FToast.show(baseResponse.getMsg());
            }
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> callbackClazz) {
            return getStreamTag();
        }
    };
    //----------------------------------------request callback end----------------------------------------
}
