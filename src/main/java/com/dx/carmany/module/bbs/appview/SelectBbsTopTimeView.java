/*
 * Shows a recycler list of top-time options and reports the chosen one when the set-top button is
 * tapped. Tapping a row selects it through the adapter's select manager, and the button reads that
 * manager's selected item and hands it to the callback. setData replaces the rows and preselects
 * the first one. setCallback has to be called before the button is tapped, because the click
 * handler uses the callback without a null check.
 */
package com.dx.carmany.module.bbs.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.adapter.SelectBbsTopTimeAdapter;
import com.dx.carmany.module.bbs.model.BbsTopConfigModel;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.lib.views.FRecyclerView;
import com.sd.libcore.view.FViewGroup;

import java.util.List;

public class SelectBbsTopTimeView extends FViewGroup
{
    private Callback mCallback;
    private FRecyclerView view_list_config;
    private View tv_set_top;

    private final SelectBbsTopTimeAdapter mAdapter = new SelectBbsTopTimeAdapter();

    public SelectBbsTopTimeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setContentView(R.layout.view_select_top_bbs_time);

        view_list_config = (FRecyclerView) findViewById(R.id.view_list_config);
        tv_set_top = findViewById(R.id.tv_set_top);

        view_list_config.setAdapter(mAdapter);

        // Row taps only change the selection; nothing reaches the callback until the set-top
        // button is pressed.
        mAdapter.getCallbackHolder().setOnItemClickCallback(new OnItemClickCallback<BbsTopConfigModel>()
        {
            @Override
            public void onItemClick(BbsTopConfigModel item, View v)
            {
                mAdapter.getSelectManager().performClick(item);
            }
        });

        tv_set_top.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This reads whatever the select manager holds at tap time, which is the first row
                // right after setData with a non-empty list.
                BbsTopConfigModel model = mAdapter.getSelectManager().getSelectedItem();
                mCallback.onClickTopTime(model);
            }
        });
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    public void setData(List<BbsTopConfigModel> list)
    {
        mAdapter.getDataHolder().setData(list);
        // The guard keeps performClick(0) from running on a null or empty list, where there is no
        // index 0.
        if (list != null && list.size() > 0)
            mAdapter.getSelectManager().performClick(0);
    }

    public interface Callback
    {
        void onClickTopTime(BbsTopConfigModel model);
    }
}
