/*
 * Shows the replies under one comment, collapsed to the first reply plus a "more" label until that
 * label is tapped. setData keeps the full list in mModels and shows only its first item through
 * the shared mDatas list. clickMore copies every item of mModels into mDatas and hides the label.
 * setData has to run before the label is tapped, since clickMore reads mModels.
 */
package com.dx.carmany.module.bbs.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.adapter.BbsCommentSubAdapter;
import com.dx.carmany.module.bbs.model.BbsCommentModel;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BbsCommentSubView extends FViewGroup {
    private FRecyclerView view_list;
    private TextView tv_more;
    private BbsCommentSubAdapter mAdapter;
    private List<BbsCommentModel> mDatas = new ArrayList<>();

    public BbsCommentSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(R.layout.view_bbs_comment_sub);
        view_list = (FRecyclerView) findViewById(R.id.view_list);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);

        mAdapter = new BbsCommentSubAdapter();
        view_list.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_more) {
            clickMore();
        }
    }

    public void setListener(BbsCommentSubAdapter.OnCommentSubListener listener) {
        mAdapter.setListener(listener);
    }

    private List<BbsCommentModel> mModels;

    /**
     * Example: three replies show one row and a label counting 2 more; one reply shows its row
     * with the label hidden; an empty list shows nothing.
     */
    public void setData(List<BbsCommentModel> models) {
        mModels = models;
        if (mAdapter != null) {
            mDatas.clear();
            if (models.size() > 0) {
                tv_more.setText("展开" + (models.size() - 1) + "条回复");
                mDatas.add(models.get(0));
            }

            mAdapter.getDataHolder().setData(mDatas);
            mAdapter.notifyDataSetChanged();

            // The label is visible only while at least one reply is hidden.
            if (models.size() > 1) {
                tv_more.setVisibility(View.VISIBLE);
            } else {
                tv_more.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expanding replaces the collapsed contents with the full list; a later setData collapses the
     * view to one reply again.
     */
    private void clickMore() {
        tv_more.setVisibility(View.GONE);
        mDatas.clear();
        mDatas.addAll(mModels);
        mAdapter.getDataHolder().setData(mDatas);
        mAdapter.notifyDataSetChanged();
    }

}
