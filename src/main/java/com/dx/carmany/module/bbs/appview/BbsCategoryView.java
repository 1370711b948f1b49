/*
 * Displays post categories as a grid through an FGridLayout and passes a tapped category to an
 * optional Callback. The constructor sets five columns with 20 dp horizontal spacing, and
 * setSpanCount can change the column count later. setData replaces the adapter's items.
 */
package com.dx.carmany.module.bbs.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.adapter.BbsCategoryAdapter;
import com.dx.carmany.module.model.BbsCategoryModel;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.lib.gridlayout.FGridLayout;
import com.sd.lib.utils.context.FResUtil;
import com.sd.libcore.view.FViewGroup;

import java.util.List;

public class BbsCategoryView extends FViewGroup
{
    private FGridLayout view_gridlayout;
    private final BbsCategoryAdapter mAdapter = new BbsCategoryAdapter();

    private Callback mCallback;

    public BbsCategoryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_bbs_category);

        view_gridlayout = (FGridLayout) findViewById(R.id.view_gridlayout);
        view_gridlayout.setSpanCount(5);
        view_gridlayout.setHorizontalSpacing(FResUtil.dp2px(20));
        view_gridlayout.setAdapter(mAdapter);

        // The adapter's click is passed on only when a Callback has been set, so taps made before
        // setCallback are ignored.
        mAdapter.getCallbackHolder().setOnItemClickCallback(new OnItemClickCallback<BbsCategoryModel>()
        {
            @Override
            public void onItemClick(BbsCategoryModel model, View v)
            {
                if (mCallback != null)
                    mCallback.onClickBbsCategory(model);
            }
        });
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    public void setData(List<BbsCategoryModel> models)
    {
        mAdapter.getDataHolder().setData(models);
    }

    /**
     * Overrides the five columns chosen in the constructor.
     */
    public void setSpanCount(int spanCount)
    {
        view_gridlayout.setSpanCount(spanCount);
    }

    /**
     * Receives the category model of the tapped cell.
     */
    public interface Callback
    {
        void onClickBbsCategory(BbsCategoryModel model);
    }
}
