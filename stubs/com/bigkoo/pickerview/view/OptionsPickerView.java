// Stand-in for Android-PickerView (com.bigkoo.pickerview): the options picker, a dialog listing the options; tapping
// one reports its index to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T>
{
    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final String mTitle;
    private final boolean mOutSideCancelable;
    private boolean mKeyBackCancelable = true;
    private List<T> mItems = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, boolean outSideCancelable)
    {
        mContext = context;
        mListener = listener;
        mTitle = title;
        mOutSideCancelable = outSideCancelable;
    }

    public void setPicker(List<T> items)
    {
        mItems = items;
    }

    public void setKeyBackCancelable(boolean cancelable)
    {
        mKeyBackCancelable = cancelable;
    }

    public void show()
    {
        CharSequence[] labels = new CharSequence[mItems.size()];
        for (int i = 0; i < labels.length; i++)
        {
            T item = mItems.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setItems(labels, null)
                .setNegativeButton("取消", null)
                .setCancelable(mKeyBackCancelable)
                .create();
        dialog.setCanceledOnTouchOutside(mOutSideCancelable);
        // A tap picks the item at once; the library waits for its submit button.
        dialog.getListView().setOnItemClickListener((parent, view, position, id) ->
        {
            dialog.dismiss();
            // The second and third indices are always 0 because only one column exists here; the
            // library reports each wheel's index.
            mListener.onOptionsSelect(position, 0, 0, view);
        });
        dialog.show();
    }
}
