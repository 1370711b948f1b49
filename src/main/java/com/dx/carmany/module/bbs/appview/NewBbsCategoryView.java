/*
 * Shows post categories in a horizontal RecyclerView with a synthetic recommend entry placed
 * first, and passes a tapped item to an optional Callback. setData builds a new list on every
 * call, so the caller's list is not changed.
 */
package com.dx.carmany.module.bbs.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dx.carmany.module.bbs.R;
import com.dx.carmany.module.bbs.adapter.NewBbsCategoryAdapter;
import com.dx.carmany.module.model.BbsCategoryModel;
import com.sd.lib.adapter.callback.OnItemClickCallback;
import com.sd.libcore.view.FViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NewBbsCategoryView extends FViewGroup
{
    private RecyclerView view_rv;
    private final NewBbsCategoryAdapter mAdapter = new NewBbsCategoryAdapter();

    private Callback mCallback;

    public NewBbsCategoryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_bbs_category_new);

        view_rv = (RecyclerView) findViewById(R.id.view_rv);

        // Horizontal orientation makes the categories scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        view_rv.setLayoutManager(linearLayoutManager);
        view_rv.setAdapter(mAdapter);
        mAdapter.getCallbackHolder().setOnItemClickCallback(new OnItemClickCallback<BbsCategoryModel>()
        {
            @Override
            public void onItemClick(BbsCategoryModel model, View v)
            {
                // Taps are dropped while no Callback is set; the synthetic entry is delivered like
                // any other item and can be told apart by its id "0".
                if (mCallback != null)
                    mCallback.onClickBbsCategory(model);
            }
        });
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    /**
     * Example: four categories give five items, the first having id "0", the first category's logo
     * and the recommend label. An empty list gives no items at all, not even the recommend entry,
     * and null gives an empty list.
     */
    public void setData(List<BbsCategoryModel> models)
    {
        List<BbsCategoryModel> list = new ArrayList<>();
        if (models != null)
        {
            if (models.size() > 0)
            {
                BbsCategoryModel bbsCategoryModel = new BbsCategoryModel();
                bbsCategoryModel.setId("0");
                bbsCategoryModel.setLogo(models.get(0).getLogo());
                bbsCategoryModel.setName(getContext().getString(R.string.recommend));
                list.add(0, bbsCategoryModel);
            }

            list.addAll(models);
        }

        mAdapter.getDataHolder().setData(list);
    }

    public interface Callback
    {
        void onClickBbsCategory(BbsCategoryModel model);
    }
}
