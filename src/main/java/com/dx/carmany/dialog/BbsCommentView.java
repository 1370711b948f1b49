/*
 * Shows a post's comment list with like and comment counters, and lets a logged-in user like or
 * unlike the post and add top-level comments or replies. setBbsModel fills the counters and list;
 * taps on the like and comment bars send requests through BbsInterface and then update the local
 * like state or insert the returned comment into the adapter data without reloading. The message
 * bar shows or hides the comment list together with the backdrop view v_kong, and tapping the
 * backdrop hides both. A single InputCommentDialog is reused for every comment, with its send
 * callback replaced on each commentSend call.
 */
package com.dx.carmany.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.carmany.R;
import com.dx.carmany.adapter.BbsCommentAdapter;
import com.dx.carmany.common.AppRuntimeUtils;
import com.dx.carmany.module.bbs.appview.InputCommentView;
import com.dx.carmany.module.bbs.common.BbsInterface;
import com.dx.carmany.module.bbs.dialog.InputCommentDialog;
import com.dx.carmany.module.bbs.model.BbsCommentModel;
import com.dx.carmany.module.bbs.model.BbsModel;
import com.dx.carmany.module.common.adapter.SmartRecyclerAdapter;
import com.dx.carmany.module.common.appview.CommonSuffixView;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.sd.lib.pulltorefresh.FPullToRefreshView;
import com.sd.lib.pulltorefresh.PullToRefreshView;
import com.sd.lib.statelayout.FAutoEmptyStateLayout;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FViewGroup;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.util.List;

public class BbsCommentView extends FViewGroup implements BbsCommentAdapter.OnCommentListener
{
    /**
     * Backdrop shown together with view_state; a tap on it hides both.
     */
    private View                          v_kong;
    private FPullToRefreshView            view_pull_refresh;
    private FRecyclerView                 view_list;
    private TextView                      tv_message_num;
    private TextView                      tv_like_num;
    private ImageView                     iv_like;
    private LinearLayout                  ll_comment;
    private LinearLayout                  ll_like;
    private LinearLayout                  ll_message;
    private FAutoEmptyStateLayout         view_state;
    private BbsCommentAdapter             mAdapter;
    private SmartRecyclerAdapter          smartAdapter;
    private CommonSuffixView              view_suffix;
    /**
     * Id sent with like and comment requests; empty until setBbsModel runs.
     */
    private String bbsId = "";
    /**
     * Local like count kept in step with tv_like_num and reset to zero if a toggle would take it
     * below zero.
     */
    private int likeNum = 0;
    /**
     * Whether the current user likes the post; decides which request type the like bar sends.
     */
    private boolean isLike = false;
    private BbsModel bbsModel;
    public BbsCommentView(Context context, AttributeSet attrs)
    {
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
        // Footer with the no-more text, attached to smartAdapter rather than mAdapter so it stays
        // outside the comment data.
        view_suffix = new CommonSuffixView(getActivity(),null);
        view_suffix.setSuffix(getContext().getString(R.string.no_more_bbs));
        // All four click listeners route to this view's onClick, which switches on the view id.
        v_kong.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        ll_like.setOnClickListener(this);
        ll_message.setOnClickListener(this);

        mAdapter = new BbsCommentAdapter();
        // mAdapter is wrapped so a footer can be attached; the list uses the wrapper, while data
        // changes still go through mAdapter.
        smartAdapter = new SmartRecyclerAdapter(mAdapter);
        view_list.setLinearLayoutManager(LinearLayout.VERTICAL);
        view_list.setAdapter(smartAdapter);

        // Reply taps inside the adapter arrive in comment(), which opens the input dialog as a
        // reply.
        mAdapter.setListener(this);
        view_pull_refresh.setMode(PullToRefreshView.Mode.PULL_DISABLE);//不加载更多
        smartAdapter.setFooterView(view_suffix);//添加一个尾布局
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_comment:
                // A null result from AppRuntimeUtils.checkLogin stops the action before any dialog
                // or request.
                if(AppRuntimeUtils.checkLogin(getActivity())==null){
                    return;
                }
                // Type 1 with position -1 marks a top-level comment with no parent.
                commentSend(1,-1, null ,null);

                break;
            case R.id.ll_like:
                if(AppRuntimeUtils.checkLogin(getActivity())==null){
                    return;
                }
                // Type "1" asks to like and "0" to unlike, chosen from the current isLike; e.g.
                // isLike false sends "1".
                String type = "1";
                if(isLike){
                    type = "0";
                }
                BbsInterface.requestBbsLike(bbsId, type, new AppRequestCallback<String>(getActivity().toString()) {
                    @Override
                    public void onSuccess() {
                        if(getBaseResponse().isOk()){
                            // State changes only after an OK response: with likeNum 5 and isLike
                            // false, success sets isLike true and likeNum 6; an unlike from 0
                            // would give -1, which the check below resets to 0.
                            isLike = !isLike;
                            if(isLike){
                                iv_like.setImageResource(R.drawable.like_after);
                                likeNum+=1;
                            }else{
                                iv_like.setImageResource(R.drawable.like_before_gray);
                                likeNum-=1;
                            }
                            if(likeNum<=0){
                                likeNum =0;
                            }
                            tv_like_num.setText(likeNum+"");
                        }else{
                            ToastUtil.toastShortMessage("点赞失败");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
                break;
            case R.id.ll_message:
               // Toggles the list panel and backdrop together so they are never out of step.
               if(view_state.getVisibility() == VISIBLE){
                   view_state.setVisibility(GONE);
                   v_kong.setVisibility(GONE);
               }else{
                   v_kong.setVisibility(VISIBLE);
                   view_state.setVisibility(VISIBLE);
               }
                break;
            case R.id.v_kong:
                v_kong.setVisibility(GONE);
                view_state.setVisibility(GONE);
                break;
        }
    }

    public void setBbsModel(BbsModel bbs){
        bbsId = bbs.getId();
        bbsModel = bbs;
        // Local count: a missing or non-numeric like count from the model leaves it at 0, and
        // updateLike then copies it into the field.
        int likeNum = 0;
        try {
            likeNum = Integer.parseInt(bbs.getLikeNum());
        }catch (Exception e){
        }
        tv_message_num.setText(bbs.getCommentNum()+"");
        this.updateLike(likeNum,bbs.isLike());
        // A null comment list keeps whatever the adapter already held.
        if(bbs.getCommentList()!=null){
            mAdapter.getDataHolder().setData(bbs.getCommentList());
        }
    }
    /**
     * Sets the count and icon directly without any request; setBbsModel uses it for the initial
     * state.
     */
    public void updateLike(int likeNum,boolean isLike){
        this.likeNum = likeNum;
        this.isLike = isLike;
        tv_like_num.setText(likeNum +"");
        if(isLike){
            iv_like.setImageResource(R.drawable.like_after);
        }else{
            iv_like.setImageResource(R.drawable.like_before_gray);
        }
    }
    public void setData(List<BbsCommentModel> data){
        mAdapter.getDataHolder().setData(data);
    }
    private InputCommentDialog mInputCommentDialog;
    /**
     * Created on first use and then reused, so the dialog and its text field persist between
     * comments.
     */
    private InputCommentDialog getInputCommentDialog()
    {
        if(mInputCommentDialog==null){
            mInputCommentDialog = new InputCommentDialog(getActivity());
        }
        return mInputCommentDialog;
    }
    /**
     * type, parentId and commentId go to requestCommentBbs unchanged; position -1 means a
     * top-level comment, any other value is the index of the item whose replies receive the new
     * comment.
     */
    public void commentSend(int type, int position, String parentId, String commentId){

        getInputCommentDialog().getInputCommentView().setTextHint(getActivity().getString(R.string.like_input_hint));
        // The callback is replaced on every call, so a send uses the parameters of the most recent
        // commentSend.
        getInputCommentDialog().getInputCommentView().setCallback(new InputCommentView.Callback() {
            @Override
            public void onClickSend(String text) {
                BbsInterface.requestCommentBbs(bbsId, text, type, parentId, commentId, new AppRequestCallback<BbsCommentModel>(getActivity().toString()) {
                    @Override
                    public void onSuccess() {
                        if(getBaseResponse().isOk()){
                            List<BbsCommentModel> commentList = mAdapter.getDataHolder().getData();

                            // The returned comment goes first: at index 0 of the top-level list,
                            // or at index 0 of the reply list of the item at position.
                            if(position==-1){
                                commentList.add(0,getData());
                            }else{
                                commentList.get(position).getCommentSubset().add(0,getData());
                            }
                            // The count is read back from the label; e.g. "12" becomes "13", while
                            // non-numeric text leaves the label unchanged.
                            String messageNum = tv_message_num.getText().toString();
                            try {
                                int num = Integer.parseInt(messageNum);
                                //提交评论成功之后刷新评论数量
                                tv_message_num.setText((num+1)+"");

                            }catch (Exception e){
                            }
                            // A full refresh, since the insert may be inside a nested reply list.
                            mAdapter.notifyDataSetChanged();
                        }else{
                            ToastUtil.toastShortMessage("评论失败");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure alike: hides the keyboard, clears the
                        // typed text and closes the dialog.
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
     * Adapter callback for a tap on a comment item; sends a type 2 reply tied to that item's
     * position, parentId and commentId.
     */
    @Override
    public void comment(int position, String parentId, String commentId) {
        //条目点击评论
        commentSend(2,position, parentId ,commentId);
    }

}
