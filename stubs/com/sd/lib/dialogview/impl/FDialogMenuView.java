// Stand-in for com.sd.lib.dialogview.impl (FDialogMenuView): a menu made in code at the bottom of the screen: an
// optional title, one row per item and a cancel row ("取消"). A click goes to the callback, or closes the menu when
// there is none. Item rows get the id lib_dialogview_tv_item, the cancel row lib_dialogview_tv_cancel.
package com.sd.lib.dialogview.impl;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sd.lib.dialoger.Dialoger;
import com.sd.lib.dialogview.DialogMenuView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FDialogMenuView extends BaseDialogView implements DialogMenuView
{
    private final TextView tv_title;
    private final LinearLayout ll_items;
    private final TextView tv_cancel;

    private BaseAdapter mAdapter;
    private Callback mCallback;

    private final DataSetObserver mObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            bindItems();
        }
    };

    public FDialogMenuView(Context context)
    {
        super(context, null);
        final int rowHeight = (int) (50 * getResources().getDisplayMetrics().density);

        final LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFEEEEEE);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        tv_title = newRow(context, Color.GRAY);
        tv_title.setVisibility(GONE);
        root.addView(tv_title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));

        ll_items = new LinearLayout(context);
        ll_items.setOrientation(LinearLayout.VERTICAL);
        root.addView(ll_items);

        tv_cancel = newRow(context, Color.GRAY);
        tv_cancel.setText("取消");
        setIdByName(tv_cancel, "lib_dialogview_tv_cancel");
        tv_cancel.setOnClickListener(this);
        final LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
        cancelParams.topMargin = rowHeight / 8;
        root.addView(tv_cancel, cancelParams);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView newRow(Context context, int color)
    {
        final TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        return textView;
    }

    @Override
    protected void initDialog(Dialoger dialoger)
    {
        super.initDialog(dialoger);
        dialoger.setPadding(0, 0, 0, 0);
        dialoger.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == tv_cancel)
        {
            if (mCallback != null)
                mCallback.onClickCancel(v, this);
            else
                dismiss();
        }
    }

    @Override
    public DialogMenuView setTextTitle(String title)
    {
        tv_title.setText(title);
        tv_title.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        return this;
    }

    @Override
    public DialogMenuView setTextCancel(String text)
    {
        tv_cancel.setText(text);
        tv_cancel.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    @Override
    public DialogMenuView setAdapter(BaseAdapter adapter)
    {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(mObserver);
        bindItems();
        return this;
    }

    @Override
    public DialogMenuView setItems(List<Object> items)
    {
        return setAdapter(new ItemsAdapter(items));
    }

    @Override
    public DialogMenuView setItems(Object... items)
    {
        return setItems(Arrays.asList(items));
    }

    @Override
    public DialogMenuView setCallback(Callback callback)
    {
        mCallback = callback;
        return this;
    }

    private void bindItems()
    {
        ll_items.removeAllViews();
        final int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++)
        {
            final int position = i;
            final View view = mAdapter.getView(i, null, ll_items);
            view.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mCallback != null)
                        mCallback.onClickItem(v, position, FDialogMenuView.this);
                    else
                        dismiss();
                }
            });
            ll_items.addView(view);
        }
    }

    /**
     * One row of text per item.
     */
    private static final class ItemsAdapter extends BaseAdapter
    {
        private final List<Object> mItems;

        ItemsAdapter(List<Object> items)
        {
            mItems = items == null ? new ArrayList<>() : items;
        }

        @Override
        public int getCount()
        {
            return mItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final TextView textView = newRow(parent.getContext(), Color.BLACK);
            textView.setText(String.valueOf(getItem(position)));
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (50 * parent.getResources().getDisplayMetrics().density)));
            setIdByName(textView, "lib_dialogview_tv_item");
            return textView;
        }
    }
}
