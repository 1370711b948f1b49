/*
 * Comment panel of a post: a comment list with a footer, a like counter, a comment counter, and a
 * button that opens a comment input dialog. setBbsModel must run first, because it stores the post
 * id used by the like and comment requests and sets the like state and counters. Likes and
 * comments go through BbsInterface requests. On an ok response the local state is changed in
 * place: the like is toggled and counted, or the new comment is inserted and the comment count
 * raised, with no reload. BbsCommentAdapter calls comment() to reply to an existing comment, and
 * that reply goes through the same dialog path as a top-level comment.
 */
package com.dx.carmany.module.bbs.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.adapter.BbsCommentAdapter;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.dialog.InputCommentDialog;
import com.dx.carmany.module.bbs.model.BbsCommentModel;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.common.adapter.SmartRecyclerAdapter;
import com.dx.carmany.module.common.appview.CommonSuffixView;
import com.dx.carmany.module.common.user.UserModelDao;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module_common_stream.ComStreamPageLauncher;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.utils.context.FToast;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FViewGroup;

import java.util.List;

public class BbsCommentView extends FViewGroup implements BbsCommentAdapter.OnCommentListener {

    /**
     * Overlay shown together with view_state; tapping it hides both.
     */
    private View v_kong;
    private FPullToRefreshView view_pull_refresh;
    private FRecyclerView view_list;

    private TextView tv_message_num;

    private TextView tv_like_num;
    private ImageView iv_like;

    private LinearLayout ll_comment;

    private LinearLayout ll_like;
    private LinearLayout ll_message;

    private CommonSuffixView view_suffix;

    private FAutoEmptyStateLayout view_state;

    private BbsCommentAdapter mAdapter;

    private BbsModel bbsModel;
    //帖子id
    private String bbsId = "";
    /**
     * Wraps mAdapter so that a footer view can sit below the comments.
     */
    private SmartRecyclerAdapter smartAdapter;
    //点赞数量
    private int likeNum = 0;
    /**
     * Current like state; it decides whether the next tap sends a like or an unlike, and it flips
     * only after the server answers ok.
     */
    private boolean isLike = false;

    public BbsCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.view_bbs_comment);
        v_kong = findViewById(R.id.v_kong);
        view_pull_refresh = (FPullToRefreshView) findViewById(R.id.view_pull_refresh);
        view_list = (FRecyclerView) findViewById(R.id.view_list);
        tv_message_num = (TextView) findViewById(R.id.tv_message_num);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        iv_like = (ImageView) findViewById(R.id.iv_like);

        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        view_state = (FAutoEmptyStateLayout) findViewById(R.id.view_state);

        // The footer is built in code rather than taken from the layout, and it is attached to
        // smartAdapter at the end of the constructor.
        view_suffix = new CommonSuffixView(getActivity(), null);
        view_suffix.setSuffix(getContext().getString(R.string.no_more_bbs));

        v_kong.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        ll_like.setOnClickListener(this);
        ll_message.setOnClickListener(this);

        mAdapter = new BbsCommentAdapter();

        smartAdapter = new SmartRecyclerAdapter(mAdapter);
        view_list.setLinearLayoutManager(RecyclerView.VERTICAL);
        view_list.setAdapter(smartAdapter);
        mAdapter.setListener(this);

        // Pull-to-refresh is turned off, so the list changes only through setBbsModel, setData or
        // a sent comment.
        view_pull_refresh.setMode(PullToRefreshView.Mode.PULL_DISABLE);

        smartAdapter.setFooterView(view_suffix);
    }

    @Override
    public void onClick(View v) {
        if (v == ll_comment) {
            // Commenting needs a stored user; without one the login page opens instead of the
            // dialog.
            if (UserModelDao.query() == null) {
                ComStreamPageLauncher.DEFAULT.openLogin(getActivity());
            } else {
                // Type 1 with index -1 is a top-level comment, and the new comment goes to the
                // head of the list.
                commentSend(1, -1, null, null);
            }

        } else if (v == v_kong) {
            v_kong.setVisibility(GONE);
            view_state.setVisibility(GONE);
        } else if (v == ll_message) {
            // The message button shows or hides the panel and its overlay together, keeping their
            // visibility matched.
            if (view_state.getVisibility() == VISIBLE) {
                view_state.setVisibility(View.GONE);
                v_kong.setVisibility(GONE);
            } else {
                v_kong.setVisibility(VISIBLE);
                view_state.setVisibility(View.VISIBLE);

            }

        } else if (v == ll_like) {
            // The flag sent is the opposite of the current state: "1" to like, "0" to unlike.
            String isGive = "";
            if (isLike) {//取消点赞
                isGive = "0";
            } else {//点赞
                isGive = "1";
            }
            BbsInterface.requestBbsLike(bbsId, isGive, new AppRequestCallback<String>(getActivity().toString()) {
                @Override
                public void onSuccess() {
                    // State changes only on an ok response; otherwise the icon and count stay as
                    // they were and a toast is shown.
                    if (getBaseResponse().isOk()) {
                        isLike = !isLike;
                        if (isLike) {
                            iv_like.setImageResource(R.drawable.like_after);
                            likeNum++;
                        } else {
                            iv_like.setImageResource(R.drawable.like_before_gray);
                            likeNum--;
                        }
                        // Keeps the count at zero or above; for example, unliking while the shown
                        // count is 0 gives -1, which is reset to 0.
                        if (likeNum <= 0) {
                            likeNum = 0;
                        }
                        tv_like_num.setText(likeNum + "");
                    } else {
                        FToast.show("点赞失败");
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                }
            });
        }
    }

    public void setBbsModel(BbsModel bbsModel) {
        bbsId = bbsModel.getId();
        this.bbsModel = bbsModel;
        int lLikeNum = 0;

        // The like count arrives as a string; any value that does not parse, null included, counts
        // as 0.
        try {
            lLikeNum = Integer.parseInt(bbsModel.getLikeNum());
        } catch (Exception e) {
            lLikeNum = 0;
        }
        // The comment count is shown as given; commentSend later parses this text to add one.
        tv_message_num.setText(bbsModel.getCommentNum() + "");

        updateLike(lLikeNum, bbsModel.isLike());

        // A null comment list leaves the adapter's previous data in place.
        if (bbsModel.getCommentList() != null) {
            mAdapter.getDataHolder().setData(bbsModel.getCommentList());
        }
    }

    /**
     * 更新点赞
     *
     * @param likeNum
     * @param isLike
     */
    public void updateLike(int likeNum, boolean isLike) {
        // Stores the count and state that the like handler later toggles and adjusts.
        this.likeNum = likeNum;
        this.isLike = isLike;
        tv_like_num.setText(likeNum + "");
        if (isLike) {
            iv_like.setImageResource(R.drawable.like_after);
        } else {
            iv_like.setImageResource(R.drawable.like_before_gray);
        }
    }

    public void setData(List<BbsCommentModel> models) {
        mAdapter.getDataHolder().setData(models);
    }

    private InputCommentDialog mInputCommentDialog;

    /**
     * Created lazily on first use and then reused for every comment and reply.
     */
    private InputCommentDialog getInputCommentDialog() {
        if (mInputCommentDialog == null) {
            mInputCommentDialog = new InputCommentDialog(getActivity());
        }
        return mInputCommentDialog;
    }

    //评论
    //评论类型 1 直接评论 2 回复评论
    //commentIndex  评论的位置  -1  直接回复
    //parentId 父评论id
    //subId 子评论id
    public void commentSend(int type, int commentIndex, String parentId, String subId) {
        // Each call replaces the input view's callback, so a send tap always uses the type, index
        // and ids of the most recent call.
        getInputCommentDialog().getInputCommentView().setTextHint(getActivity().getString(R.string.like_input_hint));

        getInputCommentDialog().getInputCommentView().setCallback(new InputCommentView.Callback() {
            @Override
            public void onClickSend(String content) {
                BbsInterface.requestCommentBbs(bbsId, content, type, parentId, subId, new AppRequestCallback<BbsCommentModel>(getActivity().toString()) {
                    @Override
                    public void onSuccess() {
                        if (getBaseResponse().isOk()) {
                            List<BbsCommentModel> bbsCommentModels = mAdapter.getDataHolder().getData();
                            // Index -1 puts the new comment first in the top-level list. Any other
                            // index puts it first among that comment's replies, so the index must
                            // still be valid in the current list.
                            if (commentIndex == -1) {
                                bbsCommentModels.add(0, getData());
                            } else {
                                bbsCommentModels.get(commentIndex).getCommentSubset().add(0, getData());
                            }
                            //评论数量增加1
                            String s = tv_message_num.getText().toString();
                            // If the shown count is not a number, the text is left unchanged.
                            try {
                                int i = Integer.parseInt(s);
                                s = (i + 1) + "";
                                tv_message_num.setText(s);

                            } catch (Exception e) {
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            FToast.show("评论失败");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        InputMethodManager imm = (InputMethodManager) getInputCommentDialog().getInputCommentView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(getInputCommentDialog().getInputCommentView().getWindowToken(), 0);
                        }
                        getInputCommentDialog().getInputCommentView().clearText();
                        getInputCommentDialog().dismiss();
                    }

                });
            }
        });
        getInputCommentDialog().show();

    }

    /**
     * Called by BbsCommentAdapter for a reply; position is the index of the parent comment, used
     * to place the reply.
     */
    @Override
    public void comment(int position, String parentId, String subId) {

        commentSend(2, position, parentId, subId);
    }
}
