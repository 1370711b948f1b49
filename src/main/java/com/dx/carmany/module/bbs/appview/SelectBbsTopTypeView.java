/*
 * Shows two choices, platform and category, and reports which one was tapped. Both rows use this
 * view as their click listener, and onClick tells them apart by identity before calling the
 * matching callback method.
 */
package com.dx.carmany.module.bbs.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dx.carmany.module.bbs.R;
import com.sd.libcore.view.FViewGroup;

public class SelectBbsTopTypeView extends FViewGroup
{
    private Callback mCallback;

    private View ll_top_platform;
    private View ll_top_category;

    public SelectBbsTopTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setContentView(R.layout.view_select_top_bbs_type);

        ll_top_platform = findViewById(R.id.ll_top_platform);
        ll_top_category = findViewById(R.id.ll_top_category);

        // Registering this view lets the onClick override below handle both rows.
        ll_top_platform.setOnClickListener(this);
        ll_top_category.setOnClickListener(this);
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // mCallback is used without a null check, so setCallback must run before either row can be
        // tapped.
        if (v == ll_top_platform) {
            mCallback.onClickTopPlatform();
        } else if (v == ll_top_category) {
            mCallback.onClickTopCategory();
        }
    }

    public interface Callback
    {
        void onClickTopPlatform();
        void onClickTopCategory();
    }
}
