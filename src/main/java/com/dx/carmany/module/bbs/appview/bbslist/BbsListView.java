/*
 * Shared base for views that show lists of posts and handle clicks from each post item through
 * BbsCallback. The constructor registers three stream callbacks with FStreamManager, bound to this
 * view, so the results of comment, reply and delete requests sent through mBusiness come back
 * here. A comment or reply is entered in one shared input dialog. When a request succeeds, the
 * comment list of the post model is edited in place and the whole adapter is refreshed. An
 * activity-result observer is also registered on the host activity, and it removes a post when the
 * detail screen returns that post's position. The observer is released when the view is detached,
 * and mBusiness is released when the activity is destroyed.
 */
package com.dx.carmany.module.bbs.appview.bbslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.dx.carmany.module.bbs.activity.BbsDetailActivity;
import com.dx.carmany.module.bbs.appview.InputCommentView;
import com.dx.carmany.module.bbs.bbscallback.BbsCallback;
import com.dx.carmany.module.bbs.business.BbsItemBusiness;
import com.dx.carmany.module.bbs.dialog.InputCommentDialog;
import com.dx.carmany.module.bbs.model.BbsAuctionModel;
import com.dx.carmany.module.bbs.model.BbsCommentModel;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.model.BaseResponse;
import com.sd.lib.adapter.FSuperRecyclerAdapter;
import com.sd.lib.dialogview.DialogMenuView;
import com.sd.lib.dialogview.impl.FDialogMenuView;
import com.sd.lib.eventact.observer.ActivityResultObserver;
import com.sd.lib.stream.FStream;
import com.sd.lib.stream.FStreamManager;
import com.sd.lib.utils.FCollectionUtil;
import com.sd.lib.utils.context.FToast;
import com.sd.libcore.view.FControlView;

import java.util.ArrayList;
import java.util.List;

public abstract class BbsListView extends FControlView implements BbsCallback
{
    /**
     * Items are typed as Object, so each subclass must register the view holders it needs before
     * data is shown.
     */
    protected final FSuperRecyclerAdapter<Object> mAdapter = new FSuperRecyclerAdapter<>();
    /**
     * The business object is built with this view's stream tag, which is the same tag all three
     * callbacks below return from getTagForStream.
     */
    protected final BbsItemBusiness mBusiness = new BbsItemBusiness(getStreamTagView());

    public BbsListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // These bindings must exist before any request is sent, or its result has no listener in
        // this view.
        FStreamManager.getInstance().bindStream(mRequestCommentBbsCallback, this);
        FStreamManager.getInstance().bindStream(mRequestReplyBbsCommentCallback, this);
        FStreamManager.getInstance().bindStream(mRequestCommentBbsDeleteCallback, this);

        // Registered once per view instance; the matching unregister call is in
        // onDetachedFromWindow.
        onActivityResultObserver.register(getActivity());
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setData(List<?> list)
    {
        // Replaces the whole data set of mAdapter, so it affects only subclasses whose list shows
        // that adapter.
        mAdapter.getDataHolder().setData(list);
    }

    /**
     * Created on first use and then reused by both the comment path and the reply path, so each
     * caller must reset the hint and send callback before showing it.
     */
    private InputCommentDialog mInputCommentDialog;

    private InputCommentDialog getInputCommentDialog()
    {
        if (mInputCommentDialog == null)
            mInputCommentDialog = new InputCommentDialog(getActivity());
        return mInputCommentDialog;
    }

    private final BbsItemBusiness.RequestCommentBbsCallback mRequestCommentBbsCallback = new BbsItemBusiness.RequestCommentBbsCallback()
    {
        @Override
        public void bsRequestCommentBbsFinish(Object bbs, BaseResponse response, BbsCommentModel commentModel)
        {
            // A new comment is added only when the response is OK and a comment model came back;
            // in every other case the server message is shown as a toast.
            if (commentModel != null && response.isOk())
            {
                notifyBbsComment(bbs, commentModel);
            } else
            {
                FToast.show(response.getMsg());
            }
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> clazz)
        {
            return getStreamTagView();
        }
    };

    private final BbsItemBusiness.RequestReplyBbsCommentCallback mRequestReplyBbsCommentCallback = new BbsItemBusiness.RequestReplyBbsCommentCallback()
    {
        @Override
        public void bsRequestReplyBbsCommentFinish(Object bbs, String commentId, BaseResponse response, BbsCommentModel commentModel)
        {
            // Replies are treated the same as top-level comments: the returned model is added to
            // the end of the same comment list.
            if (commentModel != null && response.isOk())
            {
                notifyBbsComment(bbs, commentModel);
            } else
            {
                FToast.show(response.getMsg());
            }
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> clazz)
        {
            return getStreamTagView();
        }
    };

    private final BbsItemBusiness.RequestCommentBbsDeleteCallback mRequestCommentBbsDeleteCallback = new BbsItemBusiness.RequestCommentBbsDeleteCallback()
    {
        @Override
        public void bsRequestCommentBbsDelete(int position, Object bbs, BaseResponse response, String commentId)
        {
            // position indexes the post's comment list, not the adapter, and comes from the
            // onClickComment call that started the delete.
            if (response.isOk())
            {
                // Posts arrive as Object, and two model types keep their comments under different
                // accessors; any other type is left unchanged, but the list is still refreshed.
                if (bbs instanceof BbsModel)
                {
                    BbsModel bbsModel = (BbsModel) bbs;
                    List<BbsCommentModel> list = bbsModel.getCommentList();
                    if (FCollectionUtil.isEmpty(list))
                        list = new ArrayList<>();
                    list.remove(position);
                    bbsModel.setCommentList(list);
                } else if (bbs instanceof BbsAuctionModel)
                {
                    BbsAuctionModel bbsModel = (BbsAuctionModel) bbs;
                    List<BbsCommentModel> list = bbsModel.getListTCarAuctionCommentVO();
                    if (FCollectionUtil.isEmpty(list))
                        list = new ArrayList<>();
                    list.remove(position);
                    bbsModel.setListTCarAuctionCommentVO(list);
                }
                // The post's row index in the adapter is not known here, so every row is redrawn.
                mAdapter.notifyDataSetChanged();
            } else
            {
                FToast.show(response.getMsg());
            }
        }

        @Override
        public Object getTagForStream(Class<? extends FStream> clazz)
        {
            return getStreamTagView();
        }
    };

    @Override
    public void onClickHeadImage(String userId)
    {
        mBusiness.openUserInfo(getActivity(), userId);
    }

    @Override
    public void onClickImage(int index, List<String> listImage)
    {
        // Copies the image URLs into a new ArrayList before passing them to the preview.
        ArrayList<String> list = new ArrayList<>();
        list.addAll(listImage);
        mBusiness.openImagePreview(getActivity(), index, list);
    }

    @Override
    public void onClickActionShare(String bbsId, boolean isAuction)
    {
        mBusiness.shareBbs(bbsId, isAuction);
    }

    @Override
    public void onClickActionComment(final Object bbs)
    {
        // The hint and callback are set again on each tap because a reply may have left its own
        // callback on the shared dialog; without this, the send button would post a reply to the
        // wrong comment.
        getInputCommentDialog().getInputCommentView().setTextHint("评论");
        getInputCommentDialog().getInputCommentView().setCallback(new InputCommentView.Callback()
        {
            @Override
            public void onClickSend(String text)
            {
                mBusiness.requestCommentBbs(bbs, text);
            }
        });
        getInputCommentDialog().show();
    }

    @Override
    public void onClickComment(final int position, final Object bbs, final BbsCommentModel commentModel)
    {
        // Compares the logged-in user's id with the comment author's id. Your own comment opens a
        // one-item delete menu, and anyone else's comment opens the reply dialog.
        if (UserModelDao.query().getId().equals(commentModel.getUserId())) //自己的评论
        {
            FDialogMenuView menuView = new FDialogMenuView(getActivity());
            menuView.setItems("删除");
            menuView.setCallback(new DialogMenuView.Callback()
            {
                @Override
                public void onClickItem(View v, int index, DialogMenuView menuView)
                {
                    // The menu has a single item, so index is not checked; any tap deletes the
                    // comment.
                    super.onClickItem(v, index, menuView);
                    mBusiness.requestBbsCommentDelete(position, bbs, commentModel.getId());
                }
            });
            menuView.getDialoger().show();
        } else //别人的评论
        {
            // The hint shows "回复", the author's name and a colon, so the user can see who the
            // reply goes to.
            getInputCommentDialog().getInputCommentView().setTextHint("回复" + commentModel.getUserName() + ":");
            getInputCommentDialog().getInputCommentView().setCallback(new InputCommentView.Callback()
            {
                @Override
                public void onClickSend(String text)
                {
                    mBusiness.requestReplyBbsComment(bbs, commentModel.getId(), text);
                }
            });
            getInputCommentDialog().show();
        }
    }

    /**
     * The dialog text is cleared and the dialog closed before the model is changed, so the next
     * comment starts empty. The new comment is added to the end of the list, a new list is created
     * when there is none, and the list is then set back on the model.
     */
    private void notifyBbsComment(Object bbs, BbsCommentModel commentModel)
    {
        getInputCommentDialog().getInputCommentView().clearText();
        getInputCommentDialog().dismiss();

        if (bbs instanceof BbsModel)
        {
            BbsModel bbsModel = (BbsModel) bbs;
            List<BbsCommentModel> list = bbsModel.getCommentList();
            if (FCollectionUtil.isEmpty(list))
                list = new ArrayList<>();
            list.add(commentModel);
            bbsModel.setCommentList(list);
        } else if (bbs instanceof BbsAuctionModel)
        {
            BbsAuctionModel bbsModel = (BbsAuctionModel) bbs;
            List<BbsCommentModel> list = bbsModel.getListTCarAuctionCommentVO();
            if (FCollectionUtil.isEmpty(list))
                list = new ArrayList<>();
            list.add(commentModel);
            bbsModel.setListTCarAuctionCommentVO(list);
        }

        mAdapter.notifyDataSetChanged();
    }

    //----------onActivityResult start----------

    final ActivityResultObserver onActivityResultObserver = new ActivityResultObserver()
    {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
        {
            // Both codes must match; any other result, such as the user just pressing back, leaves
            // the list as it is.
            if (requestCode == BbsDetailActivity.REQUEST_CODE_DETAIL && resultCode == BbsDetailActivity.RESULT_CODE_DETAIL)
            {
                if (data == null)
                    return;

                // -1 is the default used when the extra is missing, and it is treated as "nothing
                // to remove".
                final int position = data.getIntExtra(BbsDetailActivity.EXTRA_BBS_POSITION, -1);
                if (position == -1)
                    return;

                // Removes the row at the returned position from the data holder, which assumes the
                // list has not been reordered since the detail screen was opened.
                mAdapter.getDataHolder().removeData(position);
            }
        }
    };

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        super.onActivityDestroyed(activity);
        // Releases the business object only when the host activity is destroyed, not when the view
        // is detached.
        mBusiness.onDestroy();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Pairs with the register call in the constructor, so a detached view stops receiving
        // activity results.
        onActivityResultObserver.unregister();
    }

    //----------onActivityResult end----------
}
